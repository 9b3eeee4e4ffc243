/*
 * Robolectric tests check NXPPermissionDialog, which takes a title, a caution text and two
 * parallel lists of permission names and descriptions. It renders them into a header, contents and
 * a footer, and runs a confirm listener before closing.
 */
package kr.co.callalin.toy.android.ui.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.callalin.npaccount.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.co.callalin.SdkTestBase;

public class NXPPermissionDialogTest extends SdkTestBase {

    @Test
    public void showsTheNoticeAndConfirmRunsTheListenerAndCloses() throws Exception {
        // The serviceTitle stored in NXToyCommonPreference becomes the bracketed prefix of the
        // header.
        activity.getSharedPreferences("NXToyCommonPreference", Context.MODE_PRIVATE).edit()
                .putString("serviceTitle", "Sample Game").commit();
        AtomicBoolean confirmed = new AtomicBoolean();
        NXPPermissionDialog dialog = NXPPermissionDialog.newInstance(activity, "Permissions", "Caution text",
                Arrays.asList("Camera", "Storage"), Arrays.asList("Take photos", "Save files"));
        dialog.setOnConfirmClickListener(view -> confirmed.set(true));
        dialog.showDialog(activity, NXPPermissionDialog.TAG);
        settle();

        View view = dialog.getView();
        assertEquals("[Sample Game] Permissions", textOf(view, R.id.permission_header));
        // Each name is paired with the description at the same index as a bullet line, and the
        // lines are joined by a newline.
        assertEquals("• Camera : Take photos\n• Storage : Save files", textOf(view, R.id.permission_contents));
        assertEquals("Caution text", textOf(view, R.id.permission_footer));
        assertEquals(View.VISIBLE, view.findViewById(R.id.permission_app_image).getVisibility());

        // Confirm runs the listener and then dismisses the dialog, so it is no longer added.
        click(view.findViewById(R.id.permission_confirm));
        assertTrue(confirmed.get());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void unequalListsLeaveTheContentsEmptyAndDefaultsFillTheRest() throws Exception {
        // One name against two descriptions leaves the contents empty rather than pairing part of
        // them. A null title falls back to App permissions and a null caution to the caution
        // string resource. With no serviceTitle stored, the header has no prefix.
        NXPPermissionDialog dialog = NXPPermissionDialog.newInstance(activity, null, null,
                Arrays.asList("Camera"), Arrays.asList("Take photos", "Save files"));
        dialog.showDialog(activity, NXPPermissionDialog.TAG);
        settle();

        View view = dialog.getView();
        assertEquals("", textOf(view, R.id.permission_contents));
        assertEquals("App permissions", textOf(view, R.id.permission_header));
        assertEquals(activity.getString(R.string.npres_runtime_permission_caution_message), textOf(view, R.id.permission_footer));
    }
}
