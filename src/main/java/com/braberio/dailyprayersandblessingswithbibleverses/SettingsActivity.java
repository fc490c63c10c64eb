/*
 * Settings screen, a single-fragment activity hosting SettingsFragment.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import androidx.fragment.app.Fragment;

public class SettingsActivity extends SingleFragmentActivity{
    @Override
    Fragment createNewFragment() {
        return new SettingsFragment();
    }

}
