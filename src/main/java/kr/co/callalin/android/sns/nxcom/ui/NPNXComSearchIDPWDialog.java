/*
 * Shows a find-id or find-password web page inside a dialog. newInstance stores the theme and the
 * mode in the arguments, and onCreateDialog reads the mode back when it builds the view. The
 * dialog puts a JavaScript-enabled WebView into the layout's container and hides the back button.
 * The close button reports success to the listener set by setResultListener, then dismisses.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Opens the web login host's find-id (mode 0) or find-password (mode 1) page.
 */
public class NPNXComSearchIDPWDialog extends NPDialogBase {
    private static final String KEY_MODE = "mode";
    /**
     * The mode is an index into this array, so 0 opens the "id" page and 1 the "password" page;
     * any other mode throws ArrayIndexOutOfBoundsException when the URL is built.
     */
    private static final String[] SEARCH_PAGES = {"id", "password"};

    private NPAuthListener resultListener;

    public static NPNXComSearchIDPWDialog newInstance(Activity activity, String session, int mode) {
        NPNXComSearchIDPWDialog dialog = new NPNXComSearchIDPWDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putInt(KEY_MODE, mode);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With no dialog from the base class, the fragment dismisses itself and builds nothing
        // else.
        if (dialog == null) {
            dismiss();
            return null;
        }
        dialog.setContentView(R.layout.nxp_common_web);
        WebView webView = new WebView(getActivity());
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        ((FrameLayout) dialog.findViewById(R.id.webViewContainer)).addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // INVISIBLE rather than GONE, so the button still takes up its space in the layout.
        dialog.findViewById(R.id.btnBack).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.btnClose).setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                if (resultListener != null) {
                    // Closing always counts as success, with no message and no data, whatever
                    // happened on the page.
                    resultListener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, null);
                }
                dismiss();
            }
        });
        // For example mode 1 appends "password" to the base address.
        webView.loadUrl("https://login.example/find/" + SEARCH_PAGES[getArguments().getInt(KEY_MODE)]);
        return dialog;
    }
}
