/*
 * Shows a third-party login web page inside a dialog and passes the token that page returns to a
 * listener. newInstance puts the login type, a fixed scheme, the app package name and a new random
 * state into the fragment arguments. onCreateDialog reads them back to build the login URL and
 * calls initTPALogin, which sets up the WebView, clears its cache and cookies, and then loads that
 * URL. The inner WebViewClient watches each navigation; when a URL starts with its prefix, it
 * takes out the token, reports it with the stored state through resultListener and dismisses the
 * dialog.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.npaccount.R;

import java.security.SecureRandom;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

/**
 * The arguments are set only by newInstance, and onCreateDialog depends on them, so create the
 * dialog through newInstance and not through the bare constructor.
 */
public class NXPNXComLoginByTPADialog extends NPDialogBase {

    /**
     * These keys name fragment arguments; KEY_TPASTATE and KEY_TPATOKEN are also the keys of the
     * result Bundle passed to the listener on success.
     */
    public static final String KEY_TPASTATE = "state";
    public static final String KEY_TPA_TYPE = "tpaType";
    public static final String KEY_TPATOKEN = "token";
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_SCHEME = "scheme";

    /**
     * May be null; every report in NXTPAWebViewClient checks for null, so results are dropped if
     * setResultListener was never called.
     */
    protected NPAuthListener resultListener;
    /**
     * Created in onCreateDialog, so initTPALogin and initWebView work only after the dialog has
     * been built.
     */
    protected WebView webview;

    /**
     * 생성자
     */
    public static NXPNXComLoginByTPADialog newInstance(Activity activity, String tpaType) {
        NXPNXComLoginByTPADialog nxpnxComLoginTPADialog = new NXPNXComLoginByTPADialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(NXPNXComLoginByTPADialog.KEY_TPA_TYPE, tpaType);

        bundle.putString(NXPNXComLoginByTPADialog.KEY_SCHEME, "nxp");
        bundle.putString(NXPNXComLoginByTPADialog.KEY_PACKAGE, activity.getPackageName());
        // Each instance gets its own state; on success it is sent back unchanged with the token,
        // so the caller can match the result to this request.
        bundle.putString(NXPNXComLoginByTPADialog.KEY_TPASTATE, generateTPAStateString());


        nxpnxComLoginTPADialog.setArguments(bundle);

        return nxpnxComLoginTPADialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // If the base class gives no dialog, the fragment dismisses itself and returns null
        // instead of building views on nothing.
        if (dialog == null) {
            this.dismiss();
            return null;
        }

        dialog.setContentView(R.layout.nxp_common_web);

        FrameLayout contentLayout = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        // The WebView is built in code and fills the container, so its lifetime follows this
        // dialog.
        this.webview = new WebView(getActivity());
        this.webview.setBackgroundResource(R.color.nxp_color_common_webview_background);
        contentLayout.addView(webview, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Button backButton = (Button) dialog.findViewById(R.id.btnBack);
        // The back button is hidden because this dialog has no in-page back navigation.
        backButton.setVisibility(View.INVISIBLE);

        Button closeButton = (Button) dialog.findViewById(R.id.btnClose);

        // Close only calls dismiss(); this handler sends nothing to resultListener.
        closeButton.setOnClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                dismiss();
            }
        });

        StringBuilder urlBuffer = new StringBuilder();

        // For type "x" this gives ".../login/app/x?scheme=nxp&state=" plus the 64-character state;
        // the values are not URL-encoded.
        urlBuffer.append("https://login.example/login/app/").append(getArguments().getString(KEY_TPA_TYPE)).append("?")
                .append(KEY_SCHEME).append("=").append(getArguments().get(KEY_SCHEME)).append("&")
                .append(KEY_TPASTATE).append("=").append(getArguments().get(KEY_TPASTATE));

        // Loading starts inside onCreateDialog, so the page begins to load as soon as the dialog
        // is built.
        this.initTPALogin(urlBuffer.toString());
        return dialog;
    }

    public void setResultListener(NPAuthListener listener) {
        this.resultListener = listener;
    }

    /**
     * TPA Specific State 값 Generator
     */
    private static String generateTPAStateString() {

        // SecureRandom is used so the state cannot be predicted from earlier values.
        SecureRandom generator = new SecureRandom();
        String charset = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_.-";

        // The charset holds 65 symbols (26 + 26 + 10 + 3), so each of the 64 positions gets
        // nextInt(65), a value from 0 to 64, and is always a valid index.
        int len = 64;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            builder.append(charset.charAt(generator.nextInt(charset.length())));
        }
        return builder.toString();
    }

    /**
     * TPALogin 별 인증화면 Loading
     */
    public void initTPALogin(String url) {
        // initWebView must run before loadUrl so the client, settings and cleared cookies already
        // apply to the first request.
        initWebView();
        webview.loadUrl(url);
    }

    private void initWebView() {
        // The locale is read once here and captured by the alert handlers below for their button
        // labels.
        final String locale = NXToyCommonPreferenceController.getInstance().getLocale();

        webview.setWebViewClient(new NXTPAWebViewClient(getActivity()));
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
                boolean handled = true;
                // Below Lollipop, the page's alert is shown in the app's own non-cancelable
                // dialog, and its only button confirms the JsResult; on newer versions the default
                // handling runs.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    NXPAlertDialog alertDialog = new NXPAlertDialog.Builder(getActivity())
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(NXLocalizedString.getText(getActivity(), locale, R.string.yes), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    result.confirm();
                                }
                            })
                            .create();
                    alertDialog.show();
                } else {
                    handled = super.onJsAlert(view, url, message, result);
                }
                // Returning true tells the WebView the app handles the dialog and will complete
                // the JsResult itself.
                return handled;
            }

            @Override
            public boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
                boolean handled = true;
                // Same split as onJsAlert; here "yes" calls confirm() and "no" calls cancel(), so
                // the page's confirm() gets true or false.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    NXPAlertDialog alertDialog = new NXPAlertDialog.Builder(getActivity())
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(
                                    NXLocalizedString.getText(getActivity(), locale, R.string.yes),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            result.confirm();
                                        }
                                    })
                            .setNegativeButton(
                                    NXLocalizedString.getText(activity, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.no),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            result.cancel();
                                        }
                                    })
                            .create();
                    alertDialog.show();
                } else {
                    handled = super.onJsConfirm(view, url, message, result);
                }

                return handled;
            }
        });

        WebSettings settings = this.webview.getSettings();
        // JavaScript must be on for the page's scripts, including the alert and confirm calls
        // handled above.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A fixed desktop browser user agent is sent in place of the WebView default.
        settings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");

        // The cache and cookies are cleared so the login page starts with no earlier session.
        webview.clearCache(true);

        CookieManager cookieManager = CookieManager.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, cookies are removed asynchronously with no callback; older
            // versions use the older synchronous call.
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }

    }

    /**
     * An inner class, not static, because it reads the dialog's arguments and resultListener, and
     * calls its dismiss().
     */
    public class NXTPAWebViewClient extends WebViewClient {
        private Activity activity;

        /**
         * A navigation to a URL with this prefix marks the end of the login and carries the token.
         */
        private String tpaloginPrefix = "nxp://NexonComTPAAuth";

        public NXTPAWebViewClient(Activity appActivity) {
            this.activity = appActivity;
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            // A failed load hides the progress dialog so it does not stay on screen after the
            // error.
            if ( progressDialog.isShowing() ) {
                progressDialog.dismiss();
            }
            NXLog.debug( errorCode + " " + description + " " + failingUrl );
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            // Shows the progress dialog once per load; the isShowing checks keep show and dismiss
            // from running twice.
            if ( !progressDialog.isShowing() ) {
                progressDialog.show();
            }
            NXLog.debug( url );
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            if ( progressDialog.isShowing() ) {
                progressDialog.dismiss();
            }
            NXLog.debug( url );
            super.onPageFinished( view, url );
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // true means the WebView does not load the URL itself; it stays true for the prefix
            // case.
            boolean result = true;

            if (url.startsWith(tpaloginPrefix)) {
                NXLog.debug(tpaloginPrefix);

                Bundle ret = new Bundle();

                // 인증완료시 웹 페이지에서 설정되는 값에서 토큰 추출
                String tokenValue;
                try {
                    // The token is everything after "token=" up to the end of the URL, e.g.
                    // "...?a=1&token=abc" gives "abc". If "token=" is missing, indexOf returns -1
                    // and substring(-1) throws StringIndexOutOfBoundsException, which the catch
                    // below handles.
                    int idx = url.indexOf("token=");
                    String tempString = url.substring(idx);
                    tokenValue = tempString.substring(tempString.indexOf("=") + 1);

                    NXLog.debug("tokenValue received");
                } catch (IndexOutOfBoundsException e) {
                    // On failure, the listener gets TPA_LOGIN_FAILED, the exception message and an
                    // empty Bundle.
                    if (resultListener != null) {
                        resultListener.onResult(NXToyErrorCode.TPA_LOGIN_FAILED.getCode(), e.getMessage(), ret);
                    }
                    // The dialog closes and returns true so the WebView does not try to load the
                    // custom-scheme URL.
                    dismiss();
                    return true;
                }


                // The state comes from this dialog's arguments, not from the redirect URL.
                String state = NXPNXComLoginByTPADialog.this.getArguments().getString(KEY_TPASTATE);
                NXLog.debug("state : " + state);

                if (resultListener != null) {
                    ret.putString(KEY_TPATOKEN, tokenValue);
                    ret.putString(KEY_TPASTATE, state);
                    resultListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "success", ret);
                }

                // The dialog is dismissed even when no listener is set, so the token is then lost.
                dismiss();
            } else {
                // Any other URL keeps the WebViewClient default behaviour, so normal pages load in
                // the WebView.
                result = super.shouldOverrideUrlLoading(view, url);
            }

            return result;
        }
    }

}
