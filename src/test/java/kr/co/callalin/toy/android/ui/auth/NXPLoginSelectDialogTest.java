/*
 * Robolectric tests check NXPLoginSelectDialog, which is built from a list of login type values
 * and shows one button per type in its own order. Clicking a button starts the matching login.
 * Each answer reaches the listener set before showing and is collected in results, and the session
 * a login leaves is read back from NXToySessionManager. Accounts registered before a tap, named
 * for cases such as withdrawn, in use or channeling, each lead to an asserted outcome.
 */
package kr.co.callalin.toy.android.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.npaccount.R;
import com.google.android.gms.auth.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.SdkTestBase;
import kr.co.callalin.npaccount.NPAccount;

public class NXPLoginSelectDialogTest extends SdkTestBase {
    private final List<NXToyResult> results = new ArrayList<>();
    private NXPLoginSelectDialog dialog;

    @Before
    public void startSdk() {
        NPAccount.getInstance(activity);
    }

    /**
     * Maps each type to its int value and shows a fresh dialog under TAG with results as its
     * listener. It settles before returning the container that holds the buttons.
     */
    private ViewGroup show(NXToyLoginType... types) throws InterruptedException {
        List<Integer> loginTypes = new ArrayList<>();
        for (NXToyLoginType type : types) {
            loginTypes.add(type.getValue());
        }
        dialog = NXPLoginSelectDialog.newInstance(activity, loginTypes);
        dialog.setResultListener(results::add);
        dialog.showDialog(activity, NXPLoginSelectDialog.TAG);
        settle();
        return (ViewGroup) dialog.getView().findViewById(R.id.midContainer);
    }

    /**
     * Shows a dialog with only the given type, so its button is always child 0.
     */
    private void tap(NXToyLoginType type) throws InterruptedException {
        ViewGroup buttons = show(type);
        click(buttons.getChildAt(0));
    }

    private static NXToySession session() {
        return NXToySessionManager.getInstance().getSession();
    }

    @Test
    public void guestLoginForwardsTheResultWithTheSuccessTextAndCloses() throws Exception {
        // Types are passed as Guest, Google, NXCom, but the buttons come out NXCom, Google, Guest,
        // so the dialog does not keep list order.
        ViewGroup buttons = show(NXToyLoginType.LoginTypeGuest, NXToyLoginType.LoginTypeGoogle, NXToyLoginType.LoginTypeNXCom);
        assertEquals("NXCom", ((Button) buttons.getChildAt(0)).getText().toString());
        assertEquals("Google", ((Button) buttons.getChildAt(1)).getText().toString());
        assertEquals("Guest", ((Button) buttons.getChildAt(2)).getText().toString());

        // The guest button answers success with the "Logged in." text under the Login tag. It sets
        // a Guest session with NPSN 9001 and closes the dialog.
        click(buttons.getChildAt(2));
        assertEquals(0, results.get(0).errorCode);
        assertEquals("Logged in.", results.get(0).errorText);
        assertEquals(NXToyRequestTag.Login.getValue(), results.get(0).requestTag);
        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), session().getType());
        assertEquals(9001, session().getNpsn());
        assertNull(findDialog(NXPLoginSelectDialog.TAG));
    }

    @Test
    public void aWithdrawnAccountIsRecovered() throws Exception {
        // The withdrawn account still logs in with errorCode 0, and the session gets NPSN 1003.
        addAccount(GoogleSignIn.ACCOUNT_TYPE, "withdrawn1@gmail.com");
        tap(NXToyLoginType.LoginTypeGoogle);

        assertEquals(0, results.get(0).errorCode);
        assertEquals(1003, session().getNpsn());
    }

    @Test
    public void anAccountInUseIsTakenOver() throws Exception {
        // The account in use also logs in with errorCode 0, with NPSN 1004 in the session.
        addAccount(GoogleSignIn.ACCOUNT_TYPE, "inuse1@gmail.com");
        tap(NXToyLoginType.LoginTypeGoogle);

        assertEquals(0, results.get(0).errorCode);
        assertEquals(1004, session().getNpsn());
    }

    @Test
    public void aChannelingCaseShowsTheAgreeAlertThatOpensItsUrl() throws Exception {
        // The channeling case stops at an alert whose positive button opens the agree URL, and the
        // listener gets no answer.
        addAccount(GoogleSignIn.ACCOUNT_TYPE, "channeling1@gmail.com");
        tap(NXToyLoginType.LoginTypeGoogle);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Agree to the channeling terms to go on.", shadowOf(alert).getMessage().toString());
        click(alert.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://channeling.example/agree", opened.getDataString());
        assertEquals(0, results.size());
    }

    @Test
    public void aLoginTypeWithoutAPluginToastsItsTextAndCode() throws Exception {
        // Twitter has no plugin, so the toast shows the text with the type value 4 and the error
        // code in parentheses. No answer is sent, and the dialog stays visible.
        tap(NXToyLoginType.LoginTypeTwitter);

        assertEquals("not supported login type : 4(" + NXToyErrorCode.NOT_SUPPORTED_LOGIN_TYPE.getCode() + ")",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, results.size());
        assertEquals(View.VISIBLE, dialog.getView().getVisibility());
    }

    @Test
    public void aLoginThatEndsAfterTheGameIsDestroyedDoesNotCrash() throws Exception {
        // The click runs at once, while its follow-up waits for settle, which comes after the game
        // is destroyed. The answer must still arrive without a crash.
        show(NXToyLoginType.LoginTypeGuest).getChildAt(0).performClick();
        game.destroy();
        settle();

        assertEquals(0, results.get(0).errorCode);
    }

    @Test
    public void backAnswersLoginUserCanceled() throws Exception {
        show(NXToyLoginType.LoginTypeGuest);
        // Back answers LOGIN_USER_CANCELED with the "Login was canceled." text.
        dialog.getDialog().onBackPressed();

        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), results.get(0).errorCode);
        assertEquals("Login was canceled.", results.get(0).errorText);
    }

    @Test
    public void anNXComLoginThroughNPAccountBecomesTheSession() throws Exception {
        // NPAccount.login with the NXCom type opens NPNXComLoginDialog directly. player1's
        // credentials give a session of that type with NPSN 1001 and an answer tagged Login.
        NPAccount.getInstance(activity).login(activity, NXToyLoginType.LoginTypeNXCom.getValue(), results::add);
        login(dialogView("NPNXComLoginDialog"), "player1", "secret1");

        assertEquals(NXToyRequestTag.Login.getValue(), results.get(0).requestTag);
        assertEquals(NXToyLoginType.LoginTypeNXCom.getValue(), session().getType());
        assertEquals(1001, session().getNpsn());
    }
}
