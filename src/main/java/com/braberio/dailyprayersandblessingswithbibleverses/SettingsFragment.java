/*
 * Builds the settings screen from MyPreferences and writes each change back as soon as it is made.
 * The notification box also sets or cancels the alarm through NotificationAlarmReceiver, and a new
 * time re-arms it only while notifications are on. The name row opens UserNameFragment with this
 * fragment as its target, and onActivityResult shows the name the dialog sends back. Text style
 * and background are only stored; BibleVerseClassFragment reads them when it builds its view.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Edits what MyPreferences stores: the daily notification and its time, bold and italic text,
 * the background and the user name.
 */
public class SettingsFragment extends Fragment {
    /**
     * Request code for the name dialog, checked in onActivityResult.
     */
    private static final int REQUEST_USER_NAME = 0;
    private static final String DIALOG_USER_NAME = "user_name";
    /**
     * Radio button ids in stored order: index i holds background i + 1, matching the values 1 to 4
     * that BibleVerseClassFragment reads.
     */
    private static final int[] BACKGROUND_IDS = {
            R.id.background_one, R.id.background_two, R.id.background_three, R.id.background_four};

    private TextView mTimeTV;
    private TextView mUserNameTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        CheckBox notification = view.findViewById(R.id.notification_on);
        // Checked before the listener is added, so setting the initial state does not fire it and
        // re-set the alarm.
        notification.setChecked(MyPreferences.isAlarmOn(getContext()));
        notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyPreferences.setAlarm(getContext(), isChecked);
                if (isChecked) {
                    NotificationAlarmReceiver.setAlarm(getContext());
                } else {
                    NotificationAlarmReceiver.cancelAlarm(getContext());
                }
            }
        });

        mTimeTV = view.findViewById(R.id.notification_time);
        showTime();
        mTimeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the stored hour and minute, taken from the saved time in
                // milliseconds.
                Calendar stored = Calendar.getInstance();
                stored.setTimeInMillis(MyPreferences.isNotificationTime(getContext()));
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Starts from today's date, keeps only the picked hour and minute and
                        // zeroes seconds and milliseconds, so the stored time is exactly on the
                        // minute.
                        Calendar time = Calendar.getInstance();
                        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        time.set(Calendar.MINUTE, minute);
                        time.set(Calendar.SECOND, 0);
                        time.set(Calendar.MILLISECOND, 0);
                        // A time already past today is meant for tomorrow, as in isNotificationTime.
                        if (time.before(Calendar.getInstance())) {
                            // E.g. picking 07:30 at 20:00 stores 07:30 tomorrow, while picking
                            // 21:00 at 20:00 stores 21:00 today.
                            time.add(Calendar.DATE, 1);
                        }
                        MyPreferences.setNotificationTimer(getContext(), time.getTime());
                        showTime();
                        // Re-arming only when on keeps a switched-off notification from coming
                        // back with the new time.
                        if (MyPreferences.isAlarmOn(getContext())) {
                            NotificationAlarmReceiver.setAlarm(getContext());
                        }
                    }
                }, stored.get(Calendar.HOUR_OF_DAY), stored.get(Calendar.MINUTE), true).show();
            }
        });

        CheckBox bold = view.findViewById(R.id.bold_text);
        bold.setChecked(MyPreferences.isTextBold(getContext()));
        bold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyPreferences.setTextBold(getContext(), isChecked);
            }
        });

        CheckBox italic = view.findViewById(R.id.italic_text);
        italic.setChecked(MyPreferences.isTextItalic(getContext()));
        italic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyPreferences.setTextItalic(getContext(), isChecked);
            }
        });

        RadioGroup background = view.findViewById(R.id.background_group);
        int stored = MyPreferences.getBackground(getContext());
        // A stored value outside 1 to 4, such as 0, leaves no button checked; checking before the
        // listener is added keeps this from writing the value back.
        if (stored >= 1 && stored <= BACKGROUND_IDS.length) {
            background.check(BACKGROUND_IDS[stored - 1]);
        }
        background.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its position; an id not in the array stores nothing.
                for (int i = 0; i < BACKGROUND_IDS.length; i++) {
                    if (BACKGROUND_IDS[i] == checkedId) {
                        MyPreferences.setBackground(getContext(), i + 1);
                    }
                }
            }
        });

        mUserNameTV = view.findViewById(R.id.user_name);
        showUserName(MyPreferences.getUserName(getContext()));
        mUserNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserNameFragment dialog = new UserNameFragment();
                // The target fragment receives the dialog's result through onActivityResult under
                // REQUEST_USER_NAME.
                dialog.setTargetFragment(SettingsFragment.this, REQUEST_USER_NAME);
                dialog.show(getParentFragmentManager(), DIALOG_USER_NAME);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the name request is shown; the name comes from the EXTRA_NAME
        // extra.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_USER_NAME) {
            showUserName(data.getStringExtra(UserNameFragment.EXTRA_NAME));
        }
    }

    private void showTime() {
        // The SHORT style follows the default locale, so the same time may show as 7:30 AM or
        // 07:30.
        String time = DateFormat.getTimeInstance(DateFormat.SHORT)
                .format(MyPreferences.isNotificationTime(getContext()));
        mTimeTV.setText(getString(R.string.notification_time, time));
    }

    private void showUserName(String name) {
        mUserNameTV.setText(getString(R.string.name, name));
    }
}
