package com.jalmetro.airtouch;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
