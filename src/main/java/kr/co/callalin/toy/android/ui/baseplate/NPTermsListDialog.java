/*
 * Lists terms under a given title, one button per item, and a tap opens that item's url through
 * openUrl with an ACTION_VIEW intent. The title travels in the arguments. The list is held only in
 * a field set by setTermsList, so setTermsList must be called before the view is created.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;

/**
 * A row per term; a tap opens its url.
 */
public class NPTermsListDialog extends NXPBasePlateDialog {
    private static final String KEY_TITLE = "title";

    private List<NXToyBasePlate.Item> terms;

    public static NPTermsListDialog newInstance(Activity activity, String title) {
        NPTermsListDialog dialog = new NPTermsListDialog();
        Bundle args = createThemeArguments(activity);
        args.putString(KEY_TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    public void setTermsList(List<NXToyBasePlate.Item> terms) {
        this.terms = terms;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createPlateView(getArguments().getString(KEY_TITLE));
        // Each listener captures its own final item, so a tap opens the url of the row that was
        // pressed.
        for (final NXToyBasePlate.Item term : terms) {
            addButton(term.title, new NXClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    openUrl(Uri.parse(term.url));
                }
            });
        }
        return view;
    }
}
