/*
 * Keeps one shared plugin object per supported login type and hands it out by type.
 * getInstance(Context) fills the map the first time it finds it empty, using the application
 * context. getInstance() alone never fills it, so getProvider returns null for every type until a
 * context has been given. Each lookup writes the current session, as JSON, into the plugin's
 * extraData.
 */
package kr.co.callalin.npaccount.auth;

import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;

/**
 * Holds one plugin per login type that has one: NXCom, Google and Facebook.
 */
public class NXPProviderManager {
    private static NXPProviderManager instance;

    private final Map<Integer, NPAuthPlugin> providers = new HashMap<>();

    public static synchronized NXPProviderManager getInstance() {
        if (instance == null) {
            instance = new NXPProviderManager();
        }
        return instance;
    }

    public static NXPProviderManager getInstance(Context context) {
        NXPProviderManager providerManager = getInstance();
        // An empty map marks the first call; contexts passed later are ignored.
        if (providerManager.providers.isEmpty()) {
            Context applicationContext = context.getApplicationContext();
            providerManager.providers.put(NXToyLoginType.LoginTypeNXCom.getValue(), new NPNexonCom(applicationContext));
            providerManager.providers.put(NXToyLoginType.LoginTypeGoogle.getValue(), new NPGoogleSignIn(applicationContext));
            providerManager.providers.put(NXToyLoginType.LoginTypeFaceBook.getValue(), new NPFacebook(applicationContext));
        }
        return providerManager;
    }

    /**
     * The plugin with the current session handed in as its extraData, or null for a login type
     * without one.
     */
    public NPAuthPlugin getProvider(int loginType) {
        // Types other than NXCom, Google and Facebook, the guest type among them, find nothing
        // here.
        NPAuthPlugin provider = providers.get(loginType);
        if (provider != null) {
            // The plugin object is shared, so each lookup overwrites extraData with the session as
            // it stands at that moment.
            provider.extraData = NXJsonUtil.toJsonString(NXToySessionManager.getInstance().getSession());
        }
        return provider;
    }
}
