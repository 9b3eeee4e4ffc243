/*
 * Robolectric tests cover NXToyPlateManager, which shows lists of links as dialogs: server-defined
 * plates, customer service, the terms list, the account view and the game info. The helpers read
 * the rows under midContainer of a shown dialog. A tapped link is observed as the next ACTION_VIEW
 * intent the activity starts. Plates come either from the server or from a per-locale cache in the
 * NXToyCommonPreference preferences. A server error surfaces as an alert instead of a plate
 * dialog.
 */
package kr.co.callalin.npaccount.plate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.npaccount.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.SdkTestBase;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;

public class NXToyPlateManagerTest extends SdkTestBase {
    private NXToyPlateManager plateManager;

    @Before
    public void startSdk() {
        NPAccount.getInstance(activity);
        plateManager = NXToyPlateManager.getInstance(activity);
    }

    /**
     * Rows are assumed to be TextViews; a row of another view class fails the cast.
     */
    private static String row(View dialogView, int index) {
        return ((TextView) ((ViewGroup) dialogView.findViewById(R.id.midContainer)).getChildAt(index)).getText().toString();
    }

    private static int rowCount(View dialogView) {
        return ((ViewGroup) dialogView.findViewById(R.id.midContainer)).getChildCount();
    }

    private void tapRow(View dialogView, int index) throws InterruptedException {
        click(((ViewGroup) dialogView.findViewById(R.id.midContainer)).getChildAt(index));
    }

    /**
     * Pops the next started activity, so each call consumes one intent. It fails unless that
     * intent is an ACTION_VIEW, and it returns the intent's data as the opened URL.
     */
    private String openedUrl() {
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    @Test
    public void theServersPlateShowsAndATapTellsTheListenerAndOpensTheUrlWithTheParams() throws Exception {
        List<NXToyBasePlate.Item> tapped = new ArrayList<>();
        // A LinkedHashMap keeps insertion order, which fixes the query to userId=7&lang=en in the
        // expected URL.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", 7);
        params.put("lang", "en");
        // Customer service shows two rows. Tapping row 0 passes its item, titled FAQ, to the
        // listener and opens the item URL with the params appended as a query.
        plateManager.showCustomerService(activity, params, tapped::add);
        View view = dialogView("NXPBasePlateDialog");

        assertEquals("Customer service", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals(2, rowCount(view));
        tapRow(view, 0);
        assertEquals("FAQ", tapped.get(0).title);
        assertEquals("https://help.example/faq?userId=7&lang=en", openedUrl());

        click(view.findViewById(R.id.closeBtn));
        assertNull(findDialog("NXPBasePlateDialog"));
    }

    @Test
    public void aPlateCachedForTheLocaleShowsWithoutARequestAndACacheWithoutTheGroupShowsNothing() throws Exception {
        // The cache key is basePlate_ followed by the stored locale, so en_US reads
        // basePlate_en_US, which holds one plate for group 5. With the server stopped, anything
        // shown must come from this cache.
        activity.getSharedPreferences("NXToyCommonPreference", Context.MODE_PRIVATE).edit()
                .putString("locale", "en_US")
                .putString("basePlate_en_US", "[{\"group\":5,\"title\":\"Cached\",\"items\":[{\"title\":\"Help\",\"url\":\"https://help.example\"}]}]")
                .commit();
        server.stop();

        // The call without a group finds no matching plate in that cache and shows neither a plate
        // dialog nor an alert.
        plateManager.showPlate(activity, null);
        settle();
        assertNull(findDialog("NXPBasePlateDialog"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Group 5 matches the cached plate, which shows at once, without settle.
        plateManager.showPlate(activity, 5, null);
        assertEquals("Cached", ((TextView) dialogView("NXPBasePlateDialog").findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aServerErrorShowsTheAlertWithItsText() throws Exception {
        // For group 42 the server's error text appears in an alert, and no plate dialog opens.
        plateManager.showPlate(activity, 42, null);
        settle();

        assertEquals("No plate for group 42.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(findDialog("NXPBasePlateDialog"));
    }

    @Test
    public void theTermsListShowsARowPerTermAndATapOpensItsUrl() throws Exception {
        // The title argument becomes the dialog title and each term is a row. Tapping row 1 opens
        // that term's URL, and back closes the dialog once settled.
        plateManager.showTermsList(activity, "Terms");
        View view = dialogView("NPTermsListDialog");

        assertEquals("Terms", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Privacy policy", row(view, 1));
        tapRow(view, 1);
        assertEquals("https://terms.example/privacy", openedUrl());

        ((DialogFragment) findDialog("NPTermsListDialog")).getDialog().onBackPressed();
        settle();
        assertNull(findDialog("NPTermsListDialog"));
    }

    @Test
    public void myAccountShowsTheSessionsLoginTypeAndNpsnAndNothingWithoutASession() throws Exception {
        // Without a session the account view does not open. After a guest login it shows three
        // rows: the second names the login type and the third shows NPSN 9001.
        plateManager.showMyAccount(activity, "My account");
        settle();
        assertNull(findDialog("NPUserInfoDialog"));

        NPAccount.getInstance(activity).login(activity, NXToyLoginType.LoginTypeGuest.getValue(), result -> { });
        settle();
        plateManager.showMyAccount(activity, "My account");
        View view = dialogView("NPUserInfoDialog");
        assertEquals(3, rowCount(view));
        assertEquals("Guest", row(view, 1));
        assertEquals("NPSN 9001", row(view, 2));
    }

    @Test
    public void gameInfoShowsTheGamesFacts() throws Exception {
        // Game info takes no list from the caller: the title is the game name, and rows 0 and 1
        // hold the studio and the version.
        plateManager.showGameInfo(activity);
        View view = dialogView("NPGameInfoDialog");

        assertEquals("Sample Game", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Sample Studio", row(view, 0));
        assertEquals("1.0.0", row(view, 1));
    }
}
