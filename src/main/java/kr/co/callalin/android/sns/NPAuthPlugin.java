/*
 * Base class for login providers. Subclasses supply the login, logout, token and connection calls,
 * and the base keeps the last signed-in account as JSON in the plugin's own preferences.
 * cacheAuthenticationInfo writes that entry, getLastAuthenticationInfo reads it back, and
 * clearLastAuthenticationInfo removes it, so subclasses can treat it as their connection state.
 */
package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

/**
 * A login provider. Each plugin keeps its state in its own preferences, "npauth_" followed by its
 * service name.
 */
public abstract class NPAuthPlugin {
    private static final String KEY_LAST_AUTHENTICATION_INFO = "lastAuthenticationInfo";

    protected final Context context;
    /**
     * The current session as JSON, handed in by NXPProviderManager.
     */
    public String extraData;

    public NPAuthPlugin(Context context) {
        this.context = context;
    }

    public abstract void login(Activity activity, NPAuthListener listener);

    public abstract void logout(Context context, NPAuthListener listener);

    public abstract void getUserInfo(Context context, NPAuthListener listener);

    public abstract void getFriends(Context context, boolean add, NPAuthFriendsListener listener);

    public abstract void getAccessToken(Context context, NPAuthListener listener);

    public abstract void isConnect(Context context, NPAuthListener listener);

    public abstract boolean isConnected();

    public abstract String getServiceName();

    /**
     * The file name comes from getServiceName, so it must stay the same across calls or the cached
     * entry is lost. For example, "google" gives "npauth_google".
     */
    public SharedPreferences getPref() {
        return context.getSharedPreferences("npauth_" + getServiceName(), Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return getPref().edit();
    }

    public void cacheAuthenticationInfo(NXPProviderAuthenticationInfo info) {
        // commit writes synchronously, so a read straight after sees the new value.
        getEditor().putString(KEY_LAST_AUTHENTICATION_INFO, NXJsonUtil.toJsonString(info)).commit();
    }

    public NXPProviderAuthenticationInfo getLastAuthenticationInfo() {
        // Gives null when nothing is stored or the stored text does not parse.
        return NXJsonUtil.fromObject(getPref().getString(KEY_LAST_AUTHENTICATION_INFO, null), NXPProviderAuthenticationInfo.class);
    }

    public void clearLastAuthenticationInfo() {
        getEditor().remove(KEY_LAST_AUTHENTICATION_INFO).commit();
    }
}
