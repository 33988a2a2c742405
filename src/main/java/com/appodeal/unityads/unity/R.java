package com.appodeal.unityads.unity;

public final class R {
}
