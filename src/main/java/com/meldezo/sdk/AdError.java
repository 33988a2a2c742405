package com.meldezo.sdk;

/**
 * Why a load or show failed, as reported to the app's listeners.
 */
public enum AdError {
    InternalError,
    NoFill,
    RendererNotReady
}
