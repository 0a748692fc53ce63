package com.solvora.newim.utils;

import android.content.Context;

import com.solvora.libhabibicommon.ui.AppLanguageUtils;

public class IMUtil {

    /**
     * Puts the app's language into the context's configuration, so an IM screen reads its texts
     * in the language the app uses.
     */
    public static void changeConfig(Context context) {
        AppLanguageUtils.changeAppLanguage(context, AppLanguageUtils.getLanguage(context));
    }
}
