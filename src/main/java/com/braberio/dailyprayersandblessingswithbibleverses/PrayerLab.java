/*
 * Holds one writable database and turns every read into a list of PrayerClass rows. get creates
 * the instance on first use from the application context, so it keeps no activity alive. Every
 * read goes through queryPrayers and differs only in its WHERE clause and arguments; updatePrayer
 * writes a changed row back by its UUID.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braberio.dailyprayersandblessingswithbibleverses.Database.PrayerDatabaseCursorWrapper;
import com.braberio.dailyprayersandblessingswithbibleverses.Database.PrayerDatabaseHelper;
import com.braberio.dailyprayersandblessingswithbibleverses.Database.PrayerDatabaseSchema.PrayerTable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One per process: reads and writes the prayers stored by PrayerDatabaseHelper.
 */
public class PrayerLab {
    /**
     * Shared by both search methods; its two ? take the same %query% pattern.
     */
    private static final String SEARCH_CLAUSE =
            PrayerTable.Cols.book + " LIKE ? OR " + PrayerTable.Cols.verse + " LIKE ?";

    private static PrayerLab sPrayerLab;
    private final SQLiteDatabase mDatabase;

    public static PrayerLab get(Context context) {
        if (sPrayerLab == null) {
            sPrayerLab = new PrayerLab(context);
        }
        return sPrayerLab;
    }

    private PrayerLab(Context context) {
        mDatabase = new PrayerDatabaseHelper(context.getApplicationContext()).getWritableDatabase();
    }

    public List<PrayerClass> getAllPrayers() {
        return queryPrayers(null, null);
    }

    public List<PrayerClass> getVerses() {
        return getAllPrayers();
    }

    public List<PrayerClass> getCategoryPrayers(String category) {
        return queryPrayers(PrayerTable.Cols.category + " = ?", new String[]{category});
    }

    public List<PrayerClass> getFavouriteVerses() {
        return queryPrayers(PrayerTable.Cols.favourite + " = ?", new String[]{"1"});
    }

    /**
     * Rows whose book or verse contains the query; LIKE ignores the case of ASCII letters.
     */
    public List<PrayerClass> searchPrayers(String query) {
        // Wrapping the query in % on both sides makes "lam" become "%lam%", matching it anywhere
        // in either column.
        return queryPrayers(SEARCH_CLAUSE, new String[]{"%" + query + "%", "%" + query + "%"});
    }

    public List<PrayerClass> searchFavouritePrayers(String query) {
        // SEARCH_CLAUSE sits in parentheses because AND binds tighter than OR; without them every
        // row whose verse matched would return, favourite or not.
        return queryPrayers(PrayerTable.Cols.favourite + " = ? AND (" + SEARCH_CLAUSE + ")",
                new String[]{"1", "%" + query + "%", "%" + query + "%"});
    }

    public PrayerClass getPrayer(UUID id) {
        List<PrayerClass> prayers = queryPrayers(PrayerTable.Cols.uuid + " = ?", new String[]{id.toString()});
        // Null when no row has the id; with duplicates the one with the lowest _id wins.
        return prayers.isEmpty() ? null : prayers.get(0);
    }

    public void updatePrayer(PrayerClass prayer) {
        ContentValues values = new ContentValues();
        values.put(PrayerTable.Cols.book, prayer.getBook());
        values.put(PrayerTable.Cols.verse, prayer.getVerse());
        values.put(PrayerTable.Cols.prayer, prayer.getPrayer());
        values.put(PrayerTable.Cols.favourite, prayer.getFavourite());
        values.put(PrayerTable.Cols.category, prayer.getCategory());
        // All five text columns are overwritten from the object, so it must hold the whole row as
        // read; an id with no row updates nothing.
        mDatabase.update(PrayerTable.name, values, PrayerTable.Cols.uuid + " = ?",
                new String[]{prayer.getId().toString()});
    }

    private List<PrayerClass> queryPrayers(String whereClause, String[] whereArgs) {
        List<PrayerClass> prayers = new ArrayList<>();
        // Ordering by _id keeps every list in the table's row order, so positions agree between
        // calls.
        Cursor cursor = mDatabase.query(PrayerTable.name, null, whereClause, whereArgs, null, null, "_id");
        // Closing the wrapper also closes the cursor, even if reading a row throws.
        try (PrayerDatabaseCursorWrapper wrapper = new PrayerDatabaseCursorWrapper(cursor)) {
            while (wrapper.moveToNext()) {
                prayers.add(wrapper.getPrayer());
            }
        }
        return prayers;
    }
}
