/*
 * Fires the daily notification alarm under Robolectric and checks what it posts and what it
 * schedules next. fireDailyAlarm schedules the alarm the way the main screen does, fires it
 * through the shadow alarm manager, then idles so the receiver's work finishes. The tests then
 * read the shadow notification manager, the shadow alarm manager and the stored notification verse
 * id. They expect at most one post per day from the category today's date selects, a new run one
 * day later, nothing while switched off, and a tap that opens the pager at the posted prayer.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class NotificationTest extends AppTestBase {
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the daily alarm as the main screen schedules it. */
    private void fireDailyAlarm() {
        // Scheduling first puts the alarm into the shadow alarm manager, so peekNextScheduledAlarm
        // has an alarm to hand to fireAlarm.
        NotificationAlarmReceiver.setAlarm(context);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
    }

    private static String categoryForToday() {
        Calendar today = Calendar.getInstance();
        // The date is checked before the weekday, so the first of a month that falls on a Monday
        // gives "monthly". 1 January gives "yearly", any other Monday "weekly", and every other
        // day "daily".
        if (today.get(Calendar.DATE) == 1) {
            return today.get(Calendar.MONTH) == Calendar.JANUARY ? "yearly" : "monthly";
        }
        return today.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? "weekly" : "daily";
    }

    private PrayerClass notifiedPrayer() {
        // The alarm stores the posted prayer's id as a UUID string, and this looks the record up
        // again so assertions compare against stored data.
        return PrayerLab.get(context).getPrayer(UUID.fromString(MyPreferences.getNotificationVerseId(context)));
    }

    @Test
    public void alarmPostsOnePrayerOfTodaysCategoryPerDay() {
        MyPreferences.setUserName(context, "Ann");
        fireDailyAlarm();

        List<Notification> posted = notifications().getAllNotifications();
        assertEquals(1, posted.size());
        PrayerClass prayer = notifiedPrayer();
        assertEquals(categoryForToday(), prayer.getCategory());
        // The body text is the book in upper case, a spaced dash, then the verse, as in "PSALM
        // 118:24 - " followed by the verse text.
        assertEquals(prayer.getBook().toUpperCase() + " - " + prayer.getVerse(),
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With a user name set, the title must not contain the text null.
        assertFalse(posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("null"));

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Clearing the posted notification and firing again on the same day must post nothing,
        // which checks the once-a-day rule.
        fireDailyAlarm();
        assertEquals(0, notifications().size());
    }

    @Test
    public void eachRunSchedulesTheNextRunOfThisReceiver() {
        long first = MyPreferences.isNotificationTime(context);
        fireDailyAlarm();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // The next trigger is the stored notification time plus INTERVAL_DAY (86,400,000 ms), with
        // one minute (60,000 ms) allowed either way.
        assertEquals(first + AlarmManager.INTERVAL_DAY, scheduled.get(0).triggerAtTime, 60_000);
        // The pending intent must name this same receiver, so each run schedules the next one.
        assertEquals(NotificationAlarmReceiver.class.getName(),
                shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void nothingIsPostedWhenTheNotificationIsOff() {
        MyPreferences.setAlarm(context, false);
        fireDailyAlarm();
        assertEquals(0, notifications().size());
    }

    @Test
    public void tappingTheNotificationOpensThePagerAtItsPrayer() {
        fireDailyAlarm();
        PrayerClass prayer = notifiedPrayer();
        // The notification's content intent is taken out and used as the launch intent for the
        // pager.
        Intent open = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();

        PrayerActivityPager pager = Robolectric.buildActivity(PrayerActivityPager.class, open).setup().get();
        idle();

        List<PrayerClass> all = PrayerLab.get(context).getAllPrayers();
        int current = ((ViewPager) pager.findViewById(R.id.verse_view_pager)).getCurrentItem();
        assertEquals(prayer.getId(), all.get(current).getId());
        // Opening from the notification clears the stored id, which then reads back as the text
        // "null".
        assertEquals("null", MyPreferences.getNotificationVerseId(context));
    }
}
