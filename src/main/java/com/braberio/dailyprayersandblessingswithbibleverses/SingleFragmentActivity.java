package com.braberio.dailyprayersandblessingswithbibleverses;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows the fragment that createNewFragment makes; it is added once and kept when the activity
 * is re-created.
 */
public abstract class SingleFragmentActivity extends AppCompatActivity {
    /**
     * Called only when the container is empty, so once per fresh start.
     */
    abstract Fragment createNewFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        FragmentManager fm = getSupportFragmentManager();
        // On re-creation the fragment manager has restored the earlier fragment, so none is added.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            fm.beginTransaction()
                    .add(R.id.fragment_container, createNewFragment())
                    .commit();
        }
    }
}
