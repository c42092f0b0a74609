/*
 * Shared constants: a backend address read from a JVM system property with a default, a fixed API
 * base URL, string keys, and three integer service codes.
 */
package com.calleza.android.utils;

public class Constants {
    /**
     * Scheme and host of every request; the JVM property calleza.backend points them elsewhere.
     */
    public static String backend() {
        // The property is read on every call, so setting it later takes effect on the next call;
        // when it is unset, the default is returned.
        return System.getProperty("calleza.backend", "https://backend.example");
    }

    /**
     * Fixed when the class loads; unlike backend(), it does not change with calleza.backend.
     */
    public final static String BASE_URL = "https://backend.example/api/";

    /**
     * Each key's value is its constant name in lowercase, and callers must match these exact
     * spellings.
     */
    public final static String PHOTO = "photo";
    public final static String THUMBNAIL = "thumbnail";
    public final static String USERNAME = "username";
    public final static String ID = "id";
    public final static String POSTS = "posts";
    public final static String ADMOB_ID = "admob_id";
    public final static String ADMOB_BANNER = "admob_banner";
    public final static String ADMOB_INTERSTITIAL = "admob_interstitial";
    public final static String ADMOB_REWARD = "admob_reward";
    public final static String UNITY_REWARD = "unity_reward";
    public final static String RATE_REWARD = "rate_reward";
    public final static String CUSTOM_LINK = "custom_link";
    public final static String VIDEO_LIMIT = "video_limit";

    public final static String CREDIT = "credit";
    public final static String PACKAGE = "package";
    /**
     * Each service (like, follower, viewer) gets a min, max and price key.
     */
    public final static String MIN_LIKE = "min_like";
    public final static String MAX_LIKE = "max_like";
    public final static String PRICE_LIKE = "price_like";
    public final static String MIN_FOLLOWER = "min_follower";
    public final static String MAX_FOLLOWER = "max_follower";
    public final static String PRICE_FOLLOWER = "price_follower";
    public final static String MIN_VIEWER = "min_viewer";
    public final static String MAX_VIEWER = "max_viewer";
    public final static String PRICE_VIEWER = "price_viewer";
    public final static String SERVICE = "service";
    /**
     * The codes 1 to 3 are distinct, so they can be compared with ==; FOLLOWER below is a String,
     * not a fourth code.
     */
    public final static int PROFILE = 1;
    public final static int LIKE = 2;
    public final static int VIEWER = 3;
    public final static String FOLLOWER = "follower";
    public final static String PLAYER_ID = "player_id";
    public final static String USER_ID = "user_id";
}
