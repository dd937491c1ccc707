package com.selrador.qwikspecstandard.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.selrador.qwikspecstandard.R;

/**
 * One progress dialog for the whole app. Showing a new one closes the one on screen, so a single
 * dismiss() always clears it.
 */
public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void show(Context context) {
        show(context, context.getString(R.string.loading_please_wait));
    }

    /**
     * The dialog cannot be cancelled by the user; the caller dismisses it when its work ends.
     */
    public static void show(Context context, String message) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showWithMessage(Context context, String message) {
        show(context, message);
    }

    /**
     * Changes the text of the dialog on screen; when none is showing, nothing is shown.
     */
    public static void updateMessage(Context context, String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(message);
        }
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity that showed it has already gone
            }
        }
        dialog = null;
    }
}
