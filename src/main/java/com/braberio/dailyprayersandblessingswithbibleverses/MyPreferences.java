/*
 * Reads and writes the app's settings as key-value pairs in the default shared preferences, each
 * through a static getter and setter on one key constant. Getters supply a default when a key has
 * never been written, so callers need no first-run setup. Setters use apply(), which updates the
 * in-memory values at once and writes to disk in the background. The notification receiver and the
 * prayer pager share state through these keys: the day marker, the next notification time and the
 * id of the notified prayer.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class MyPreferences {
    /**
     * Read by isAlarmOn; a key that was never written reads as true, so notifications start
     * enabled.
     */
    private static final String PREF_ALARM_IS_ON = "my_alarm";
    /**
     * Holds a day-of-month number written through setDateAlarmAlreadyGone, stored as an int.
     */
    private static final String PREF_ALARM_NOT_GONE = "alarm_not_gone";
    private static final String PREF_USER_NAME = "user_name";
    private static final String PREF_PRAYER_UUID = "prayer_uuid";
    private static final String PREF_PRAYER_BOOLEAN = "prayer_boolean";
    /**
     * There are two separate tips keys: showTips reads this one, while getTips and setTips use
     * APP_TIPS_PREFERENCE, so writing one does not change the other.
     */
    private static final String SHOW_TIPS_PREFERENCE = "show_tips";
    private static final String LAUNCHED_FIRST_TIME = "first_time_launch";
    private static final String NOTIFICATION_TIME_PREFERENCE = "notification_time";

    private static final String ITALIC_TEXT_PREFERENCE = "italic";
    private static final String BOLD_TEXT_PREFERENCE = "bold";
    private static final String RATED_PREFERENCE = "rated";
    private static final String APP_TIPS_PREFERENCE = "app_tips";
    private static final String APP_BACKGROUND_PREFERENCE = "background";

    public static Boolean isAlarmOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_ALARM_IS_ON, true);
    }

    /**
     * putBoolean unboxes the Boolean argument, so passing null throws a NullPointerException.
     */
    public static void setAlarm(Context context, Boolean isOn) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_ALARM_IS_ON, isOn)
                .apply();
    }

    /**
     * Returns 0 until the receiver first writes a day, so on the first broadcast the check that
     * this value is at most today's day of month always passes.
     */
    public static int getDateAlarmLastGone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(PREF_ALARM_NOT_GONE, 0);
    }

    /**
     * The receiver stores the next day of month here (today + 1) after notifying. For example, a
     * notification on the 14th stores 15, so further broadcasts on the 14th are skipped.
     */
    public static void setDateAlarmAlreadyGone(Context context, int day) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(PREF_ALARM_NOT_GONE, day)
                .apply();
    }

    /**
     * Returns the prayer UUID as text, or null when none has been stored; callers parse it with
     * UUID.fromString.
     */
    public static String getNotificationVerseId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_PRAYER_UUID, null);
    }

    /**
     * String.valueOf writes the text "null" for a null id rather than removing the key, so a later
     * UUID.fromString on that value throws.
     */
    public static void setNotificationVerseId(Context context, UUID verseId) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_PRAYER_UUID, String.valueOf(verseId))
                .apply();
    }

    public static Boolean showTips(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SHOW_TIPS_PREFERENCE, true);
    }

    public static String getUserName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_USER_NAME, null);
    }

    public static void setUserName(Context context, String username) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_USER_NAME, username)
                .apply();
    }

    public static Boolean isFirstTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(LAUNCHED_FIRST_TIME, true);
    }

    public static void setFirstTime(Context context, Boolean isFirst) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(LAUNCHED_FIRST_TIME, isFirst)
                .apply();
    }

    public static Boolean isTextBold(Context appContext) {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
                .getBoolean(BOLD_TEXT_PREFERENCE,
                        false);
    }

    public static void setTextBold(Context appContext, Boolean isBold) {
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putBoolean(BOLD_TEXT_PREFERENCE, isBold)
                .apply();
    }

    public static Boolean isTextItalic(Context appContext) {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
                .getBoolean(ITALIC_TEXT_PREFERENCE,
                        false);
    }

    /**
     * Returns 2 when no background has been chosen.
     */
    public static Integer getBackground(Context appContext) {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
                .getInt(APP_BACKGROUND_PREFERENCE,
                        2);
    }

    public static void setBackground(Context appContext, int background) {
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putInt(APP_BACKGROUND_PREFERENCE, background)
                .apply();
    }


    public static void setTextItalic(Context appContext, Boolean isItalic) {
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putBoolean(ITALIC_TEXT_PREFERENCE, isItalic)
                .apply();
    }

    /**
     * Returns true until setRated stores false.
     */
    public static Boolean isNotRated(Context appContext) {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
                .getBoolean(RATED_PREFERENCE,
                        true);
    }

    /**
     * Stores the argument unchanged under the same key that isNotRated reads, so setRated(context,
     * false) records that the app has been rated and isNotRated then returns false.
     */
    public static void setRated(Context appContext, boolean isNotRated) {
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putBoolean(RATED_PREFERENCE, isNotRated)
                .apply();
    }

    /**
     * Returns the stored next notification time in epoch milliseconds. When none is stored, it
     * returns a default: 06:00:00 today if that is still ahead, otherwise 06:00 tomorrow. Example:
     * called at 09:15, now is after 06:00, so HOUR_OF_DAY is set to 6 + 24 = 30, which the lenient
     * Calendar rolls over to 06:00 the next day. Called at 05:40, the result stays at 06:00 today.
     */
    public static Long isNotificationTime(Context mContext) {
        Date newDate = new Date();
        // The deprecated Date setters keep today's date and the current milliseconds while moving
        // the clock time to 06:00:00.
        newDate.setSeconds(0);
        newDate.setMinutes(0);
        newDate.setHours(6);
        Calendar time = Calendar.getInstance();
        time.setTime(newDate);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        now.set(Calendar.SECOND, 0);
        boolean pastNotificationTime = now.getTime().after(time.getTime());
        if (pastNotificationTime) {
            time.set(Calendar.HOUR_OF_DAY, newDate.getHours() + 24);
        } else {
            time.set(Calendar.HOUR_OF_DAY, newDate.getHours());
        }

        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getLong(NOTIFICATION_TIME_PREFERENCE,
                        time.getTimeInMillis());
    }

    /**
     * Stores the exact instant of the given Date; isNotificationTime returns it from then on
     * instead of its default.
     */
    public static void setNotificationTimer(Context mContext, Date time) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putLong(NOTIFICATION_TIME_PREFERENCE,
                        time.getTime()).apply();
    }

    public static Boolean getTips(Context appContext) {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
                .getBoolean(APP_TIPS_PREFERENCE,
                        true);
    }

    /**
     * Passing false stops the pager from showing its tips dialog again.
     */
    public static void setTips(Context appContext, boolean showTips) {
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putBoolean(APP_TIPS_PREFERENCE, showTips)
                .apply();
    }
}
