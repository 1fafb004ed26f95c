package com.valrarix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
