/*
 * Posts one prayer notification per day and keeps rescheduling itself. setAlarm registers a
 * repeating RTC_WAKEUP broadcast to this receiver at the time given by
 * MyPreferences.isNotificationTime, and cancelAlarm removes it through an identical PendingIntent.
 * On each broadcast, onReceive checks the stored day marker so that only one notification goes out
 * per day. It then picks a random prayer from a category chosen by the date (new year, new month,
 * Monday or any other day), builds a greeting title and posts the notification. Finally it moves
 * the alarm and the stored time forward by 24 hours and saves the notified prayer's id so
 * PrayerActivityPager can open it when the notification is tapped.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class NotificationAlarmReceiver extends BroadcastReceiver {
    NotificationCompat.Builder notif;//to be used when you activate the notification
    /**
     * Written in onReceive before use: every date branch assigns prayer and title, since each
     * random index it draws has a matching case.
     */
    PrayerClass prayer;
    List<PrayerClass> prayers;
    PendingIntent p_i;
    String notification_title;
    String title;
    String channel_id = "notify_001"; // The id of the channel.
    /**
     * Assigned by setAlarm and cancelAlarm; onReceive uses a local AlarmManager instead.
     */
    static AlarmManager aManager;

    /**
     * Schedules the daily broadcast to this receiver at the stored notification time.
     */
    static void setAlarm(Context context) {
        // The first trigger is the stored time or the 06:00 default; if that instant has already
        // passed, AlarmManager delivers the broadcast right away.
        aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        aManager.setRepeating(AlarmManager.RTC_WAKEUP, MyPreferences.isNotificationTime(context),
                AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    /**
     * Cancels only the alarm that alarmIntent matches; the stored notification time is left
     * unchanged.
     */
    static void cancelAlarm(Context context) {
        aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        aManager.cancel(alarmIntent(context));
    }

    /**
     * Request code 0, no flags and an explicit intent for this receiver. Because of this,
     * setAlarm, cancelAlarm and onReceive all produce matching PendingIntents, which lets cancel
     * and later scheduling replace the earlier alarm.
     */
    private static PendingIntent alarmIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationAlarmReceiver.class), 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notification_title = context.getString(R.string.app_name);

        Date newDate = new Date();
        //Load Notification Time preference
        newDate.setTime(MyPreferences.isNotificationTime(context));

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());
        currentTime.setTime(newDate);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        now.set(Calendar.SECOND, 0);

        // Resets the day marker when it is more than one ahead of today, which happens after a
        // month rollover. Example: a notification on the 30th stores 31; on the 1st, 31 - 1 = 30 >
        // 1, so the marker becomes 1 and the check below lets that day's notification through.
        if (MyPreferences.getDateAlarmLastGone(context)
                - now.get(Calendar.DATE) > 1) {
            MyPreferences.setDateAlarmAlreadyGone(context, now
                    .get(Calendar.DATE));
        }
        //check if the alarm is on
        if (MyPreferences.isAlarmOn(context)) {
            //check if the alarm for today has not gone yet
            if (MyPreferences.getDateAlarmLastGone( context) <= now
                    .get(Calendar.DATE)) {
                // Marking tomorrow's day before notifying makes any further broadcast today fail
                // the check above. After firing on the 14th the marker is 15, and 15 <= 14 stays
                // false until the 15th.
                MyPreferences.setDateAlarmAlreadyGone(context, now
                        .get(Calendar.DATE) + 1);

                Random random = new Random();
                Calendar calendar = Calendar.getInstance();
                // Date.getMonth is zero-based like the Calendar month constants, so comparing with
                // Calendar.JANUARY matches January.
                int month = calendar.getTime().getMonth();
                int day = calendar.get(Calendar.DATE);

                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                random.nextInt(11);

                // Branches are tried in order, so the 1st of a month wins over Monday: a Monday
                // that is also January 1 gets a yearly prayer.
                if (month == Calendar.JANUARY && day == 1) {//New Year
                    int i = random.nextInt(5);
                    prayers = PrayerLab.get(context).getCategoryPrayers("yearly");
                    // random.nextInt throws when the category list is empty, so each category used
                    // here must contain at least one prayer.
                    int n = random.nextInt(prayers.size());
                    prayer = prayers.get(n);
                    if (i == 0) {
                        // The user name is concatenated as getUserName returns it; with no name
                        // stored, the title contains the text "null".
                        title = "Happy new Year," + MyPreferences.getUserName(context) + "!";
                    } else if (i == 1) {
                        title = "Happy " + calendar.get(Calendar.YEAR) + "," + MyPreferences.getUserName(context) + "!";
                    } else if (i == 2) {
                        title = "It's another year!";
                    } else if (i == 3) {
                        title = calendar.get(Calendar.YEAR) + " " + "is here!";
                    } else {
                        title = "Welcome to" + " " + calendar.get(Calendar.YEAR) + "," + MyPreferences.getUserName(context) + "!";
                    }
                } else if (month != Calendar.JANUARY && day == 1) {//New Month
                    // i is drawn from 0 to 3, and the final else covers 0, giving "It's a new
                    // month!".
                    int i = random.nextInt(4);
                    List<PrayerClass> prayers = PrayerLab.get(context.getApplicationContext()).getCategoryPrayers("monthly");
                    int n = random.nextInt(prayers.size());
                    prayer = prayers.get(n);
                    if (i == 1) {
                        title = "Happy new Month," + MyPreferences.getUserName(context.getApplicationContext()) + "!";
                    } else if (i == 2) {
                        title = "It's the beginning of a new month," + MyPreferences.getUserName(context.getApplicationContext()) + "!";
                    } else if (i == 3) {
                        // getDisplayName gives the current month's full name in the device locale.
                        title = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + "is here!";
                    } else {
                        title = "It's a new month!";
                    }
                } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {//New Week
                    List<PrayerClass> prayers = PrayerLab.get(context.getApplicationContext()).getCategoryPrayers("weekly");
                    int n = random.nextInt(prayers.size());
                    prayer = prayers.get(n);
                    int i = random.nextInt(6);
                    switch (i) {
                        case 0:
                            title = "Happy new week," + MyPreferences.getUserName(context.getApplicationContext()) + "!";
                            break;
                        case 1:
                            title = "It's the beginning of a new week," + MyPreferences.getUserName(context.getApplicationContext()) + "!";
                            break;
                        case 2:
                            title = "It's a new week!";
                            break;
                        case 3:
                            title = "A New Week is here," + MyPreferences.getUserName(context.getApplicationContext()) + "!";
                            break;
                        case 4:
                            title = "It's another Monday!";
                            break;
                        case 5:
                            title = "Happy Monday," + MyPreferences.getUserName(context.getApplicationContext()) + "!";
                            break;
                    }
                } else {//Daily

                    int i = random.nextInt(13);
                    List<PrayerClass> prayers = PrayerLab.get(context).getCategoryPrayers("daily");
                    int n = random.nextInt(prayers.size());
                    prayer = prayers.get(n);
                    switch (i) {
                        case 0:
                            title = "Hello," + MyPreferences.getUserName(context.getApplicationContext()) + "!" + " ";
                            break;
                        case 1:
                            title = context.getString(R.string.happy) + " " +
                                    calendar.getDisplayName(Calendar.DAY_OF_WEEK,
                                            Calendar.LONG, Locale.getDefault()) + "," +
                                    MyPreferences.getUserName(context.getApplicationContext()) + "!" + " ";
                            break;
                        case 2:
                            Date date = Calendar.getInstance().getTime();
                            int hours = date.getHours();

                            // Hours use the 24-hour clock: up to 12:59 counts as morning, 13:00 to
                            // 17:59 as afternoon and 18:00 onward as evening.
                            if (hours <= 12) {
                                title = context.getString(R.string.good_morning) + ", " +
                                        MyPreferences.getUserName(context.getApplicationContext()) + "!" + " ";
                            } else if (hours <= 17) {
                                title = context.getString(R.string.good_afternoon) + ", " +
                                        MyPreferences.getUserName(context.getApplicationContext()) + "!" + " ";
                            } else {

                                title = context.getString(R.string.good_evening) + ", " +
                                        MyPreferences.getUserName(context.getApplicationContext()) + "!" + " ";
                            }
                            break;
                        case 3:
                            title = context.getString(R.string.new_day) + "!" + " ";
                            break;
                        case 4:
                            title = "Thank God for a new Day!" + " ";
                            break;
                        case 5:
                            title = "Today's Prayer";
                            break;
                        case 6:
                            title = "It's another " + calendar.getDisplayName(Calendar.DAY_OF_WEEK,
                                    Calendar.LONG, Locale.getDefault()) + "!" + " ";
                            break;
                        case 7:
                            title = "Prayer for today" + " ";
                            break;
                        case 8:
                            title = "We thank God for Today!" + " ";
                            break;
                        case 9:
                            title = "Good day," + MyPreferences.getUserName(context.getApplicationContext()) + "!" + " ";
                            break;
                        case 10:
                            title = "Greetings," + MyPreferences.getUserName(context.getApplicationContext()) + "!" + " ";
                            break;
                        case 11:
                            title = "Today's Prayer and blessing";
                            break;
                        case 12:
                            title = "Prayer and blessing for today" + " ";
                            break;
                    }
                }

                //remember the notified prayer so the pager can open it
                MyPreferences.setNotificationVerseId(context.getApplicationContext(), prayer.getId());

                // The prayer id goes into the intent as well as into preferences; the pager
                // prefers the stored id when the notification flag is true.
                Intent i = PrayerActivityPager.newIntent(context, prayer.getId(), true);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pi = null;
                // If the activity PendingIntent cannot be created, the main drawer activity is
                // tried instead; if that also fails, the notification has no tap action.
                try {
                    pi = PendingIntent.getActivity(context, 0, i, 0);
                } catch (Exception e) {
                    try {
                        pi = PendingIntent.getActivity(context, 0, PrayerDrawerMainActivity.newIntent(context), 0);
                    } catch (Exception er) {
                        pi = null;
                    }
                }


                // The verse text is used as a format pattern with the user name as its argument,
                // so a %s in a verse is replaced by the name. The book name is upper-cased in
                // front of it.
                notif = new NotificationCompat.Builder(context, channel_id)
                        .setTicker(context.getResources().getString(R.string.notification_title))
                        .setContentTitle(title)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentText((prayer.getBook().toUpperCase() + " - " + String.format(prayer.getVerse(), MyPreferences.getUserName(context))))
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setVibrate(null)
                        .setContentIntent(pi);

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // The user-visible name of the channel.
                CharSequence name = "notification_channel";
                // The user-visible description of the channel.
                String description = "notification_description";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Notification channels exist only from Android O onward; creating the same
                // channel id on each broadcast keeps a single channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(channel_id, name, importance);
                    // Configure the notification channel.
                    mChannel.setDescription(description);
                    mNotificationManager.createNotificationChannel(mChannel);
                }

                // The fixed notification id of 0 means each day's notification replaces the
                // previous one if it is still showing.
                mNotificationManager.notify(0, notif.build());

                // The next time is computed from the stored time rather than from now, which keeps
                // the same hour and minute. Example: stored 06:00 on the 14th, HOUR_OF_DAY set to
                // 6 + 24 = 30, rolls to 06:00 on the 15th.
                Date newDate2 = new Date(MyPreferences.isNotificationTime(context));
                //schedule the next notification 24 hours after the stored time
                Calendar newCal = Calendar.getInstance();
                newCal.setTimeInMillis(newDate2.getTime());
                newCal.set(Calendar.SECOND, 0);
                newCal.set(Calendar.HOUR_OF_DAY, newDate2.getHours() + 24);

                // pi is reassigned here from the notification's tap intent to the same broadcast
                // intent that setAlarm registered, so AlarmManager replaces that repeating alarm
                // rather than adding a second one.
                try {
                    // The same broadcast to this receiver as setAlarm, so it replaces that alarm.
                    pi = alarmIntent(context);
                } catch (Exception st) {
                }
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // An inexact repeating alarm lets the system shift delivery; the day-marker check
                // above still limits posting to once per day.
                am.setInexactRepeating(AlarmManager.RTC_WAKEUP, newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
                // Saving the new time makes the next isNotificationTime call, and so the next
                // rescheduling, advance from it.
                MyPreferences.setNotificationTimer(context, newCal.getTime());
            }
        }


    }
}
