package com.braberio.dailyprayersandblessingswithbibleverses;

import java.util.UUID;

/**
 * One row of the prayer table: a Bible verse with its prayer. Favourite is kept as the table
 * stores it, the text "1" or "0".
 */
public class PrayerClass {
    /**
     * The id is fixed at construction; it is the key PrayerLab updates by.
     */
    private UUID mId;
    private String mBook;
    private String mVerse;
    private String mPrayer;
    /**
     * Must be "1" or "0": PrayerLab finds favourites by equality with "1".
     */
    private String mFavourite;
    private String mCategory;

    public PrayerClass(UUID id) {
        mId = id;
    }

    public UUID getId() {
        return mId;
    }

    public String getBook() {
        return mBook;
    }

    public void setBook(String book) {
        mBook = book;
    }

    public String getVerse() {
        return mVerse;
    }

    public void setVerse(String verse) {
        mVerse = verse;
    }

    public String getPrayer() {
        return mPrayer;
    }

    public void setPrayer(String prayer) {
        mPrayer = prayer;
    }

    public String getFavourite() {
        return mFavourite;
    }

    public void setFavourite(String favourite) {
        mFavourite = favourite;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }
}
