package com.solvora.live.utils;

import util.CacheUtils;

/**
 * The cover and title of the user's last opened live, offered again for the next one.
 */
public class LiveInfoCacheUtils {
    private static final String KEY_LIVE_COVER = "live_cover";
    private static final String KEY_LIVE_TITLE = "live_title";

    public static String getLiveCover() {
        return CacheUtils.getString(KEY_LIVE_COVER, null);
    }

    public static String getLiveTitle() {
        return CacheUtils.getString(KEY_LIVE_TITLE, null);
    }

    public static void saveLiveCover(String cover) {
        CacheUtils.save(KEY_LIVE_COVER, cover);
    }

    public static void saveLiveTitle(String title) {
        CacheUtils.save(KEY_LIVE_TITLE, title);
    }
}
