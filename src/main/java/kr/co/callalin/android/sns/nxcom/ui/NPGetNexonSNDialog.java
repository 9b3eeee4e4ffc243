/*
 * Shows a login dialog that resolves an account serial number (SN) for the user and hands it to a
 * registered NXPGetNexonSNListener. onCreateDialog reads the session JSON, the native flag and
 * localeCode from arguments and preferences, and onCreateView then builds and wires the login
 * view. The ID/password path posts NXToyGetNexonSNByNXKLoginRequest. A provider button either
 * opens a web login dialog whose token and state feed NXToyGetNexonSNByTPARequest, or, when
 * useNative is set, signs in through a provider plugin and posts
 * NXToyGetNexonSNByMembershipIdRequest. Each success path fills nexonSNString, calls onSuccess and
 * dismisses, while a back press reports a cancel through onFailure.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.nxcom.ui.view.NXPNexonLoginView;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByMembershipIdRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByTPARequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NPGetNexonSNDialog extends NPDialogBase {

    public static final String              TAG                 = "NPGetNexonSNDialog";
    /**
     * Argument key for the session JSON string that setSession parses; searchID and searchPassword
     * serialize the parsed session back to JSON.
     */
    public static final String              KEY_SESSION         = "session";
    /**
     * Argument key for an account ID that createView copies into the ID field when it is
     * non-empty.
     */
    public static final String              KEY_NEXON_ACCOUNT_ID = "key_nexon_id";
    /**
     * Argument key choosing how a provider button resolves the SN: native plugin sign-in when
     * true, the web login dialog when false.
     */
    public static final String              KEY_USE_NATIVE_TPA   = "use_native_tpa";

    /**
     * Keys read from the Bundle that the web provider login dialog returns; the SN request is sent
     * only when both values are non-empty.
     */
    public static final String              KEY_TPATOKEN        = "token";
    public static final String              KEY_TPASTATE        = "state";
    public static final String              KEY_TOY_RESULT      = "toyresult";

    /**
     * Set in onCreateDialog and passed to every NXLocalizedString lookup, so hints, button labels
     * and messages all follow this one locale.
     */
    private String                          localeCode;

    /**
     * Assigned by onCreateView and set to null again in dismiss after its ID and password fields
     * are wiped.
     */
    private NXPNexonLoginView nexonLoginView;
    /**
     * Never null after onCreateDialog, because setSession falls back to a new empty session; its
     * type decides whether native sign-in logs the provider out first.
     */
    private NXToySession                               session;

    /**
     * Optional; every path that reports a result checks it for null first, so a dialog without a
     * listener still runs requests and dismisses.
     */
    private NXPGetNexonSNListener resultListener;
    private boolean                                     useNative;

    /**
     * Values go into the fragment arguments, not fields, so onCreateDialog and createView can read
     * them back when the framework recreates the fragment.
     */
    public static NPGetNexonSNDialog newInstance(Activity activity, String session, String nexonAccountID, boolean useNative) {
        NPGetNexonSNDialog dialog = new NPGetNexonSNDialog();
        Bundle args = new Bundle();
        int theme = getToyDefaultTheme(activity);
        args.putInt("android:theme", theme);
        args.putString(KEY_SESSION, session);
        args.putString(KEY_NEXON_ACCOUNT_ID, nexonAccountID);
        args.putBoolean(KEY_USE_NATIVE_TPA, useNative);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // When the base class yields no dialog, this one dismisses itself and none of the
        // arguments are read.
        if (dialog == null) {
            dismiss();
            return null;
        } else {
            // Parsed here, before onCreateView, so the session is ready by the time any button can
            // be pressed.
            this.setSession(getArguments().getString(KEY_SESSION));
            this.useNative = getArguments().getBoolean(KEY_USE_NATIVE_TPA);
            localeCode = NXToyCommonPreferenceController.getInstance().getLocale();
        }
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        nexonLoginView = createView();
        return nexonLoginView;
    }

    /**
     * Builds the login view, wires its text watchers and buttons, and prefills the ID. Every label
     * and hint is looked up with localeCode.
     */
    private NXPNexonLoginView createView() {
        final NXPNexonLoginView nexonLoginView = (NXPNexonLoginView) View.inflate(getActivity(), R.layout.nxp_nexon_login_view, null);
        nexonLoginView.setIdEditHint(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_id_hint));
        nexonLoginView.setIdTextChangeListener(new NXInputEditView.NPTextChangedListener() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

                // The login button is enabled only when both fields hold text. For example, typing
                // "a" into the ID field while the password is empty leaves it disabled.
                if (sequence.length() == 0) {
                    nexonLoginView.setLoginButtonEnabled(false);
                } else {
                    nexonLoginView.setLoginButtonEnabled(!nexonLoginView.getPasswordText().isEmpty());
                }
            }
        });
        nexonLoginView.setPasswordEditHint(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_pw_hint));
        nexonLoginView.setPasswordTextChangeListener(new NXInputEditView.NPTextChangedListener() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

                // Any typing in the password field clears the error text left by a failed attempt.
                nexonLoginView.setErrorMessage("");

                if(sequence.length() == 0)
                {
                    nexonLoginView.setLoginButtonEnabled(false);
                } else {
                    nexonLoginView.setLoginButtonEnabled(!nexonLoginView.getIdText().isEmpty());
                }
            }
        });
        nexonLoginView.setLoginButton(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_login), new NXClickListener() {

            @Override
            protected void onSwallowClick(View view) {

                Context context = view.getContext();
                // With no network, only a toast is shown and the typed password stays in the
                // field.
                if (!NXDeviceUtil.isAvailableNetwork(context)) {
                    Toast.makeText(context, NXLocalizedString.getText(context, localeCode, R.string.npres_check_network), Toast.LENGTH_SHORT).show();
                } else {
                    // The password is read and then wiped from the field before the request, so a
                    // failed attempt needs it typed again.
                    String password = nexonLoginView.getPasswordText().toString();
                    nexonLoginView.clearPasswordText();
                    nxLogin(nexonLoginView.getIdText().toString(), password);
                }
            }
        });
        // The "" default covers a missing key, so a prefill happens only for a non-empty ID.
        String id = getArguments().getString(KEY_NEXON_ACCOUNT_ID, "");
        if (NXStringUtil.isNotNull(id)) {
            nexonLoginView.setIdText(id);
        }
        nexonLoginView.setSignUpVisibility(View.GONE);
        nexonLoginView.setSearchIdButton(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_searchid_btn), new NXClickListener() {

            @Override
            public void onSwallowClick(View view) {
                searchID();
            }
        });
        nexonLoginView.setSearchPwButton(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_searchpw_btn), new NXClickListener() {

            @Override
            public void onSwallowClick(View view) {
                searchPassword();
            }
        });
        nexonLoginView.setOnCloseButtonClickListener(new NXClickListener() {

            @Override
            public void onSwallowClick(View view) {
                onBackPressed();
            }
        });
        // The button starts disabled and is enabled only by the two text watchers above.
        nexonLoginView.setLoginButtonEnabled(false);
        nexonLoginView.setLoginTPAButtonClickListener(new NXPNexonLoginView.NXPTPAButtonClickListener() {
            @Override
            public void onClick(int tpaType) {
                NXLog.debug("tpaType : " + tpaType);
                // In web mode the provider type is turned into a service name; a type with no
                // registered plugin makes the click do nothing.
                if (useNative) {
                    getNexonSNFromNative(tpaType);
                } else {
                    NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(tpaType);
                    if (plugin != null) {
                        getNexonSNFromWeb(plugin.getServiceName());
                    }
                }
            }
        });
        return nexonLoginView;
    }

    /**
     * While a request's progress dialog is shown, back is ignored entirely. Otherwise the listener
     * gets LOGIN_USER_CANCELED before the dialog closes, and the close button takes this same
     * path.
     */
    @Override
    public void onBackPressed() {
        if (!isShowingProgressDialog()) {
            if (this.resultListener != null) {
                resultListener.onFailure(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled");
            }
            super.onBackPressed();
        }
    }

    public void setResultListener(NXPGetNexonSNListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * A null or empty value yields a fresh NXToySession instead of a parse.
     */
    private void setSession(String value) {
        if (NXStringUtil.isNotNull(value)) {
            this.session = NXJsonUtil.fromObject(value, NXToySession.class);
        } else {
            this.session = new NXToySession();
        }
    }

    /**
     * Checks the fields, optionally hashes the password, posts the ID/password SN request, and
     * reports to the listener. Failures stay inside the dialog as error text.
     */
    private void nxLogin(final String id, String password) {
        nexonLoginView.setErrorMessage("");

        // Only the trimmed copy is checked for emptiness; the untrimmed id is what gets sent and
        // passed to onNeedToCache. For example, " user" passes the check and is sent with its
        // leading space.
        String checkedId = id.trim();
        if (NXStringUtil.isNull(checkedId)) {
            nexonLoginView.setErrorMessage(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_need_id));
            return;
        }
        if (NXStringUtil.isNull(password)) {
            nexonLoginView.setErrorMessage(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_need_pw));
            return;
        }
        // For IDs containing '@' the password is replaced by its HMAC-SHA256 hex digest keyed by a
        // fixed string. If hashing throws, the unhashed password is sent as typed.
        if (id.contains("@")) {
            String saltString = "NexonUser";
            try {
                password = NXCrypto.encodeHmacSha256ToHexString(saltString, password);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        showProgressDialog();
        NXToyGetNexonSNByNXKLoginRequest request = new NXToyGetNexonSNByNXKLoginRequest(id, password);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {

            @Override
            public void onComplete(final NXToyResult result) {
                // The progress dialog comes down before the result is checked, so back presses
                // work again for the retry.
                dismissProgressDialog();
                NXToyNexonSNResult nsResult = (NXToyNexonSNResult) result;
                // Server errors are shown inline on the UI thread and the dialog stays open for
                // another try.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            nexonLoginView.setErrorMessage(result.errorText);
                        }
                    });
                } else {
                    // The numeric SN is mirrored into its string field, e.g. 12345 becomes
                    // "12345", before the result is handed out.
                    nsResult.result.nexonSNString = Long.toString(nsResult.result.nexonSN);
                    if (resultListener != null) {
                        // onNeedToCache gets the ID as typed, before onSuccess; on this path
                        // onSuccess never receives provider auth info.
                        resultListener.onNeedToCache(id);
                        resultListener.onSuccess(nsResult, null);
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * Clears the typed ID and password before the base class dismisses. Because the view reference
     * is then null, a second call skips the clearing.
     */
    @Override
    public void dismiss() {
        if (nexonLoginView != null) {
            nexonLoginView.setIdText("");
            nexonLoginView.clearPasswordText();
            nexonLoginView = null;
        }
        super.dismiss();
    }

    /**
     * Opens the ID-search dialog (mode 0) with the current session. Its listener is empty, so
     * whatever it reports does not affect this dialog.
     */
    private void searchID() {
        String json = NXJsonUtil.toJsonString(session);
        NXLog.debug("Search ID");
        NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(getActivity(), json, 0);
        dialog.setResultListener(new NPAuthListener() {

            @Override
            public void onResult(int resultCode, String message, Bundle bundle) {

            }
        });
        dialog.showDialog(getActivity(), "NPNXComSearchIDPWDialog");
    }

    /**
     * Same as searchID but in mode 1 for password search; its result is ignored too.
     */
    private void searchPassword() {
        String json = NXJsonUtil.toJsonString(session);
        NXLog.debug("Search PW");
        NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(getActivity(), json, 1);
        dialog.setResultListener(new NPAuthListener() {

            @Override
            public void onResult(int resultCode, String message, Bundle bundle) {

            }
        });
        dialog.showDialog(getActivity(), "NPNXComSearchIDPWDialog");
    }

    //웹뷰
    private void getNexonSNFromWeb(String tpaName) {
        NXLog.debug("Login TPA : " + tpaName);
        NXPNXComLoginByTPADialog dialog = NXPNXComLoginByTPADialog.newInstance(getActivity(), tpaName);
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String message, Bundle bundle) {
                String tpaToken  = bundle.getString(KEY_TPATOKEN, null);
                String tpaState  = bundle.getString(KEY_TPASTATE, null);

                // A missing token or state only shows a failure toast; this dialog stays open and
                // the listener is not called.
                if (NXStringUtil.isNull(tpaToken) || NXStringUtil.isNull(tpaState) ) {
                    showToastMessage(NXLocalizedString.getText(NPGetNexonSNDialog.this.getActivity(), localeCode, R.string.npres_request_failed), Toast.LENGTH_SHORT);
                }
                else {
                    requestNexonSNWithToken(tpaToken, tpaState);
                }
            }
        });

        dialog.showDialog(getActivity(), "NPDialogBase");
    }

    //네이티브
    private void getNexonSNFromNative(final int tpaType)
    {
        final NPAuthPlugin authPlugin = NXPProviderManager.getInstance().getProvider(tpaType);

        if (authPlugin == null) {
            NXLog.debug("authPlugin is null!! loginType:" + tpaType);
        }
        else {
            //기존 로그인 타입과 일치한지 먼저 확인 한다.
            int currentLoginType = session.getType();
            if (currentLoginType != tpaType) {
                //다른 타입으로 로그인을 시도하므로, 해당 provider를 먼저 로그아웃한다.
                authPlugin.logout(getActivity(), new NPAuthListener() {
                    @Override
                    public void onResult(int resultCode, String resultMessage, Bundle resultBundle) {
                        // Sign-in continues from the logout callback whatever resultCode the
                        // logout reports.
                        getNexonSNWithProvider(authPlugin);
                    }
                });
            }
            else {
                // 이전 시도 provider와 로그인 타입이 같은 경우
                getNexonSNWithProvider(authPlugin);
            }
        }
    }

    /**
     * Starts the provider's own sign-in. On success the returned auth info goes to
     * requestNexonSNWithAuthInfo; on failure a toast shows the error.
     */
    private void getNexonSNWithProvider(@NonNull NPAuthPlugin authPlugin) {
        //로그인 콜백 리스너를 생성하고, 로그인을 시도한다.
        NXPProviderAuthenticationListener authListener = new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo providerAuthInfo) {
                // The sign-in progress dialog is removed here because requestNexonSNWithAuthInfo
                // shows its own for the network request.
                dismissProgressDialog();
                requestNexonSNWithAuthInfo(providerAuthInfo);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                dismissProgressDialog();
                showSignInErrorMessageUsingToast(errorCode, errorMessage);
            }
        };

        showProgressDialog();
        // Only Google and Facebook plugins have a sign-in path here. For any other plugin the
        // progress dialog shown above is taken down again, and no listener callback fires.
        if (authPlugin instanceof NPGoogleSignIn) {
            ((NPGoogleSignIn)authPlugin).signIn(getActivity(), authListener);
        }
        else if (authPlugin instanceof NPFacebook) {
            ((NPFacebook)authPlugin).signIn(getActivity(), authListener);
        }
        else {
            dismissProgressDialog();
            NXLog.debug("Can not support type. serviceName:" + authPlugin.getServiceName());
        }
    }

    /**
     * Cancel codes from either provider become LOGIN_USER_CANCELED with the localized cancel text,
     * so both read the same. Any other code keeps the provider's own message. The toast shows
     * "message (code)".
     */
    private void showSignInErrorMessageUsingToast(int errorCode, String errorMessage) {
        NXLog.debug("original errorCode:" + errorCode + " , message:" + errorMessage);
        if (errorCode == NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode() || errorCode == NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode()) {
            errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
            errorMessage = NXLocalizedString.getText(getActivity(), localeCode, R.string.npres_logincancel);
        }

        showToastMessage(errorMessage + " (" + errorCode + ")", Toast.LENGTH_SHORT);
    }

    /**
     * Posts the web-login token and state for an SN. Unlike the ID/password path, errors appear in
     * an alert dialog and onNeedToCache is never called.
     */
    private void requestNexonSNWithToken(final String tpaToken, final String state) {
        showProgressDialog();

        NXToyGetNexonSNByTPARequest request = new NXToyGetNexonSNByTPARequest(tpaToken, state);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {

            @Override
            public void onComplete(final NXToyResult result) {
                NXLog.debug("nxtoyNexonsnResult:" + result);
                dismissProgressDialog();

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertMessage(result.errorText);
                } else {
                    if (resultListener != null) {
                        NXToyNexonSNResult nsResult = (NXToyNexonSNResult) result;
                        // nexonSNString is filled only when a listener is set, since nothing else
                        // reads the result here.
                        nsResult.result.nexonSNString = Long.toString(nsResult.result.nexonSN);
                        resultListener.onSuccess(nsResult, null);
                    }
                    // The dialog closes on success even when no listener is registered.
                    NPGetNexonSNDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Asks for the SN that belongs to the provider account, using its login type, ID and the
     * Facebook business token carried by the auth info.
     */
    private void requestNexonSNWithAuthInfo(@NonNull NXPProviderAuthenticationInfo authInfo) {
        showProgressDialog();

        //nexon sn 요청 처리
        NXToyGetNexonSNByMembershipIdRequest request =
                new NXToyGetNexonSNByMembershipIdRequest(authInfo.getLoginType(),authInfo.getId(),authInfo.getFbBizToken());
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {

            @Override
            public void onComplete(final NXToyResult result) {
                NXLog.debug("getNexonSNResult:" + result);
                dismissProgressDialog();

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertMessage(result.errorText);
                } else {
                    if (resultListener != null) {
                        // The membership response carries the SN as a string, so it is rebuilt
                        // into the NXToyNexonSNResult shape used by the other paths.
                        NXToyGetNexonSNByMembershipIdResult getNexonSNResult = (NXToyGetNexonSNByMembershipIdResult) result;
                        NXToyNexonSNResult nexonSNResult = convertToNexonSNResult(getNexonSNResult);
                        // A zero SN, including one left in place when convertToNexonSNResult could
                        // not parse the string, means no linked account.
                        if (nexonSNResult.result.nexonSN == 0) {
                            // nexonSN이 없으면 authInfo는 전달하지 않는다.
                            resultListener.onSuccess(nexonSNResult, null);
                        }
                        else {
                            resultListener.onSuccess(nexonSNResult, authInfo);
                        }
                    }
                    NPGetNexonSNDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Copies memSNUuid and the SN string, then parses the string into the numeric field. For
     * example, "12345" gives 12345L. A non-numeric or null string throws NumberFormatException,
     * which is only logged, and the numeric field stays as the new result had it.
     */
    private NXToyNexonSNResult convertToNexonSNResult(@NonNull NXToyGetNexonSNByMembershipIdResult getNexonSNResult)
    {
        NXToyNexonSNResult nexonSNResult = new NXToyNexonSNResult();
        nexonSNResult.result.memSNUuid = getNexonSNResult.result.memSNUuid;
        nexonSNResult.result.nexonSNString = getNexonSNResult.result.nexonSN;
        try {
            nexonSNResult.result.nexonSN = Long.valueOf(nexonSNResult.result.nexonSNString);
        } catch (NumberFormatException e) {
            NXLog.debug("numberFormatException e:" + e);
        }

        return nexonSNResult;
    }

    /**
     * Shows a one-button alert on the UI thread. If the fragment no longer has an activity,
     * nothing is shown.
     */
    private void showAlertMessage(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {
                    String confirmText = NXToyLocaleManager.getInstance(activity).getString(R.string.confirm);
                    NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
                    builder.setMessage(msg).setPositiveButton(confirmText, null).show();
                }
            }
        });
    }

    /**
     * Toasts on the UI thread; any exception from creating or showing it is logged and swallowed,
     * so a late callback cannot crash the caller.
     */
    private void showToastMessage(final String message, final int duration) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Toast.makeText(getActivity(), message, duration).show();
                } catch (Exception exception) {
                    NXLog.error("Toast Exception:" + exception.toString());
                }
            }
        });
    }

    /**
     * In this class onNeedToCache fires only on the ID/password path, and onFailure only on a back
     * press. onSuccess gets non-null auth info only on native provider sign-in with a non-zero SN.
     */
    public interface NXPGetNexonSNListener {
        void      onNeedToCache(@NonNull String id);
        void      onSuccess(@NonNull NXToyNexonSNResult nxToyUserResult, @Nullable NXPProviderAuthenticationInfo authInfo);
        void      onFailure(int errorCode, @NonNull String message);
    }
}
