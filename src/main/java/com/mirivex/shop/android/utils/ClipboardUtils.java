/*
 * Copies plain text to the system clipboard and reads text from it. Below Honeycomb it uses the
 * older android.text.ClipboardManager, and from Honeycomb on it uses the ClipData-based
 * android.content.ClipboardManager. Each public method checks Build.VERSION.SDK_INT and hands off
 * to a private helper, and the helpers share no state.
 */
package com.mirivex.shop.android.utils;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class ClipboardUtils {

    public static void copyToClipboard(Context context, String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            copyToClipboardHoneyLess(context, text);
        } else {
            copyToClipboardForHoney(context, text);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void copyToClipboardForHoney(Context context, String text) {
        android.content.ClipboardManager cmForHoney = (android.content.ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only describes the clip, and a later paste reads just the text.
        android.content.ClipData clip = android.content.ClipData.newPlainText("clipboard data ", text);
        cmForHoney.setPrimaryClip(clip);
    }

    private static void copyToClipboardHoneyLess(Context context, String text) {
        android.text.ClipboardManager cm = (android.text.ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }


    public static String getDataFromClipboard(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return getClipboardDataHoneyLess(context);
        } else {
            return getClipboardDataForHoney(context);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static String getClipboardDataForHoney(Context context) {

        ClipData clipData = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Nothing copied: no clip, and so no text.
        if (clipData == null) return "";
        // Only the first item is read, so a clip with several items yields the text of item 0
        // alone.
        ClipData.Item item = clipData.getItemAt(0);

        // Gets the clipboard as text. A clip of a URI or an intent has none.
        return item.getText() == null ? "" : item.getText().toString();
    }

    /**
     * Runs on devices below Honeycomb, where the clipboard holds a single CharSequence that
     * getText returns directly.
     */
    private static String getClipboardDataHoneyLess(Context context) {
        return ((android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }
}
