package com.braberio.dailyprayersandblessingswithbibleverses;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Each test gets a fresh application and database: the one-per-process PrayerLab and the main
 * list's static adapter are dropped, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Context context;

    @Before
    public void freshProcess() throws Exception {
        // Reflection because the field is private; its name must match PrayerLab's.
        Field lab = PrayerLab.class.getDeclaredField("sPrayerLab");
        lab.setAccessible(true);
        lab.set(null, null);
        // An adapter left from an earlier test would belong to a destroyed list, and
        // BibleVerseClassFragment would reload it.
        PrayersFragmentList.mVerseAdapter = null;
        context = RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs work posted to the main thread, such as fragment commits and search filtering,
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the page that a pager shows. */
    static View currentPage(AppCompatActivity activity) {
        ViewPager pager = activity.findViewById(R.id.verse_view_pager);
        // Assumes the pager's adapter returns the Fragment of the shown page.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /**
     * The index counts rows in _id order.
     */
    PrayerClass markFavourite(int index, boolean favourite) {
        List<PrayerClass> prayers = PrayerLab.get(context).getAllPrayers();
        PrayerClass prayer = prayers.get(index);
        prayer.setFavourite(favourite ? "1" : "0");
        PrayerLab.get(context).updatePrayer(prayer);
        return prayer;
    }
}
