/*
 * Nexon account plugin for the SNS auth layer that opens dialogs and passes each dialog's result
 * on to the caller's listener. login and queryNpsn use NPNXComLoginDialog, and getNexonSN and
 * getNexonSNFromWeb use NPGetNexonSNDialog. login writes the raw login JSON through getEditor
 * under the nxcom key, and isConnect reads that key through getPref. A private nxinfo preferences
 * file remembers the last Nexon account id, and every dialog is seeded with it. logout empties the
 * login JSON but leaves that cached id in place.
 */
package kr.co.callalin.android.sns.nxcom;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.nxcom.ui.NPGetNexonSNDialog;
import kr.co.callalin.android.sns.nxcom.ui.NPNXComLoginDialog;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.toy.listener.NPListener;

public class NPNexonCom extends NPAuthPlugin {

    public static String SERVICE_NAME = "nexon";
    /**
     * Bundle key under which the login dialog returns the login result JSON that login parses.
     */
    public static final String KEY_TOY_RESULT = "toyresult";
    public static final String KEY_TOY_SESSION = "toysession";
    /**
     * Bundle key for the Nexon account id in dialog results; on success a value that
     * NXStringUtil.isNotNull accepts is written to the nxid cache.
     */
    public static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";
    /**
     * Preference key holding the raw login JSON that isConnect tests.
     */
    private static final String NPSNS_PREF_NXCOM = "nxcom";
    /**
     * Private preferences file used only for the cached account id under the nxid key.
     */
    private static final String NEXON_COM_SHARED_PREFERENCE_NAME = "nxinfo";
    private static final String NEXON_ACCOUNT_ID_SHARED_KEY = "nxid";
    private SharedPreferences sharedPreferences;
    public NPGoogleSignIn googleSignIn;

    public NPNexonCom(Context context) {
        super(context);
        // MODE_PRIVATE keeps the nxinfo file readable only by this app.
        sharedPreferences = context.getSharedPreferences(NEXON_COM_SHARED_PREFERENCE_NAME, Activity.MODE_PRIVATE);
    }

    @Override
    public void login(final Activity activity, final NPAuthListener listener) {
        // Created on the first login and reused by later logins.
        if (googleSignIn == null) {
            googleSignIn = new NPGoogleSignIn(activity);
        }

        final String cachedNexonId = getCachedNexonAccountId();
        // Mode 0 is the login flow; the cached id is "" when none has been stored yet.
        NPNXComLoginDialog nxComLoginDialog = NPNXComLoginDialog.newInstance(activity, 0, cachedNexonId, extraData);
        nxComLoginDialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String message, Bundle data) {
                String result = data.getString(KEY_TOY_RESULT);
                // The JSON is parsed only to read its errorCode, so success here is decided by
                // that code, not by resultCode.
                NXToyLoginResult loginResult = NXJsonUtil.fromObject(result, NXToyLoginResult.class);
                if (loginResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // commit finishes the write before the caller's listener is notified below.
                    getEditor().putString(NPSNS_PREF_NXCOM, result).commit();

                    String nexonId = data.getString(KEY_NEXON_ACCOUNT_ID, null);
                    if (NXStringUtil.isNotNull(nexonId)) {
                        cacheNexonAccountId(nexonId);
                    }
                }

                // The caller is notified on every outcome, with the dialog's values passed through
                // unchanged.
                if (listener != null) {
                    listener.onResult(resultCode, message, data);
                }
            }
        });
        nxComLoginDialog.setGoogleSignIn(googleSignIn);
        nxComLoginDialog.showDialog(activity, "NPNXComLoginDialog");
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // Stores an empty string, the same value isConnect falls back to when the key is absent;
        // the nxid account id is not cleared.
        getEditor().putString(NPSNS_PREF_NXCOM, "").commit();
        clearLastAuthenticationInfo();
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, null);
        }
    }

    @Override
    public void getUserInfo(final Context context, final NPAuthListener listener) {
        // Only the connection state is forwarded; no user data is fetched, and isConnect always
        // passes a null bundle.
        isConnect(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String message, Bundle data) {
                listener.onResult(resultCode, message, data);
            }
        });
    }

    @Override
    public void getFriends(Context context, boolean add, NPAuthFriendsListener listener) {
        // Unconditionally answers 90200 with no friend list.
        listener.onResult(90200, null, false, null);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        // Always reports success with empty access and secret token strings under these bundle
        // keys.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ACCESSTOKEN", "");
        bundle.putString("KEY_SECRETTOKEN", "");
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, bundle);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        // A missing key reads as "", so before any login and right after logout the 90200 branch
        // runs.
        String auth = getPref().getString(NPSNS_PREF_NXCOM, "");
        if (NXStringUtil.isNull(auth))
            listener.onResult(90200, null, null);
        else {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, null);
        }
    }

    @Override
    public boolean isConnected() {
        // Returns false unconditionally, independent of the stored login JSON that isConnect
        // checks.
        return false;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Opens the same login dialog in mode 1; unlike login, success is judged by resultCode and no
     * login JSON is stored, so only the account id cache may change.
     */
    public void queryNpsn(Activity activity, final NPAuthListener listener) {
        final String cachedNexonId = getCachedNexonAccountId();
        NPNXComLoginDialog nxComLoginDialog = NPNXComLoginDialog.newInstance(activity, 1, cachedNexonId, extraData);
        nxComLoginDialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String message, Bundle data) {
                if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String nexonId = data.getString(KEY_NEXON_ACCOUNT_ID, null);
                    if (NXStringUtil.isNotNull(nexonId)) {
                        cacheNexonAccountId(nexonId);
                    }
                }

                if (listener != null) {
                    listener.onResult(resultCode, message, data);
                }
            }
        });
        nxComLoginDialog.showDialog(activity, "NPNXComLoginDialog");
    }

    /**
     * Same flow as getNexonSN, except the dialog gets false as its last argument and onSuccess
     * ignores any auto-login authentication info.
     */
    public void getNexonSNFromWeb(Activity activity, final NPListener listener) {
        final String cachedNexonId = getCachedNexonAccountId();
        NPGetNexonSNDialog getNexonSNDialog = NPGetNexonSNDialog.newInstance(
                activity,
                extraData,
                cachedNexonId,
                false);
        getNexonSNDialog.setResultListener(new NPGetNexonSNDialog.NXPGetNexonSNListener() {
            @Override
            public void onNeedToCache(@NonNull String nexonId) {
                cacheNexonAccountId(nexonId);
            }

            @Override
            public void onSuccess(@NonNull NXToyNexonSNResult result, @Nullable NXPProviderAuthenticationInfo autoLoginAuthenticationInfo) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onFailure(int errorCode, @NonNull String errorMessage) {
                if (listener != null) {
                    // Failures are wrapped in an NXToyNexonSNResult tagged GetNexonSN, so the
                    // listener gets the same result type on both paths, with the error message
                    // filling both message fields.
                    NXToyResult result = new NXToyNexonSNResult(
                            errorCode,
                            errorMessage,
                            errorMessage,
                            NXToyRequestTag.GetNexonSN.getValue());
                    listener.onResult(result);
                }
            }
        });
        getNexonSNDialog.showDialog(activity, "NPGetNexonSNDialog");
    }

    /**
     * Passes true to the dialog and, on success, keeps any auto-login authentication info through
     * cacheAuthenticationInfo.
     */
    public void getNexonSN(Activity activity, final NPListener listener) {
        final String cachedNexonId = getCachedNexonAccountId();
        NPGetNexonSNDialog getNexonSNDialog = NPGetNexonSNDialog.newInstance(
                activity,
                extraData,
                cachedNexonId,
                true);
        getNexonSNDialog.setResultListener(new NPGetNexonSNDialog.NXPGetNexonSNListener() {
            @Override
            public void onNeedToCache(@NonNull String nexonId) {
                cacheNexonAccountId(nexonId);
            }

            @Override
            public void onSuccess(@NonNull NXToyNexonSNResult result, @Nullable NXPProviderAuthenticationInfo autoLoginAuthenticationInfo) {
                // Cached before the listener runs, so the info is already stored when the caller
                // reacts to the result.
                if (autoLoginAuthenticationInfo != null) {
                    cacheAuthenticationInfo(autoLoginAuthenticationInfo);
                }

                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onFailure(int errorCode, @NonNull String errorMessage) {
                if (listener != null) {
                    NXToyResult result = new NXToyNexonSNResult(
                            errorCode,
                            errorMessage,
                            errorMessage,
                            NXToyRequestTag.GetNexonSN.getValue());
                    listener.onResult(result);
                }
            }
        });
        getNexonSNDialog.showDialog(activity, "NPGetNexonSNDialog");
    }

    private void cacheNexonAccountId(String nexonAccountId) {
        // commit rather than apply, so the write is done before returning and a dialog opened
        // right after reads the new id.
        sharedPreferences.edit()
                .putString(NEXON_ACCOUNT_ID_SHARED_KEY, nexonAccountId)
                .commit();
    }

    private String getCachedNexonAccountId() {
        // Returns "" when no account id has been cached yet, and the dialogs receive that value as
        // is.
        return sharedPreferences.getString(NEXON_ACCOUNT_ID_SHARED_KEY, "");
    }
}
