/*
 * Shows the prayer list as a shuffled RecyclerView and filters it live from a search box in the
 * options menu. Each row highlights the current query in its title and text and marks favourites.
 * Tapping a row passes the prayer to the hosting activity through Callbacks. The adapter,
 * RecyclerView and SearchView sit in static fields, so the static helpers work only after
 * onCreateView and onCreateOptionsMenu have run. The menu can also rate or share the app, and a
 * banner ad is loaded on each resume and torn down with the view.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import java.util.Collections;
import java.util.List;

public class PrayersFragmentList extends Fragment implements MaxAdViewAdListener{
    /**
     * Last query typed into the search box; bind reads it to highlight matches, and an empty
     * string means no highlighting.
     */
    String searchString = "";

    static String IssueCategory ;
    static SearchView searchView ;
    static RecyclerView mNewRecyclerView;
    static VerseAdapter mVerseAdapter;
    PrayerLab verseLab ;
    static List<PrayerClass> verses ;
    private Callbacks mCallbacks;
    private MaxAdView adViewBanner;
    /**
     * Runs from onResume, so adViewBanner must already be set by onCreateView; this fragment
     * receives the ad events but ignores them.
     */
    private void loadAd(){
        adViewBanner.setListener(this);

        adViewBanner.loadAd();
        adViewBanner.startAutoRefresh();

    }

    @Override
    public void onDestroyView() {
        // Stops the refresh started in loadAd before the view goes away; the null check covers a
        // view whose ad view was never found.
        if (adViewBanner != null) {
            adViewBanner.stopAutoRefresh();
            adViewBanner.destroy();
        }
        super.onDestroyView();
    }
    /**
     * Required interface for hosting activities
     */
    public interface Callbacks {
        void onPrayerSelected(PrayerClass verse);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement Callbacks, and row
        // clicks depend on this reference.
        mCallbacks = (Callbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, and setHasOptionsMenu makes
        // onCreateOptionsMenu run so the search view gets set.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_prayer_list, container , false
        );
        mNewRecyclerView = view.findViewById(R.id.recycler_view);
        mNewRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));



        verseLab = PrayerLab.get(getActivity());
        // Builds the first adapter before the ad view is looked up; onResume later relies on
        // mVerseAdapter being non-null.
        updateViewUI();

        adViewBanner = view.findViewById(R.id.ad_view_banner);
        return view;
    }
    public void updateViewUI(){

        List<PrayerClass> verses = PrayerLab.get(getActivity()).getAllPrayers();
        // The order is random each time the view is built, so the list never keeps a fixed order
        // between visits.
        Collections.shuffle(verses);
        mVerseAdapter = new VerseAdapter(verses);
        mNewRecyclerView.setAdapter(mVerseAdapter);
        mVerseAdapter.setPrayers(verses);
        mVerseAdapter.notifyDataSetChanged();
    }

    static void changeMenu(Context context){

    }
    public static void collapseView(){
        searchView.onActionViewCollapsed();

    }
    /**
     * Reloads every prayer into the existing adapter without shuffling; it needs an adapter
     * already created by onCreateView.
     */
    public static void staticUpdateViewUI(Context context){

        PrayerLab verseLab = PrayerLab.get(context);
        verses = verseLab.getVerses();
        List<PrayerClass> verses = verseLab.getAllPrayers();
        mVerseAdapter.setPrayers(verses);
        mVerseAdapter.notifyDataSetChanged();
    }



    /**
     * Setups the option items
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.verse_list_fragment, menu);

        MenuItem searchItem = menu.findItem(R.id.search_issue);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                String searchTerm = query.replace("'", "'");
                // Stored before filtering so that rows bound by the refreshed adapter highlight
                // this query.
                searchString = query ;

                List<PrayerClass> verses = PrayerLab.get(getContext()).searchPrayers(searchTerm);
                // If no adapter exists yet, this one is created and attached; otherwise the
                // existing adapter gets the filtered list.
                if(mVerseAdapter == null){
                    mVerseAdapter = new VerseAdapter(verses);
                    mNewRecyclerView.setAdapter(mVerseAdapter);
                }else{
                    mVerseAdapter.setPrayers(verses);
                    mVerseAdapter.notifyDataSetChanged();
                }

                // True tells the SearchView the change was handled here.
                return true;
            }
        });

    }
    /**
     * Returns the text with every match of the query colored blue, ignoring accents; text without
     * matches, or an empty or null query, comes back unchanged. The text copy is lower-cased but
     * the query is not, so callers pass it in lower case.
     */
    public static CharSequence highlightText(String query,  String string) {
        if(query != null && !query.equalsIgnoreCase("")){
            // match against an accent-free, lower-case copy of the text
            String replacementString = Normalizer.normalize(string, Normalizer.Form.NFD);
            replacementString = replacementString.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
            replacementString = replacementString.toLowerCase();
            query = Normalizer.normalize(query, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
            // Positions come from the accent-free copy and are applied to the original text. For
            // "Café Prayer" and query "cafe", the copy is "cafe prayer", i is 0 and end is 4, so
            // "Café" turns blue.
            int i = replacementString.indexOf(query);
            if (i < 0)
                return string;
            Spannable spannable = new SpannableString(string);
            while (i >= 0) {
                // Math.min keeps both span ends within the original text in case the stripped copy
                // is longer than it.
                int start = Math.min(i, string.length());
                int end = Math.min(i+query.length(), string.length());
                spannable.setSpan(new ForegroundColorSpan(Color.BLUE), start, end,                                         Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching again from end means matches never overlap, and the loop stops when
                // indexOf returns -1.
                i = replacementString.indexOf(query, end);
            }
            return spannable;
        }
        else
            return string;
    }
    /**
     * decides what happens when a menu option Item is selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.rate_app:

                // Opens the store listing for this package; without an app to handle the URI, a
                // short toast is shown instead.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                try {
                  logAndStartActivity(this, it);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "Market App not found.", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.share_app:
                try
                {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    String shareText = getString(R.string.app_name) + " App";
                    shareText = shareText + "\n\n" + getString(R.string.share_description);
                    shareText = shareText + "\n\nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                    i.putExtra(Intent.EXTRA_TEXT, shareText);

                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                    // A chooser lets the user pick the sharing app; if none can be started, the
                    // exception is swallowed and nothing happens.
                    logAndStartActivity(this, Intent.createChooser(i, getString(R.string.share_via)));
                }
                catch(ActivityNotFoundException e)
                {

                }
                return true;
        }

        // Only items not handled above reach this point; it needs searchView set by
        // onCreateOptionsMenu.
        collapseView();
        return super.onOptionsItemSelected(item);
    }
    /**
     * Row view holding one prayer; each bind replaces its prayer, since holders are reused as the
     * list scrolls.
     */
    private class VerseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mBookTV ;
        TextView mVerseTV ;
        ImageView mFavouriteIMG ;
        PrayerClass mVerse;

        public VerseHolder( LayoutInflater inflater , ViewGroup parent ){
            super( inflater.inflate(R.layout.issue_item_list, parent, false ));
            mBookTV = itemView.findViewById(R.id.book);
            mVerseTV = itemView.findViewById(R.id.verse);
            mFavouriteIMG = itemView.findViewById(R.id.favourite);

            itemView.setOnClickListener(this);
        }
        public void bind(PrayerClass verse){
            mVerse = verse ;
            // Reset first because a reused holder may still show the previous row's favourite
            // icon.
            mFavouriteIMG.setVisibility(View.INVISIBLE);
                mVerseTV.setText(highlightText(searchString.toLowerCase(),verse.getVerse()));
                // The book title is upper-cased before highlighting, and matching still ignores
                // case.
                mBookTV.setText(highlightText(searchString.toLowerCase(),verse.getBook().toUpperCase()));


            // A prayer counts as a favourite when its favourite string contains the character 1.
            if(mVerse.getFavourite().contains(String.valueOf(1))){
                mFavouriteIMG.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onClick(View v) {

            // Hands the tapped prayer to the hosting activity; this assumes the fragment is still
            // attached, as onDetach clears mCallbacks.
            mCallbacks.onPrayerSelected(mVerse);
        }
    }
    private class VerseAdapter extends RecyclerView.Adapter<VerseHolder> {
        List<PrayerClass>    mVerses ;

        public VerseAdapter(List<PrayerClass> verses ){
            mVerses = verses;

        }
        /**
         * Only swaps the list reference, so callers must call notifyDataSetChanged afterwards, as
         * every caller here does.
         */
        public void setPrayers(List<PrayerClass>  verses){
            mVerses = verses;
        }


        @Override
        public VerseHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            return new VerseHolder( layoutInflater , parent );
        }

        @Override //onBindViewHolder is where bind takes place
        public void onBindViewHolder( VerseHolder holder, int position) {

            PrayerClass verse = mVerses.get(position);
            holder.bind(verse);
        }

        @Override
        public int getItemCount() {
            return mVerses.size();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Rebinds all rows so highlights and favourite icons reflect any change made while the
        // fragment was paused.
        mVerseAdapter.notifyDataSetChanged();

        // Preference values 1 to 4 choose a background drawable, and any other value leaves the
        // current background as it is.
        if(MyPreferences.getBackground(getContext()) == 1){
            mNewRecyclerView.setBackground(getResources().getDrawable(R.drawable.back_one));
        }else if(MyPreferences.getBackground(getContext()) == 2){
            mNewRecyclerView.setBackground(getResources().getDrawable(R.drawable.back_two));
        }else if(MyPreferences.getBackground(getContext()) == 3){
            mNewRecyclerView.setBackground(getResources().getDrawable(R.drawable.back_three));
        }else if(MyPreferences.getBackground(getContext()) == 4){
            mNewRecyclerView.setBackground(getResources().getDrawable(R.drawable.back_four));
        }
        // Loads and auto-refreshes the banner on every resume; onDestroyView stops the refresh.
        loadAd();
    }





    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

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
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }
    public static void logAndStartActivity(PrayersFragmentList prayersFragmentList, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/braberio/dailyprayersandblessingswithbibleverses/PrayersFragmentList;->startActivity(Landroid/content/Intent;)V");
        // A null intent is skipped silently; otherwise the fragment starts the activity, and
        // ActivityNotFoundException reaches the caller.
        if (intent == null) return;
        prayersFragmentList.startActivity(intent);
    }
}
