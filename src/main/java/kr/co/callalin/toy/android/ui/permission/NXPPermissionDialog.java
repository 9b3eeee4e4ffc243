/*
 * Shows a full-screen dialog that lists runtime permissions, each with its description, and waits
 * for the user to confirm. newInstance packs the title, caution text and both lists into the
 * fragment arguments. onCreateDialog reads them back into fields, and createView builds the
 * confirm view from those fields, falling back to localized defaults when the title or caution
 * text is empty. The view reports confirm clicks through onConfirm, which calls the caller's
 * listener and then dismisses the dialog.
 */
package kr.co.callalin.toy.android.ui.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.permission.view.NXPPermissionConfirmFullScreenView;

public class NXPPermissionDialog extends NPDialogBase implements NXPPermissionConfirmFullScreenView.NXPPermissionConfirmListener {
	public static final String TAG = "NXPPermissionDialog";

	private static final String KEY_TITLE = "title";
	private static final String KEY_CAUTION_PHRASES = "cautionPhrases";
	private static final String KEY_PERMISSION_LIST = "permissionList";
	private static final String KEY_PERMISSION_DESCRIPTION_LIST = "permissionDescriptionList";
	private static final String PATH_IMAGE_RES_FOLDER = "toy/custom/res/drawable/";
	private static final String PATH_PERMISSION_APP_IMAGE_FILE = PATH_IMAGE_RES_FOLDER + "permission_confirm_dialog.png";

	private String titleString;
	private String cautionPhrasesString;
	private List<String> permissionList;
	private List<String> permissionDescriptionList;
	private View.OnClickListener confirmClickListener;

	/**
	 * The lists are passed through JSON and parsed back with an ArrayList<String> type, so that
	 * any List implementation ends up as the ArrayList that putStringArrayList accepts. The theme
	 * is stored under the "android:theme" argument key, and the chosen fields are stored under the
	 * KEY_ constants that onCreateDialog reads.
	 */
	public static NXPPermissionDialog newInstance(Activity activity, String title, String cautionPhrasesString, List<String> permissionList, List<String> permissionDescriptionList) {

		String sPermissionList = NXJsonUtil.toJsonString(permissionList);
		String sPermissionDescriptionList = NXJsonUtil.toJsonString(permissionDescriptionList);

		Type type = new TypeToken<ArrayList<String>>() {
		}.getType();

		ArrayList<String> perList = (ArrayList<String>) NXJsonUtil.fromObject(sPermissionList, type);
		ArrayList<String> perDescriptionList = (ArrayList<String>) NXJsonUtil.fromObject(sPermissionDescriptionList, type);

		NXPPermissionDialog dlg = new NXPPermissionDialog();
		Bundle args = new Bundle();
		args.putInt("android:theme", getToyDefaultTheme(activity));

		args.putString(KEY_TITLE, title);
		args.putString(KEY_CAUTION_PHRASES, cautionPhrasesString);
		args.putStringArrayList(KEY_PERMISSION_LIST, perList);
		args.putStringArrayList(KEY_PERMISSION_DESCRIPTION_LIST, perDescriptionList);

		dlg.setArguments(args);

		return dlg;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		return createView();
	}

	/**
	 * Builds a new view on each call; onConfigurationChanged depends on that. The fields filled in
	 * onCreateDialog must already be set, because null lists leave the permission text empty and
	 * null strings fall back to the defaults.
	 */
	private NXPPermissionConfirmFullScreenView createView() {

		NXToyLocaleManager localeInfo = NXToyLocaleManager.getInstance(getActivity());
		NXPPermissionConfirmFullScreenView permissionView = (NXPPermissionConfirmFullScreenView) View.inflate(getActivity(), R.layout.nxp_permission_confirm_full_screen_view,
				null);

		permissionView.setConfirmButtonText(localeInfo.getString(R.string.confirm));
		permissionView.setOnConfirmButtonClickListener(this);

		// An explicit title wins over the localized default. A non-empty service title is then
		// prefixed in brackets, so "Foo" and "Permissions" give "[Foo] Permissions".
		String title;
		if (NXStringUtil.isNotNull(titleString)) {
			title = titleString;
		} else {
			title = localeInfo.getString(R.string.npres_runtime_permission_title);
		}
		String gameName = NXToyCommonPreferenceController.getInstance().getServiceTitle();
		if (NXStringUtil.isNotNull(gameName)) {
			title = String.format("[%s] %s", gameName, title);
		} else {
			title = String.format("%s", title);
		}
		permissionView.setTitle(title);

		// This string is a format template that the view fills with each permission line. It must
		// be set before setPermissionList, which uses it.
		permissionView.setContentsText(localeInfo.getString(R.string.npres_permission_confirm_permission_contents));

		String cautionPhrases;
		if (NXStringUtil.isNotNull(cautionPhrasesString)) {
			cautionPhrases = cautionPhrasesString;
		} else {
			cautionPhrases = localeInfo.getString(R.string.npres_runtime_permission_caution_message);
		}
		permissionView.setFooterText(cautionPhrases);

		permissionView.setPermissionList(permissionList, permissionDescriptionList);

		// The image is optional and is read from the custom resource folder path. When no drawable
		// is returned, the view keeps its layout default.
		Drawable appImage = NXGraphicUtil.getImageByFile(getActivity(), PATH_PERMISSION_APP_IMAGE_FILE);
		if (appImage != null) {
			permissionView.setAppImageResource(appImage);
		}

		return permissionView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		NXLog.debug("NXPPermissionDialog oncreateDialog");
		// If the base class yields no dialog, the fragment dismisses itself and returns null
		// without reading any arguments.
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		if (dlg == null) {
			dismiss();
			return null;
		}

		// Copies the arguments into the fields that createView reads.
		permissionList = getArguments().getStringArrayList(KEY_PERMISSION_LIST);
		permissionDescriptionList = getArguments().getStringArrayList(KEY_PERMISSION_DESCRIPTION_LIST);
		titleString = getArguments().getString(KEY_TITLE);
		cautionPhrasesString = getArguments().getString(KEY_CAUTION_PHRASES);

		return dlg;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Replaces the content with a freshly inflated view, so the layout is resolved again for
		// the new configuration. The confirm listener is wired in again inside createView.
		Dialog dialog = getDialog();
		if ( dialog != null ) {
			NXPPermissionConfirmFullScreenView view = createView();

			dialog.setContentView(view);
		}
	}

	public void setOnConfirmClickListener(View.OnClickListener clickListener) {
		confirmClickListener = clickListener;
	}

	@Override
	public void onConfirm(View view) {
		if (confirmClickListener != null) {
			confirmClickListener.onClick(view);
		}
		dismiss();
	}
}
