/*
 * Shows an id and password form plus buttons for linked provider accounts, and turns either kind
 * of login into one request posted through NXToyRequestPostman. The id path validates the fields,
 * hashes the password for ids with "@" and posts. The provider path first signs in through an
 * NPProviderSignIn and posts that account's token. postLogin applies the mode, shows progress and,
 * once the answer arrives on the main thread, either shows the error or sends the result and
 * closes. Back and close report LOGIN_USER_CANCELED unless a request is in flight.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPProviderSignIn;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.android.sns.nxcom.ui.view.NXPNexonLoginView;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXToyLoginRequest;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Logs in with a Nexon account id and password, or with the Google or Facebook account linked to
 * it. Mode 0 logs in; mode 1 only asks the account's npsn. The listener's bundle always holds the
 * NXToyLoginResult as JSON under NPNexonCom.KEY_TOY_RESULT. A server error shows in the view and
 * leaves the dialog open.
 */
public class NPNXComLoginDialog extends NPDialogBase {
    /**
     * Any other mode value, including 0, leaves the request's action untouched.
     */
    private static final int MODE_QUERY_NPSN = 1;
    private static final String KEY_MODE = "mode";
    private static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";
    /**
     * Session text passed on to the search dialog opened by the find-id and find-password buttons.
     */
    private static final String KEY_SESSION = "session";

    private NXPNexonLoginView nexonLoginView;
    private NPAuthListener resultListener;
    private NPGoogleSignIn googleSignIn;
    /**
     * Read once in onCreateView. Every text lookup in this dialog uses it, so getLocalizedText
     * gives text for this locale only after the view exists.
     */
    private String localeCode;

    /**
     * Theme, mode, prefilled id and session travel in the arguments bundle, where onCreateView,
     * postLogin and the search buttons read them. The listener and Google sign-in are set
     * separately through the setters.
     */
    public static NPNXComLoginDialog newInstance(Activity activity, int mode, String nexonId, String session) {
        NPNXComLoginDialog dialog = new NPNXComLoginDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putInt(KEY_MODE, mode);
        args.putString(KEY_NEXON_ACCOUNT_ID, nexonId);
        args.putString(KEY_SESSION, session);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setGoogleSignIn(NPGoogleSignIn googleSignIn) {
        this.googleSignIn = googleSignIn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs NXToyCommonPreferenceController to have received a context earlier, because the
        // no-argument getInstance never sets its preferences.
        localeCode = NXToyCommonPreferenceController.getInstance().getLocale();
        nexonLoginView = (NXPNexonLoginView) View.inflate(getActivity(), R.layout.nxp_nexon_login_view, null);
        nexonLoginView.setIdEditHint(getLocalizedText(R.string.nplogin_id_hint));
        nexonLoginView.setPasswordEditHint(getLocalizedText(R.string.nplogin_pw_hint));
        // The login button is enabled only while both fields hold text; any edit clears the error.
        NXInputEditView.NPTextChangedListener textChangedListener = new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                nexonLoginView.setErrorMessage("");
                nexonLoginView.setLoginButtonEnabled(!nexonLoginView.getIdText().isEmpty() && !nexonLoginView.getPasswordText().isEmpty());
            }
        };
        nexonLoginView.setIdTextChangeListener(textChangedListener);
        nexonLoginView.setPasswordTextChangeListener(textChangedListener);
        nexonLoginView.setLoginButton(getLocalizedText(R.string.nplogin_login), new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // With no network nothing is posted, and the typed password stays in its field.
                if (!NXDeviceUtil.isAvailableNetwork(view.getContext())) {
                    Toast.makeText(view.getContext(), getLocalizedText(R.string.npres_check_network), Toast.LENGTH_SHORT).show();
                } else {
                    // The password is read before the field is cleared, so the field is empty
                    // again whether or not the login succeeds.
                    String password = nexonLoginView.getPasswordText();
                    nexonLoginView.clearPasswordText();
                    nxLogin(nexonLoginView.getIdText(), password);
                }
            }
        });
        // A missing or empty id argument leaves the field blank.
        String id = getArguments().getString(KEY_NEXON_ACCOUNT_ID, "");
        if (NXStringUtil.isNotNull(id)) {
            nexonLoginView.setIdText(id);
        }
        nexonLoginView.setSignUpVisibility(View.GONE);
        // Search mode 0 goes with the find-id button and 1 with the find-password button. Each
        // click opens a new NPNXComSearchIDPWDialog.
        nexonLoginView.setSearchIdButton(getLocalizedText(R.string.nplogin_searchid_btn), createSearchClickListener(0));
        nexonLoginView.setSearchPwButton(getLocalizedText(R.string.nplogin_searchpw_btn), createSearchClickListener(1));
        nexonLoginView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // Closing goes through onBackPressed, so it reports the cancel result too.
                onBackPressed();
            }
        });
        // Disabled at start even when an id is prefilled, because the password field is still
        // empty.
        nexonLoginView.setLoginButtonEnabled(false);
        nexonLoginView.setLoginTPAButtonClickListener(new NXPNexonLoginView.NXPTPAButtonClickListener() {
            @Override
            public void onClick(int tpaType) {
                signIn(tpaType);
            }
        });
        return nexonLoginView;
    }

    @Override
    public void onBackPressed() {
        // While a request is in flight back does nothing, so no cancel result can follow a pending
        // login.
        if (isShowingProgressDialog()) {
            return;
        }
        String cancelMessage = getLocalizedText(R.string.npres_logincancel);
        // The cancel result goes out before the dialog closes. It carries the same localized text
        // as text and detail, and no account id.
        sendResult(new NXToyLoginResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), cancelMessage, cancelMessage,
                NXToyRequestTag.Login.getValue()), null);
        super.onBackPressed();
    }

    private NXClickListener createSearchClickListener(final int searchMode) {
        return new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                NPNXComSearchIDPWDialog.newInstance(getActivity(), getArguments().getString(KEY_SESSION), searchMode)
                        .showDialog(getActivity(), "NPNXComSearchIDPWDialog");
            }
        };
    }

    private void nxLogin(String id, String password) {
        nexonLoginView.setErrorMessage("");
        // An id of only spaces counts as empty, but the untrimmed id is what gets posted.
        if (NXStringUtil.isNull(id.trim())) {
            nexonLoginView.setErrorMessage(getLocalizedText(R.string.nplogin_need_id));
            return;
        }
        if (NXStringUtil.isNull(password)) {
            nexonLoginView.setErrorMessage(getLocalizedText(R.string.nplogin_need_pw));
            return;
        }
        // Ids with "@" send the same digest as NPGetNexonSNDialog.
        if (id.contains("@")) {
            try {
                // Such ids send the 64-character lower-case hex digest instead of the typed
                // password. Other ids send the password as typed.
                password = NXCrypto.encodeHmacSha256ToHexString("NexonUser", password);
            } catch (Exception e) {
                NXLog.error(e.toString());
            }
        }
        // The id is passed along so the result bundle carries it under KEY_NEXON_ACCOUNT_ID.
        postLogin(new NXToyLoginRequest(NXToyLoginType.LoginTypeNXCom.getValue(), id, password), id);
    }

    /**
     * Signs in with the handed-in Google sign-in, or the provider's plugin, and logs in with that
     * account.
     */
    private void signIn(int tpaType) {
        // Google uses the handed-in sign-in when one was set. Every other type, and Google without
        // one, comes from NXPProviderManager, whose provider must be an NPProviderSignIn or the
        // cast throws ClassCastException.
        NPProviderSignIn provider = (tpaType == NXToyLoginType.LoginTypeGoogle.getValue() && googleSignIn != null)
                ? googleSignIn
                : (NPProviderSignIn) NXPProviderManager.getInstance().getProvider(tpaType);
        provider.signIn(getActivity(), new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo info) {
                // The provider's token takes the place the password has in the id login, and no
                // account id goes with the result.
                postLogin(new NXToyLoginRequest(info.getLoginType(), info.getId(), info.getToken()), null);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // A failed or cancelled sign-in only shows its message. No request is made and
                // nothing goes to the listener.
                nexonLoginView.setErrorMessage(errorMessage);
            }
        });
    }

    private void postLogin(NXToyLoginRequest request, final String nexonId) {
        // The mode is checked here, so both login paths honour it.
        if (getArguments().getInt(KEY_MODE) == MODE_QUERY_NPSN) {
            request.setAction(NXToyLoginRequest.ACTION_QUERY_NPSN);
        }
        // The progress dialog stays up until the answer arrives on the main thread, and it also
        // makes onBackPressed do nothing meanwhile.
        showProgressDialog();
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();
                // Any non-zero code, including the postman's 1001, keeps the dialog open and shows
                // errorText. For a network failure that text is the exception text.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    nexonLoginView.setErrorMessage(result.errorText);
                } else {
                    // The cast relies on the request's result class being NXToyLoginResult or a
                    // subclass. The listener gets the result before the dialog is dismissed.
                    sendResult((NXToyLoginResult) result, nexonId);
                    dismiss();
                }
            }
        });
    }

    private void sendResult(NXToyLoginResult result, String nexonId) {
        // With no listener set the result is dropped, but a successful login still closes the
        // dialog.
        if (resultListener != null) {
            Bundle data = new Bundle();
            data.putString(NPNexonCom.KEY_TOY_RESULT, NXJsonUtil.toJsonString(result));
            if (nexonId != null) {
                data.putString(NPNexonCom.KEY_NEXON_ACCOUNT_ID, nexonId);
            }
            // The listener's code and message mirror the result's errorCode and errorText.
            resultListener.onResult(result.errorCode, result.errorText, data);
        }
    }

    private String getLocalizedText(int resId) {
        // Always uses the locale read when the view was created, not the current setting.
        return NXLocalizedString.getText(getActivity(), localeCode, resId);
    }
}
