/*
 * Resolves the app language from the "cache" preferences, falling back to the device default. It
 * applies a language to Resources either as a new Context (attachBaseContext) or in place
 * (changeAppLanguage).
 */
package com.solvora.libhabibicommon.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * The app's language: the one the user chose (cache key "language_type"), else the device's.
 */
public class AppLanguageUtils {
    private static final String KEY_LANGUAGE = "language_type";

    /**
     * Read straight from the context's preferences, so it works before the application is set up.
     */
    public static String getLanguageInitial(Context context) {
        String language = context.getSharedPreferences("cache", Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null);
        // A missing or empty preference gives the default Locale's language code.
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    public static String getLanguage(Context context) {
        return getLanguageInitial(context);
    }

    public static Context attachBaseContext(Context context, String language) {
        // Works on a copy of the configuration, so the passed context's own Resources keep their
        // locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }

    public static void changeAppLanguage(Context context, String language) {
        Resources resources = context.getResources();
        // Sets the locale on the Resources' own Configuration, which updateConfiguration then
        // applies to these Resources.
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static boolean isRtl() {
        // Follows the default Locale; neither the preference nor the locales set in this class
        // enter into it.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
