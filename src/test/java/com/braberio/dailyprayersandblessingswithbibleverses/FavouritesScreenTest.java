/*
 * Exercises the favourites list end to end: two marked rows are listed, a search by one's book
 * narrows to it, tapping it opens FavouriteBibleVerseActivityPager with its id, a menu item clears
 * the search, and unmarking both makes the screen finish.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FavouritesScreenTest extends AppTestBase {
    @Test
    public void favouritesAreListedSearchedOpenedAndTheScreenClosesWhenNoneAreLeft() {
        markFavourite(10, true);
        // Rows 10 and 200 of the _id-ordered table; the search below expects row 10's book not to
        // contain row 200's.
        PrayerClass chosen = markFavourite(200, true);
        ActivityController<FavouriteBibleVerseActivityList> controller =
                Robolectric.buildActivity(FavouriteBibleVerseActivityList.class).setup();
        idle();
        FavouriteBibleVerseActivityList activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        // Submit is false, so the test depends on the list filtering as the text changes.
        FavouriteBibleVerseFragmentList.searchView.setQuery(chosen.getBook(), false);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        TextView book = list.getChildAt(0).findViewById(R.id.book);
        assertEquals(chosen.getBook().toUpperCase(), book.getText().toString());

        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavouriteBibleVerseActivityPager.class.getName(), started.getComponent().getClassName());
        assertEquals(chosen.getId(), started.getSerializableExtra(
                "com.braberio.dailyprayersandblessingswithbibleverses.verse_id_extra"));

        // A menu item other than share and rate collapses the search back to the whole list.
        shadowOf(activity).clickMenuItem(R.id.search_issue);
        idle();
        assertEquals(0, FavouriteBibleVerseFragmentList.searchView.getQuery().length());
        assertEquals(2, list.getAdapter().getItemCount());

        markFavourite(10, false);
        markFavourite(200, false);
        assertFalse(activity.isFinishing());
        // The test expects the empty check to run on resume: nothing finishes until pause and
        // resume have run.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
    }
}
