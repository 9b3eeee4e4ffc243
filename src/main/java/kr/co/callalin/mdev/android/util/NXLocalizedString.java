package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class NXLocalizedString {

    /**
     * The string resource in the locale that the code names, e.g. "ko_KR" or "en".
     */
    public static String getText(Context context, String localeCode, int resId) {
        // "ko_KR" gives language ko and country KR. "en" gives language en and an empty country.
        String[] parts = localeCode.split("_");
        // The configuration is copied so the app's own configuration stays unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(parts[0], parts.length > 1 ? parts[1] : ""));
        return context.createConfigurationContext(configuration).getString(resId);
    }
}
