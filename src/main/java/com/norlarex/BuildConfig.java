package com.norlarex;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.deliveron.deliveronapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "deliveron";
    public static final int VERSION_CODE = 66;
    public static final String VERSION_NAME = "6.6";
}
