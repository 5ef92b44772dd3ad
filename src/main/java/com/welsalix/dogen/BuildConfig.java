package com.welsalix.dogen;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.welsalix.dogen";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 123;
    public static final String VERSION_NAME = "2.2.7";
}
