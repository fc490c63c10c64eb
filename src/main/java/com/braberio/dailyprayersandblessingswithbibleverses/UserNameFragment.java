/*
 * Shows a dialog that asks for the user's name, starting with the name already stored in
 * MyPreferences. On OK it trims the text, stores the result and sends it to the target fragment;
 * blank input is replaced by the brethren string. Each path through OK, and cancelling while no
 * name is stored, clears the first-time flag. A clear icon empties the field and stays visible
 * only while the text has non-whitespace characters.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class UserNameFragment extends DialogFragment {
    EditText mUserName;
    ImageView clear;
    /**
     * Key under which sendResult puts the chosen name in the result intent.
     */
    public static final String EXTRA_NAME = "com.braberio.dailyprayersandblessingswithbibleverses.userNameFragment.extra_name";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
         // Inflated with no parent because the AlertDialog built below hosts the view.
         View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_user_name, null);
         mUserName = view.findViewById(R.id.userName);
        clear = view.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserName.setText("");
            }
        });
        mUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that is empty or only whitespace, such as "   ", hides the clear icon.
                if(mUserName.getText().toString().isEmpty() || mUserName.getText().toString().trim().equals("")) {
                    clear.setVisibility(View.GONE);
                }else {
                    clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setting the stored name here also runs the watcher, so the clear icon matches the
        // starting text.
        mUserName.setText(MyPreferences.getUserName(getContext()));

        return new AlertDialog.Builder(getContext()).setView(view)
                .setTitle(getString(R.string.user_name))
                .setPositiveButton(getString(R.string.ok_info), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank input stores and sends the brethren string instead of an empty
                        // name.
                        if (mUserName.getText().toString().isEmpty() || mUserName.getText().toString().trim().equals("")) {
                            MyPreferences.setUserName(getContext(), getString(R.string.brethren));
                            sendResult(Activity.RESULT_OK, getString(R.string.brethren));
                            MyPreferences.setFirstTime(getContext(), false);
                            Toast.makeText(getContext(), "Default used!", Toast.LENGTH_SHORT).show();

                        } else {
                            // The trimmed text is both stored and sent, so "  Ann " becomes "Ann".
                            MyPreferences.setUserName(getContext(), mUserName.getText().toString().trim());
                            sendResult(Activity.RESULT_OK, mUserName.getText().toString().trim());
                            // The greeting appears only while the first-time flag is still set.
                            if (MyPreferences.isFirstTime(getContext())) {
                                Toast.makeText(getContext(), "God bless you,"+mUserName.getText().toString().trim()+"!", Toast.LENGTH_SHORT).show();
                            }
                            MyPreferences.setFirstTime(getContext(), false);

                        }

                    }
                }).create();
    }

    /**
     * Cancelling with no stored name writes the brethren default; cancelling when a name already
     * exists leaves it unchanged.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (MyPreferences.getUserName(getContext()) == null) {
            Toast.makeText(getContext(), "Default used!", Toast.LENGTH_SHORT).show();

            MyPreferences.setUserName(getContext(), getString(R.string.brethren));
            MyPreferences.setFirstTime(getContext(), false);

        }

    }

    /**
     * Delivers the name to the target fragment by calling its onActivityResult directly with the
     * target request code and an intent holding the name under EXTRA_NAME. Without a target
     * fragment it returns before clearing the first-time flag or sending anything.
     */
    private void sendResult(int resultCode, String name) {
        if (getTargetFragment() == null) {

            return;
        } else {
            MyPreferences.setFirstTime(getContext(), false);
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_NAME, name);

        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }
}
