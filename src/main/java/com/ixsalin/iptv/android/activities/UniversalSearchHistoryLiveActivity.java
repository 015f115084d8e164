/*
 * Shows a screen that either searches the connection's content as the user types, or lists its
 * favourites or recents, depending on the "media_type" extra. onCreate lays out the views, and
 * readIntentExtras calls configureMode only when both the connection and the mode extras are
 * present. In search mode, each edit of the search box starts a ContentLoadTask after 1000 ms. The
 * other modes start one at once with an empty query. The task reads the database in the background
 * and sorts the rows into live, 24/7, movie and series list fields; buildTabs then turns the
 * non-empty lists into tab types and titles for a new pager adapter, and setupTabLayout dresses
 * each tab. selectedPosition tracks the visible page so that onKeyDown can offer keys to that
 * page's fragment first.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.microsoft.appcenter.analytics.Analytics;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.UniversalSearchHistoryLiveFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.ixsalin.iptv.android.views.PageHeaderView;
import com.ixsalin.iptv.android.views.SearchEditTextView;
import com.rsk.online.player.R;

import io.nn.neun.BackgroundTask;
import io.nn.neun.BaseActivity;
import io.nn.neun.EventTracker;
import io.nn.neun.SharedState;
import io.nn.neun.UniversalSearchPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UniversalSearchHistoryLiveActivity extends BaseActivity {

    public static final String TAG = "UniversalSearchHistoryLiveActivity";
    public ConnectionInfoModel connectionInfo;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public UniversalSearchPagerAdapter pagerAdapter;
    public TextView noDataTextView;
    public ProgressBar progressBar;
    /**
     * Set to this in onCreate and used as the Context for strings, inflation and database access
     * throughout.
     */
    public UniversalSearchHistoryLiveActivity selfActivity;
    /**
     * Expected to be "universal_search", "universal_favourite" or "universal_history"; any other
     * value gives an empty title and a load that finds no results.
     */
    public String mediaType;
    /**
     * Kept index-aligned with tabTypes, so title i labels the page of type i.
     */
    public ArrayList<String> tabTitles;
    /**
     * Typed as BaseModel because it receives both LiveChannelWithEpgModel and LiveChannelModel
     * rows.
     */
    public ArrayList<BaseModel> liveChannels = new ArrayList<>();
    public ArrayList<VodModel> vodList;
    public ArrayList<SeriesModel> seriesList;
    public ArrayList<BaseModel> liveChannels247 = new ArrayList<>();
    public ArrayList<BaseModel> unclassifiedList = new ArrayList<>();
    /**
     * Ends as the last non-empty type in the order live, 24_7, movie, series.
     */
    public String lastTabType = "";
    public ArrayList<String> tabTypes = new ArrayList<>();
    public LinearLayout dataLayout;
    public PageHeaderView headerView;
    public int selectedPosition = 0;
    /**
     * Holds the text of the most recent delayed search run that actually fired.
     */
    public String searchQuery = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, and initViews before readIntentExtras,
        // because configureMode reads the header, tab and pager views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_search_history_live);
        selfActivity = this;
        EventTracker.getInstance().trackEvent("ACTIVITY ", "Search");
        UtilMethods.applyDisplaySettings(selfActivity);
        initViews();
        readIntentExtras();

    }

    private void readIntentExtras() {
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");

        // If either extra is missing, no mode is configured and nothing is loaded, so the screen
        // stays as laid out.
        if (connectionInfo != null && mediaType != null) {
            configureMode();
        }
    }

    @Override
    public void onBackPressed() {

        // When focus sits on a result item (frame_vod or ll_live_channel_item), back moves focus
        // to the search box instead of leaving; a second back then closes the screen.
        if (selfActivity.getCurrentFocus() != null) {
            if (selfActivity.getCurrentFocus().getId() == R.id.frame_vod ||
                    selfActivity.getCurrentFocus().getId() == R.id.ll_live_channel_item) {

                headerView.searchEditText.requestFocus();
                return;

            } else if (selfActivity.getCurrentFocus().getId() == R.id.et_search) {
                // Closes once, below, like any other focus.

            }

        }
        // Clears the application-wide data object before the screen closes.
        MyApplication.getInstance().setDataobject(null);
        super.onBackPressed();
    }

    private void initViews() {
        //Header
        headerView = findViewById(R.id.header_view);

        //Tabs
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        progressBar = findViewById(R.id.progressBar);
        noDataTextView = findViewById(R.id.text_no_data_found);
        dataLayout = findViewById(R.id.ll_data);


        // Only onPageSelected matters here: it keeps selectedPosition equal to the page that
        // onKeyDown forwards keys to.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void configureMode() {

        // Resets the shared last-selected position to -1 each time a mode is configured.
        SharedState.lastSelectedPosition = -1;

        String mode;
        if (mediaType.equals("universal_search")) {
            Analytics.trackEvent("Universal Search");
            headerView.titleLayout.setVisibility(View.GONE);
            headerView.searchLayout.setVisibility(View.VISIBLE);
            headerView.searchEditText.requestFocus();

            // In search mode the tabs and pager stay hidden until a search returns results.
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            mode = selfActivity.getString(R.string.str_search);

            // The back button gets a listener only in search mode.
            headerView.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.getInstance().trackClick(UniversalSearchHistoryLiveActivity.this, "Back");
                    finish();
                }
            });

            headerView.searchEditText.setSearchListener(new SearchEditTextView.SearchListener() {
                @Override
                public void onTextChanged(final CharSequence text) {
                    // Each change posts its own run 1000 ms later with the text captured at that
                    // moment. Typing "a" then "b" quickly therefore queues a run for "a" and
                    // another for "ab".
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the work if the screen is already closing, so no search or new
                            // activity starts after close.
                            if (isFinishing()) return;
                            searchQuery = text.toString();
                            // Emptying the box restarts this screen fresh in search mode and
                            // finishes the current one, which drops the current tabs and adapter
                            // instead of clearing them.
                            if (text.toString().equals("")) {
                                Intent i = new Intent(getSelfActivity(UniversalSearchHistoryLiveActivity.this), UniversalSearchHistoryLiveActivity.class);
                                i.putExtra("connectionInfoModel", connectionInfo);
                                i.putExtra("media_type", "universal_search");
                                startActivity(i);
                                finish();
                            } else {
                                performSearch(text.toString());
                            }
                        }
                    }, 1000);
                }
            });

        } else {

            Analytics.trackEvent("Universal Favourite");
            // Picks the header title; the analytics event above is the same for favourites and
            // history.
            if (mediaType.equals("universal_favourite")) {
                mode = selfActivity.getString(R.string.str_favourites);
            } else if (mediaType.equals("universal_history")) {
                mode = selfActivity.getString(R.string.str_dashboard_recents);
            } else {
                mode = "";
            }

            headerView.titleLayout.setVisibility(View.VISIBLE);
            headerView.searchLayout.setVisibility(View.GONE);

            // Hides all five header action views in list modes.
            headerView.firstActionView.setVisibility(View.GONE);
            headerView.secondActionView.setVisibility(View.GONE);

            headerView.thirdActionView.setVisibility(View.GONE);
            headerView.fourthActionView.setVisibility(View.GONE);
            headerView.fifthActionView.setVisibility(View.GONE);

            // The query is ignored outside search mode, so an empty string is passed.
            new ContentLoadTask("").execute(new Void[0]);
        }

        // Runs for every mode; in search mode the title layout is hidden, so the text is set but
        // not shown.
        headerView.titleText.setText(mode);
    }

    /**
     * Must run after buildTabs has set the adapter. setupWithViewPager creates the tabs from the
     * adapter, and getTabAt(i) is dereferenced directly, so every title index needs a matching
     * tab.
     */
    private void setupTabLayout() {
        if (tabTitles != null && tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabTitles.size(); i++) {
                // Inflated without a parent, because the tab takes ownership of the view through
                // setCustomView.
                View customView = LayoutInflater.from(selfActivity).inflate(R.layout.layout_search_tab, null);
                TextView tabTextView = customView.findViewById(R.id.tab_text);
                tabTextView.setText(tabTitles.get(i));
                tabLayout.getTabAt(i).setCustomView(customView);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (pagerAdapter != null) {
            if (pagerAdapter.getCount() > 0) {
                // Only a UniversalSearchHistoryLiveFragment page is asked; if it returns true the
                // key is consumed, otherwise normal activity handling runs.
                if (pagerAdapter.getFragmentAt(selectedPosition) instanceof UniversalSearchHistoryLiveFragment) {
                    if (((UniversalSearchHistoryLiveFragment) pagerAdapter.getFragmentAt(selectedPosition)).handleKeyDown(keyCode, event)) {
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Loads favourites, history or search results and splits them by content type
    public class ContentLoadTask extends BackgroundTask<Void, Void> {
        /**
         * Starts null for each new task instance; it stays null when a search query is empty or
         * the mode matches no case.
         */
        public List<BaseModel> results;
        public String query;

        public ContentLoadTask(String query) {
            this.query = query;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getProgressBar(UniversalSearchHistoryLiveActivity.this).setVisibility(View.VISIBLE);
            getNoDataTextView(UniversalSearchHistoryLiveActivity.this).setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Matters only if this same instance has already run once.
            if (results != null && !results.isEmpty()) {
                results.clear();
            }

            switch (mediaType) {
                case "universal_search":
                    // An empty query leaves results null, and onPostExecute then hides the tabs
                    // and pager.
                    if (!TextUtils.isEmpty(query)) {
                        results = AppDatabase.getInstance(getSelfActivity(UniversalSearchHistoryLiveActivity.this)).searchUniversal(connectionInfo.getUid(), query);
                    }
                    break;
                case "universal_history":
                    results = AppDatabase.getInstance(getSelfActivity(UniversalSearchHistoryLiveActivity.this)).getUniversalHistory(connectionInfo.getUid());
                    break;
                case "universal_favourite":
                    results = AppDatabase.getInstance(getSelfActivity(UniversalSearchHistoryLiveActivity.this)).getUniversalFavourites(connectionInfo.getUid());
                    break;
            }

            if (results != null) {
                // The four list fields are replaced with new lists on the background thread, then
                // read by onPostExecute on completion.
                liveChannels = new ArrayList<>();
                vodList = new ArrayList<>();
                seriesList = new ArrayList<>();
                liveChannels247 = new ArrayList<>();

                for (int i = 0; i < results.size(); i++) {
                    BaseModel model = results.get(i);
                    // Both live model types go to liveChannels; rows matching none of the checked
                    // types are dropped.
                    if (model instanceof LiveChannelWithEpgModel) {
                        liveChannels.add((LiveChannelWithEpgModel) model);
                    } else if (model instanceof LiveChannelModel) {
                        liveChannels.add((LiveChannelModel) model);
                    } else if (model instanceof LiveChannel247WithEpgModel) {
                        liveChannels247.add((LiveChannel247WithEpgModel) model);

                    } else if (model instanceof VodModel) {
                        vodList.add((VodModel) model);
                    } else if (model instanceof SeriesModel) {
                        seriesList.add((SeriesModel) model);
                    }
                }
            }
            return null;


        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            getProgressBar(UniversalSearchHistoryLiveActivity.this).setVisibility(View.GONE);
            // With no results, the tabs and pager are hidden and the no-data text stays hidden, as
            // set in onPreExecute.
            if (results == null) {
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                if (getTabTitles(UniversalSearchHistoryLiveActivity.this) != null) {
                    getTabTitles(UniversalSearchHistoryLiveActivity.this).clear();
                }

                // buildTabs must come first, because refreshTabs reads the tabTitles it rebuilds
                // and the adapter it attaches.
                buildTabsFor(UniversalSearchHistoryLiveActivity.this, viewPager, liveChannels, vodList, seriesList, unclassifiedList, liveChannels247);
                refreshTabs(UniversalSearchHistoryLiveActivity.this);
            }
        }
    }

    /**
     * Starts a new task for each call; earlier tasks are not stopped.
     */
    public void performSearch(String text) {
        new ContentLoadTask(text).execute(new Void[0]);

    }

    /**
     * These static helpers simply read fields or forward to instance methods, letting the inner
     * task reach the activity's state.
     */
    public static TextView getNoDataTextView(UniversalSearchHistoryLiveActivity activity) {
        return activity.noDataTextView;
    }


    public static UniversalSearchHistoryLiveActivity getSelfActivity(UniversalSearchHistoryLiveActivity activity) {
        return activity.selfActivity;
    }

    public static ArrayList getTabTitles(UniversalSearchHistoryLiveActivity activity) {
        return activity.tabTitles;
    }

    public static ProgressBar getProgressBar(UniversalSearchHistoryLiveActivity activity) {
        return activity.progressBar;
    }

    public static void refreshTabs(UniversalSearchHistoryLiveActivity activity) {
        activity.setupTabLayout();
    }

    public static void buildTabsFor(UniversalSearchHistoryLiveActivity context, ViewPager viewPager, ArrayList liveChannelList, ArrayList vodList, ArrayList seriesList, ArrayList unknownList, ArrayList liveChannelList247) {
        context.buildTabs(viewPager, liveChannelList, vodList, seriesList, unknownList, liveChannelList247);

    }

    /**
     * Worked example: a search finding 3 live channels and 2 movies gives tabTypes [live, movie],
     * titles [Live TV, Movies] and lastTabType "movie". In favourites or history mode a clear tab
     * is added as well, so those modes always show at least one tab.
     */
    public final void buildTabs(ViewPager viewPager, ArrayList<BaseModel> liveChannelList, ArrayList<VodModel> vodList, ArrayList<SeriesModel> seriesList, ArrayList<BaseModel> unknownList, ArrayList<BaseModel> liveChannelList247) {
        //Clearing previous tab titles
        if (tabTitles != null) {
            tabTitles.clear();
        }
        lastTabType = "";
        // The old list is cleared before being replaced, so any holder of the previous list also
        // sees it empty.
        tabTitles = new ArrayList<>();

        if (tabTypes != null && !tabTypes.isEmpty()) {
            tabTypes.clear();
        }

        if (tabTypes == null) {
            tabTypes = new ArrayList<>();
        }
        if (liveChannelList != null && liveChannelList.size() > 0) {
            lastTabType = "live";
            tabTypes.add("live");
        }
        if (liveChannelList247 != null && liveChannelList247.size() > 0) {
            lastTabType = "24_7";
            tabTypes.add("24_7");
        }
        if (vodList != null && vodList.size() > 0) {
            lastTabType = "movie";
            tabTypes.add("movie");
        }
        if (seriesList != null && seriesList.size() > 0) {
            lastTabType = "series";
            tabTypes.add("series");
        }

        // Titles are added in the same fixed order as the types above, which keeps the two lists
        // aligned.
        if (tabTypes.contains("live")) {
            tabTitles.add(selfActivity.getString(R.string.str_dashboard_live_tv));
        }
        if (tabTypes.contains("24_7")) {
            tabTitles.add(selfActivity.getString(R.string.str_dashboard_247_channel));
        }
        if (tabTypes.contains("movie")) {
            tabTitles.add(selfActivity.getString(R.string.str_dashboard_movie));
        }
        if (tabTypes.contains("series")) {
            tabTitles.add(selfActivity.getString(R.string.str_dashboard_series));
        }

        // The clear entry goes into both lists at the same final index, preserving the alignment.
        if (!mediaType.equals("universal_search")) {
            tabTitles.add(getString(R.string.history_clear));
            tabTypes.add(getString(R.string.history_clear));
        }

        // Stops the ViewPager from saving and restoring its own state.
        viewPager.setSaveEnabled(false);
        if (tabTitles.size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);
            // Both branches build a fresh adapter from the current types and titles, so each load
            // replaces the pages entirely.
            if (pagerAdapter == null) {
                pagerAdapter = new UniversalSearchPagerAdapter(getSupportFragmentManager(), tabTitles.size(), tabTypes, this, tabTitles, mediaType);
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter = new UniversalSearchPagerAdapter(getSupportFragmentManager(), tabTitles.size(), tabTypes, this, tabTitles, mediaType);
                viewPager.setAdapter(pagerAdapter);

            }
            // A new adapter starts on its first page.
            selectedPosition = viewPager.getCurrentItem();
        } else {
            // Reached only in search mode when nothing matched, since the other modes always add
            // the clear tab.
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            noDataTextView.setVisibility(View.VISIBLE);
        }
    }

}
