/*
 * Opens the settings screen under Robolectric and works its controls, then reads the stored
 * preferences and the shadow alarm manager to check that each change is kept. The tests cover the
 * notification checkbox and its alarm, and text style and background choices that reopen as saved.
 * They also cover the time picker, which stores, shows and schedules the next notification, and
 * the name dialog, which trims its input and has a fallback.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingsTest extends AppTestBase {
    private SettingsActivity openSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return settings;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void controlsStoreTheirValuesAndShowThemAgain() {
        // The time is one hour ahead, so it lies in the future and is scheduled exactly as stored.
        long time = System.currentTimeMillis() + 3_600_000L;
        MyPreferences.setNotificationTimer(context, new Date(time));
        SettingsActivity settings = openSettings();
        CheckBox notification = settings.findViewById(R.id.notification_on);
        // The notification starts switched on.
        assertTrue(notification.isChecked());
        notification.performClick();
        assertFalse(MyPreferences.isAlarmOn(context));
        // Unchecking both stores off and cancels the scheduled alarm.
        assertNull(alarms().getNextScheduledAlarm());
        notification.performClick();
        assertTrue(MyPreferences.isAlarmOn(context));
        // Checking again schedules the alarm at exactly the stored time.
        assertEquals(time, alarms().peekNextScheduledAlarm().getTriggerAtMs());
        // A third click leaves the notification off, which the reopened screen must show.
        notification.performClick();

        settings.findViewById(R.id.bold_text).performClick();
        settings.findViewById(R.id.italic_text).performClick();
        settings.findViewById(R.id.background_three).performClick();
        assertTrue(MyPreferences.isTextBold(context));
        assertTrue(MyPreferences.isTextItalic(context));
        assertEquals(3, (int) MyPreferences.getBackground(context));

        // A new activity reads the preferences back into its controls.
        SettingsActivity reopened = openSettings();
        assertFalse(((CheckBox) reopened.findViewById(R.id.notification_on)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.bold_text)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.italic_text)).isChecked());
        assertTrue(((RadioButton) reopened.findViewById(R.id.background_three)).isChecked());
    }

    @Test
    public void notificationTimeIsStoredShownAndScheduled() {
        SettingsActivity settings = openSettings();
        TextView time = settings.findViewById(R.id.notification_time);
        time.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picks 07:30 before confirming.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(MyPreferences.isNotificationTime(context));
        assertEquals(7, stored.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, stored.get(Calendar.MINUTE));
        // The stored time is the next 07:30, today or tomorrow, so it lies after now, and the
        // alarm is set to that same instant.
        assertTrue(stored.getTimeInMillis() > System.currentTimeMillis());
        assertEquals(stored.getTimeInMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
        String shown = DateFormat.getTimeInstance(DateFormat.SHORT).format(stored.getTime());
        // The label is the notification_time string filled with the time in the locale's short
        // format.
        assertEquals(context.getString(R.string.notification_time, shown), time.getText().toString());
    }

    private void enterName(SettingsActivity settings, String name) {
        settings.findViewById(R.id.user_name).performClick();
        idle();
        // The name dialog is a DialogFragment found by the tag "user_name", and its dialog holds
        // the text field.
        DialogFragment fragment = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("user_name");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ((EditText) dialog.findViewById(R.id.userName)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void nameDialogTrimsTheNameAndFallsBackToBrethren() {
        SettingsActivity settings = openSettings();
        TextView shown = settings.findViewById(R.id.user_name);

        // Surrounding spaces are trimmed, so " Ann " is stored and shown as "Ann".
        enterName(settings, " Ann ");
        assertEquals("Ann", MyPreferences.getUserName(context));
        assertEquals(context.getString(R.string.name, "Ann"), shown.getText().toString());

        // A name of only spaces trims to empty and falls back to the brethren string.
        enterName(settings, "   ");
        String brethren = context.getString(R.string.brethren);
        assertEquals(brethren, MyPreferences.getUserName(context));
        assertEquals(context.getString(R.string.name, brethren), shown.getText().toString());
    }
}
