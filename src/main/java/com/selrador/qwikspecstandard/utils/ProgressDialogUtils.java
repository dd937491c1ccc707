package com.selrador.qwikspecstandard.utils;

import android.content.Context;

/**
 * The same shared progress dialog as LoadingDialog, under the name IssueDetailFragment uses.
 */
public class ProgressDialogUtils {

    public static void show(Context context, String message) {
        LoadingDialog.showWithMessage(context, message);
    }

    public static void dismiss() {
        LoadingDialog.dismiss();
    }
}
