/*
 * Lists the user's favourite Bible verses in a RecyclerView, filtered by a search box in the
 * options menu, with each matching substring coloured blue. The adapter is rebuilt from PrayerLab
 * in onCreateView, on every search text change and on every onResume, which reuses the last query
 * kept in searchString. Tapping a row passes the verse to the hosting activity through Callbacks.
 * The options menu also offers sharing and rating the app, and a banner ad is loaded in onResume
 * and destroyed with the view.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.safedk.android.utils.Logger;

import java.text.Normalizer;
import java.util.List;
import java.util.regex.Pattern;

public class FavouriteBibleVerseFragmentList extends Fragment implements MaxAdViewAdListener {

    private MaxAdView adViewBanner;
    /**
     * The view, adapter and search widget are static, so they are shared by all instances, and the
     * static collapseView can reach searchView without an instance.
     */
    static SearchView mSearchView;
    static RecyclerView mNewRecyclerView;
    static VerseAdapter mVerseAdapter;
    static String IssueCategory;

    static SearchView searchView;

    PrayerLab verseLab;

    /**
     * Current search text: VerseHolder.bind uses it for highlighting and onResume reruns it so the
     * list keeps its filter after returning to the screen.
     */
    String searchString = "";


    static List<PrayerClass> verses ;

    /**
     * Set in onAttach and cleared in onDetach; row clicks go through it.
     */
    private Callbacks mCallbacks; // Implemented by the hosting activity


	/**
	 * Registers this fragment for banner events and starts loading and auto-refresh; called from
	 * onResume, after onCreateView has assigned adViewBanner.
	 */
	private void loadAd()
	{
        adViewBanner.setListener(this);
        adViewBanner.loadAd();
        adViewBanner.startAutoRefresh();
	}


    /**
     * The hosting activity must implement this, since onAttach casts its context to Callbacks and
     * a host that does not implement it throws ClassCastException.
     */
    public interface Callbacks {
        void onBibleVerseSelected (PrayerClass verse);
    }


	@Override
	public void onDestroyView()
	{
        // The banner belongs to the view, so it is stopped and destroyed here rather than in
        // onDestroy.
        if ( adViewBanner != null )
        {
            adViewBanner.stopAutoRefresh();
            adViewBanner.destroy();
        }
		super.onDestroyView();

	}


	@Override
    public void onAttach (Context context) {
        super.onAttach(context);
        mCallbacks = (Callbacks) context; // Hosting activity
    }


    @Override
    public void onDetach () {
        super.onDetach();
        mCallbacks = null;
    }


	@Override
	public void onDestroy()
	{
        super.onDestroy();
	}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment instance survives configuration changes, so fields such as searchString
        // keep their values.
        setRetainInstance(true);

		// This fragment contributes its own options menu items
		setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_prayer_list, container, false);

        mNewRecyclerView = v.findViewById(R.id.recycler_view);

        mNewRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        verseLab = PrayerLab.get(getActivity());

        updateViewUI();

        adViewBanner = v.findViewById(R.id.ad_view_banner);

        return v;
    }

    /**
     * Replaces the adapter with a fresh one over all favourite verses, with no search filter; it
     * relies on mNewRecyclerView already being set.
     */
    public void updateViewUI() {
        PrayerLab verseLab = PrayerLab.get(getActivity());
        List<PrayerClass> verses = verseLab.getFavouriteVerses();
        mVerseAdapter = new VerseAdapter(verses);
        mNewRecyclerView.setAdapter(mVerseAdapter);
        mVerseAdapter.setPrayers(verses);
        mVerseAdapter.notifyDataSetChanged();

    }


    private class VerseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        PrayerClass mVerse;
        TextView mVerseTV, mBookTV;
        ImageView mFavouriteIMG;


        public VerseHolder (LayoutInflater inflater, ViewGroup parent) {
            super (inflater.inflate (R.layout.issue_item_list, parent, false));

            mBookTV = itemView.findViewById(R.id.book);
            mVerseTV = itemView.findViewById(R.id.verse);

            mFavouriteIMG = itemView.findViewById(R.id.favourite);

            itemView.setOnClickListener (this);
        }


        /**
         * The star is hidden first because holders are recycled; it is shown again only when the
         * favourite string contains the character 1.
         */
        public void bind (PrayerClass verse) {
            mVerse = verse;
            mFavouriteIMG.setVisibility(View.INVISIBLE);

            // The query is lower-cased here because highlightText lower-cases only the text, not
            // the query.
            mVerseTV.setText(highlightText(searchString.toLowerCase(), mVerse.getVerse()));

            mBookTV.setText(highlightText(searchString.toLowerCase(), mVerse.getBook().toUpperCase()));

            if(mVerse.getFavourite().contains(String.valueOf(1))) {
                mFavouriteIMG.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onClick (View view) {
            mCallbacks.onBibleVerseSelected (mVerse);
        }
    }


    private class VerseAdapter extends RecyclerView.Adapter<VerseHolder> {

        List<PrayerClass> mVerses;

        public VerseAdapter (List<PrayerClass> verses) {
            mVerses = verses;
        }


        public void setPrayers (List<PrayerClass> _verses) {
            mVerses = _verses;
        }


        @Override
        public VerseHolder onCreateViewHolder (ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from (getActivity());
            return new VerseHolder (inflater, parent);
        }


        @Override
        public void onBindViewHolder (VerseHolder holder, int position) {
            PrayerClass verse = mVerses.get (position);
            holder.bind (verse);
        }


        @Override
        public int getItemCount () {
            return mVerses.size();
        }
    }


    /**
     * Collapses the search view built in onCreateOptionsMenu; it must run after the menu has been
     * created, since searchView starts as null.
     */
    public static void collapseView() {

        searchView.onActionViewCollapsed();
    }


    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu (menu, inflater);
        inflater.inflate (R.menu.verse_list_fragment, menu);

        MenuItem searchItem = menu.findItem (R.id.search_issue);

        searchView = (SearchView) searchItem.getActionView();

        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener () {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to SearchView; filtering already happens
                // on every text change.
                return false;
            }


            @Override
            public boolean onQueryTextChange(String s) {
                s = s.replace("\'", "'");

                // Stored so that rows bound later highlight this query and onResume can rerun the
                // same search.
                searchString = s;

                PrayerLab verseLab = PrayerLab.get(getContext());

                List<PrayerClass> verses = verseLab.searchFavouritePrayers(s); //search database via a string query s then return a list

                // Reuses the current adapter when there is one, swapping in the new list and
                // redrawing all rows.
                if (mVerseAdapter == null) {

                    mVerseAdapter = new VerseAdapter(verses);
                    mNewRecyclerView.setAdapter(mVerseAdapter);

                } else {
                    mVerseAdapter.setPrayers(verses);
                    mVerseAdapter.notifyDataSetChanged();
                }

                // True marks the text change as handled by this listener.
                return true;
            }
        });

    }

    /**
     * Returns text with every match of query coloured blue. Matching ignores case and accents:
     * "cafe" matches inside "Café". An empty or null query returns text unchanged.
     */
    public static CharSequence highlightText(String query, String text) {
        if (query == null || query.equalsIgnoreCase("")) {
            return text;
        }

        // NFD splits accented letters into a base letter plus a combining mark, and the marks are
        // then removed. For the common precomposed letters the result has the same length as text,
        // so indexes map straight onto text.
        String normalizedString = Normalizer.normalize(text, Normalizer.Form.NFD);

        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        normalizedString = pattern.matcher(normalizedString).replaceAll("").toLowerCase();
        query = pattern.matcher(Normalizer.normalize(query, Normalizer.Form.NFD)).replaceAll("");

        // Example: query "love" on text "God is Love" gives normalizedString "god is love", so
        // index is 7 and characters 7 to 11 turn blue. A query with capital letters never matches
        // here, since only the text is lower-cased.
        int index = normalizedString.indexOf(query);
        if (index < 0) {
            return text;
        } else {
            Spannable highlighted = new SpannableString(text);
            while (index >= 0) {
                // Both ends are clamped to text.length() so the span can never go past the end of
                // text, even if normalising changed the length.
                int tstart = Math.min(index, text.length());
                int tend = Math.min(index + query.length(), text.length());

                highlighted.setSpan(new ForegroundColorSpan(Color.BLUE), tstart, tend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search starts at tend, so matches never overlap: query "aa" in "aaa"
                // colours only characters 0 to 2.
                index = normalizedString.indexOf(query, tend);
            }
            return highlighted;
        }
    }


    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.share_app:
                try
                {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The shared text is the app name, a description string and a store link built
                    // from the package name.
                    String shareBody = getString(R.string.app_name) + " App" + "\n\n" + getString(R.string.share_description);
                    String shareSub = getString(R.string.app_name);
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + "\n\nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                    // If no app can take the share, the exception is caught below and ignored
                    // without telling the user.
                    logAndStartActivity(this, Intent.createChooser(shareIntent, getString(R.string.share_via)));

                }
                catch (android.content.ActivityNotFoundException anfe)
                {
                }
                return true;
                
            case R.id.rate_app:
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try
                {
                    logAndStartActivity(this, myAppLinkToMarket);
                }
                catch (android.content.ActivityNotFoundException anfe)
                {
                    // Shown when no app can open the market URI.
                    Toast.makeText(getActivity(), "Market App not found.", Toast.LENGTH_SHORT).show();
                }
                return true;


            default:
                // Any other menu item first collapses the search view, then falls through to
                // default handling.
                collapseView();
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
    public void onResume() {
        super.onResume();

		// When no favourites remain, for example after the last one was removed elsewhere, the
		// host activity is closed instead of showing an empty list.
		if(PrayerLab.get(getContext()).getFavouriteVerses().size() < 1) {
			getActivity().finish();
		}
        else
        {
            PrayerLab verseLab = PrayerLab.get(getActivity());
            // Reruns the saved query so the list picks up changes made while away but keeps the
            // user's filter; an empty query is passed straight to searchFavouritePrayers.
            List<PrayerClass> verses = verseLab.searchFavouritePrayers(searchString);
            mVerseAdapter = new VerseAdapter(verses);
            mNewRecyclerView.setAdapter(mVerseAdapter);
            mVerseAdapter.setPrayers(verses);
            mVerseAdapter.notifyDataSetChanged();

        }

        // Background choices 1 to 4 map to four drawables; any other value leaves the current
        // background as it is.
        if(MyPreferences.getBackground(getContext()) == 1) {
            mNewRecyclerView.setBackground(getResources().getDrawable(R.drawable.back_one));
        }
        else if(MyPreferences.getBackground(getContext()) == 2) {

            mNewRecyclerView.setBackground(getResources().getDrawable(R.drawable.back_two));

        }
        else if(MyPreferences.getBackground(getContext()) == 3) {

            mNewRecyclerView.setBackground(getResources().getDrawable(R.drawable.back_three));
        }
        else if(MyPreferences.getBackground(getContext()) == 4) {

            mNewRecyclerView.setBackground(getResources().getDrawable(R.drawable.back_four));
        }

        loadAd();
    }

    static void changeMenu(Context context)
    {

    }

    /**
     * Logs, then starts the intent from the fragment; a null intent is skipped, and
     * ActivityNotFoundException is left for the caller to catch.
     */
    public static void logAndStartActivity(FavouriteBibleVerseFragmentList fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/braberio/dailyprayersandblessingswithbibleverses/FavouriteBibleVerseFragmentList;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }


    /**
     * Banner events need no handling here; these empty methods exist only to satisfy
     * MaxAdViewAdListener.
     */
    @Override
    public void onAdClicked(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {

    }

    @Override
    public void onAdHidden(@NonNull MaxAd ad) {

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
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }
}
