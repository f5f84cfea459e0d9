package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 语言设置: 0 follows the system language, 1 is English. The choice is stored and applied to the
 * app's resources; the default Locale stays the system one.
 */
public class LanguageHelper {
    private static final String KEY_LANGUAGE = "app_language";

    /** A choice only means something when the system language is not already English. */
    public static boolean isLanguageSelectable() {
        return !Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    public static int getLanguage(Context context) {
        return context.getSharedPreferences("recommend_info", Context.MODE_PRIVATE)
                .getInt(KEY_LANGUAGE, 0);
    }

    public static void setLanguage(Context context, int language) {
        context.getSharedPreferences("recommend_info", Context.MODE_PRIVATE).edit()
                .putInt(KEY_LANGUAGE, language).commit();
        Locale locale = language == 1 ? Locale.ENGLISH : Locale.getDefault();
        apply(context.getResources(), locale);
        apply(context.getApplicationContext().getResources(), locale);
    }

    private static void apply(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
