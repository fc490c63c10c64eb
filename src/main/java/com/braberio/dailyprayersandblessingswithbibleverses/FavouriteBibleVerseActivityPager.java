/*
 * Shows the user's favourite Bible verses one per page, opening at the verse whose UUID arrives in
 * the launching intent, with an ad banner at the bottom. onCreate builds a
 * FragmentStatePagerAdapter over PrayerLab's favourite list, and each page is a
 * BibleVerseClassFragment created from a verse id. The banner is loaded and set to auto-refresh on
 * every onResume and is torn down in onDestroy. Pressing back may first show a rate-the-app dialog
 * before the activity closes.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.safedk.android.utils.Logger;

import java.util.List;
import java.util.Random;
import java.util.UUID;

public class FavouriteBibleVerseActivityPager extends AppCompatActivity implements  BibleVerseClassFragment.Callbacks, MaxAdViewAdListener {

    private int retryAttempt;

    /**
     * Intent extra key under which newActivityIntent stores the verse UUID and onCreate reads it
     * back.
     */
    private static final String VERSE_ID_EXTRA = "com.braberio.dailyprayersandblessingswithbibleverses.verse_id_extra";
	/**
	 * Fragment tag used when showing the one-time TipsFragment dialog.
	 */
	private static final String tipDialog = "tips";

	RelativeLayout mRelLayout;
	ViewPager mVPager;
    List<PrayerClass> mVerses;
	PrayerClass verse;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private MaxAdView adViewBanner;


	/**
	 * Registers this activity for banner events, then loads the banner and starts auto-refresh;
	 * runs from onResume, so adViewBanner must already be set by onCreate.
	 */
	private void loadAd()
	{
        adViewBanner.setListener(this);
        adViewBanner.loadAd();
        adViewBanner.startAutoRefresh();
	}


    /**
     * The UUID goes in as a Serializable extra, which is why onCreate casts getSerializableExtra
     * back to UUID.
     */
    public static Intent newActivityIntent(Context packageContext, UUID verseId) {
        Intent intent = new Intent(packageContext, FavouriteBibleVerseActivityPager.class);
        intent.putExtra(VERSE_ID_EXTRA, verseId);
        return intent;
    }

    private void backPressed()
    {
        // nextInt(10) gives 0 to 9, so the check randomInt >= 8 passes for 8 or 9, about two back
        // presses in ten while the app is still unrated.
        int randomInt = new Random().nextInt(10);

        if(MyPreferences.isNotRated(getApplicationContext()) && randomInt >= 8) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.star_on);
            builder.setTitle(getResources().getString(R.string.rate_commentApp));

            builder.setMessage(getString(R.string.rate_comment_message));

            builder.setPositiveButton(getString(R.string.rate_commentApp), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Calls MyPreferences.setRated with false before the store page is opened.
                    MyPreferences.setRated(getApplicationContext(), false);

                    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

                    try {
                        // If no app can handle the market URI, startActivity throws
                        // ActivityNotFoundException, which is caught below and reported with a
                        // toast instead of the thank-you message.
                        logAndStartActivity(FavouriteBibleVerseActivityPager.this, rateAppIntent);
                        Toast.makeText(getApplicationContext(), getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Toast.makeText(getApplicationContext(), getString(R.string.market_app_not_found), Toast.LENGTH_SHORT).show();
                    }

                }
            });

            builder.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing later closes the activity directly; if the dialog is dismissed any
                    // other way, the activity stays open.
                    finish();
                }
            });

            builder.show();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * Logs the call and then starts the intent; a null intent is silently ignored, and any
     * exception from startActivity reaches the caller.
     */
    public static void logAndStartActivity(FavouriteBibleVerseActivityPager activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/braberio/dailyprayersandblessingswithbibleverses/FavouriteBibleVerseActivityPager;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verse_pager_activity);

        adViewBanner = findViewById(R.id.ad_view_banner);

		// The tips dialog is shown only while the preference is true and is switched off right
		// after, so it appears at most once.
		boolean tips = MyPreferences.getTips(FavouriteBibleVerseActivityPager.this);
		if(tips)
		{
			FragmentManager fm = getSupportFragmentManager();

			TipsFragment dialog = new TipsFragment();
			dialog.show(fm, tipDialog);

			MyPreferences.setTips(FavouriteBibleVerseActivityPager.this, false);
		}


		mRelLayout = findViewById(R.id.layout);

        UUID verseId = (UUID) getIntent().getSerializableExtra(VERSE_ID_EXTRA);

        mVPager = findViewById(R.id.verse_view_pager);

        FragmentManager fragmentManager = getSupportFragmentManager();

        mVerses = PrayerLab.get(getApplicationContext()).getFavouriteVerses();

        mVPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {

                // Keeps the verse of the most recently built page in the verse field before
                // creating its fragment.
                verse = mVerses.get(position);

                return BibleVerseClassFragment.newInstance(verse.getId());
            }

            @Override
            public int getCount() {
                return mVerses.size();
            }
        });

        // Moves the pager to the page whose id matches the requested UUID. The title is set only
        // when a match is found; otherwise the pager stays on page 0.
        for (int i = 0; i < mVerses.size(); i++) {
            if (mVerses.get(i).getId().equals(verseId)) {
                mVPager.setCurrentItem(i);
                getSupportActionBar().setTitle(getString(R.string.favourite_verse));

                break;
            }
        }

    }


    @Override
    protected void onDestroy()
    {
        // Stops refresh and destroys the banner so it holds no resources after the activity is
        // gone.
        if ( adViewBanner != null )
        {
            adViewBanner.stopAutoRefresh();
            adViewBanner.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {

        super.onResume();

        loadAd();
    }

	/**
	 * Required by BibleVerseClassFragment.Callbacks; the pager does nothing when a verse changes.
	 */
	@Override
	public void onVerseUpdated()
	{
	}

    @Override
    public void onAdLoaded(MaxAd ad) {
        // A successful load resets the retry counter to zero.
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {

    }



    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {

    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdClicked(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdHidden(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }
}
