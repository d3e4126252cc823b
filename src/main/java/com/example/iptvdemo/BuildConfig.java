package com.example.iptvdemo;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.mrrid.iptv";
    public static final String BUILD_TIME = "1789181020365";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 13;
    public static final String VERSION_NAME = "7.2.1";
}
