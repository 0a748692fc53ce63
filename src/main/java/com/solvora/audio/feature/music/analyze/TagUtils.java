package com.solvora.audio.feature.music.analyze;

import com.cynefen.common.analytics.Analytics;

/**
 * Reports what the user does with the music screens.
 */
public class TagUtils {

    public static void onTag(String tag) {
        Analytics.INSTANCE.event(tag).report();
    }
}
