/*
 * Builds a plate dialog from game info passed in as JSON. The name becomes the title, and the
 * company and version follow as text rows. newInstance stores the JSON in the arguments next to
 * the theme, and onCreateView parses it back each time the view is built.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;

/**
 * The game's facts that the server gives: its name as the title, then its company and version.
 */
public class NPGameInfoDialog extends NXPBasePlateDialog {
    private static final String KEY_GAME_INFO = "gameInfo";

    public static NPGameInfoDialog newInstance(Activity activity, String gameInfoJson) {
        NPGameInfoDialog dialog = new NPGameInfoDialog();
        Bundle args = createThemeArguments(activity);
        args.putString(KEY_GAME_INFO, gameInfoJson);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NXToyGameInfoResult.ResultSet gameInfo = NXJsonUtil.fromObject(getArguments().getString(KEY_GAME_INFO), NXToyGameInfoResult.ResultSet.class);
        // createPlateView must run before addText, because it sets the row container that addText
        // fills.
        View view = createPlateView(gameInfo.name);
        addText(gameInfo.company);
        addText(gameInfo.version);
        return view;
    }
}
