/*
 * Shows the announcement list from the app's remote config, or a "no data" text when there is
 * nothing to list. onCreate inflates the layout, binds the views and then calls updateEmptyState,
 * which makes one of the two visible. The grid and adapter are set up only when announcements
 * exist. A selection listener keeps selectedPosition current, so onKeyDown can move focus from the
 * top row up to the header's back button.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.AppAnnouncementModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.views.LiveVerticalGridView;
import com.ixsalin.iptv.android.views.PageHeaderView;
import com.rsk.online.player.R;

import io.nn.neun.AnnouncementAdapter;
import io.nn.neun.BaseActivity;
import io.nn.neun.DateFormatter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

public final class AnnouncementActivity extends BaseActivity {

    @Nullable
    public ConnectionInfoModel connectionInfoModel;

    public LiveVerticalGridView announcementGrid;

    @Nullable
    public AnnouncementAdapter adapter;

    public PageHeaderView pageHeader;

    public TextView noDataText;
    /**
     * Layout position of the selected row, or -1 when the grid reports no view holder; onKeyDown
     * reads it.
     */
    public int selectedPosition;
    /**
     * Read once when the activity is built and may be null; updateEmptyState treats null the same
     * as having no announcements.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();

    /**
     * Builds the adapter over the config's announcement list and attaches it. It uses remoteConfig
     * and announcementGrid without null checks, so it is only queued from updateEmptyState, after
     * bindViews and after the config and list have been checked. On a TV device the grid stays a
     * single column that does not loop. On other devices a vertical LinearLayoutManager replaces
     * the grid's layout.
     */
    public static final void setupAnnouncementGrid(AnnouncementActivity activity) {
        activity.adapter = new AnnouncementAdapter(activity, activity.remoteConfig.getApp_announcement(), null, activity.announcementGrid);
        if (DateFormatter.isTvDevice(activity)) {
            activity.announcementGrid.setNumColumns(1);
            activity.announcementGrid.setLoop(false);
        } else {
            activity.announcementGrid.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        }
        activity.announcementGrid.setAdapter(activity.adapter);
        activity.announcementGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder viewHolder, int position, int subposition) {
                // A null holder becomes -1, which is below 1, so pressing Up still sends focus to
                // the header.
                int layoutPosition = viewHolder != null ? viewHolder.getLayoutPosition() : -1;
                setSelectedPosition(activity, layoutPosition);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // bindViews needs the inflated layout, and updateEmptyState uses the views it finds, so
        // these three steps must stay in this order.
        setContentView(R.layout.activity_announcement);
        bindViews();
        updateEmptyState();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NotNull KeyEvent keyEvent) {
        // Only key-down events are handled; key-up events fall through and return false.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && getCurrentFocus() != null) {
                View currentFocus = getCurrentFocus();
                // moving up from the first row gives focus back to the header
                if (currentFocus.getId() == R.id.parent_app_list && this.selectedPosition < 1) {
                    this.pageHeader.backButton.requestFocus();
                    return true;
                }
            }
        }
        // Keys other than Back and the handled Up case return false here and never reach
        // super.onKeyDown.
        return false;
    }

    public final void setConnectionInfoModel(@Nullable ConnectionInfoModel connectionInfoModel) {
        this.connectionInfoModel = connectionInfoModel;
    }

    public static final void setSelectedPosition(AnnouncementActivity activity, int position) {
        activity.selectedPosition = position;
    }

    /**
     * The grid is shown and the "no data" text hidden only when at least one announcement exists.
     * A null config or a null or empty list shows the text instead.
     */
    public final void updateEmptyState() {
        if (this.remoteConfig != null) {
            Collection<AppAnnouncementModel> app_announcement = this.remoteConfig.getApp_announcement();
            if (!(app_announcement == null || app_announcement.isEmpty())) {
                this.noDataText.setVisibility(View.GONE);
                this.announcementGrid.setVisibility(View.VISIBLE);
                // Posting puts setup on the grid's message queue, so the adapter is attached on a
                // later pass of the UI thread rather than during this call.
                this.announcementGrid.post(() -> setupAnnouncementGrid(this));
                return;
            }
        }
        this.noDataText.setVisibility(View.VISIBLE);
        this.announcementGrid.setVisibility(View.GONE);
    }

    @Nullable
    public final ConnectionInfoModel getConnectionInfoModel() {
        return this.connectionInfoModel;
    }

    public final void bindViews() {
        // Stays null if the intent carries no parcelable under this key.
        this.connectionInfoModel = (ConnectionInfoModel) getIntent().getParcelableExtra("connectionInfoModel");
        this.announcementGrid = (LiveVerticalGridView) findViewById(R.id.vgAnnouncement);
        this.pageHeader = (PageHeaderView) findViewById(R.id.pageHeader);
        this.noDataText = (TextView) findViewById(R.id.text_no_data_found);
        this.pageHeader.titleText.setText(getString(R.string.app_announcement));
        // The header shows only the title here: the subtitle is emptied and the search layout
        // removed.
        this.pageHeader.header_subtitle.setText("");
        this.pageHeader.searchLayout.setVisibility(View.GONE);
    }
}
