/*
 * Robolectric tests drive the serial-number dialog of the NXCom provider through its two entry
 * points, getNexonSN and getNexonSNFromWeb, and collect every listener answer in a list. The tests
 * cover ID and password login, input checks, a missing network, the back key, a web login through
 * a WebView dialog, native provider sign-in, and the find-ID and find-password pages. Fixed
 * accounts lead to asserted answers, such as SN 5001 for player1. Each test reads the first answer
 * at index 0. A failure path is proved by the list staying empty.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.facebook.login.FacebookLogin;
import com.google.android.gms.auth.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.SdkTestBase;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

public class NPGetNexonSNDialogTest extends SdkTestBase {
    /**
     * Filled by the listener passed to both entry points. JUnit builds a new test instance for
     * each method, so each test starts with this list empty and index 0 holds that test's first
     * answer.
     */
    private final List<NXToyResult> results = new ArrayList<>();
    private NPNexonCom nexonCom;

    @Before
    public void startSdk() {
        // Runs before the provider lookup. The cast assumes the manager returns an NPNexonCom for
        // the NXCom login type, and it fails with ClassCastException otherwise.
        NPAccount.getInstance(activity);
        nexonCom = (NPNexonCom) NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNXCom.getValue());
    }

    /**
     * Both helpers open the dialog under the same tag and return its view. They differ only in
     * which provider method starts it, so a test can check that state such as the cached ID
     * carries across them.
     */
    private View openNative() throws InterruptedException {
        nexonCom.getNexonSN(activity, results::add);
        return dialogView(NPGetNexonSNDialog.TAG);
    }

    private View openWeb() throws InterruptedException {
        nexonCom.getNexonSNFromWeb(activity, results::add);
        return dialogView(NPGetNexonSNDialog.TAG);
    }

    /**
     * Casts the first answer. A test that got no answer fails here with IndexOutOfBoundsException,
     * and an answer of another result class fails the cast.
     */
    private NXToyNexonSNResult nexonSN() {
        return (NXToyNexonSNResult) results.get(0);
    }

    /**
     * Takes child 0 of webViewContainer, so it relies on the WebView being the container's first
     * child once the dialog has shown.
     */
    private WebView webViewOf(String tag) {
        DialogFragment dialog = findDialog(tag);
        return (WebView) ((ViewGroup) dialog.getDialog().findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    /**
     * A successful login gives errorCode 0 and the same SN as a number and as a string. It closes
     * the dialog and leaves player1 prefilled when the dialog is reopened, here through the web
     * entry point.
     */
    @Test
    public void anIdAndPasswordGiveTheNexonSNAndTheIdIsCached() throws Exception {
        login(openNative(), "player1", "secret1");

        assertEquals(0, nexonSN().errorCode);
        assertEquals(5001, nexonSN().result.nexonSN);
        assertEquals("5001", nexonSN().result.nexonSNString);
        assertNull(findDialog(NPGetNexonSNDialog.TAG));
        assertEquals("player1", ((kr.co.callalin.mdev.android.view.NXInputEditView) openWeb().findViewById(R.id.etIdInput)).getText());
    }

    /**
     * Only the SN this account yields, 5002, is asserted; the digest that an ID containing @ leads
     * to is not checked directly.
     */
    @Test
    public void anIdWithAtSendsThePasswordDigest() throws Exception {
        login(openWeb(), "player2@example.com", "secret2");

        assertEquals(5002, nexonSN().result.nexonSN);
    }

    @Test
    public void emptyFieldsShowTheirMessageAndAWrongPasswordTheServers() throws Exception {
        // The same view takes three attempts. An ID of only blanks counts as empty, an empty
        // password is caught next, and a wrong password shows the server's text. None of the three
        // answers the listener.
        View view = openNative();
        login(view, "   ", "secret1");
        assertEquals("Enter your ID.", errorMessage(view));
        login(view, "player1", "");
        assertEquals("Enter your password.", errorMessage(view));
        login(view, "player1", "wrong");
        assertEquals("Wrong ID or password.", errorMessage(view));
        assertEquals(0, results.size());
    }

    @Test
    public void withoutANetworkOnlyAToastShows() throws Exception {
        // With the active network info set to null the connectivity check fails, so the login ends
        // at a toast and the listener gets nothing.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login(openNative(), "player1", "secret1");

        assertEquals("Check your network connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, results.size());
    }

    @Test
    public void backAnswersLoginUserCanceled() throws Exception {
        // The back key on the dialog answers LOGIN_USER_CANCELED, tagged GetNexonSN rather than
        // Login.
        openNative();
        ((DialogFragment) findDialog(NPGetNexonSNDialog.TAG)).getDialog().onBackPressed();

        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), results.get(0).errorCode);
        assertEquals(NXToyRequestTag.GetNexonSN.getValue(), results.get(0).requestTag);
    }

    @Test
    public void aWebLoginGivesTheNexonSN() throws Exception {
        // In the web flow a provider button opens a web login dialog tagged NPDialogBase. Its
        // 64-character state argument is appended to the provider URL after scheme=nxp.
        clickProvider(openWeb(), NXToyLoginType.LoginTypeGoogle);
        NXPNXComLoginByTPADialog webLogin = findDialog("NPDialogBase");
        String state = webLogin.getArguments().getString(NXPNXComLoginByTPADialog.KEY_TPASTATE);
        assertEquals(64, state.length());
        assertEquals("https://login.example/login/app/google?scheme=nxp&state=" + state,
                shadowOf(webLogin.webview).getLastLoadedUrl());

        // Feeding the nxp redirect with a token to the WebViewClient plays the page finishing.
        // settle lets the follow-up work end, and web-token-player1 yields the same SN 5001 as
        // player1's password login.
        shadowOf(webLogin.webview).getWebViewClient()
                .shouldOverrideUrlLoading(webLogin.webview, "nxp://NexonComTPAAuth?token=web-token-player1");
        settle();
        assertEquals(5001, nexonSN().result.nexonSN);
    }

    @Test
    public void aWebLoginWithoutATokenShowsRequestFailed() throws Exception {
        clickProvider(openWeb(), NXToyLoginType.LoginTypeFaceBook);
        NXPNXComLoginByTPADialog webLogin = findDialog("NPDialogBase");
        // Wraps the dialog's own result listener so each code is recorded while still being
        // forwarded, and the flow goes on unchanged.
        NPAuthListener dialogListener = webLogin.resultListener;
        List<Integer> codes = new ArrayList<>();
        webLogin.setResultListener((code, message, data) -> {
            codes.add(code);
            dialogListener.onResult(code, message, data);
        });
        // A redirect without a token parameter reports TPA_LOGIN_FAILED and shows the generic
        // failure toast. The listener of getNexonSNFromWeb gets nothing.
        shadowOf(webLogin.webview).getWebViewClient().shouldOverrideUrlLoading(webLogin.webview, "nxp://NexonComTPAAuth");
        settle();

        assertEquals(NXToyErrorCode.TPA_LOGIN_FAILED.getCode(), (int) codes.get(0));
        assertEquals("The request failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, results.size());
    }

    @Test
    public void aNativeProviderWithoutASignInLeavesBackWorking() throws Exception {
        // Retagging the first provider button with the NXCom type makes the click pick a provider
        // that has no sign-in here. The dialog must stay open, and the back key must still answer
        // a cancel.
        View button = ((ViewGroup) openNative().findViewById(R.id.tpaList_layout)).getChildAt(0);
        button.setTag(NXToyLoginType.LoginTypeNXCom.getValue());
        click(button);
        ((DialogFragment) findDialog(NPGetNexonSNDialog.TAG)).getDialog().onBackPressed();

        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), results.get(0).errorCode);
    }

    @Test
    public void aProviderSignInGivesTheNexonSNAndItsInfoIsCached() throws Exception {
        // With a Facebook account registered, provider sign-in gives SN 5002. The NXCom provider
        // keeps that account's ID as its last authentication info.
        addAccount(FacebookLogin.ACCOUNT_TYPE, "player2.facebook");
        clickProvider(openNative(), NXToyLoginType.LoginTypeFaceBook);

        assertEquals(5002, nexonSN().result.nexonSN);
        assertEquals("player2.facebook", nexonCom.getLastAuthenticationInfo().getId());
    }

    @Test
    public void aNexonSNOfZeroHandsOnNoInfo() throws Exception {
        // An account that yields SN 0 still answers, with 0 and "0", but no authentication info is
        // kept.
        addAccount(GoogleSignIn.ACCOUNT_TYPE, "stranger@gmail.com");
        clickProvider(openNative(), NXToyLoginType.LoginTypeGoogle);

        assertEquals(0, nexonSN().result.nexonSN);
        assertEquals("0", nexonSN().result.nexonSNString);
        assertNull(nexonCom.getLastAuthenticationInfo());
    }

    @Test
    public void withoutASignedInAccountTheCancelToastShowsAndOnlyAnotherSessionTypeLogsTheProviderOut() throws Exception {
        // First half: the Google provider has cached info but no signed-in account. Sign-in is
        // canceled, the toast shows the cancel code in parentheses, and the provider ends
        // disconnected.
        NPAuthPlugin google = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeGoogle.getValue());
        NXPProviderAuthenticationInfo cached = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGoogle.getValue(), "old@gmail.com", null, null);
        google.cacheAuthenticationInfo(cached);
        clickProvider(openNative(), NXToyLoginType.LoginTypeGoogle);
        assertEquals("Login was canceled. (" + NXToyErrorCode.LOGIN_USER_CANCELED.getCode() + ")", ShadowToast.getTextOfLatestToast());
        assertFalse(google.isConnected());

        google.cacheAuthenticationInfo(cached);
        // Second half: with a session of the Google type, the same failed sign-in leaves the
        // provider connected.
        NXToySessionManager.getInstance().setSession(new NXToySession(NXToyLoginType.LoginTypeGoogle.getValue(), 1001, "token"));
        nexonCom = (NPNexonCom) NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNXCom.getValue());
        ((DialogFragment) findDialog(NPGetNexonSNDialog.TAG)).dismiss();
        clickProvider(openNative(), NXToyLoginType.LoginTypeGoogle);
        assertTrue(google.isConnected());
    }

    @Test
    public void theSearchButtonsOpenTheFindPages() throws Exception {
        View view = openNative();
        // Each search button opens NPNXComSearchIDPWDialog on its own find page. The close button
        // removes that dialog, and the first view still serves the second button.
        click(view.findViewById(R.id.nplogin_searchid_btn));
        assertEquals("https://login.example/find/id", shadowOf(webViewOf("NPNXComSearchIDPWDialog")).getLastLoadedUrl());
        click(((DialogFragment) findDialog("NPNXComSearchIDPWDialog")).getDialog().findViewById(R.id.btnClose));
        assertNull(findDialog("NPNXComSearchIDPWDialog"));

        click(view.findViewById(R.id.nplogin_searchpw_btn));
        assertEquals("https://login.example/find/password", shadowOf(webViewOf("NPNXComSearchIDPWDialog")).getLastLoadedUrl());
    }
}
