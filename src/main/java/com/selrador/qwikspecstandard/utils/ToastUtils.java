package com.selrador.qwikspecstandard.utils;

import android.content.Context;

/**
 * The same toast as Toaster.showText, under the name IssueDetailFragment uses.
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        Toaster.showText(context, text);
    }
}
