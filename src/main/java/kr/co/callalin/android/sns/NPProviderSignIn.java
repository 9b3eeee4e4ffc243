/*
 * Implements every plugin call on top of one step, getSignedInAccount, which the subclass
 * provides. signIn either caches the account and reports it, or reports the subclass's cancel
 * code. login wraps signIn for NPAuthListener callers. The connection state is only whether a
 * cached account exists, so isConnect, getUserInfo and getAccessToken all answer from the cache,
 * and logout clears it.
 */
package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

/**
 * A plugin whose login is the provider's own sign-in. The signed-in account is cached as the
 * last authentication info until logout.
 */
public abstract class NPProviderSignIn extends NPAuthPlugin {
    public static final String KEY_AUTHENTICATION_INFO = "authenticationInfo";
    /**
     * Result code for calls made while no account is cached. The same value answers every friends
     * request.
     */
    private static final int NOT_CONNECTED = 90200;

    /**
     * Code reported when the provider has no signed-in account, e.g. FACEBOOK_USER_CANCEL (2003)
     * for NPFacebook.
     */
    private final NXToyErrorCode cancelCode;
    private final String serviceName;

    protected NPProviderSignIn(Context context, NXToyErrorCode cancelCode, String serviceName) {
        super(context);
        this.cancelCode = cancelCode;
        this.serviceName = serviceName;
    }

    /**
     * The provider's signed-in account, or null when nobody signed in.
     */
    protected abstract NXPProviderAuthenticationInfo getSignedInAccount();

    /**
     * Runs synchronously on the caller's thread and calls the listener exactly once before
     * returning. The cache is written before onSuccess, so isConnected() is already true inside
     * the listener.
     */
    public void signIn(Activity activity, NXPProviderAuthenticationListener listener) {
        NXPProviderAuthenticationInfo info = getSignedInAccount();
        if (info == null) {
            listener.onFailure(cancelCode.getCode(), "user canceled");
        } else {
            cacheAuthenticationInfo(info);
            listener.onSuccess(info);
        }
    }

    /**
     * Signs in and reports the account as JSON under KEY_AUTHENTICATION_INFO.
     */
    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo info) {
                Bundle data = new Bundle();
                data.putString(KEY_AUTHENTICATION_INFO, NXJsonUtil.toJsonString(info));
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, data);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Failures still hand over an empty bundle, never null, so callers can read keys
                // without a null check.
                listener.onResult(errorCode, errorMessage, new Bundle());
            }
        });
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // Only the local cache is cleared, and a null listener is allowed here.
        clearLastAuthenticationInfo();
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, null);
        }
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        // Reports only the connection code, with a null data bundle.
        isConnect(context, listener);
    }

    @Override
    public void getFriends(Context context, boolean add, NPAuthFriendsListener listener) {
        listener.onResult(NOT_CONNECTED, null, false, null);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        NXPProviderAuthenticationInfo info = getLastAuthenticationInfo();
        Bundle bundle = new Bundle();
        // The key is always present. It holds the cached token when connected, and the code is
        // then 0 instead of NOT_CONNECTED (90200).
        bundle.putString("KEY_ACCESSTOKEN", info == null ? "" : info.getToken());
        listener.onResult(info == null ? NOT_CONNECTED : NXToyErrorCode.SUCCESS.getCode(), null, bundle);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        // The data bundle is null here, unlike in getAccessToken.
        listener.onResult(isConnected() ? NXToyErrorCode.SUCCESS.getCode() : NOT_CONNECTED, null, null);
    }

    @Override
    public boolean isConnected() {
        // True exactly when the preferences hold a cached account that parses.
        return getLastAuthenticationInfo() != null;
    }

    @Override
    public String getServiceName() {
        return serviceName;
    }
}
