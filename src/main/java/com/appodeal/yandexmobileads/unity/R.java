package com.appodeal.yandexmobileads.unity;

public final class R {
}
