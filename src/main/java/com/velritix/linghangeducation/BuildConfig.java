package com.velritix.linghangeducation;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
