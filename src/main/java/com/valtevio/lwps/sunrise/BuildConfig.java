package com.valtevio.lwps.sunrise;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
