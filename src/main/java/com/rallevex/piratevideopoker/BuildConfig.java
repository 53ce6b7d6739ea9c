package com.rallevex.piratevideopoker;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
