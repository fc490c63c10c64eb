/*
 * Holds the table name and column names in one place, so the code that reads rows through the
 * cursor wrapper uses the same names as the database.
 */
package com.braberio.dailyprayersandblessingswithbibleverses.Database;

public class PrayerDatabaseSchema {
    public static final class PrayerTable {
        public static final String name = "bibleversesTable";

        public static final class Cols {
            /**
             * getPrayer looks up each column by these strings, so renaming one changes which
             * column it reads.
             */
            public static final String uuid = "uuid";
            public static final String book = "book";
            public static final String verse = "verse";
            public static final String prayer = "prayer";
            public static final String favourite = "favourite";
            public static final String category = "category";

        }
    }
}
