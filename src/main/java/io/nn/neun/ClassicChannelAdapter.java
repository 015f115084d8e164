/*
 * Binds a list of live channels to fixed-width cards in a RecyclerView and runs the actions
 * offered by each card's long-press menu. Each row is either a plain LiveChannelModel or a
 * LiveChannelWithEpgModel that wraps one, and every path first unwraps it through
 * LiveTVActivity.isWithEpg. A click marks the card selected and tells ChannelActionListener, a
 * focus gain posts a ChannelFocusEvent, and a long press loads external players from AppDatabase
 * before building a popup whose text entries are matched back to favourite, archive, recording,
 * cast, catch-up and player actions. Database work runs in BackgroundTask.doInBackground and view
 * updates in onPostExecute, while cloud sync goes through ApiRequestTask with the two ApiCallback
 * fields, which read the shared recentChannel and addingFavourite fields.
 */
package io.nn.neun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.rsk.online.player.R;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The adapter changes its menu entries and click behaviour by host: many branches test whether
 * context is a LiveTVActivity or a UniversalSearchHistoryLiveActivity and cast it to reach that
 * screen's connection or player state.
 */
public class ClassicChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "ClassicChannelAdapter";
    public final int typeOne = 1;
    public final int typeTwo = 2;
    public Context context;
    /**
     * Holds either a plain channel or an EPG wrapper. onBindViewHolder compares the channel number
     * inside it with each row to choose the selected card, and a row click replaces it with that
     * row's model.
     */
    public BaseModel currentPlayingChannel;
    /**
     * The caller's list, used by reference. replaceItem, saveFavourite and setArchive write into
     * it by position, so the positions captured at bind time must still point at the same rows
     * when those writes happen.
     */
    public List<BaseModel> channels;
    public LayoutInflater inflater;
    /**
     * May be null. Every call through it is guarded, so an adapter without a listener still
     * updates its own views but reports nothing to the host.
     */
    public ChannelActionListener listener;
    /**
     * At most one popup is kept. showPopupMenu dismisses the previous one before creating a new
     * one, and dismissPopup lets the host close it, for example when the screen goes away.
     */
    public PopupWindow popupWindow;
    /**
     * The card currently drawn as selected. A click clears the selection on this view before
     * selecting the clicked card, so only one card shows as selected.
     */
    public View selectedView;
    public ConnectionInfoModel connectionInfo;
    /**
     * Read by favouriteCallback.buildRequest to choose reqtype "add" or "del". syncRecentFavourite
     * sets it before each request, and both callbacks reset it to false on success or error.
     */
    public boolean addingFavourite = false;
    /**
     * Read once when the adapter is created, so later changes to the application's remote config
     * are not seen by this instance.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * The channel whose stream type, connection id and stream id the two callbacks send.
     * sendToServer and syncRecentFavourite set it just before starting a request.
     */
    public LiveChannelModel recentChannel;
    /**
     * When true, loadCurrentProgramme also fills and shows the programme progress bar. When false,
     * only the programme title is handled.
     */
    public boolean fromClassic;
    /**
     * A copy of the stored recording names taken in the constructor. Recordings started later are
     * not reflected until a new adapter is built.
     */
    public List<String> recordingNames;
    /**
     * Its measured width sets the width of every card in resizeCard.
     */
    public View layoutView;
    /**
     * Position of the card that last gained focus. Losing focus does not clear it, so it keeps the
     * last focused row.
     */
    public int focusedPosition;

    /**
     * Callbacks from the adapter to its host. Positions passed here are the adapter positions
     * captured when the row was bound.
     */
    public interface ChannelActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel rowItem, int position);

        void onPlayerSelected(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position, String packageName, boolean isExternal);

        void onFavouriteChanged(int position);

        void onItemChanged(int pos);

        void onItemRemoved(int pos);
    }

    /**
     * Looks up every icon and text view of the card layout once per inflated card.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {

        public final TextView channelName;
        public final TextView epgProgramme;
        public final ProgressBar epgProgress;
        public final TextView numText;
        public final RelativeLayout epgDetail;
        public final ImageView logoImage;
        public final ImageView catchUpIcon;
        public final ImageView favouriteIcon;
        public final ImageView lockIcon;
        public final ImageView recordingIcon;
        public final ImageView archiveIcon;

        public ChannelViewHolder(View itemView) {

            super(itemView);

            channelName = itemView.findViewById(R.id.text_channel_name);
            epgProgramme = itemView.findViewById(R.id.text_current_epg_programme);
            epgProgress = itemView.findViewById(R.id.progressBar_epg);
            numText = itemView.findViewById(R.id.text_num);
            epgDetail = itemView.findViewById(R.id.relative_epg_detail);
            logoImage = itemView.findViewById(R.id.channel_logo);
            catchUpIcon = itemView.findViewById(R.id.img_catch_up);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            recordingIcon = itemView.findViewById(R.id.img_recording);
            archiveIcon = itemView.findViewById(R.id.img_archive);

            // The holder is not returned to the pool for reuse by another row. The async tasks
            // started while binding therefore write into a holder that still shows the row they
            // were started for.
            setIsRecyclable(false);
        }
    }

    /**
     * Leaves context, channels, inflater and listener unset. onCreateViewHolder, onBindViewHolder
     * and getItemCount read them, so this instance needs them filled in before it is attached to a
     * list.
     */
    public ClassicChannelAdapter() {
    }

    /**
     * Stores the shared list and host references, then snapshots the stored recording names. The
     * context must be the hosting screen, because later code casts it to specific activities and
     * uses it for Glide, dialogs and database access.
     */
    public ClassicChannelAdapter(Context context, List<BaseModel> channels, BaseModel currentPlayingChannel,
                                 boolean fromClassic, ChannelActionListener listener, ConnectionInfoModel connection, View layoutView) {
        Log.e(TAG, "ClassicChannelAdapter: called:" + String.valueOf(context.getClass()));
        this.context = context;
        this.channels = channels;
        this.listener = listener;
        this.layoutView = layoutView;
        this.fromClassic = fromClassic;
        this.currentPlayingChannel = currentPlayingChannel;
        inflater = LayoutInflater.from(context);
        Set<String> recordings = MyApplication.getInstance().getPrefManager().getRecordingNames();
        // The set is copied into a list so binding can walk it by index. Changes to the stored set
        // after this point do not reach the adapter.
        recordingNames = new ArrayList<>(recordings);
        UtilMethods.logDebug("currentRecording123_", Arrays.toString(new List[]{recordingNames}));
        this.connectionInfo = connection;
    }

    /**
     * Does nothing. The popup is closed through dismissPopup, and background tasks are not
     * cancelled here.
     */
    public final void release() {

    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports its own view type, so RecyclerView never hands a view created for
        // one position to another. Together with setIsRecyclable(false), each card stays tied to a
        // single row.
        return position;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView adds the card itself. The layout
        // params then exist for resizeCard to change.
        View view = inflater.inflate(R.layout.cardview_channel_classic18, parent, false);

        resizeCard(view,layoutView);
        return new ChannelViewHolder(view);
    }

    /**
     * Lets the host restore or read the last focused row, for example to scroll back to it.
     */
    public int getFocusedPosition()
    {
        return focusedPosition;
    }

    /**
     * Only gaining focus matters. The position is stored and a ChannelFocusEvent is posted on the
     * default EventBus so other views, such as an info bar, can show the focused channel.
     */
    public final void onChannelFocusChanged(int position,LiveChannelModel liveChannelModel,View itemView,boolean hasFocus)
    {
        if(hasFocus)
        {
            focusedPosition = position;
            EventBus.getDefault().post(new ChannelFocusEvent(position,liveChannelModel));
        }
    }

    /**
     * Gives each card one sixth of the container width after removing one dp. For example, a
     * measured width of 1926 px at density 3 gives (1926 - 3) / 6 = 320 px per card. It relies on
     * layoutView having been measured before cards are created; an unmeasured view reports width
     * 0.
     */
    public final void resizeCard(View v, View m) {
        Log.e(TAG, "resizecard: m->" + m.getMeasuredWidth());
        Log.e(TAG, "resizecard: w->" + m.getWidth());

        v.getLayoutParams().width = (m.getMeasuredWidth() - UtilMethods.dpToPx(1)) / 6;
    }


    /**
     * Order per row: unwrap the model, set text, start the async recording check, load the logo,
     * set the status icons, start the async EPG lookup, mark selection, then attach the click,
     * long-press and focus listeners that capture this row's channel and position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        if (viewHolder instanceof ChannelViewHolder) {

            final ChannelViewHolder holder = (ChannelViewHolder) viewHolder;
            LiveChannelWithEpgModel liveChannelWithEpgModel = null;
            final LiveChannelModel channel;
            final LiveChannelWithEpgModel epgModel;

            // A row with programmes is a wrapper, and the channel fields live in its inner
            // LiveChannelModel. Plain rows are cast directly, so any other BaseModel subtype in
            // the list would fail this cast.
            if (LiveTVActivity.isWithEpg(channels.get(position))) {
                liveChannelWithEpgModel = (LiveChannelWithEpgModel) channels.get(position);
                channel = liveChannelWithEpgModel.getLiveTVModel();
            } else {
                channel = (LiveChannelModel) channels.get(position);
            }

            // Null for plain rows. It decides below whether the EPG task runs, and it is the value
            // stored as the playing channel on click.
            epgModel = liveChannelWithEpgModel;

            //TEXT DATA
            holder.channelName.setText(channel.getName());
            // The channel number is an int, so String.valueOf is needed; passing the int straight
            // to setText would be treated as a resource id.
            holder.numText.setText(String.valueOf(channel.getNum()));

            //checking whether a channel is recording or not
            updateRecordingIcon(channel, holder);

            //IMAGE DATA
            UtilMethods.logDebug("stream_icon123", String.valueOf(channel.getStream_icon()));
            // The logo is loaded only when the icon string contains "http". Otherwise the image
            // already set in the layout stays. Glide shows the same TV drawable while loading and
            // when loading fails.
            if (channel.getStream_icon() != null && channel.getStream_icon().contains("http")) {
                UtilMethods.logDebug("stream_icon123", String.valueOf(channel.getStream_icon()));
                RequestOptions glideOptions = new RequestOptions();
                glideOptions.placeholder(R.drawable.ic_smart_tv_svg);
                glideOptions.error(R.drawable.ic_smart_tv_svg);

                Log.e(TAG, "onBindViewHolder: mContext instance:" + String.valueOf(context.getClass()));
                Glide.with(context).load(channel.getStream_icon()).apply(glideOptions).into(holder.logoImage);
            }

            //VISIBILITY DATA
            if (recordingNames.size() > 0 ) {
                for(int i = 0 ; i< recordingNames.size();i++) {
                    if (recordingNames.get(i).contains(channel.getName()) ) {
                        holder.catchUpIcon.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }else{
                holder.catchUpIcon.setVisibility(View.GONE);
            }

            // The three status icons follow the channel's flags directly. saveFavourite and
            // setArchive change these flags and the icons together.
            if (channel.isFavourite()) {
                holder.favouriteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.favouriteIcon.setVisibility(View.GONE);
            }

            if (channel.isChannelarchive()) {
                holder.archiveIcon.setVisibility(View.VISIBLE);
            } else {
                holder.archiveIcon.setVisibility(View.GONE);
            }

            if (channel.isParental_control()) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }

            // Only wrapper rows have a programme list to search. Plain rows hide both the progress
            // area and the programme title.
            if (epgModel != null) {
                loadCurrentProgramme(epgModel, holder);
            } else {
                holder.epgDetail.setVisibility(View.GONE);
                holder.epgProgramme.setVisibility(View.GONE);
            }


            //SELECTION AND LISTENER DATA
            if (currentPlayingChannel != null && ((LiveTVActivity.isWithEpg(currentPlayingChannel) ? ((LiveChannelWithEpgModel) currentPlayingChannel).getLiveTVModel() : (LiveChannelModel) currentPlayingChannel).getNum() == channel.getNum())) {

                holder.itemView.setSelected(true);
                selectedView = holder.itemView;
            } else {
                holder.itemView.setSelected(false);
            }

            // The click handler reads selectedView and currentPlayingChannel when it runs, not at
            // bind time, so it always clears whichever card was selected last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While the LiveTV player is expanded, a click only collapses it and does not
                    // change the channel.
                    if(context instanceof LiveTVActivity && ((LiveTVActivity) context).isPlayerExpanded()){
                        ((LiveTVActivity) context).collapsePlayer();
                        return;
                    }

                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = holder.itemView;
                    // The wrapper is kept when the row has one, so later selection checks and
                    // catch-up code still see the programme list.
                    currentPlayingChannel = epgModel == null ? channel : epgModel;
                    selectedView.setSelected(true);
                    if (listener != null) {
                        listener.onItemClick(viewHolder, channel, position);
                    }
                }
            });

            // Long-pressing opens the popup menu for this row. See onItemLongPress for why a click
            // does not follow.
            holder.itemView.setOnLongClickListener((view) -> onItemLongPress(holder, channel, position, view));

            // Focus comes from D-pad or remote navigation. The lambda captures this row's position
            // and channel at bind time.
            holder.itemView.setOnFocusChangeListener((v,hasFocus) ->onChannelFocusChanged(position,channel,v ,hasFocus));

        }
    }

    /**
     * Returning true consumes the long press, so Android does not also deliver a click and the
     * channel does not start playing.
     */
    public final boolean onItemLongPress(ChannelViewHolder holder, LiveChannelModel channel, int position, View view) {
        //Load all External player from database
        loadExternalPlayers(view, holder, channel, channels.get(position), position);
        return true;
    }

    /**
     * Reads the external player list off the main thread and builds the popup in onPostExecute on
     * the main thread. rowItem is the list entry at press time, which setArchive and cloud time
     * shift need in order to keep the row's wrapper.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayers(View longPressedView, ChannelViewHolder holder, LiveChannelModel channel, BaseModel rowItem, int position) {
        new BackgroundTask<Void, Void>() {
            List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                //call the showPopup menu and pass the externalPlayers and necessary data to open
                showPopupMenu(longPressedView, externalPlayers, holder, rowItem, channel, position);
            }

            @Override
            public Void doInBackground(Void... params) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }
        }.execute();
    }

    /**
     * Entries are added as display strings, and the click handler finds the action by comparing
     * the clicked text with the same resources. The order is recording, archive, favourite, time
     * shift, catch-up, default channel, remove from recent, cast, external players, reporting,
     * close.
     */
    public final void showPopupMenu(View longPressedView, List<ExternalPlayerModel> mExternalList, ChannelViewHolder holder, BaseModel rowItem, LiveChannelModel channel, int position) {
        //Check if previous popup is showing, and if showing then dismiss

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        //Initialize Layout Inflater to inflate popup window
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root because a PopupWindow has no parent view, and the window sets
        // its own width below.
        View popupView = layoutInflater.inflate(R.layout.layout_popup, null);
        final RemoteConfigModel remote = MyApplication.getRemoteConfig();

        //Initialize recycler view to show the menu
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        //Create popup window
        popupWindow = new PopupWindow(
                popupView,
                (int) context.getResources().getDimension(R.dimen.popup_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );

        //Add all popup menu items and pass them to the adapter

        final ArrayList<String> menuList = new ArrayList<>();

        //recording item first, when recording is enabled in the remote config
        if (remote != null && remote.getRecording() != null && remote.getRecording().equalsIgnoreCase("true")) {
            menuList.add(context.getString(R.string.dialog_start_recording));
        }

        // The archive and favourite entries each show only the action that flips the current flag.
        // A favourite channel offers removal and any other channel offers adding.
        if (channel != null) {
            if (!channel.isChannelarchive()) {
                menuList.add(context.getString(R.string.str_addarchive));
            } else {
                menuList.add(context.getString(R.string.str_removearchive));
            }
            if (channel.isFavourite()) {
                menuList.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuList.add(context.getString(R.string.str_add_to_favourite));
            }
        }

        if (remote != null && remote.isCloudTimeShift() && (context instanceof LiveTVActivity)) {
            menuList.add(context.getString(R.string.str_cloud_time_shift));
        }

        if (remote != null && remote.isCloudcatchup() && (context instanceof LiveTVActivity)) {
            menuList.add(context.getString(R.string.str_cloud_catchup));
        }

        // The default-channel entry appears only when default play is on and the theme layout is
        // one of L4, L5 or L6. getTheme_default_layout must not be null when default play is on.
        if (remote != null && remote.isDefault_play() && (remote.getTheme_default_layout().equals("L4") || remote.getTheme_default_layout().equals("L5") || remote.getTheme_default_layout().equals("L6"))) {
            menuList.add(context.getString(R.string.str_default_channel));
        }

        if (context instanceof UniversalSearchHistoryLiveActivity) {
            // Removal from recent history is offered only when the search screen is showing
            // universal history.
            if (((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history"))
                menuList.add(context.getString(R.string.longpressed_popup_remove_from_recent));
        }

        // The cast entry depends only on a CastManager instance existing, not on a device being
        // connected.
        if (CastManager.instance != null) {
            menuList.add(context.getString(R.string.longpressed_popup_play_with_cast));
        }

        if (mExternalList != null) {
            String currentPlayer = MyApplication.getInstance().getPrefManager().getDefaultPlayerPackage();
            for (int i = 0; i < mExternalList.size(); i++) {
                ExternalPlayerModel model = mExternalList.get(i);
                // Players are listed by package name, and the one already set as default is
                // skipped. The click handler later recognises these entries because they contain a
                // dot.
                if (!currentPlayer.equals(model.getPlayer_package_name())) {
                    menuList.add(model.getPlayer_package_name());
                }
            }
        }

        // Reporting needs connectionInfo to be set, and it is offered only for "portal" and
        // "onestream" connection types, compared without regard to case.
        if (UtilMethods.isReportingEnabled(remote) && (connectionInfo.getType().equalsIgnoreCase("portal") || connectionInfo.getType().equalsIgnoreCase("onestream"))) {
            menuList.add(context.getString(R.string.channel_reporting));
        }

        // The close entry matches none of the checks in the click handler, so choosing it only
        // reaches the final dismiss.
        menuList.add(context.getString(R.string.popup_close));

        PopupListAdapter adapter = new PopupListAdapter(context, menuList, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.PopupItemViewHolder itemHolder, int itemPosition) {
                String clickText = menuList.get(itemPosition);

                ConnectionInfoModel connectionInfoModel = null;
                String url = null;
                //if channel contain http url
                if (channel.getStream_id().contains("http")) {
                    url = channel.getStream_id();
                    connectionInfoModel = connectionInfo;
                } else {
                    if (context instanceof LiveTVActivity) {
                        connectionInfoModel = ((LiveTVActivity) context).connectionInfo;
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        connectionInfoModel = ((UniversalSearchHistoryLiveActivity) context).connectionInfo;
                    }

                    if (connectionInfoModel != null) {
                        url = DateFormatter.buildStreamUrl(context, connectionInfoModel, "live", channel.getStream_id(), "m3u8", channel.getLinkTS(), channel.getLinkM3u8());
                    }
                }

                // The nested checks handle play, recording and both favourite entries first. Text
                // equal to the play label does nothing except close the popup.
                if (!clickText.equals(context.getString(R.string.longpressed_popup_play))) {
                    if (!clickText.equals(context.getString(R.string.dialog_start_recording))) {
                        if (!clickText.equals(context.getString(R.string.str_remove_from_favourite))) {
                            if (!clickText.equals(context.getString(R.string.str_add_to_favourite))) {
                                // The three MENU_PLAYER constants are built-in players and are
                                // reported with isExternal false. Any other text containing a dot,
                                // such as "com.example.player", is treated as an external package.
                                // Because this test runs before the remaining labels, a label that
                                // contains a dot would also be routed here.
                                if (clickText.equals(MenuConstants.MENU_PLAYER_ONE) || clickText.contains(".") || clickText.equals(MenuConstants.MENU_PLAYER_TWO) || clickText.equals(MenuConstants.MENU_PLAYER_THREE)) {
                                    Log.e(TAG, "onClick: clickText:" + clickText);
                                    if (listener != null) {
                                        if (clickText.equals(MenuConstants.MENU_PLAYER_ONE) || clickText.equals(MenuConstants.MENU_PLAYER_TWO) || clickText.equals(MenuConstants.MENU_PLAYER_THREE))
                                            listener.onPlayerSelected(holder, channel, position, clickText, false);
                                        else
                                            listener.onPlayerSelected(holder, channel, position, clickText, true);
                                    }
                                } else if (clickText.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                                    // Casting needs both a URL and a connection.
                                    // DateFormatter.castChannel then receives the connection and
                                    // the channel rather than the URL.
                                    if (url != null && connectionInfoModel != null) {
                                        DateFormatter.castChannel(context, connectionInfoModel, channel);
                                    }
                                } else if (clickText.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                                    // The database row is deleted in the background, and the host
                                    // removes the card through onItemRemoved.
                                    removeFromRecent(channel, position);
                                } else if (clickText.equals(context.getString(R.string.str_cloud_time_shift))) {
                                    if (context instanceof LiveTVActivity) {
                                        // Time shift passes the row item so catch-up can reuse its
                                        // programme list when the row is a wrapper.
                                        showMxPluginDialog(connectionInfoModel, rowItem);
                                    }
                                } else if (clickText.equals(context.getString(R.string.str_cloud_catchup))) {
                                    if (context instanceof LiveTVActivity) {
                                        // The static flag is set before openCatchup so
                                        // LiveTVActivity can tell that catch-up was requested from
                                        // the menu.
                                        LiveTVActivity.catchupRequested = true;
                                        ((LiveTVActivity) ClassicChannelAdapter.this.context).openCatchup(1);
                                    }
                                } else if (clickText.equals(context.getString(R.string.str_default_channel))) {
                                    // Stores the channel as the connection's default in the
                                    // database and sends it to the cloud.
                                    setDefaultPlay(channel);
                                } else if (clickText.equals(context.getString(R.string.str_addarchive))) {
                                    // The row item is passed so setArchive can write back a model
                                    // of the same kind as the row.
                                    setArchive("add", channel, holder, position, rowItem);
                                } else if (clickText.equals(context.getString(R.string.str_removearchive))) {
                                    setArchive("remove", channel, holder, position, rowItem);
                                } else if (clickText.equals(context.getString(R.string.channel_reporting))) {
                                    // The popup is closed before the dialog opens. The dialog is
                                    // shown only while the host activity is alive; otherwise a
                                    // generic error toast uses the application context, because
                                    // the activity may already be gone.
                                    popupWindow.dismiss();
                                    if (connectionInfoModel != null && !((Activity) context).isDestroyed()) {
                                        new ChannelReportDialog().show(channel, connectionInfoModel, context);
                                    } else {
                                        Toast.makeText(MyApplication.getContext(), "" + MyApplication.getContext().getResources().getString(R.string.str_error_unknown), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                //  add favourite
                                saveFavourite("add", channel, holder, position);
                            }
                        } else {
                            //  remove favourite
                            saveFavourite("remove", channel, holder, position);
                        }
                    } else {
                        // Recording starts only when a stream URL could be built or taken from the
                        // stream id.
                        if (url != null && connectionInfoModel != null) {
                            startRecording(channel, channel.getName(), url, connectionInfoModel, context);
                        }
                    }

                }

                // Runs after every entry, so the popup always closes once an entry is chosen.
                popupWindow.dismiss();
            }
        });

        recyclerView.setAdapter(adapter);
        // The popup is anchored just below the pressed card.
        if (popupWindow != null && longPressedView != null)
            popupWindow.showAsDropDown(longPressedView, 0, 0);
    }

    @SuppressLint("StaticFieldLeak")
    private void setDefaultPlay(LiveChannelModel liveChannelModel) {
        new BackgroundTask<Void, Void>() {
            @Override
            public void onPostExecute(Void param) {
                super.onPostExecute(param);
            }

            @Override
            public Void doInBackground(Void... params) {
                AppDatabase.getInstance(context).setDefaultChannel(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id());
                return null;
            }
        }.execute();
        sendToServer(liveChannelModel);
    }

    @SuppressLint("StaticFieldLeak")
    public void playCatchupMedia(ConnectionInfoModel connection, BaseModel baseModel) {

        new BackgroundTask<Void, Void>() {

            LiveChannelWithEpgModel liveChannelWithEpgModel = null;
            String catchuptsUrl = null;
            XstreamUserInfoModel xstreamUserInfoModel;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Void param) {

                super.onPostExecute(param);

                // Both parts from the background step are required. A missing user info record or
                // a null base model only logs and plays nothing.
                if (liveChannelWithEpgModel != null && xstreamUserInfoModel != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel channelModel = liveChannelWithEpgModel.getLiveTVModel();

                    if (liveChannelWithEpgModel.getEpg_list() != null && liveChannelWithEpgModel.getEpg_list().size() > 0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");

                        int count = 0;
                        for (int j = 0; j < liveChannelWithEpgModel.getEpg_list().size(); j++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");

                            EPGModel programme = liveChannelWithEpgModel.getEpg_list().get(j);
                            // The first programme whose end is after now is the one on air, or the
                            // next one if there is a gap. count stops any later programme from
                            // building a second URL.
                            if (programme.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");

                                if (count == 0) {
                                    count = count + 1;

                                    long start_milli = programme.getStart_time();
                                    long end_milli = programme.getEnd_time();


                                    // A start or end of -1 marks an unknown time, and such a
                                    // programme is skipped without trying the next one, because
                                    // count has already been raised.
                                    if (start_milli != -1L && end_milli != -1L) {

                                        // Whole minutes, rounded down. A programme from 10:00 to
                                        // 10:45 lasts 2,700,000 ms, which gives 45. The start is
                                        // formatted in the account's timezone.
                                        long duration = (end_milli - start_milli) / 60000;
                                        String startTime = UtilMethods.formatTime(start_milli, xstreamUserInfoModel.getTimezone());

                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_milli));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(programme.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(duration));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(startTime));

                                        String playerWhat = MyApplication.getInstance().getPrefManager().getDefaultPlayerPackage();

                                        if (connection != null) {
                                            Log.e(TAG, "onPostExecute: 123" + playerWhat);
                                            catchuptsUrl = connection.getDomain_url() + "/streaming/timeshift.php?username=" + Uri.encode(connection.getUsername()) + "&password=" + Uri.encode(connection.getPassword()) + "&stream="
                                                    + channelModel.getStream_id() + "&start=" + startTime + "&duration=" + duration;


                                            // The default player setting decides the target. The
                                            // three built-in players open VideoPlayerActivity, and
                                            // any other value is treated as an external package.
                                            if (playerWhat.equals(MenuConstants.MENU_PLAYER_ONE) || playerWhat.equals(MenuConstants.MENU_PLAYER_TWO) || playerWhat.equals(MenuConstants.MENU_PLAYER_THREE)) {
                                                PlayerModel intentModel = new PlayerModel();

                                                intentModel.setMedia_name(channelModel.getName());
                                                intentModel.setMedia_url(catchuptsUrl);
                                                intentModel.setWhat(playerWhat);
                                                intentModel.setUser_agent(channelModel.getUser_agent());

                                                Intent intent = new Intent(context, VideoPlayerActivity.class);

                                                intent.putExtra("player_model", intentModel);

                                                intent.putExtra("whatfrom", "catchup");

                                                Bundle bundle = new Bundle();
                                                // The connection travels as Gson JSON inside a
                                                // nested bundle, under keys the player screen reads
                                                // back.
                                                bundle.putString("connectionInfoModel1", new Gson().toJson(connection));

                                                intent.putExtra("bundledata", bundle);

                                                intent.putExtra("Stream_ids", channelModel.getStream_id());
                                                context.startActivity(intent);

                                            } else {//other external player
                                                Log.e(TAG, "onPostExecute: playCatchupMedia else 7");
                                                playOnExternalPlayer(catchuptsUrl, playerWhat);
                                            }
                                        } else {
                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 6");
                                        }

                                    } else {
                                        Log.e(TAG, "onPostExecute: playCatchupMedia else 5");
                                    }
                                } else {
                                    Log.e(TAG, "onPostExecute: playCatchupMedia else 4");
                                }
                            } else {
                                Log.e(TAG, "onPostExecute: playCatchupMedia else 3");

                            }
                        }

                    } else {
                        Log.e(TAG, "onPostExecute: playCatchupMedia else 2");
                    }
                } else {
                    Log.e(TAG, "onPostExecute: playCatchupMedia else 1");
                }
            }

            @Override
            public Void doInBackground(Void... params) {
                // Multi-profile setups keep the user info under the parent profile id, and single
                // profiles under the connection's own uid.
                if (DateFormatter.isMultiProfile(remoteConfig)) {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connection.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connection.getUid());
                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));

                if (baseModel != null) {
                    if (LiveTVActivity.isWithEpg(baseModel)) {
                        liveChannelWithEpgModel = (LiveChannelWithEpgModel) baseModel;
                    } else {
                        LiveChannelModel liveTVModel = (LiveChannelModel) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        liveChannelWithEpgModel = new LiveChannelWithEpgModel();
                        liveChannelWithEpgModel.setLiveTVModel(liveTVModel);
                        liveChannelWithEpgModel.setEpg_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));
                    }

                }
                return null;
            }
        }.execute();
    }



    @SuppressLint("StaticFieldLeak")
    public void playCatchupOnPlayer(ConnectionInfoModel connection, BaseModel baseModel,String what) {

        new BackgroundTask<Void, Void>() {

            LiveChannelWithEpgModel liveChannelWithEpgModel = null;
            String catchuptsUrl = null;
            XstreamUserInfoModel xstreamUserInfoModel;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Void param) {

                super.onPostExecute(param);

                if (liveChannelWithEpgModel != null && xstreamUserInfoModel != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel channelModel = liveChannelWithEpgModel.getLiveTVModel();

                    if (liveChannelWithEpgModel.getEpg_list() != null && liveChannelWithEpgModel.getEpg_list().size() > 0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");

                        int count = 0;
                        for (int j = 0; j < liveChannelWithEpgModel.getEpg_list().size(); j++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");

                            EPGModel programme = liveChannelWithEpgModel.getEpg_list().get(j);
                            if (programme.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");

                                if (count == 0) {
                                    count = count + 1;

                                    long start_milli = programme.getStart_time();
                                    long end_milli = programme.getEnd_time();


                                    if (start_milli != -1L && end_milli != -1L) {

                                        long duration = (end_milli - start_milli) / 60000;
                                        String startTime = UtilMethods.formatTime(start_milli, xstreamUserInfoModel.getTimezone());

                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_milli));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(programme.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(duration));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(startTime));

                                        String playerWhat = MyApplication.getInstance().getPrefManager().getDefaultPlayerPackage();

                                        if (connection != null) {
                                            Log.e(TAG, "onPostExecute: 123" + playerWhat);
                                            catchuptsUrl = connection.getDomain_url() + "/streaming/timeshift.php?username=" + Uri.encode(connection.getUsername()) + "&password=" + Uri.encode(connection.getPassword()) + "&stream="
                                                    + channelModel.getStream_id() + "&start=" + startTime + "&duration=" + duration;

                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 7");
                                            playOnExternalPlayer(catchuptsUrl, what);
                                        } else {
                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 6");
                                        }

                                    } else {
                                        Log.e(TAG, "onPostExecute: playCatchupMedia else 5");
                                    }
                                } else {
                                    Log.e(TAG, "onPostExecute: playCatchupMedia else 4");
                                }
                            } else {
                                Log.e(TAG, "onPostExecute: playCatchupMedia else 3");

                            }
                        }

                    } else {
                        Log.e(TAG, "onPostExecute: playCatchupMedia else 2");
                    }
                } else {
                    Log.e(TAG, "onPostExecute: playCatchupMedia else 1");
                }
            }

            @Override
            public Void doInBackground(Void... params) {
                if (DateFormatter.isMultiProfile(remoteConfig)) {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connection.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connection.getUid());
                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));

                if (baseModel != null) {
                    if (LiveTVActivity.isWithEpg(baseModel)) {
                        liveChannelWithEpgModel = (LiveChannelWithEpgModel) baseModel;
                    } else {
                        LiveChannelModel liveTVModel = (LiveChannelModel) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        liveChannelWithEpgModel = new LiveChannelWithEpgModel();
                        liveChannelWithEpgModel.setLiveTVModel(liveTVModel);
                        liveChannelWithEpgModel.setEpg_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));
                    }

                }
                return null;
            }
        }.execute();
    }

    /**
     * When the plugin package is missing, a full-screen prompt offers to install it, but only
     * once. Both buttons record that the prompt was shown, and later calls skip the dialog and
     * play through playCatchupMedia. When the plugin is installed, catch-up goes straight to it.
     */
    public final void showMxPluginDialog(ConnectionInfoModel connection, BaseModel baseModel) {

        if (!DateFormatter.isAppInstalled(context, CastManager.MX_PLUGIN_PACKAGE)) {
            Log.e(TAG, "AlertUserToInstallMXplugin: if");
            final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
            dialog.setContentView(R.layout.dialog_delete_alert);

            final TextView delDialogText = dialog.findViewById(R.id.text_instruction);
            final TextView btnInstall = dialog.findViewById(R.id.btn_ok);
            final TextView btnCancel = dialog.findViewById(R.id.btn_cancel);

            delDialogText.setText(context.getResources().getString(R.string.external_plugin_warning));

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining still plays the catch-up stream, using the default player instead
                    // of the plugin.
                    MyApplication.getInstance().getPrefManager().setPluginPromptShown(true);
                    dialog.dismiss();
                    playCatchupMedia(connection, baseModel);
                }
            });

            btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().getPrefManager().setPluginPromptShown(true);
                    dialog.dismiss();
                    // Accepting opens the settings screen that handles the plugin request, and
                    // nothing is played.
                    openSettings(connection);
                }
            });

            // Set before show so the dialog fills the window.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            if (!MyApplication.getInstance().getPrefManager().isPluginPromptShown())
                dialog.show();
            else
                playCatchupMedia(connection, baseModel);
        } else {

            Log.e(TAG, "AlertUserToInstallMXplugin: else");
            playCatchupOnPlayer(connection, baseModel, CastManager.MX_PLUGIN_PACKAGE);
        }
    }

    /**
     * Opens the settings screen with the plugin request extras. The keys and values must match
     * what SettingsFragmentActivity reads.
     */
    public final void openSettings(ConnectionInfoModel connection) {
        Intent intent = new Intent(context, SettingsFragmentActivity.class);
        intent.putExtra("req_name", MenuConstants.RECORDING_PLUGIN_REQUEST);
        intent.putExtra("req_tag", 12);
        intent.putExtra("connectionInfoModel", connection);
        intent.putExtra("reqfor", "Purple MX Plugin");
        context.startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(LiveChannelModel channel, int position) {

        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                AppDatabase.getInstance(context).removeRecent(channel.getConnection_id(), channel.getStream_id(), "live");
                return null;
            }

            @Override
            public void onPostExecute(Void param) {
                super.onPostExecute(param);
                if (listener != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onItemRemoved(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }

            }
        }.execute();
    }

    /**
     * Safe to call when no popup was ever shown.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * itemPos must be inside the list. notifyItemChanged rebinds only that row.
     */
    public void replaceItem(BaseModel model, int itemPos) {
        channels.set(itemPos, model);
        notifyItemChanged(itemPos);
    }

    /**
     * A null URL is ignored, so nothing opens when the catch-up URL was never built.
     */
    private void playOnExternalPlayer(String url, String pkgName) {
        Log.e(TAG, "playOnExternalPlayer: called");
        if (url != null) {
            DateFormatter.openInExternalPlayer(context, pkgName, url);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void saveFavourite(String action, LiveChannelModel liveChannelModel, ChannelViewHolder holder, int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                if (action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + String.valueOf(liveChannelModel));
                    AppDatabase.getInstance(context).setFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), true, liveChannelModel.getName());
                    liveChannelModel.setFavourite(true);
                } else {
                    //remove
                    AppDatabase.getInstance(context).setFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), false, liveChannelModel.getName());
                    liveChannelModel.setFavourite(false);
                }

                return null;
            }

            @Override
            public void onPostExecute(Void param) {
                super.onPostExecute(param);
                //set in the adapter (a row with programmes keeps its wrapper, whose channel is the one changed above)
                if (!LiveTVActivity.isWithEpg(channels.get(position))) {
                    // For a plain row, the changed model is written back at the same position.
                    channels.set(position, liveChannelModel);
                }
                if(action.equalsIgnoreCase("add")){
                    holder.favouriteIcon.setVisibility(View.VISIBLE);

                }else{
                    holder.favouriteIcon.setVisibility(View.GONE);
                }
                if(listener != null){
                    listener.onItemChanged(position);
                }
                if (listener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onFavouriteChanged(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }

                // Posted for every add or remove so other screens can reload their favourites.
                EventBus.getDefault().post(new FavouriteChangedEvent());
            }
        }.execute();

        // Sync runs only when the remote config holds the exact string "true", compared with case.
        if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true")) {
            syncRecentFavourite(action.equalsIgnoreCase("add"), liveChannelModel);
        }

    }

    /**
     * Finds the share activities whose package contains RECORDING_PLUGIN_PACKAGE and sends each
     * one an explicit intent carrying this app's package and the record path settings. The first
     * target becomes the chooser's main intent and the rest are added as initial intents. With no
     * match nothing is started.
     */
    public static void showShareChooser(Context mContext) {
        List<Intent> targetShareIntents = new ArrayList<>();

        PackageManager pm = mContext.getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");

        List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);

        for (int i = 0; i < resInfos.size(); i++) {
            ResolveInfo resInfo = resInfos.get(i);
            String packageName = resInfo.activityInfo.packageName;
            Log.e("Package Name", packageName);

            if (packageName.contains(CastManager.RECORDING_PLUGIN_PACKAGE)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());

                intent.putExtra("pkgname", mContext.getPackageName());
                intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordPath());
                intent.setPackage(packageName);

                targetShareIntents.add(intent);
            }
        }

        if (targetShareIntents.isEmpty()) {
            System.out.println("Do not Have Intent");
        } else {
            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
            mContext.startActivity(chooserIntent);
        }
    }

    // checks that a test file can be created in the chosen external folder
    public static boolean isExternalStorageWritable(Context context) {
        // A null URL means no external folder was chosen, and the method returns false at once.
        String external_url = MyApplication.getInstance().getPrefManager().getExternalUrl();
        Log.e(TAG, "checkExternalStoragewritebleornot: external_url:" + external_url);
        if (external_url != null ) {
            Log.e(TAG, "checkExternalStoragewritebleornot: external_url is not null");
            DocumentFile file = DocumentFile.fromTreeUri(context, Uri.parse(external_url));
            UtilMethods.logDebug("app1234_document", String.valueOf(file));
            UtilMethods.logDebug("app1234_external_url", external_url);
            if (file != null) {
                try {
                    DocumentFile apkFile
                            = file.createFile("video/MP2T", "aaa");
                    UtilMethods.logDebug("app1234_apkFile", String.valueOf(apkFile));

                    if (apkFile != null) {
                        Log.e(TAG, "onRequestPermissionsResult: file created");
                        try {
                            Log.e(TAG, "delete: 2");
                            // The file is looked up again by the name the provider reports, then
                            // deleted when found. The folder still counts as writable when the
                            // lookup finds nothing.
                            apkFile = file.findFile(apkFile.getName());
                            Log.e(TAG, "delete: 3");
                            if (apkFile != null && apkFile.exists()) {
                                apkFile.delete();
                            }
                            return true;
                        } catch (Exception e) {
                            Log.e(TAG, "delete: 4 catch:" + e.getMessage());
                            return false;
                        }

                    } else {
                        Log.e(TAG, "onRequestPermissionsResult: file not created");
                        Log.e(TAG, "backgroundTask: apkfile is null");
                        return false;
                    }

                } catch (Exception e) {
                    Log.e(TAG, "onRequestPermissionsResult: catch:" + e.getMessage());
                    UtilMethods.logDebug("app1234_ee1111", String.valueOf(e));
                    return false;
                }
            } else return false;
        }

        return false;
    }

    // sends the default channel to the cloud server
    public final void sendToServer(LiveChannelModel channelModel) {
        // recentChannel must be set before the request, because defaultPlayCallback.buildRequest
        // reads it. Nothing is sent when the cloud URL is null or empty or when there is no
        // connection.
        this.recentChannel = channelModel;
        String auth_url = remoteConfig != null ? remoteConfig.getCloud_recent_fav_url() : null;
        if (auth_url != null && !auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url " + auth_url);
            Log.e(TAG, "sendtoserver:setasdefaultsendtoserverasync: " + defaultPlayCallback.buildRequest());
            new ApiRequestTask(context, ApiRequestTask.REQUEST_TYPE_POST, auth_url, null, defaultPlayCallback).execute();
        }
    }

    /**
     * Sends a favourite add or removal to the cloud. recentChannel and addingFavourite are set
     * first because favouriteCallback.buildRequest reads both. No request is made for an empty URL
     * or a missing connection.
     */
    public final void syncRecentFavourite(boolean adding, LiveChannelModel channelModel) {
        this.recentChannel = channelModel;
        String auth_url = remoteConfig.getCloud_recent_fav_url();
        addingFavourite = adding;
        if (auth_url != null && !auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url " + auth_url);
            Log.e(TAG, "sendtoserver:checkAccountStatus " + favouriteCallback.buildRequest());
            new ApiRequestTask(context, ApiRequestTask.REQUEST_TYPE_POST, auth_url, null, favouriteCallback).execute();
        }
    }

    /**
     * When the recording plugin is installed, the share chooser opens and then the recording
     * dialog. A record path outside "emulated" storage is probed first, and if it is not writable
     * the path is reset to the default folder under external storage. When the plugin is missing,
     * settings open with the plugin request instead.
     */
    public static void startRecording(LiveChannelModel channel, String title, String url, ConnectionInfoModel connectionInfoModel, Context mContext) {
        if(DateFormatter.isAppInstalled(mContext,CastManager.RECORDING_PLUGIN_PACKAGE)){
            showShareChooser(mContext);
        if (url != null) {
            if (!MyApplication.getInstance().getPrefManager().getRecordPath().contains("emulated")) {
                if (!isExternalStorageWritable(mContext)) {
                    MyApplication.getInstance().getPrefManager().setRecordPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getString(R.string.defaultrecordpath));
                    DialogUtils.showRecordingDialog(mContext,channel, title, url, connectionInfoModel);
                } else {
                    DialogUtils.showRecordingDialog(mContext,channel, title, url, connectionInfoModel);
                }
            } else {
                DialogUtils.showRecordingDialog(mContext,channel, title, url, connectionInfoModel);
            }
        } else {
            Toast.makeText(mContext, "Url null", Toast.LENGTH_LONG).show();
        }
        }else{
            Intent intent = new Intent(mContext, SettingsFragmentActivity.class);
            intent.putExtra("req_name", MenuConstants.RECORDING_PLUGIN_REQUEST);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            intent.putExtra("reqfor", "Recording Plugin");
            mContext.startActivity(intent);
        }
    }

    /**
     * Same flow as startRecording, but the dialog shows only when the required permission is
     * granted. Without it, the chooser still opens and nothing else happens. mContext must be an
     * Activity for the permission check.
     */
    public static void startRecording247(LiveChannelModel247 channel, String title, String url, ConnectionInfoModel connectionInfoModel, Context mContext) {
        if(DateFormatter.isAppInstalled(mContext,CastManager.RECORDING_PLUGIN_PACKAGE)){
            showShareChooser(mContext);
        if (url != null) {
            if (PermissionHelper.with((Activity) mContext).hasPermission(SplashActivity.REQUIRED_PERMISSION)) {
                if (!MyApplication.getInstance().getPrefManager().getRecordPath().contains("emulated")) {
                    if (!isExternalStorageWritable(mContext)) {
                        MyApplication.getInstance().getPrefManager().setRecordPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getString(R.string.defaultrecordpath));
                        DialogUtils.showRecordingDialog(mContext,channel, title, url, connectionInfoModel);
                    } else {
                        DialogUtils.showRecordingDialog(mContext,channel, title, url, connectionInfoModel);
                    }
                } else {
                    DialogUtils.showRecordingDialog(mContext,channel, title, url, connectionInfoModel);
                }
            }
        } else {
            Toast.makeText(mContext, "Url null", Toast.LENGTH_LONG).show();
        }
        }else{
            Intent intent = new Intent(mContext, SettingsFragmentActivity.class);
            intent.putExtra("req_name", MenuConstants.RECORDING_PLUGIN_REQUEST);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            intent.putExtra("reqfor", "Recording Plugin");
            mContext.startActivity(intent);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadCurrentProgramme(final LiveChannelWithEpgModel channel, final ChannelViewHolder holder) {
        new BackgroundTask<Void, Void>() {
            EPGModel epgModel;

            @Override
            public Void doInBackground(Void... params) {
                if (channel.getEpg_list() != null) {
                    for (int i = 0; i < channel.getEpg_list().size(); i++) {
                        EPGModel epg = channel.getEpg_list().get(i);
                        if (epg.getEnd_time() > System.currentTimeMillis()) {

                            //is current
                            epgModel = epg;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void param) {
                super.onPostExecute(param);
                if (epgModel != null) {
                    holder.epgProgramme.setText(epgModel.getProgramme_title());

                    if (context instanceof LiveTVActivity && (((LiveTVActivity) context).currentFragment instanceof LiveFullScreenFragment)) {
                        holder.epgProgramme.setVisibility(View.VISIBLE);
                    } else {
                        holder.epgProgramme.setVisibility(View.GONE);
                    }

                    // When fromClassic is false, the progress area keeps whatever visibility it
                    // already has. The int casts hold any programme shorter than about 24 days.
                    if (fromClassic) {
                        long start = epgModel.getStart_time();
                        long end = epgModel.getEnd_time();
                        long totalDuration = end - start;
                        long diff = System.currentTimeMillis() - start;
                        holder.epgProgress.setMax((int) totalDuration);
                        holder.epgProgress.setProgress((int) diff);
                        holder.epgDetail.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.epgDetail.setVisibility(View.GONE);
                    holder.epgProgramme.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateRecordingIcon(final LiveChannelModel channel, final ChannelViewHolder holder) {
        new BackgroundTask<Void, Void>() {
            boolean recording = false;

            @Override
            public Void doInBackground(Void... params) {
                //checking if a channel is currently recording
                recording = AppDatabase.getInstance(context).isRecording(channel.getConnection_id(), channel.getName());
                return null;
            }

            @Override
            public void onPostExecute(Void param) {
                super.onPostExecute(param);
                if (recording) {
                    holder.recordingIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.recordingIcon.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public final void setArchive(String action, LiveChannelModel liveChannelModel, ChannelViewHolder holder, int position, BaseModel baseModel) {
        new BackgroundTask<Void, Void>() {
            LiveChannelWithEpgModel liveChannelWithEpgModel = null;

            @Override
            public Void doInBackground(Void... params) {
                if (action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + String.valueOf(liveChannelModel));
                    AppDatabase.getInstance(context).setChannelArchive(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), true, liveChannelModel.getName());
                    liveChannelModel.setChannelarchive(true);
                } else {
                    //remove
                    AppDatabase.getInstance(context).setChannelArchive(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), false, liveChannelModel.getName());
                    liveChannelModel.setChannelarchive(false);
                }

                if (baseModel != null) {
                    if (LiveTVActivity.isWithEpg(baseModel)) {
                        liveChannelWithEpgModel = (LiveChannelWithEpgModel) baseModel;
                    } else {
                        LiveChannelModel liveTVModel = (LiveChannelModel) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        liveChannelWithEpgModel = new LiveChannelWithEpgModel();
                        liveChannelWithEpgModel.setLiveTVModel(liveTVModel);
                        liveChannelWithEpgModel.setEpg_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));
                    }

                }
                return null;
            }

            @Override
            public void onPostExecute(Void param) {
                super.onPostExecute(param);
                if(liveChannelWithEpgModel != null){
                    if(action.equalsIgnoreCase("add")){
                        holder.archiveIcon.setVisibility(View.VISIBLE);
                        liveChannelWithEpgModel.getLiveTVModel().setChannelarchive(true);
                        channels.set(position, baseModel);
                        notifyItemChanged(position);
                    }else{
                        liveChannelWithEpgModel.getLiveTVModel().setChannelarchive(false);
                        channels.set(position, baseModel);
                        holder.archiveIcon.setVisibility(View.GONE);
                        notifyItemChanged(position);
                    }
                }
            }
        }.execute();

    }

    /**
     * Builds a form post from the current connection, remote config and recentChannel, so all
     * three must be set when the request is built. The stream id carries a "favorite_" prefix, and
     * reqtype follows addingFavourite.
     */
    public ApiCallback favouriteCallback = new ApiCallback() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            addingFavourite = false;
        }

        @Override
        public void onResponse(String response) {

        }

        @Override
        public void onStream(@Nullable InputStream is) {

        }

        @Override
        @SuppressLint("StaticFieldLeak")
        public HttpCall buildRequest() {
            HttpCall httpCall = new HttpRequest.HttpRequestBuilder()
                    .contentType(HttpRequest.FORM_CONTENT_TYPE)
                    .addParam("fbname", remoteConfig.getAbout_name())
                    .addParam("friendlyname", connectionInfo.getFriendly_name())
                    .addParam("url", connectionInfo.getDomain_url())
                    .addParam("user", connectionInfo.getUsername())
                    .addParam("pass", connectionInfo.getPassword())
                    .addParam("type", "favorite")
                    .addParam("fav", "true")
                    .addParam("history", "false")
                    .addParam("stream_type", recentChannel.getStream_type())
                    .addParam("connectionId", String.valueOf(recentChannel.getConnection_id()))
                    .addParam("stream_id", "favorite_" + recentChannel.getStream_id())
                    .addParam("series_id", "")
                    .addParam("operation", "")
                    .addParam("id", "")
                    .addParam("reqtype", addingFavourite ? "add" : "del")
                    .build();
            return httpCall;
        }

        @Override
        public void onError(String errorMessage, int errorcode) {
            Log.e(TAG, "onError: called");
            addingFavourite = false;
        }

        @Override
        public void onFinish() {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };

    /**
     * Same form as favouriteCallback, but with type "defaultplay", a "defaultplay_" stream id
     * prefix and reqtype always "add". It also resets addingFavourite when the request finishes or
     * fails.
     */
    public ApiCallback defaultPlayCallback = new ApiCallback() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            addingFavourite = false;
        }

        @Override
        public void onResponse(String response) {

        }

        @Override
        public void onStream(@Nullable InputStream is) {

        }

        @Override
        @SuppressLint("StaticFieldLeak")
        public HttpCall buildRequest() {
            HttpCall httpCall = new HttpRequest.HttpRequestBuilder()
                    .contentType(HttpRequest.FORM_CONTENT_TYPE)
                    .addParam("fbname", remoteConfig.getAbout_name())
                    .addParam("friendlyname", connectionInfo.getFriendly_name())
                    .addParam("url", connectionInfo.getDomain_url())
                    .addParam("user", connectionInfo.getUsername())
                    .addParam("pass", connectionInfo.getPassword())
                    .addParam("type", "defaultplay")
                    .addParam("fav", "false")
                    .addParam("history", "false")
                    .addParam("stream_type", recentChannel.getStream_type())
                    .addParam("connectionId", String.valueOf(recentChannel.getConnection_id()))
                    .addParam("stream_id", "defaultplay_" + recentChannel.getStream_id())
                    .addParam("series_id", "")
                    .addParam("operation", "")
                    .addParam("id", "")
                    .addParam("reqtype", "add")
                    .build();
            return httpCall;
        }

        @Override
        public void onError(String errorMessage, int errorcode) {
            Log.e(TAG, "onError: called");
            addingFavourite = false;
        }

        @Override
        public void onFinish() {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };
}
