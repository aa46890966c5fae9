/*
 * Stand-in for MultiLanguageUtil of the MultiLanguage library (com.finddreams.languagelib), which no
 * reachable registry serves. The app's chosen language is a language tag (such as "fr" or "zh-CN") kept
 * in its SharedPreferences file "multi_language" under the key "language"; with none chosen the
 * system's language stays.
 */
package com.finddreams.languagelib;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class MultiLanguageUtil {
    private static final MultiLanguageUtil INSTANCE = new MultiLanguageUtil();

    private MultiLanguageUtil() {
    }

    public static MultiLanguageUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a context whose resources resolve in the chosen language.
     */
    public Context attachBaseContext(Context context) {
        String language = context.getSharedPreferences("multi_language", Context.MODE_PRIVATE).getString("language", null);
        if (language == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        return context.createConfigurationContext(configuration);
    }
}
