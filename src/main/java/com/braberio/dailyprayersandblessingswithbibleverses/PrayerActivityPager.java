/*
 * Shows every prayer in a swipeable pager, opening at the prayer named in the launching intent,
 * with a banner ad that loads on each resume and is destroyed along with the activity. newIntent
 * is the entry point used by the notification receiver. When its flag marks a notification launch,
 * onCreate prefers the prayer id stored in MyPreferences and then clears it. A tips dialog appears
 * only on the first open, and pressing back may ask the user to rate the app before leaving.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.util.List;
import java.util.Random;
import java.util.UUID;

public class PrayerActivityPager extends AppCompatActivity implements BibleVerseClassFragment.Callbacks, MaxAdViewAdListener {

    /**
     * Extra keys shared by newIntent and onCreate; the id travels as a Serializable UUID and the
     * flag as a boolean.
     */
    private static final String VERSE_ID_EXTRA = "com.braberio.dailyprayersandblessingswithbibleverses.verse_id_extra";
    private static final String VERSE_BOOLEAN_EXTRA = "com.braberio.dailyprayersandblessingswithbibleverses.verse_boolean_extra";

    private static final String tipDialog = "tips";

    ViewPager mVPager;
    PrayerClass verse;
    static String IssueCategory;
    List<PrayerClass> mVerses;
    RelativeLayout mRelLayout;
    private int retryAttempt;
    private MaxAdView adViewBanner;

    /**
     * Runs from onResume, so returning to the screen sets the listener, loads a fresh banner and
     * restarts auto refresh; onDestroy stops the refresh.
     */
    private void loadAd() {
        // Load the banner ad
        adViewBanner.setListener(this);
        adViewBanner.loadAd();
        adViewBanner.startAutoRefresh();
    }

    @Override
    public void onDestroy() {
        if (adViewBanner != null) {
            // Refresh is stopped before destroy so no further loads are requested for a view that
            // is being torn down.
            adViewBanner.stopAutoRefresh();
            adViewBanner.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public static Intent newIntent(Context packageContext, UUID verseId, boolean fromNotification) {
        Intent intent = new Intent(packageContext, PrayerActivityPager.class);
        intent.putExtra(VERSE_ID_EXTRA, verseId);
        intent.putExtra(VERSE_BOOLEAN_EXTRA, fromNotification);
        return intent;
    }

    /**
     * Draws a number from 0 to 9 and shows the prompt only for 7, 8 or 9, so an unrated user sees
     * it on about 3 in 10 back presses; otherwise back behaves normally.
     */
    private void backPressed() {
        Random random = new Random();
        int i = random.nextInt(10);

        if (MyPreferences.isNotRated(getApplicationContext()) && i >= 7) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Ask the user to rate the app
            builder.setIcon(android.R.drawable.star_on);
            builder.setTitle(getResources().getString(R.string.rate_commentApp));
            builder.setMessage(getString(R.string.rate_comment_message));
            builder.setPositiveButton(getString(R.string.rate_commentApp), new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Storing false makes isNotRated return false, so the prompt never
                            // shows again, even if the store cannot be opened.
                            MyPreferences.setRated(getApplicationContext(), false);
                            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                            Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(rateAppIntent);
                                Toast.makeText(getApplicationContext(), getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(), getString(R.string.market_app_not_found), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
            );
            builder.setNegativeButton(getString(R.string.later), new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "Later" closes the screen without changing the rated flag, so the
                            // prompt can return on a later back press.
                            finish();
                        }
                    }
            );
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.verse_pager_activity);
        adViewBanner = findViewById(R.id.ad_view_banner);
        //Display tips the first time this screen is opened
        if (MyPreferences.getTips(this)) {
            FragmentManager fm = getSupportFragmentManager();
            TipsFragment tipsSettings = new TipsFragment();
            tipsSettings.show(fm, tipDialog);
            MyPreferences.setTips(this, false);
        }

        mRelLayout = findViewById(R.id.layout);

        UUID verseId = (UUID) getIntent().getSerializableExtra(VERSE_ID_EXTRA);

        // The cast unboxes the extra, so the launching intent must carry it, as newIntent does; a
        // missing extra gives null and throws.
        boolean fromNotification = (Boolean) getIntent().getSerializableExtra(VERSE_BOOLEAN_EXTRA);

        try {
            // The stored id is parsed even when the launch is not from a notification, but it is
            // used only when fromNotification is true. Clearing it stores the text "null", so
            // later launches fail UUID.fromString and the catch keeps the intent's id.
            UUID transferredId = UUID.fromString(MyPreferences.getNotificationVerseId(getApplicationContext()));
            if (transferredId != null && fromNotification) {
                verseId = transferredId;
                try {
                    MyPreferences.setNotificationVerseId(getApplicationContext(), null);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }


        mVPager = findViewById(R.id.verse_view_pager);

        FragmentManager fm = getSupportFragmentManager();
        // The pager indexes this full list, so its order sets the page order, and the search below
        // returns an index into it.
        mVerses = PrayerLab.get(getApplicationContext()).getAllPrayers();

        mVPager.setAdapter(new FragmentStatePagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                // verse holds whichever prayer the adapter last built a page for, which is not
                // necessarily the visible one.
                verse = mVerses.get(position);
                return BibleVerseClassFragment.newInstance(verse.getId());
            }

            @Override
            public int getCount() {
                return mVerses.size();
            }
        });

        //start at a particular verse


        for (int i = 0; i < mVerses.size(); i++) {
            if (mVerses.get(i).getId().equals(verseId)) {

                // The first match sets the starting page; with no match the pager stays on page 0
                // and the title is not set.
                mVPager.setCurrentItem(i);
                //Set title
                getSupportActionBar().setTitle(getString(R.string.daily_prayer));

                break;
            }
        }
    }

    @Override
    public void onVerseUpdated() {

    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }
}
