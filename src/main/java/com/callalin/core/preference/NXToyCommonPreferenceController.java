package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Reads the SDK's common settings from the "NXToyCommonPreference" preferences of the application
 * context that NPAccount.getInstance hands over.
 */
public class NXToyCommonPreferenceController {
    private static final String PREFERENCE_NAME = "NXToyCommonPreference";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_SERVICE_TITLE = "serviceTitle";
    private static final String KEY_BASE_PLATE_PREFIX = "basePlate_";
    /**
     * One controller per process. Its preferences come from the first getInstance(Context) call.
     */
    private static NXToyCommonPreferenceController instance;

    private SharedPreferences preferences;

    /**
     * Returns the controller without binding preferences. Its getters throw until
     * getInstance(Context) has run once.
     */
    public static synchronized NXToyCommonPreferenceController getInstance() {
        if (instance == null) {
            instance = new NXToyCommonPreferenceController();
        }
        return instance;
    }

    public static NXToyCommonPreferenceController getInstance(Context context) {
        NXToyCommonPreferenceController controller = getInstance();
        // Only the first context counts; later ones are ignored.
        if (controller.preferences == null) {
            controller.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return controller;
    }

    /**
     * The stored locale code, else the device's, e.g. "en_US".
     */
    public String getLocale() {
        // Locale.toString() joins language and country, e.g. "en_US".
        return preferences.getString(KEY_LOCALE, Locale.getDefault().toString());
    }

    public String getServiceTitle() {
        return preferences.getString(KEY_SERVICE_TITLE, null);
    }

    /**
     * The cached JSON list of base plates for that locale, or null.
     */
    public String getBasePlate(String localeCode) {
        // The key is the prefix plus the code, e.g. "basePlate_en_US".
        return preferences.getString(KEY_BASE_PLATE_PREFIX + localeCode, null);
    }
}
