package com.appodeal.vungle.unity;

public final class R {
}
