package com.solvora.audio.audio;

import com.cynefen.common.ui.news.base.BaseApp;

import java.io.File;

public class AgoraLogUtils {

    /**
     * The voice engine's log file, in the app's cache folder.
     */
    public static String getLogFilePath() {
        return new File(BaseApp.getInstance().getCacheDir(), "agora-rtc.log").getAbsolutePath();
    }
}
