/*
 * Shows the logged-in account in a plate dialog: an optional icon row for the login type, the
 * login type's name, and the session's npsn. The title and login type come from the arguments. The
 * npsn is read from the session manager when the view is created, so it shows the session as it is
 * at that moment.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

/**
 * The logged-in account: its login type's icon and name, and its npsn.
 */
public class NPUserInfoDialog extends NXPBasePlateDialog {
    private static final String KEY_TITLE = "title";
    private static final String KEY_LOGIN_TYPE = "loginType";

    public static NPUserInfoDialog newInstance(Activity activity, String title, int loginType) {
        NPUserInfoDialog dialog = new NPUserInfoDialog();
        Bundle args = createThemeArguments(activity);
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_LOGIN_TYPE, loginType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createPlateView(getArguments().getString(KEY_TITLE));
        int loginType = getArguments().getInt(KEY_LOGIN_TYPE);
        int iconResId = NPLoginUIUtil.loginIconType(loginType);
        // A value of -1 from loginIconType means this type has no icon, so the image row is
        // skipped and only the text rows follow.
        if (iconResId != -1) {
            ImageView icon = new ImageView(getActivity());
            icon.setImageResource(iconResId);
            addRow(icon);
        }
        addText(NPLoginUIUtil.getNameFromLoginType(loginType));
        // For example, an npsn of 1001 is shown as "NPSN 1001".
        addText("NPSN " + NXToySessionManager.getInstance().getSession().getNpsn());
        return view;
    }
}
