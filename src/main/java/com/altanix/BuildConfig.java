package com.altanix;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
