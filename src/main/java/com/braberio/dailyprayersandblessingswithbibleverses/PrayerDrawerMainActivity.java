/*
 * Sets up a drawer whose two entries close it and start the favourites list or the settings, puts
 * the prayer list fragment in the main container, and shows the user-name dialog on a first start.
 * It also re-arms the daily alarm on each creation while the setting is on. A prayer tapped in
 * PrayersFragmentList comes back through its callback and opens PrayerActivityPager at that
 * prayer's id.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

/**
 * The launcher: the list of all prayers, with a drawer that opens the favourites and the settings.
 */
public class PrayerDrawerMainActivity extends AppCompatActivity implements PrayersFragmentList.Callbacks {
    private static final String DIALOG_USER_NAME = "user_name";

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, PrayerDrawerMainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_main);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle listens to the drawer so the action bar's home icon follows its open and
        // closed state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.drawer_favourites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                startActivity(new Intent(PrayerDrawerMainActivity.this, FavouriteBibleVerseActivityList.class));
            }
        });
        findViewById(R.id.drawer_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                startActivity(new Intent(PrayerDrawerMainActivity.this, SettingsActivity.class));
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // On re-creation the fragment manager restores the list itself, so adding only into an
        // empty container avoids two stacked lists.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            fm.beginTransaction()
                    .add(R.id.fragment_container, new PrayersFragmentList())
                    .commit();
        }

        // savedInstanceState is null only on a fresh start; after a rotation a shown dialog is
        // restored, so this keeps a second one from opening.
        if (savedInstanceState == null && MyPreferences.isFirstTime(this)) {
            new UserNameFragment().show(fm, DIALOG_USER_NAME);
        }

        // Runs on every creation, so the alarm is set again each time the app opens while
        // notifications are on.
        if (MyPreferences.isAlarmOn(this)) {
            NotificationAlarmReceiver.setAlarm(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer icon in line with the drawer state once it has been restored.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items get the
        // default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrayerSelected(PrayerClass verse) {
        startActivity(PrayerActivityPager.newIntent(this, verse.getId(), false));
    }
}
