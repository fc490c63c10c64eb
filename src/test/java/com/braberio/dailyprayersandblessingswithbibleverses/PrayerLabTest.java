/*
 * Checks the prayer store on a fresh database: the full list and its per-category counts, and
 * lookup by id. It also checks favourite marking, and case-insensitive search over all prayers or
 * over favourites only.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.UUID;

public class PrayerLabTest extends AppTestBase {
    @Test
    public void freshDatabaseHoldsEveryPrayerByCategory() {
        PrayerLab lab = PrayerLab.get(context);
        List<PrayerClass> all = lab.getAllPrayers();
        // 343 daily + 69 weekly + 30 monthly + 20 yearly = 462, so every prayer falls in exactly
        // one of these four categories.
        assertEquals(462, all.size());
        assertEquals("Psalm 118:24", all.get(0).getBook());
        assertEquals(343, lab.getCategoryPrayers("daily").size());
        assertEquals(69, lab.getCategoryPrayers("weekly").size());
        assertEquals(30, lab.getCategoryPrayers("monthly").size());
        assertEquals(20, lab.getCategoryPrayers("yearly").size());
        assertEquals(all.get(7).getVerse(), lab.getPrayer(all.get(7).getId()).getVerse());
        // An id that was never stored gives null rather than an error.
        assertNull(lab.getPrayer(UUID.randomUUID()));
        for (PrayerClass prayer : all) {
            // No prayer text may hold a double quote or a backslash. The book is the failure
            // message, so a failure names the offending prayer.
            assertFalse(prayer.getBook(), prayer.getPrayer().contains("\"") || prayer.getPrayer().contains("\\"));
        }
    }

    @Test
    public void favouriteComesBackUntilUnset() {
        PrayerLab lab = PrayerLab.get(context);
        PrayerClass prayer = markFavourite(5, true);
        List<PrayerClass> favourites = lab.getFavouriteVerses();
        assertEquals(1, favourites.size());
        assertEquals(prayer.getId(), favourites.get(0).getId());
        // A lower-cased book still matches, so favourite search ignores case.
        assertEquals(1, lab.searchFavouritePrayers(prayer.getBook().toLowerCase()).size());
        assertTrue(lab.searchFavouritePrayers("no such verse").isEmpty());

        markFavourite(5, false);
        assertTrue(lab.getFavouriteVerses().isEmpty());
        // After unsetting, the same prayer drops out of both the favourites list and favourite
        // search.
        assertTrue(lab.searchFavouritePrayers(prayer.getBook()).isEmpty());
    }

    @Test
    public void searchMatchesBookOrVerseWhateverTheCase() {
        PrayerLab lab = PrayerLab.get(context);
        // An upper-case query still finds matches, and each hit holds the term in its book or its
        // verse.
        List<PrayerClass> byBook = lab.searchPrayers("LAMENTATIONS");
        assertFalse(byBook.isEmpty());
        for (PrayerClass prayer : byBook) {
            assertTrue(prayer.getBook().toLowerCase().contains("lamentations")
                    || prayer.getVerse().toLowerCase().contains("lamentations"));
        }
        List<PrayerClass> byVerse = lab.searchPrayers("bread of life");
        assertFalse(byVerse.isEmpty());
        assertTrue(byVerse.get(0).getVerse().contains("bread of life"));

        // A query containing an apostrophe must run and match verse text that contains it.
        List<PrayerClass> quoted = lab.searchPrayers("lord's");
        assertFalse(quoted.isEmpty());
        assertTrue(quoted.get(0).getVerse().toLowerCase().contains("lord's"));
        assertTrue(lab.searchPrayers("no such verse").isEmpty());
    }
}
