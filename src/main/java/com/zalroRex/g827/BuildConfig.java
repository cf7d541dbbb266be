package com.zalroRex.g827;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.zalroRex.g827";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 38;
    public static final String VERSION_NAME = "1.7.1";
    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
    public static final String BUGLY_APPVERSION = "1.7.1";
    public static final String BUGLY_APPCHANNEL = "G827";
    public static final boolean BUGLY_DEBUG = true;
    public static final String RELEASE_DATE = "20180116_1119";
}
