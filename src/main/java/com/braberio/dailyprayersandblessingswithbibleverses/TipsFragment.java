/*
 * Builds a plain alert dialog with a title, a message and an OK button from string resources.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Tips shown the first time a pager opens.
 */
public class TipsFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.tips_title))
                .setMessage(getString(R.string.tips_message))
                .setPositiveButton(getString(R.string.ok_info), null)
                .create();
    }
}
