package com.selrador.qwikspecstandard.utils;

import android.content.Context;
import android.text.Html;
import android.widget.Toast;

/**
 * Static toast helpers. Every message stays up for Toast.LENGTH_LONG, like the toasts the screens
 * make themselves.
 */
public class Toaster {

    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showText(Context context, int resId) {
        showText(context, context.getString(resId));
    }

    /**
     * The text may hold simple HTML tags such as b or br, which are shown styled.
     */
    public static void showHtml(Context context, String html) {
        Toast.makeText(context, Html.fromHtml(html), Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, String text) {
        showText(context, text);
    }

    public static void show(Context context, int resId) {
        showText(context, resId);
    }

    public static void showRes(Context context, int resId) {
        showText(context, resId);
    }
}
