/*
 * Shows a progress spinner in a dialog with no title and a transparent background that the user
 * cannot cancel, added and removed through two static helpers. Both helpers look the fragment up
 * by the class's simple name as its tag, so repeated showProgress calls leave one dialog. Both
 * return at once when given a null FragmentManager. onAttach keeps the Context that onCreateView
 * later uses to tint the spinner with the primary color.
 */
package com.mirivex.shop.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mirivex.shop.android.R;

public class ProgressDialogFragment extends DialogFragment {
    public static final String TAG = "ProgressDialogFragment";
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView reads it here.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads any arguments.
     */
    public static ProgressDialogFragment getInstance() {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent because DialogFragment places the returned view in the dialog
        // itself. The next statement tints the indeterminate drawable with SRC_IN, so the spinner
        // takes colorPrimary whatever its own color is.
        View v = inflater.inflate(R.layout.fragment_progress_dialog, null, false);
        ((ProgressBar) v.findViewById(R.id.progress)).getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        return v;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window can be null; requestFeature only takes effect before content is set, which is
        // why the no-title flag is applied while the dialog is being created.
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // With both flags off, neither the back key nor a tap outside dismisses the dialog; it
        // stays until it is removed from its FragmentManager.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            //prevent hardware back and search buttons
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the event, so the dialog never handles it; every other
                // key returns false and goes on as usual.
                return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        return dialog;
    }

    public static void showProgress(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        // The tag matches the one used in the add below, so a second call while the first dialog
        // is attached adds nothing.
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) fm.findFragmentByTag(ProgressDialogFragment.class.getSimpleName());
        if (progressDialogFragment == null) {
            // commitNowAllowingStateLoss adds it at once, so a dismissProgress that follows finds
            // it. It does not throw after onSaveInstanceState; the change can then be lost if the
            // state is restored.
            fm.beginTransaction().add(getInstance(), ProgressDialogFragment.class.getSimpleName()).commitNowAllowingStateLoss();
        }
    }

    public static void dismissProgress(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) fm.findFragmentByTag(ProgressDialogFragment.class.getSimpleName());
        // If no dialog is found, nothing happens. commitAllowingStateLoss schedules the removal
        // rather than running it at once, and it does not throw after state has been saved.
        if (progressDialogFragment != null) {
            fm.beginTransaction().remove(progressDialogFragment).commitAllowingStateLoss();
        }
    }

}
