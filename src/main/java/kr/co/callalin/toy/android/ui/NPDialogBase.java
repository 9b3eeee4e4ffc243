package kr.co.callalin.toy.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Base of the SDK's full-screen dialogs: the theme comes from the "android:theme" argument and the
 * back key goes to onBackPressed.
 */
public class NPDialogBase extends DialogFragment {
    protected Activity activity;
    protected ProgressDialog progressDialog;

    /**
     * Ignores the activity; every dialog gets the same full-screen light theme.
     */
    public static int getToyDefaultTheme(Activity activity) {
        return android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;
    }

    public void showDialog(Activity activity, String tag) {
        show(activity.getFragmentManager(), tag);
    }

    /**
     * Gives null when the fragment has no activity.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        if (activity == null) {
            return null;
        }
        // Made only here, so showProgressDialog must not run before onCreateDialog.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        // The arguments must carry "android:theme", as createThemeArguments puts it.
        return new Dialog(activity, getArguments().getInt("android:theme")) {
            @Override
            public void onBackPressed() {
                // Routes the back key through the overridable method, so subclasses can change
                // what back does.
                NPDialogBase.this.onBackPressed();
            }
        };
    }

    public void onBackPressed() {
        dismiss();
    }

    /**
     * Does nothing once the activity is gone and the fragment has no manager left, as when a
     * result arrives after the game was destroyed.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            super.dismiss();
        }
    }

    public void showProgressDialog() {
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (isShowingProgressDialog()) {
            progressDialog.dismiss();
        }
    }

    public boolean isShowingProgressDialog() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void runOnUiThread(Runnable runnable) {
        // Drops the runnable while no activity is held, as before onCreateDialog.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
}
