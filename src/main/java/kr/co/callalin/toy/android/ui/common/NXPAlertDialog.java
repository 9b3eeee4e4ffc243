/*
 * Builds an AlertDialog whose buttons take View.OnClickListeners instead of DialogInterface ones.
 * The builder creates the dialog in its constructor and every setter changes it directly, so
 * create and show return that same instance. Each button wraps its listener and passes it the
 * dialog's Button for that slot, and AlertDialog closes itself after the click.
 */
package kr.co.callalin.toy.android.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * An alert whose buttons run their listener (which may be null) and close it.
 */
public class NXPAlertDialog extends AlertDialog {

    protected NXPAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final NXPAlertDialog dialog;

        public Builder(Activity activity) {
            dialog = new NXPAlertDialog(activity);
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            return setButton(BUTTON_POSITIVE, text, listener);
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            return setButton(BUTTON_NEGATIVE, text, listener);
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * Does not show the dialog; call show on the result, or use the builder's show instead.
         */
        public NXPAlertDialog create() {
            return dialog;
        }

        public NXPAlertDialog show() {
            dialog.show();
            return dialog;
        }

        /**
         * When the wrapper runs, which equals whichButton, for example BUTTON_POSITIVE, so
         * getButton returns the button that was pressed. With a null listener the click only
         * closes the dialog.
         */
        private Builder setButton(int whichButton, String text, final View.OnClickListener listener) {
            dialog.setButton(whichButton, text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (listener != null) {
                        listener.onClick(dialog.getButton(which));
                    }
                }
            });
            return this;
        }
    }
}
