/*
 * Drives the prayer pager and the favourites pager through Robolectric. Each test builds the
 * activity from its own factory intent, runs setup and idles the main looper, then inspects the
 * visible page or the stored preferences. The tests cover the user name and text style in the
 * prayer text, a tips fragment shown only on first opening, the favourite heart, and opening at a
 * chosen favourite. They also cover the rating prompt that back presses may raise.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PagerTest extends AppTestBase {
    private PrayerActivityPager openPager(PrayerClass prayer) {
        PrayerActivityPager pager = Robolectric.buildActivity(PrayerActivityPager.class,
                PrayerActivityPager.newIntent(context, prayer.getId(), false)).setup().get();
        // Idling lets queued work run so the current page is built before the tests read it.
        idle();
        return pager;
    }

    @Test
    public void pagerShowsChosenPrayerWithUserNameAndTextStyle() {
        MyPreferences.setUserName(context, "Ann");
        MyPreferences.setTextBold(context, true);
        MyPreferences.setTextItalic(context, true);
        MyPreferences.setBackground(context, 4);
        PrayerClass prayer = PrayerLab.get(context).getAllPrayers().get(3);

        PrayerActivityPager pager = openPager(prayer);

        assertEquals(context.getString(R.string.daily_prayer), pager.getSupportActionBar().getTitle());
        // Pages follow getAllPrayers order, so the prayer taken from index 3 appears as page 3.
        assertEquals(3, ((ViewPager) pager.findViewById(R.id.verse_view_pager)).getCurrentItem());
        View page = currentPage(pager);
        assertEquals(prayer.getBook().toUpperCase(), ((TextView) page.findViewById(R.id.book)).getText().toString());
        TextView prayerText = page.findViewById(R.id.prayer);
        // The stored prayer text is a format string that the pager fills with the user name, so
        // with "Ann" the shown text equals String.format(text, "Ann").
        assertEquals(String.format(prayer.getPrayer(), "Ann"), prayerText.getText().toString());
        assertTrue(prayerText.getText().toString().contains("Ann"));
        // The bold and italic preferences together give BOLD_ITALIC on the prayer view.
        assertEquals(Typeface.BOLD_ITALIC, prayerText.getTypeface().getStyle());
        // Background choice 4 maps to the back_four drawable.
        assertEquals(R.drawable.back_four, shadowOf(page.getBackground()).getCreatedFromResId());
    }

    @Test
    public void onlyTheFirstPagerShowsTips() {
        PrayerClass prayer = PrayerLab.get(context).getAllPrayers().get(0);
        // Both pagers open in one test: the first adds a TipsFragment tagged "tips" and the second
        // finds none, so the first opening is remembered.
        assertTrue(openPager(prayer).getSupportFragmentManager().findFragmentByTag("tips") instanceof TipsFragment);
        assertNull(openPager(prayer).getSupportFragmentManager().findFragmentByTag("tips"));
    }

    @Test
    public void heartMarksAndUnmarksFavourite() {
        PrayerClass prayer = PrayerLab.get(context).getAllPrayers().get(2);
        View heart = currentPage(openPager(prayer)).findViewById(R.id.favourite_toggle);

        heart.performClick();
        // Favourite state is stored as the strings "1" and "0", and each click toggles it.
        assertEquals("1", PrayerLab.get(context).getPrayer(prayer.getId()).getFavourite());
        heart.performClick();
        assertEquals("0", PrayerLab.get(context).getPrayer(prayer.getId()).getFavourite());
    }

    @Test
    public void favouritesPagerOpensAtChosenFavourite() {
        markFavourite(10, true);
        PrayerClass chosen = markFavourite(20, true);
        markFavourite(30, true);

        FavouriteBibleVerseActivityPager pager = Robolectric.buildActivity(FavouriteBibleVerseActivityPager.class,
                FavouriteBibleVerseActivityPager.newActivityIntent(context, chosen.getId())).setup().get();
        idle();

        assertEquals(context.getString(R.string.favourite_verse), pager.getSupportActionBar().getTitle());
        // Prayers at indexes 10, 20 and 30 are the only favourites, and the chosen one is the
        // middle, so the pager opens at page 1.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.verse_view_pager)).getCurrentItem());
        assertEquals(chosen.getVerse(), ((TextView) currentPage(pager).findViewById(R.id.verse)).getText().toString());
    }

    /** Back presses until the random prompt shows; returns null if it never does. */
    private static AlertDialog pressBackUntilPrompt(AppCompatActivity activity) {
        // The prompt appears at random, so up to 200 presses are tried. Each press is followed by
        // idle() so a dialog is showing before the latest dialog is checked.
        for (int i = 0; i < 200; i++) {
            activity.onBackPressed();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void ratingPromptOnBackInBothPagers() {
        PrayerClass prayer = markFavourite(0, true);
        AppCompatActivity[] pagers = {
                openPager(prayer),
                Robolectric.buildActivity(FavouriteBibleVerseActivityPager.class,
                        FavouriteBibleVerseActivityPager.newActivityIntent(context, prayer.getId())).setup().get()};
        for (AppCompatActivity pager : pagers) {
            // Clears the dialog record so a prompt left over from the previous pager is not read
            // as the latest one.
            ShadowDialog.reset();
            AlertDialog prompt = pressBackUntilPrompt(pager);
            assertNotNull(prompt);
            assertTrue(MyPreferences.isNotRated(context));
            // Accepting clears the not-rated flag and starts a view intent on the store's details
            // URI for this package.
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(MyPreferences.isNotRated(context));
            Intent store = shadowOf(pager).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Uri.parse("market://details?id=" + context.getPackageName()), store.getData());
            // Restores the preference value under which the prompt showed, so the second pager in
            // the array starts from the same state.
            MyPreferences.setRated(context, true);
        }
    }

    @Test
    public void noPromptOnceRated() {
        // With this value, the prompt is expected never to appear in 200 presses.
        MyPreferences.setRated(context, false);
        PrayerActivityPager pager = openPager(PrayerLab.get(context).getAllPrayers().get(0));
        ShadowDialog.reset();
        assertNull(pressBackUntilPrompt(pager));
        // Back presses that raise no prompt finish the pager.
        assertTrue(pager.isFinishing());
    }
}
