/*
 * Drives the launcher through Robolectric against the bundled database and checks the full list,
 * the first-start name dialog, opening the pager from a row, a favourite set in the pager showing
 * on return, the drawer entries, the daily alarm, search with highlighting, and the share and rate
 * menu items. Each test starts from AppTestBase's fresh process, so favourites and first start
 * begin anew.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;
import java.util.UUID;

public class MainScreenTest extends AppTestBase {
    /**
     * The extra under which the pager intents carry the prayer's UUID.
     */
    private static final String VERSE_ID_EXTRA = "com.braberio.dailyprayersandblessingswithbibleverses.verse_id_extra";

    /**
     * Checks that the manifest's launcher is this activity, then starts it through resume and runs
     * pending main-thread work so the list is filled.
     */
    private ActivityController<PrayerDrawerMainActivity> startLauncher() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(PrayerDrawerMainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<PrayerDrawerMainActivity> controller =
                Robolectric.buildActivity(PrayerDrawerMainActivity.class, launch).setup();
        idle();
        return controller;
    }

    private static RecyclerView list(AppCompatActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static TextView book(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.book);
    }

    @Test
    public void launcherListsPrayersAndAsksNameOnFirstStartOnly() {
        PrayerDrawerMainActivity activity = startLauncher().get();
        // The bundled table holds 462 prayers, and the list shows all of them.
        assertEquals(462, list(activity).getAdapter().getItemCount());
        DialogFragment nameDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("user_name");
        assertTrue(nameDialog instanceof UserNameFragment);

        // Cancelling with no name stored keeps the default name and ends the first start.
        Dialog dialog = nameDialog.getDialog();
        // Cancelling rather than confirming exercises the path where no name is entered.
        dialog.cancel();
        idle();
        assertEquals(context.getString(R.string.brethren), MyPreferences.getUserName(context));
        assertFalse(MyPreferences.isFirstTime(context));

        // A second launch in the same test sees first start done, so no dialog is added.
        assertNull(startLauncher().get().getSupportFragmentManager().findFragmentByTag("user_name"));
    }

    @Test
    public void tappedRowOpensPagerAtThatPrayer() {
        PrayerDrawerMainActivity activity = startLauncher().get();
        RecyclerView list = list(activity);
        // Row 1 rather than 0 checks that the started id belongs to the tapped row and not just
        // the first.
        list.getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrayerActivityPager.class.getName(), started.getComponent().getClassName());
        PrayerClass prayer = PrayerLab.get(context).getPrayer((UUID) started.getSerializableExtra(VERSE_ID_EXTRA));
        // Books show upper-cased, so the row is compared with the upper-cased book of the prayer
        // found by the started id.
        assertEquals(prayer.getBook().toUpperCase(), book(list, 1).getText().toString());
    }

    @Test
    public void favouriteMarkedOnDetailPageShowsOnReturn() {
        ActivityController<PrayerDrawerMainActivity> controller = startLauncher();
        PrayerClass prayer = PrayerLab.get(context).getAllPrayers().get(0);
        // Stopping the launcher mimics it going behind the pager, so on resume it must reload the
        // list to show the change.
        controller.pause().stop();

        PrayerActivityPager pager = Robolectric.buildActivity(PrayerActivityPager.class,
                PrayerActivityPager.newIntent(context, prayer.getId(), false)).setup().get();
        idle();
        // Taps the heart on the page the pager opened at, which flips this prayer's favourite flag
        // through PrayerLab.
        currentPage(pager).findViewById(R.id.favourite_toggle).performClick();

        controller.start().resume();
        idle();
        RecyclerView list = list(controller.get());
        // Only laid-out rows are counted; the prayer is first in _id order so it is among them,
        // and exactly one heart means no other row was marked.
        int hearts = 0;
        for (int row = 0; row < list.getChildCount(); row++) {
            if (list.getChildAt(row).findViewById(R.id.favourite).getVisibility() == View.VISIBLE) {
                hearts++;
                TextView verse = list.getChildAt(row).findViewById(R.id.verse);
                assertEquals(prayer.getVerse(), verse.getText().toString());
            }
        }
        assertEquals(1, hearts);
    }

    @Test
    public void drawerEntriesOpenFavouritesAndSettings() {
        PrayerDrawerMainActivity activity = startLauncher().get();
        activity.findViewById(R.id.drawer_favourites).performClick();
        assertEquals(FavouriteBibleVerseActivityList.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.drawer_settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dailyAlarmSetAtStoredTimeOnlyWhenOn() {
        // One hour ahead keeps the stored time in the future, so the alarm must fire at exactly
        // that millisecond and repeat daily.
        long time = System.currentTimeMillis() + 3_600_000L;
        MyPreferences.setNotificationTimer(context, new Date(time));
        startLauncher();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(time, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // With notifications off, a new launch must schedule no alarm.
        MyPreferences.setAlarm(context, false);
        startLauncher();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void searchNarrowsAndHighlightsRows() {
        PrayerDrawerMainActivity activity = startLauncher().get();
        // Submit is false, so the list must filter as the text changes.
        PrayersFragmentList.searchView.setQuery("Lamentations", false);
        idle();

        RecyclerView list = list(activity);
        // The count must equal PrayerLab's own search for the same text and be smaller than the
        // full 462.
        assertEquals(PrayerLab.get(context).searchPrayers("Lamentations").size(), list.getAdapter().getItemCount());
        assertTrue(list.getAdapter().getItemCount() < 462);
        Spanned bookText = (Spanned) book(list, 0).getText();
        ForegroundColorSpan[] spans = bookText.getSpans(0, bookText.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // In the first row exactly one span colours text, and it covers the upper-cased book name.
        assertEquals("LAMENTATIONS", bookText.subSequence(bookText.getSpanStart(spans[0]), bookText.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void shareAndRateStartTheirIntents() {
        PrayerDrawerMainActivity activity = startLauncher().get();
        // Share opens a chooser around an ACTION_SEND whose text includes the package name.
        shadowOf(activity).clickMenuItem(R.id.share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(context.getPackageName()));

        shadowOf(activity).clickMenuItem(R.id.rate_app);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // Rate opens the store page URI for this package.
        assertEquals(Uri.parse("market://details?id=" + context.getPackageName()), rate.getData());
    }
}
