package com.braberio.dailyprayersandblessingswithbibleverses;

import androidx.fragment.app.Fragment;

/**
 * Hosts the favourites list; a tapped verse opens the favourites pager at it.
 */
public class FavouriteBibleVerseActivityList extends SingleFragmentActivity
        implements FavouriteBibleVerseFragmentList.Callbacks {
    @Override
    Fragment createNewFragment() {
        return new FavouriteBibleVerseFragmentList();
    }

    @Override
    public void onBibleVerseSelected(PrayerClass verse) {
        // Opens the favourites pager, not the full one, at the tapped verse.
        startActivity(FavouriteBibleVerseActivityPager.newActivityIntent(this, verse.getId()));
    }
}
