/*
 * Tests the NPNexonCom login provider through its login dialog against the test server. Each test
 * creates NPAccount, takes the provider from NXPProviderManager, opens the dialog with login or
 * queryNpsn, and drives it with the SdkTestBase helpers. The cases cover a saved login with the id
 * prefilled next time, a wrong password followed by cancel, the Google and Facebook buttons with
 * linked accounts, the provider's queries after logout, and queryNpsn keeping only the id.
 */
package kr.co.callalin.android.sns.nxcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;
import com.facebook.login.FacebookLogin;
import com.google.android.gms.auth.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;

import kr.co.callalin.SdkTestBase;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;

public class NPNexonComTest extends SdkTestBase {
    private NPNexonCom nexonCom;

    /**
     * Keeps the last callback and counts calls, so a test can check that a failed try has not
     * answered yet.
     */
    static class Answer implements NPAuthListener {
        int calls;
        int code;
        Bundle data;

        @Override
        public void onResult(int resultCode, String message, Bundle data) {
            calls++;
            code = resultCode;
            this.data = data;
        }

        NXToyLoginResult loginResult() {
            // The login result travels as JSON under KEY_TOY_RESULT in the callback's bundle.
            return NXJsonUtil.fromObject(data.getString(NPNexonCom.KEY_TOY_RESULT), NXToyLoginResult.class);
        }
    }

    @Before
    public void startSdk() {
        NPAccount.getInstance(activity);
        // The cast relies on the manager returning NPNexonCom for LoginTypeNXCom.
        nexonCom = (NPNexonCom) NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNXCom.getValue());
    }

    private View loginView() throws InterruptedException {
        return dialogView("NPNXComLoginDialog");
    }

    private static NXInputEditView field(View view, int id) {
        return (NXInputEditView) view.findViewById(id);
    }

    /**
     * Reads the code right after the call, so isConnect must answer synchronously. The tests
     * expect 0 when connected and 90200 when not.
     */
    private int isConnect() {
        Answer answer = new Answer();
        nexonCom.isConnect(activity, answer);
        return answer.code;
    }

    @Test
    public void loginPersistsTheResultAndPrefillsTheIdNextTime() throws Exception {
        Answer answer = new Answer();
        nexonCom.login(activity, answer);
        login(loginView(), "player1", "secret1");

        // Code 0 is success, and npsn 1001 is the server's account for player1.
        assertEquals(0, answer.code);
        assertEquals(1001, answer.loginResult().result.npsn);
        assertEquals("player1", answer.data.getString(NPNexonCom.KEY_NEXON_ACCOUNT_ID));
        // After a successful login the dialog has closed itself.
        assertNull(findDialog("NPNXComLoginDialog"));
        assertEquals(0, isConnect());

        nexonCom.login(activity, new Answer());
        // The second dialog opens with the id from the first login already in the id field.
        assertEquals("player1", field(loginView(), R.id.etIdInput).getText());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndCloseCancels() throws Exception {
        Answer answer = new Answer();
        nexonCom.login(activity, answer);
        View view = loginView();
        login(view, "player1", "wrong");

        // A wrong password does not call the callback. The dialog stays open and shows the
        // server's text under the password field.
        assertEquals(0, answer.calls);
        assertEquals("Wrong ID or password.", errorMessage(view));

        click(view.findViewById(R.id.closeBtn));
        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), answer.code);
        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), answer.loginResult().errorCode);
        // Cancelling leaves the provider disconnected.
        assertEquals(90200, isConnect());
    }

    @Test
    public void theGoogleAndFacebookButtonsLogInWithTheLinkedAccount() throws Exception {
        // The linked accounts must be in AccountManager before the provider buttons are tapped;
        // the server maps them to npsn 1001 and 1002.
        addAccount(GoogleSignIn.ACCOUNT_TYPE, "player1@gmail.com");
        addAccount(FacebookLogin.ACCOUNT_TYPE, "player2.facebook");
        Answer google = new Answer();
        nexonCom.login(activity, google);
        clickProvider(loginView(), NXToyLoginType.LoginTypeGoogle);
        Answer facebook = new Answer();
        nexonCom.login(activity, facebook);
        clickProvider(loginView(), NXToyLoginType.LoginTypeFaceBook);

        assertEquals(1001, google.loginResult().result.npsn);
        assertEquals(1002, facebook.loginResult().result.npsn);
    }

    @Test
    public void pluginStateAnswersAndLogoutDisconnects() throws Exception {
        nexonCom.login(activity, new Answer());
        login(loginView(), "player1", "secret1");
        Answer userInfo = new Answer();
        nexonCom.getUserInfo(activity, userInfo);
        assertEquals(0, userInfo.code);

        // logout is given a null listener.
        nexonCom.logout(activity, null);
        assertEquals(90200, isConnect());
        Answer accessToken = new Answer();
        nexonCom.getAccessToken(activity, accessToken);
        // After logout the token comes back as an empty string rather than missing.
        assertEquals("", accessToken.data.getString("KEY_ACCESSTOKEN"));
        int[] friendsCode = new int[1];
        // getFriends answers through its own four-argument callback, where 90200 again means not
        // connected.
        nexonCom.getFriends(activity, false, (code, message, hasNext, friends) -> friendsCode[0] = code);
        assertEquals(90200, friendsCode[0]);
        assertEquals("nexon", nexonCom.getServiceName());
    }

    @Test
    public void queryNpsnCachesTheIdAndPersistsNoLogin() throws Exception {
        Answer answer = new Answer();
        nexonCom.queryNpsn(activity, answer);
        login(loginView(), "player2@example.com", "secret2");

        assertEquals(0, answer.code);
        assertEquals(1002, answer.loginResult().result.npsn);
        // queryNpsn returns an npsn with no token and leaves the provider disconnected, yet it
        // still remembers the id for the next dialog.
        assertNull(answer.loginResult().result.token);
        assertEquals(90200, isConnect());
        nexonCom.queryNpsn(activity, new Answer());
        assertEquals("player2@example.com", field(loginView(), R.id.etIdInput).getText());
    }
}
