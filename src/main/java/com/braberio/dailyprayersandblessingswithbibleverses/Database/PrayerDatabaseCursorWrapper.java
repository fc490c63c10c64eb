/*
 * Turns the row a cursor currently points at into a PrayerClass, reading each column by the names
 * that PrayerDatabaseSchema defines.
 */
package com.braberio.dailyprayersandblessingswithbibleverses.Database;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.braberio.dailyprayersandblessingswithbibleverses.Database.PrayerDatabaseSchema.PrayerTable;
import com.braberio.dailyprayersandblessingswithbibleverses.PrayerClass;

import java.util.UUID;

public class PrayerDatabaseCursorWrapper extends CursorWrapper {
    public PrayerDatabaseCursorWrapper(Cursor cursor) {
        super(cursor);
    }
    /**
     * Reads only the current row, so the caller must move the cursor to a valid row before calling
     * and must step it forward to read further prayers.
     */
    public PrayerClass getPrayer(){
        String uuidString = getString(getColumnIndex(PrayerTable.Cols.uuid));
        String book = getString(getColumnIndex(PrayerTable.Cols.book));
        String verse = getString(getColumnIndex(PrayerTable.Cols.verse));
        String prayer = getString(getColumnIndex(PrayerTable.Cols.prayer));
        String isFavourite = getString(getColumnIndex(PrayerTable.Cols.favourite));
        String category = getString(getColumnIndex(PrayerTable.Cols.category));
        // The uuid text has to be in standard UUID form, because UUID.fromString throws
        // IllegalArgumentException on any other text and fails on a null value.
        PrayerClass prayerClass = new PrayerClass(UUID.fromString(uuidString));
        prayerClass.setBook(book);
        prayerClass.setVerse(verse);
        prayerClass.setPrayer(prayer);
        // The favourite flag is kept as the stored string and passed on unchanged.
        prayerClass.setFavourite(isFavourite);
        prayerClass.setCategory(category);
        return prayerClass;
    }
}
