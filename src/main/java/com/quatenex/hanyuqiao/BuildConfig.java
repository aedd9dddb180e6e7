package com.quatenex.hanyuqiao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
