/*
 * Shows one tab of the universal search, favourites or history screen from lists the host activity
 * already holds, or a clear button for the clear tab. The tab type given to newInstance picks a
 * channel grid or a horizontal movie or series row, together with its adapter. The adapter
 * listeners play channels, open the detail activity, or reload the activity's lists when a
 * favourite or removal changes. SharedState.lastSelectedPosition is shared with those paths, so a
 * rebuilt list scrolls back to the last chosen item.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.rsk.online.player.R;

import io.nn.neun.BackgroundTask;
import io.nn.neun.ClassicChannelAdapter;
import io.nn.neun.ClassicChannelAdapter2;
import io.nn.neun.DateFormatter;
import io.nn.neun.SharedState;
import io.nn.neun.VodSeriesListAdapter;

import java.util.ArrayList;

/**
 * One page of the universal search / favourites / history screen: the activity's items of one tab type
 * ("live", "24_7", "movie", "series"), or the clear page that empties the favourites or the history.
 */
public class UniversalSearchHistoryLiveFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read in onCreate.
     */
    private static final String ARG_TAB_TYPE = "tab_type";
    private static final String ARG_MEDIA_TYPE = "media_type";
    /**
     * Columns of the live and 24/7 grids, which is also the number of items in their first row.
     */
    private static final int CHANNEL_COLUMNS = 6;

    public UniversalSearchHistoryLiveActivity activity;
    public String tabType;
    public String mediaType;
    public RecyclerView recyclerView;
    public Button clearButton;
    /**
     * Stays null for the clear tab or an unknown tab type, because no switch case sets it.
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Adapter positions below this count form the top row for handleKeyDown. It stays
     * Integer.MAX_VALUE in the horizontal movie and series rows, where every item is in the top
     * row. Example: in the live grid, Up at position 4 (below 6) goes to the tabs, while position
     * 8 does not.
     */
    public int firstRowCount = Integer.MAX_VALUE;

    public static UniversalSearchHistoryLiveFragment newInstance(String tabType, String mediaType) {
        UniversalSearchHistoryLiveFragment fragment = new UniversalSearchHistoryLiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAB_TYPE, tabType);
        args.putString(ARG_MEDIA_TYPE, mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabType = requireArguments().getString(ARG_TAB_TYPE);
        mediaType = requireArguments().getString(ARG_MEDIA_TYPE);
        // The cast throws ClassCastException under any other host; every list and the connection
        // are read from this activity.
        activity = (UniversalSearchHistoryLiveActivity) requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_universal_search_history_live, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        clearButton = view.findViewById(R.id.btn_clear);

        // The clear tab is recognised by its localised label, so the tab type passed for it must
        // be that same string resource text.
        if (tabType.equals(getString(R.string.history_clear))) {
            recyclerView.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setOnClickListener(v -> clearList());
            return;
        }
        clearButton.setVisibility(View.GONE);
        // Each case sets the layout manager and the adapter together; an unlisted tab type leaves
        // the recycler with neither.
        switch (tabType) {
            case "live":
                firstRowCount = CHANNEL_COLUMNS;
                recyclerView.setLayoutManager(new GridLayoutManager(activity, CHANNEL_COLUMNS));
                // The channel adapters are handed the activity's list objects, while the movie and
                // series cases hand over a new ArrayList.
                adapter = new ClassicChannelAdapter(activity, activity.liveChannels, null, true, channelListener,
                        activity.connectionInfo, recyclerView);
                break;
            case "24_7":
                firstRowCount = CHANNEL_COLUMNS;
                recyclerView.setLayoutManager(new GridLayoutManager(activity, CHANNEL_COLUMNS));
                adapter = new ClassicChannelAdapter2(activity, activity.liveChannels247, null, true, channel247Listener,
                        activity.connectionInfo);
                break;
            case "movie":
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                adapter = new VodSeriesListAdapter(activity, new ArrayList<BaseModel>(activity.vodList), vodListener,
                        activity.connectionInfo, null, false, null, recyclerView);
                break;
            case "series":
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                adapter = new VodSeriesListAdapter(activity, new ArrayList<BaseModel>(activity.seriesList), vodListener,
                        activity.connectionInfo, null, false, null, recyclerView);
                break;
        }
        recyclerView.setAdapter(adapter);
        // Scrolls only when the shared position lies inside this adapter, since the value may come
        // from another tab; for example, 12 with 5 items is ignored.
        if (adapter != null && SharedState.lastSelectedPosition >= 0 && SharedState.lastSelectedPosition < adapter.getItemCount()) {
            recyclerView.scrollToPosition(SharedState.lastSelectedPosition);
        }
    }

    /** Up from the first row moves focus to the tabs; other keys go on to the activity. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Acts only when a child has focus and that child's adapter position is in the first row;
        // a child being removed reports NO_POSITION (-1), which is also below firstRowCount.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && recyclerView != null && recyclerView.getFocusedChild() != null
                && recyclerView.getChildAdapterPosition(recyclerView.getFocusedChild()) < firstRowCount) {
            activity.tabLayout.requestFocus();
            return true;
        }
        return false;
    }

    /** Loads the screen's lists again with the current query. */
    public void reload() {
        // ContentLoadTask is an inner class of the activity, hence the qualified new; it runs with
        // the activity's current searchQuery.
        activity.new ContentLoadTask(activity.searchQuery).execute();
    }

    @SuppressLint("StaticFieldLeak")
    public void clearList() {
        // The uid is read on the calling thread before the task starts, so the background delete
        // uses this connection.
        final long connectionId = activity.connectionInfo.getUid();
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // mediaType names the list to clear; any other value deletes nothing but still
                // reloads.
                if (mediaType.equals("universal_favourite")) {
                    AppDatabase.getInstance(activity).clearUniversalFavourites(connectionId);
                } else if (mediaType.equals("universal_history")) {
                    AppDatabase.getInstance(activity).clearUniversalHistory(connectionId);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // Reloading only after the delete finishes means the new lists reflect the cleared
                // table.
                reload();
            }
        }.execute();
    }

    /** Plays the channel in the chosen player (the default one when none). */
    private void play(BaseModel channel, String player, int position) {
        // Stored before playing so that onViewCreated scrolls back to this item when the view is
        // next created.
        SharedState.lastSelectedPosition = position;
        // A null player, as from a plain item click, means the default player package from
        // preferences.
        if (player == null) {
            player = MyApplication.getInstance().getPrefManager().getDefaultPlayerPackage();
        }
        DateFormatter.openPlayer(activity, activity.connectionInfo, channel, player, null, false);
    }

    private void onListChanged() {
        // On the search page, favourite or removal changes leave the results as they are; on the
        // favourites and history pages they reload the activity's lists.
        if (!mediaType.equals("universal_search")) {
            reload();
        }
    }

    private final ClassicChannelAdapter.ChannelActionListener channelListener = new ClassicChannelAdapter.ChannelActionListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel rowItem, int position) {
            play(rowItem, null, position);
        }

        @Override
        public void onPlayerSelected(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position, String packageName, boolean isExternal) {
            play(liveChannelModel, packageName, position);
        }

        @Override
        public void onFavouriteChanged(int position) {
            onListChanged();
        }

        @Override
        public void onItemChanged(int pos) {
            adapter.notifyItemChanged(pos);
        }

        @Override
        public void onItemRemoved(int pos) {
            onListChanged();
        }
    };

    private final ClassicChannelAdapter2.OnChannelActionListener channel247Listener = new ClassicChannelAdapter2.OnChannelActionListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel247 liveTVChannel247, int position) {
            play(liveTVChannel247, null, position);
        }

        @Override
        public void onItemRemoved(int adapterPosition) {
            onListChanged();
        }

        @Override
        public void onMenuItemSelected(RecyclerView.ViewHolder holder, LiveChannelModel247 model, int position, String text, boolean showPopUp) {
            // Without showPopUp the menu choice is ignored here; with it, text is passed on as the
            // player package.
            if (showPopUp) {
                play(model, text, position);
            }
        }
    };

    private final VodSeriesListAdapter.ItemActionListener vodListener = new VodSeriesListAdapter.ItemActionListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
            // Saved so the row scrolls back to this item when the view is next created.
            SharedState.lastSelectedPosition = position;
            Intent intent = new Intent(activity, NetflixMovieSeriesDetailActivity.class);
            intent.putExtra("connectionInfoModel", activity.connectionInfo);
            intent.putExtra("media_model", model);
            intent.putExtra("adapterpos", position);
            startActivity(intent);
        }

        @Override
        public void onItemRemoved(int position) {
            onListChanged();
        }

        @Override
        public void onFavouriteChanged(int position) {
            onListChanged();
        }
    };
}
