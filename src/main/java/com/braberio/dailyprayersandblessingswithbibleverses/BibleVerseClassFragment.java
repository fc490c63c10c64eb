/*
 * Shows one stored prayer and lets the user toggle it as a favourite. newInstance puts the
 * prayer's id in the arguments, onCreate loads the prayer from PrayerLab once, and onCreateView
 * fills the page from it and from the display settings in MyPreferences. A heart tap flips the
 * flag on that same object, writes it back, redraws the heart and then tells the host and the main
 * list.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.UUID;

/**
 * One page of a pager: a prayer's book, verse and prayer text with the user's name put in, and a
 * heart that marks or unmarks it as a favourite.
 */
public class BibleVerseClassFragment extends Fragment {
    private static final String ARG_VERSE_ID = "verse_id";

    private PrayerClass mVerse;
    private ImageView mFavouriteIMG;
    private Callbacks mCallbacks;

    /**
     * Required interface for hosting activities
     */
    public interface Callbacks {
        void onVerseUpdated();
    }

    /**
     * The id travels in the arguments because the system re-creates fragments from their
     * arguments, so it survives rotation and process restart.
     */
    public static BibleVerseClassFragment newInstance(UUID verseId) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_VERSE_ID, verseId);
        BibleVerseClassFragment fragment = new BibleVerseClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Callbacks, or this cast throws ClassCastException.
        mCallbacks = (Callbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UUID verseId = (UUID) getArguments().getSerializable(ARG_VERSE_ID);
        mVerse = PrayerLab.get(getActivity()).getPrayer(verseId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bible_verse, container, false);
        TextView bookTV = view.findViewById(R.id.book);
        TextView verseTV = view.findViewById(R.id.verse);
        TextView prayerTV = view.findViewById(R.id.prayer);
        mFavouriteIMG = view.findViewById(R.id.favourite_toggle);

        bookTV.setText(mVerse.getBook().toUpperCase());
        verseTV.setText(mVerse.getVerse());
        // The prayer text is a format pattern filled with the stored user name: "Bless %s" with
        // the name "friend" shows "Bless friend".
        prayerTV.setText(String.format(mVerse.getPrayer(), MyPreferences.getUserName(getContext())));

        // The flags are OR-ed onto NORMAL (0), so bold and italic together give BOLD_ITALIC.
        int style = Typeface.NORMAL;
        if (MyPreferences.isTextBold(getContext())) {
            style |= Typeface.BOLD;
        }
        if (MyPreferences.isTextItalic(getContext())) {
            style |= Typeface.ITALIC;
        }
        verseTV.setTypeface(null, style);
        prayerTV.setTypeface(null, style);

        // Stored values 1 to 4 pick a background; any other value keeps the layout's own.
        if (MyPreferences.getBackground(getContext()) == 1) {
            view.setBackground(getResources().getDrawable(R.drawable.back_one));
        } else if (MyPreferences.getBackground(getContext()) == 2) {
            view.setBackground(getResources().getDrawable(R.drawable.back_two));
        } else if (MyPreferences.getBackground(getContext()) == 3) {
            view.setBackground(getResources().getDrawable(R.drawable.back_three));
        } else if (MyPreferences.getBackground(getContext()) == 4) {
            view.setBackground(getResources().getDrawable(R.drawable.back_four));
        }

        updateFavouriteImage();
        mFavouriteIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A favourite becomes "0" and anything else becomes "1".
                mVerse.setFavourite(isFavourite() ? "0" : "1");
                // Written before the redraw and the callback, so anything that reloads from
                // PrayerLab already sees the new flag.
                PrayerLab.get(getActivity()).updatePrayer(mVerse);
                updateFavouriteImage();
                mCallbacks.onVerseUpdated();
                // The main list keeps its own copies of the rows, so it is reloaded to show the heart.
                if (PrayersFragmentList.mVerseAdapter != null) {
                    PrayersFragmentList.staticUpdateViewUI(getActivity());
                }
            }
        });
        return view;
    }

    private boolean isFavourite() {
        // Any text containing the character 1 counts, so "1" is a favourite and "0" is not.
        return mVerse.getFavourite().contains(String.valueOf(1));
    }

    private void updateFavouriteImage() {
        mFavouriteIMG.setImageResource(isFavourite() ? R.drawable.favourite : R.drawable.not_favourite);
    }
}
