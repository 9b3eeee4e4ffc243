package kr.co.callalin.npaccount;

import android.content.Context;

import com.callalin.core.preference.NXToyCommonPreferenceController;

import kr.co.callalin.mdev.android.util.NXLocalizedString;

/**
 * Gives the SDK's strings in the locale that the common preferences hold.
 */
public class NXToyLocaleManager {
    private static NXToyLocaleManager instance;

    /**
     * Holds the application context, set once by getInstance(Context).
     */
    private Context context;

    /**
     * This does not set the context. getString needs getInstance(Context) to have run first.
     */
    public static synchronized NXToyLocaleManager getInstance() {
        if (instance == null) {
            instance = new NXToyLocaleManager();
        }
        return instance;
    }

    /**
     * The first context handed over is kept, and handed on to the preference controller that the
     * locale comes from.
     */
    public static NXToyLocaleManager getInstance(Context context) {
        NXToyLocaleManager localeManager = getInstance();
        // Later contexts are ignored once one is kept.
        if (localeManager.context == null) {
            localeManager.context = context.getApplicationContext();
            NXToyCommonPreferenceController.getInstance(context);
        }
        return localeManager;
    }

    public NXToyLocale getLocale() {
        // Built fresh on each call, so a locale changed in the preferences takes effect at the
        // next call.
        return new NXToyLocale(NXToyCommonPreferenceController.getInstance().getLocale());
    }

    public String getString(int resId) {
        return NXLocalizedString.getText(context, getLocale().getLocaleCode(), resId);
    }

    public static class NXToyLocale {
        private final String localeCode;

        NXToyLocale(String localeCode) {
            this.localeCode = localeCode;
        }

        public String getLocaleCode() {
            return localeCode;
        }
    }
}
