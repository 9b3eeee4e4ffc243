/*
 * Routes each login to its path and turns every outcome into a session and a callback. Guest
 * logins go straight to the server with a per-install id. Other types go through the provider
 * plugin for that type, and a successful provider sign-in is then exchanged for a server login
 * with the provider's id and token. postLogin remembers the last login type and request, and
 * recoverUser and resolveAlreadyLoginedUser resend that request with an action, so either needs an
 * earlier login that reached the server. complete is where the session is set and the caller's
 * listener is called.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.UUID;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPProviderSignIn;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXToyLoginRequest;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The SDK's entry. Every login ends in one NXToyLoginResult tagged Login; a successful one becomes
 * the session.
 */
public class NPAccount {
    private static final String PREFERENCE_NAME = "npaccount";
    private static final String KEY_GUEST_ID = "guestId";
    /**
     * Created once by getInstance and kept in this static field from then on.
     */
    private static NPAccount instance;

    private final SharedPreferences preferences;
    /**
     * 0 and null until the first postLogin; a login that ends in the plugin or as unsupported
     * leaves the earlier values in place.
     */
    private int lastLoginType;
    private NXToyLoginRequest lastLoginRequest;

    private NPAccount(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call hands the application context to the singletons that need one.
     */
    public static synchronized NPAccount getInstance(Activity activity) {
        if (instance == null) {
            Context context = activity.getApplicationContext();
            // These calls only hand the application context to each singleton, so that login can
            // later use the context-free getInstance of the postman and the provider manager.
            NXToyLocaleManager.getInstance(context);
            NXToyRequestPostman.getInstance(context);
            NXPProviderManager.getInstance(context);
            instance = new NPAccount(context);
        }
        return instance;
    }

    public void login(Activity activity, final int loginType, final NPListener listener) {
        // Guests skip the plugins: the stored or newly made guest id is the id, and there is no
        // password.
        if (loginType == NXToyLoginType.LoginTypeGuest.getValue()) {
            postLogin(loginType, new NXToyLoginRequest(loginType, getGuestId(), null), listener);
            return;
        }
        final NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(loginType);
        // A login type with no plugin ends at once with NOT_SUPPORTED_LOGIN_TYPE, tagged Login
        // like a server reply, and nothing is posted.
        if (plugin == null) {
            complete(loginType, new NXToyLoginResult(NXToyErrorCode.NOT_SUPPORTED_LOGIN_TYPE.getCode(),
                    "not supported login type : " + loginType, null, NXToyRequestTag.Login.getValue()), listener);
            return;
        }
        plugin.login(activity, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String message, Bundle data) {
                // For NXCom the result code is not read; the login result arrives as JSON in the
                // bundle and is passed on as is.
                if (plugin instanceof NPNexonCom) {
                    // The NXCom dialog already logged in and hands over its result.
                    complete(loginType, NXJsonUtil.fromObject(data.getString(NPNexonCom.KEY_TOY_RESULT), NXToyLoginResult.class), listener);
                } else if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // A failed provider sign-in becomes a Login-tagged error with the provider's
                    // message as both text and detail; no server request is made.
                    complete(loginType, new NXToyLoginResult(resultCode, message, message, NXToyRequestTag.Login.getValue()), listener);
                } else {
                    // On success the provider's authentication info arrives as JSON in the bundle;
                    // its id and token become the login request's id and password.
                    NXPProviderAuthenticationInfo info = NXJsonUtil.fromObject(
                            data.getString(NPProviderSignIn.KEY_AUTHENTICATION_INFO), NXPProviderAuthenticationInfo.class);
                    postLogin(loginType, new NXToyLoginRequest(loginType, info.getId(), info.getToken()), listener);
                }
            }
        });
    }

    /**
     * Repeats the last login, asking the server to restore the withdrawn account.
     */
    public void recoverUser(Activity activity, NPListener listener) {
        // setAction changes the remembered request itself and returns it, so the same object is
        // posted again and stays remembered with the action in its body.
        postLogin(lastLoginType, lastLoginRequest.setAction(NXToyLoginRequest.ACTION_RECOVER), listener);
    }

    /**
     * Repeats the last login, asking the server to take over the account in use elsewhere.
     */
    public void resolveAlreadyLoginedUser(Activity activity, NPListener listener) {
        postLogin(lastLoginType, lastLoginRequest.setAction(NXToyLoginRequest.ACTION_RESOLVE), listener);
    }

    private void postLogin(final int loginType, NXToyLoginRequest request, final NPListener listener) {
        // Saved before posting, so a resend can be made while this request is still in flight or
        // after it fails.
        lastLoginType = loginType;
        lastLoginRequest = request;
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                complete(loginType, (NXToyLoginResult) result, listener);
            }
        });
    }

    private void complete(int loginType, NXToyLoginResult result, NPListener listener) {
        // Only a SUCCESS code sets the session, built from the login type and the result's npsn
        // and token; any other code leaves the current session as it was.
        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
            NXToySessionManager.getInstance().setSession(new NXToySession(loginType, result.result.npsn, result.result.token));
        }
        // The listener is called for success and failure alike, after any session change.
        listener.onResult(result);
    }

    /**
     * This install's own id, made on the first guest login.
     */
    private String getGuestId() {
        String guestId = preferences.getString(KEY_GUEST_ID, null);
        // The first guest login makes a random UUID and stores it; later calls read that same
        // value back.
        if (guestId == null) {
            guestId = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before the request that uses it is
            // posted.
            preferences.edit().putString(KEY_GUEST_ID, guestId).commit();
        }
        return guestId;
    }
}
