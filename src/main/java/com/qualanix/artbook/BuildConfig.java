package com.qualanix.artbook;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String APPLICATION_ID = "com.qualanix.christmas";
    public static final int VERSION_CODE = 14;
    public static final String VERSION_NAME = "1.0.4";
    public static final String FLAVOR = "christmas";
    public static final boolean BLACK_APP = false;
    public static final boolean IS_INTERNAL_RELEASE = false;
    public static final int FREE_HINTS_LEVELS = 5;
    public static final int LOGIN_BONUS_HINTS = 5;
    public static final int NUMBER_OF_INITIAL_HINTS = 5;
    public static final String TEST_SERVER_1 = System.getProperty("artbook.testServer1", "https://s3.amazonaws.com/coloring-test-bucket/res/");
    public static final String TEST_SERVER_2 = "";
    public static final String GRAPHQL_SERVER = System.getProperty("artbook.graphqlServer", "https://api.coloring.example/graphql");
    public static final String FACEBOOK_GRAPH = System.getProperty("artbook.facebookGraph", "https://graph.facebook.com/");
    public static final String GIT_HASH = "81e25ce94";
}
