package com.mirivex.shop.android.helper;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's small alert dialogs: a titled list of choices, and a message with OK and Cancel.
 */
public class DialogHelperClass {

    /**
     * Tapping an item calls listener with its index and closes the dialog.
     */
    public static void showListDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, listener)
                .show();
    }

    public static void showMessageOKCancel(Context context, String message, String okText, String cancelText,
                                           DialogInterface.OnClickListener okListener,
                                           DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .create()
                .show();
    }
}
