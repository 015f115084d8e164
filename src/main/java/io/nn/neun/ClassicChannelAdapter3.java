/*
 * Drives a RecyclerView of live TV channels in which each list entry is either a plain
 * LiveChannelModel or a LiveChannelWithEpgModel wrapping one. onBindViewHolder fills each
 * ChannelViewHolder with name, number, logo, status icons and the programme on air. Taps move the
 * row highlight and go to ChannelActionListener, and focus gains are posted on EventBus. A long
 * press loads external players from AppDatabase and then opens a PopupWindow of actions
 * (recording, favourite, archive, cast, catch-up, time shift, default channel, reporting, removal
 * from recents). Those actions do their database work in a BackgroundTask's doInBackground and
 * touch the row only in onPostExecute. Favourite and default-channel changes are also posted to a
 * configured server through ApiCallback objects, which read the selectedChannel and
 * addingFavourite fields, so those fields must be set before each request is built.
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
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class ClassicChannelAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "ClassicChannelAdapter";
    public Context context;
    public ChannelActionListener listener;
    /**
     * Holds the caller's list reference, not a copy. updateFavourite, archiveChannel and
     * updateItem write into it by position with set. Every entry must be a LiveChannelModel or a
     * LiveChannelWithEpgModel, because binding casts to one of the two.
     */
    public List<BaseModel> channelList;
    /**
     * When true, showCurrentProgramme also fills the EPG progress bar and shows epgDetail; when
     * false only the programme title is handled.
     */
    public boolean fromClassic;
    /**
     * Compared by channel number during binding to decide which row starts selected, and replaced
     * with the tapped entry on every row click. It may hold either a wrapper or a plain model.
     */
    public BaseModel currentPlayingChannel;
    /**
     * The one row view marked selected, kept so that a click can clear the old highlight before it
     * sets the new one.
     */
    public View selectedView;
    public LayoutInflater inflater;
    /**
     * Position of the last row that gained focus, written by onItemFocusChanged and returned by
     * getSelectedPosition.
     */
    public int selectedPosition;
    /**
     * At most one long-press popup is referenced at a time. showLongPressPopup dismisses the old
     * one before replacing it, and dismissPopup closes it from outside.
     */
    public PopupWindow popupWindow;
    /**
     * Snapshot of the stored recording names taken in the constructor. Names added to preferences
     * later do not reach this adapter until a new one is built.
     */
    public List<String> recordingNames;
    public ConnectionInfoModel connectionInfo;
    public final int typeAdd = 1;
    public final int typeRemove = 2;
    /**
     * Tells favouriteCallback whether its request is an add or a delete. It is set in
     * sendFavouriteToServer and reset to false when a request succeeds or fails.
     */
    public boolean addingFavourite = false;
    /**
     * The channel whose stream type, connection id and stream id the two server callbacks put into
     * their requests. It is overwritten right before each request is sent.
     */
    public LiveChannelModel selectedChannel;
    /**
     * Read once, when the adapter is created. showLongPressPopup fetches the remote config again
     * for its own checks, but the favourite sync, default-play sync and catch-up paths use this
     * captured value.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();

    /**
     * Callbacks to the hosting screen. Positions are the adapter positions captured when the row
     * was bound. onItemRemoved is the only step taken after a recent entry is deleted, because the
     * adapter itself leaves channelList unchanged in that case.
     */
    public interface ChannelActionListener {
        void onChannelClick(RecyclerView.ViewHolder holder, LiveChannelModel liveDataModel, int position);

        void onFavouriteAdded(int position);

        void onFavouriteRemoved(int position);

        void onItemRemoved(int position);

        /**
         * packageName is either one of the built-in player labels, with isExternal false, or the
         * package name of a stored external player, with isExternal true.
         */
        void onPlayerSelected(RecyclerView.ViewHolder recyclerViewHolder, LiveChannelModel liveChannelModel, int position, String packageName, boolean isExternal);
    }

    /**
     * Only the fields with initialisers are set. context, channelList, inflater and recordingNames
     * stay null until assigned, and binding reads all of them.
     */
    public ClassicChannelAdapter3() {
    }

    /**
     * The context must be non-null, because it is logged and used to obtain the inflater. The
     * recording-name set from preferences is copied into an ArrayList so that binding can index
     * it.
     */
    public ClassicChannelAdapter3(Context context, List<BaseModel> channelList, BaseModel currentPlayingChannel, boolean fromClassic, ChannelActionListener listener, ConnectionInfoModel connectionInfoModel) {
        Log.e(TAG, "ClassicChannelAdapter: called:" + context.getClass());
        this.context = context;
        this.channelList = channelList;
        this.listener = listener;
        this.fromClassic = fromClassic;
        this.currentPlayingChannel = currentPlayingChannel;
        this.inflater = LayoutInflater.from(context);
        Set<String> recordings = MyApplication.getInstance().getPrefManager().getRecordingNames();
        recordingNames = new ArrayList<>(recordings);
        UtilMethods.logDebug("currentRecording123_", Arrays.toString(new List[]{recordingNames}));
        this.connectionInfo = connectionInfoModel;
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView never offers a row
     * built for one position to another position. Together with setIsRecyclable(false), each row
     * keeps the views it was bound with.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Finds every row view once from cardview_channel_classic. Marking the holder non-recyclable
     * means it is not handed to another channel while the delayed recording check or the
     * background EPG lookup that captured it is still pending.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final TextView channelName;
        public final TextView epgText;
        public final ProgressBar epgProgress;
        public final TextView numberText;
        public final RelativeLayout epgDetail;
        public final ImageView logoIcon;
        public final ImageView catchupIcon;
        public final ImageView favouriteIcon;
        public final ImageView lockIcon;
        public final ImageView recordingIcon;
        public final ImageView archiveIcon;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.text_channel_name);
            epgText = itemView.findViewById(R.id.text_current_epg_programme);
            epgProgress = itemView.findViewById(R.id.progressBar_epg);
            numberText = itemView.findViewById(R.id.text_num);
            epgDetail = itemView.findViewById(R.id.relative_epg_detail);
            logoIcon = itemView.findViewById(R.id.channel_logo);
            catchupIcon = itemView.findViewById(R.id.img_catch_up);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            recordingIcon = itemView.findViewById(R.id.img_recording);
            archiveIcon = itemView.findViewById(R.id.img_archive);
            setIsRecyclable(false);
        }
    }

    /**
     * Ids equal positions, so an id belongs to a slot in the list, not to a channel.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }

    /**
     * viewType is ignored: every row uses the same classic card layout, even though
     * getItemViewType gives each position its own type.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_channel_classic, parent, false);
        return new ChannelViewHolder(view);
    }

    /**
     * Everything captured by the click, long-press and focus handlers below is fixed when the row
     * binds: the position, the inner model and the wrapper if one exists.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Uses the holder's absolute adapter position rather than the position argument. This
        // value is also the one the listeners capture and pass back to ChannelActionListener.
        final int positions = holder.getAbsoluteAdapterPosition();
        if (holder instanceof ChannelViewHolder) {
            ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
            // Binding stops early when there is no list or it holds nothing, leaving the freshly
            // inflated row as it is.
            if (channelList == null || channelList.isEmpty() || channelList.size() < positions) {
                return;
            }
            LiveChannelModel liveTVModel = null;
            LiveChannelWithEpgModel liveTVModelWithEpg = null;
            // isWithEpg decides the entry's shape. A wrapper supplies its inner LiveChannelModel,
            // a plain entry is cast directly, and an entry of any other type would throw
            // ClassCastException here.
            if (LiveTVActivity.isWithEpg(channelList.get(positions))) {
                liveTVModelWithEpg = (LiveChannelWithEpgModel) channelList.get(positions);
                liveTVModel = liveTVModelWithEpg.getLiveTVModel();
            } else {
                liveTVModel = (LiveChannelModel) channelList.get(positions);
            }
            // Final copies let the click listener, the delayed recording check and the lambdas
            // below capture the models.
            final LiveChannelWithEpgModel finalLiveTVModelWithEpg = liveTVModelWithEpg;
            final LiveChannelModel finalLiveTVModel = liveTVModel;
            channelViewHolder.channelName.setText(liveTVModel.getName());
            channelViewHolder.numberText.setText(String.valueOf(liveTVModel.getNum()));
            // The recording indicator is looked up shortly after binding.
            new Handler(Looper.getMainLooper()).postDelayed(() -> checkRecordingStatus(finalLiveTVModel, channelViewHolder), 300L);
            UtilMethods.logDebug("stream_icon123", String.valueOf(liveTVModel.getStream_icon()));
            // A logo is loaded only when the icon string contains "http"; otherwise the layout's
            // own image stays. Glide shows the TV drawable while loading and again if the load
            // fails.
            if (liveTVModel.getStream_icon() != null && liveTVModel.getStream_icon().contains("http")) {
                UtilMethods.logDebug("stream_icon123", String.valueOf(liveTVModel.getStream_icon()));
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_smart_tv_svg);
                options.error(R.drawable.ic_smart_tv_svg);
                Log.e(TAG, "onBindViewHolder: mContext instance:" + context.getClass());
                Glide.with(context).load(liveTVModel.getStream_icon()).apply(options).into(channelViewHolder.logoIcon);
            }

            // The catch-up icon is made visible when any stored recording name contains this
            // channel's name as a substring. For example, a recording named "Sport 1 HD" marks the
            // row of a channel named "Sport 1".
            if (recordingNames.size() > 0) {
                boolean isPresent = false;
                for (int i = 0; i < recordingNames.size(); i++) {
                    if (recordingNames.get(i).contains(liveTVModel.getName())) {
                        isPresent = true;
                        break;
                    }
                }
                if (isPresent)
                    channelViewHolder.catchupIcon.setVisibility(View.VISIBLE);
            } else {
                channelViewHolder.catchupIcon.setVisibility(View.GONE);
            }
            // The favourite, archive and parental-lock icons mirror the model's flags directly;
            // each icon is hidden when its flag is false.
            if (liveTVModel.isFavourite()) {
                channelViewHolder.favouriteIcon.setVisibility(View.VISIBLE);
            } else {
                channelViewHolder.favouriteIcon.setVisibility(View.GONE);
            }
            if (liveTVModel.isChannelarchive()) {
                channelViewHolder.archiveIcon.setVisibility(View.VISIBLE);
            } else {
                channelViewHolder.archiveIcon.setVisibility(View.GONE);
            }
            if (liveTVModel.isParental_control()) {
                channelViewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                channelViewHolder.lockIcon.setVisibility(View.GONE);
            }
            // Only wrapped entries carry an EPG list. For them, showCurrentProgramme looks up the
            // programme on air asynchronously; plain entries hide both EPG views at once.
            if (finalLiveTVModelWithEpg != null) {
                showCurrentProgramme(finalLiveTVModelWithEpg, channelViewHolder);
            } else {
                channelViewHolder.epgDetail.setVisibility(View.GONE);
                channelViewHolder.epgText.setVisibility(View.GONE);

            }

            // The playing channel may itself be a wrapper or a plain model, so its number is
            // unwrapped the same way before it is compared with this row's number. A match marks
            // the row selected and stores it in selectedView.
            if (currentPlayingChannel != null && (LiveTVActivity.isWithEpg(currentPlayingChannel) ? ((LiveChannelWithEpgModel) currentPlayingChannel).getLiveTVModel().getNum() : ((LiveChannelModel) currentPlayingChannel).getNum()) == finalLiveTVModel.getNum()) {
                channelViewHolder.itemView.setSelected(true);
                selectedView = channelViewHolder.itemView;
            } else {
                channelViewHolder.itemView.setSelected(false);
            }
            channelViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the LiveTVActivity player is expanded, a tap only collapses it and is
                    // consumed, leaving the selection and the playing channel unchanged.
                    if (context instanceof LiveTVActivity) {
                        if (((LiveTVActivity) context).isPlayerExpanded()) {
                            ((LiveTVActivity) context).collapsePlayer();
                            return;
                        }
                    }
                    // Clears the previous highlight first so that only one row shows as selected.
                    // The tapped entry is then stored in its list shape, preferring the wrapper,
                    // as the new playing channel.
                    if (selectedView != null)
                        selectedView.setSelected(false);
                    selectedView = channelViewHolder.itemView;
                    currentPlayingChannel = finalLiveTVModelWithEpg != null ? finalLiveTVModelWithEpg : finalLiveTVModel;
                    selectedView.setSelected(true);
                    // onChannelClick receives the inner LiveChannelModel even when the list holds
                    // a wrapper, together with the position captured at bind time.
                    if (listener != null) {
                        listener.onChannelClick(holder, finalLiveTVModel, positions);
                    }
                }
            });
            // onItemLongClick always returns true, which consumes the long press so that no click
            // follows it.
            channelViewHolder.itemView.setOnLongClickListener(v -> onItemLongClick(channelViewHolder, finalLiveTVModel, positions, v));
            // Only focus gains have an effect; onItemFocusChanged ignores focus losses.
            channelViewHolder.itemView.setOnFocusChangeListener((v, hasFocus) -> onItemFocusChanged(positions, finalLiveTVModel, v, hasFocus));
        }
    }

    /**
     * Runs from the delayed main-looper post in onBindViewHolder and only starts the asynchronous
     * lookup.
     */
    public final void checkRecordingStatus(LiveChannelModel liveTVModel, ChannelViewHolder channelViewHolder) {
        showRecordingIndicator(liveTVModel, channelViewHolder);
    }

    /**
     * Asks AppDatabase, keyed by connection id and channel name, whether the channel is being
     * recorded. The lookup runs in doInBackground, and onPostExecute shows or hides recordingIcon
     * on the holder that was captured at bind time.
     */
    @SuppressLint("StaticFieldLeak")
    public final void showRecordingIndicator(LiveChannelModel liveTVModel, ChannelViewHolder channelViewHolder) {
        new BackgroundTask<Void, Void>() {
            boolean isRecording = false;

            @Override
            public Void doInBackground(Void... voids) {
                isRecording = AppDatabase.getInstance(context).isRecording(liveTVModel.getConnection_id(), liveTVModel.getName());
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (isRecording) {
                    channelViewHolder.recordingIcon.setVisibility(View.VISIBLE);
                } else {
                    channelViewHolder.recordingIcon.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Reads the raw list entry, wrapper or plain, at the bound position. Actions that need EPG
     * data, such as time shift and archive, then get the entry's original shape alongside the
     * inner model.
     */
    public final boolean onItemLongClick(ChannelViewHolder channelViewHolder, LiveChannelModel liveChannelModel, int position, View v) {
        BaseModel baseLiveChannelModel = channelList.get(position);
        showLongPressMenu(v, channelViewHolder, liveChannelModel, baseLiveChannelModel, position);
        return true;
    }

    /**
     * Each focus gain updates selectedPosition and posts a ChannelFocusEvent carrying the position
     * and the model for any EventBus subscriber.
     */
    public final void onItemFocusChanged(int position, LiveChannelModel liveChannelModel, View v, boolean hasFocus) {
        if (hasFocus) {
            selectedPosition = position;
            EventBus.getDefault().post(new ChannelFocusEvent(position, liveChannelModel));
        }
    }


    /**
     * External players are read from AppDatabase in doInBackground, and the popup is built in
     * onPostExecute only once that read has finished. showLongPressPopup accepts a null player
     * list.
     */
    @SuppressLint("StaticFieldLeak")
    public final void showLongPressMenu(View anchorView, ChannelViewHolder holder, LiveChannelModel liveChannelModel, BaseModel liveChannelWithEpg, int position) {
        new BackgroundTask<Void, Void>() {

            List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                showLongPressPopup(anchorView, externalPlayers, holder, liveChannelWithEpg, liveChannelModel, position);
            }

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase appDatabase = AppDatabase.getInstance(ClassicChannelAdapter3.this.context);
                externalPlayers = appDatabase.getExternalPlayers();
                return null;
            }
        }.execute();
    }

    /**
     * Builds the menu labels from the remote config, the channel's flags, the host activity and
     * the stored players, and shows them in a PopupWindow. A click is dispatched by comparing the
     * chosen label text with each known string resource, so the visible labels double as command
     * keys.
     */
    public final void showLongPressPopup(View anchorView, List<ExternalPlayerModel> externalPlayerModelList, ChannelViewHolder holder, BaseModel liveChannelWithEpg, LiveChannelModel liveChannelModel, int position) {


        // Dismissing the old popup first keeps a single popup on screen when rows are long-pressed
        // one after another.
        if (popupWindow != null)
            popupWindow.dismiss();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_popup, null);
        RemoteConfigModel remoteConfigModel = MyApplication.getRemoteConfig();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The width comes from popup_dialog_width and the height wraps the items. The last
        // argument makes the popup focusable, so it takes focus and key input while it is shown.
        popupWindow = new PopupWindow(view,
                (int) context.getResources().getDimension(R.dimen.popup_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        final List<String> popupItems = new ArrayList<>();
        // Recording is offered only when the remote config's recording value equals "true",
        // ignoring case; a missing config or value leaves the item out.
        if (remoteConfigModel != null && remoteConfigModel.getRecording() != null && remoteConfigModel.getRecording().equalsIgnoreCase("true"))
            popupItems.add(context.getString(R.string.dialog_start_recording));
        // Archive and favourite each add a single toggle label chosen from the channel's current
        // flag, so the menu always offers the opposite of the present state.
        if(liveChannelModel != null)
        {
            if(!liveChannelModel.isChannelarchive())
            {
                popupItems.add(context.getString(R.string.str_addarchive));
            }
            else {
                popupItems.add(context.getString(R.string.str_removearchive));
            }
        }
        if (liveChannelModel != null) {
            if (liveChannelModel.isFavourite()) {
                popupItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                popupItems.add(context.getString(R.string.str_add_to_favourite));
            }
        }
        // Cloud time shift and cloud catch-up need both their remote flag and a LiveTVActivity
        // host, because their handlers call into that activity.
        if (remoteConfigModel != null && remoteConfigModel.isCloudTimeShift() && context instanceof LiveTVActivity) {
            popupItems.add(context.getString(R.string.str_cloud_time_shift));
        }
        if (remoteConfigModel != null && remoteConfigModel.isCloudcatchup() && context instanceof LiveTVActivity) {
            popupItems.add(context.getString(R.string.str_cloud_catchup));
        }
        // The default-channel item needs default_play enabled and the theme default layout to be
        // one of the three listed values.
        if (remoteConfigModel != null && remoteConfigModel.isDefault_play() && (remoteConfigModel.getTheme_default_layout().equals("L4") || remoteConfigModel.getTheme_default_layout().equals("L5") || remoteConfigModel.getTheme_default_layout().equals("L6"))) {
            popupItems.add(context.getString(R.string.str_default_channel));
        }
        // Remove-from-recent appears only when the search/history host is showing its
        // "universal_history" media type.
        if (context instanceof UniversalSearchHistoryLiveActivity) {
            if (((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                popupItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        }
        // Cast is offered whenever a CastManager instance exists.
        if(CastManager.instance!=null){
            popupItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
        }
        // Each stored external player is listed by its package name, except the one already chosen
        // as the default player. These labels are later recognised by the dot they contain.
        if (externalPlayerModelList != null) {
            String player_pkg = MyApplication.getInstance().getPrefManager().getDefaultPlayerPackage();
            for (int i = 0; i < externalPlayerModelList.size(); i++) {
                ExternalPlayerModel model = externalPlayerModelList.get(i);
                if (!player_pkg.equals(model.getPlayer_package_name())) {
                    popupItems.add(model.getPlayer_package_name());
                }
            }
        }
        // Reporting needs reporting enabled in the remote config and this adapter's connection
        // type to match one of the two checked values. connectionInfo is dereferenced here, so it
        // must be non-null.
        if (UtilMethods.isReportingEnabled(remoteConfigModel)) {
            if(connectionInfo.getType().equalsIgnoreCase("portal") || connectionInfo.getType().equalsIgnoreCase("onestream")) {
                popupItems.add(context.getString(R.string.channel_reporting));
            }
        }
        // Close is always the last item and has no branch of its own; choosing it only reaches the
        // final dismiss.
        popupItems.add(context.getString(R.string.popup_close));

        final PopupListAdapter popupAdapter = new PopupListAdapter(context, popupItems, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.PopupItemViewHolder itemHolder, int itemPosition) {
                // The stream URL and connection are worked out before dispatch on every click,
                // including clicks whose actions do not use them.
                String clickText = popupItems.get(itemPosition);
                String streamUrl = null;
                ConnectionInfoModel connectionInfoModel = null;
                // A stream id that already contains "http" is used as the URL, paired with the
                // adapter's own connection. Otherwise the host activity's connection is used to
                // build an m3u8 live URL, and any other host leaves both the URL and the
                // connection null.
                if (liveChannelModel.getStream_id().contains("http")) {
                    streamUrl = liveChannelModel.getStream_id();
                    connectionInfoModel = connectionInfo;
                } else {
                    if (context instanceof LiveTVActivity) {
                        connectionInfoModel = ((LiveTVActivity) context).connectionInfo;
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        connectionInfoModel = ((UniversalSearchHistoryLiveActivity) context).connectionInfo;
                    }
                    if (connectionInfoModel != null) {
                        streamUrl = DateFormatter.buildStreamUrl(context, connectionInfoModel, "live", liveChannelModel.getStream_id(), "m3u8", liveChannelModel.getLinkTS(), liveChannelModel.getLinkM3u8());
                    }
                }
                // The plain play label is not among the items built above. A click on it would
                // skip every action and only dismiss the popup.
                if (!clickText.equals(context.getString(R.string.longpressed_popup_play))) {
                    if (clickText.equals(context.getString(R.string.dialog_start_recording))) {

                        // Recording starts only when both a URL and a connection were found above;
                        // otherwise the click just closes the popup.
                        if (streamUrl != null && connectionInfoModel != null) {
                            startRecording(liveChannelModel, liveChannelModel.getName(), streamUrl, connectionInfoModel, context);
                        }
                    } else if (clickText.equals(context.getString(R.string.str_remove_from_favourite))) {
                        updateFavourite("remove", liveChannelModel, holder, position);
                    } else if (clickText.equals(context.getString(R.string.str_add_to_favourite))) {
                        updateFavourite("add", liveChannelModel, holder, position);
                    } else if (clickText.equals(MenuConstants.MENU_PLAYER_ONE) || clickText.contains(".") || clickText.equals(MenuConstants.MENU_PLAYER_TWO) || clickText.equals(MenuConstants.MENU_PLAYER_THREE)) {
                        Log.e(TAG, "onClick: clickText:" + clickText);
                        if (listener != null) {
                            if (clickText.equals(MenuConstants.MENU_PLAYER_ONE) || clickText.equals(MenuConstants.MENU_PLAYER_TWO) || clickText.equals(MenuConstants.MENU_PLAYER_THREE)) {
                                listener.onPlayerSelected(holder, liveChannelModel, position, clickText, false);
                            } else {
                                listener.onPlayerSelected(holder, liveChannelModel, position, clickText, true);
                            }
                        }
                    } else if (clickText.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                        // Cast still requires a resolved URL and connection, although castChannel
                        // itself is passed the connection and the model rather than the URL.
                        if (streamUrl != null && connectionInfoModel != null)
                            DateFormatter.castChannel(context, connectionInfoModel, liveChannelModel);
                    } else if (clickText.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                        removeFromRecentFromPopup(ClassicChannelAdapter3.this, liveChannelModel, position);
                    } else if (clickText.equals(context.getString(R.string.str_cloud_time_shift))) {
                        if (context instanceof LiveTVActivity) {
                            // Time shift passes the raw list entry on, so a wrapper's existing EPG
                            // list is reused instead of being read from the database again.
                            showMxPluginAlert(connectionInfoModel, liveChannelWithEpg);
                        }

                    } else if (clickText.equals(context.getString(R.string.str_cloud_catchup))) {
                        if (context instanceof LiveTVActivity) {
                            // The static flag is set before openCatchup is called, so it is
                            // already true when the activity handles the request.
                            LiveTVActivity.catchupRequested = true;
                            ((LiveTVActivity) context).openCatchup(1);
                        }
                    } else if (clickText.equals(context.getString(R.string.str_default_channel))) {
                        setAsDefaultPlay(liveChannelModel);
                    } else if (clickText.equals(context.getString(R.string.str_addarchive))) {
                        archiveChannel("add",liveChannelModel,holder,position,liveChannelWithEpg);
                    } else if(clickText.equals(context.getString(R.string.str_removearchive)))
                    {
                        archiveChannel("remove",liveChannelModel,holder,position,liveChannelWithEpg);
                    } else if (clickText.equals(context.getString(R.string.channel_reporting))) {
                        // This branch closes the popup before the report dialog opens, and the
                        // final dismiss below runs again afterwards. The cast to Activity requires
                        // the context to be an Activity. When there is no connection or the
                        // activity is destroyed, an unknown-error toast is shown through the
                        // application context instead.
                        popupWindow.dismiss();
                        if(connectionInfoModel != null && !((Activity) context).isDestroyed()){
                            ChannelReportDialog channelReportDialog = new ChannelReportDialog();
                            if(connectionInfoModel!=null){
                                channelReportDialog.show(liveChannelModel, connectionInfoModel, context);
                            }
                        } else {
                            Toast.makeText(MyApplication.getContext(), ""+MyApplication.getContext().getResources().getString(R.string.str_error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Every click, handled or not, ends by closing the popup.
                popupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(popupAdapter);
        // Show the PopupWindow near the clicked view
        if (popupWindow != null && anchorView != null) {
            // Offsets of zero place the popup directly below the long-pressed row, aligned with
            // its left edge.
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }
    }

    /**
     * Without the recording plugin installed, the user is sent to the settings screen's plugin
     * request and nothing is recorded. With the plugin present, its send targets are launched
     * through shareToApps first, and only then is the recording dialog shown for the URL.
     */
    public static void startRecording(LiveChannelModel channel, String title, String url, ConnectionInfoModel connectionInfoModel, Context mContext) {
        if(DateFormatter.isAppInstalled(mContext, CastManager.RECORDING_PLUGIN_PACKAGE)) {
            shareToApps(mContext);
            if (url != null) {
                // A record path that does not contain "emulated" is probed for write access. If
                // the probe fails, the path is reset to the external storage directory plus the
                // default record folder name before the dialog opens. Paths containing "emulated"
                // skip the probe. The dialog is shown in all three cases.
                if (!MyApplication.getInstance().getPrefManager().getRecordPath().contains("emulated")) {
                    if (!checkExternalStorageWritable(mContext)) {
                        MyApplication.getInstance().getPrefManager().setRecordPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +mContext.getString(R.string.defaultrecordpath));
                        DialogUtils.showRecordingDialog(mContext, channel, title, url, connectionInfoModel);
                    }
                    else {
                        DialogUtils.showRecordingDialog(mContext, channel, title, url, connectionInfoModel);
                    }
                } else {
                    DialogUtils.showRecordingDialog(mContext, channel, title, url, connectionInfoModel);
                }
            } else {
                // A null URL only produces a toast, but by this point shareToApps has already
                // launched its chooser.
                Toast.makeText(mContext, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            // The extras tell SettingsFragmentActivity which request to show and carry the
            // connection along with it.
            Intent setting = new Intent(mContext, SettingsFragmentActivity.class);
            setting.putExtra("req_name", MenuConstants.RECORDING_PLUGIN_REQUEST);
            setting.putExtra("req_tag", 12);
            setting.putExtra("connectionInfoModel", connectionInfoModel);
            setting.putExtra("reqfor", "Recording Plugin");
            mContext.startActivity(setting);
        }
    }

    /**
     * Follows the same steps as startRecording, but passes the LiveChannelModel247 to
     * showRecordingDialog.
     */
    public static void startRecording247(LiveChannelModel247 channel, String title, String url, ConnectionInfoModel connectionInfoModel, Context mContext) {
        if(DateFormatter.isAppInstalled(mContext, CastManager.RECORDING_PLUGIN_PACKAGE)) {
            shareToApps(mContext);
            if (url != null) {
                if (!MyApplication.getInstance().getPrefManager().getRecordPath().contains("emulated")) {
                    if (!checkExternalStorageWritable(mContext)) {
                        MyApplication.getInstance().getPrefManager().setRecordPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +mContext.getString(R.string.defaultrecordpath));
                        DialogUtils.showRecordingDialog(mContext, channel, title, url, connectionInfoModel);
                    }
                    else {
                        DialogUtils.showRecordingDialog(mContext, channel, title, url, connectionInfoModel);
                    }
                } else {
                    DialogUtils.showRecordingDialog(mContext, channel, title, url, connectionInfoModel);
                }
            } else {
                Toast.makeText(mContext, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent setting = new Intent(mContext, SettingsFragmentActivity.class);
            setting.putExtra("req_name", MenuConstants.RECORDING_PLUGIN_REQUEST);
            setting.putExtra("req_tag", 12);
            setting.putExtra("connectionInfoModel", connectionInfoModel);
            setting.putExtra("reqfor", "Recording Plugin");
            mContext.startActivity(setting);
        }
    }

    /**
     * Finds every activity that accepts an ACTION_SEND of any type and keeps those whose package
     * name contains the recording plugin package. Each kept target gets an explicit component and
     * extras carrying the OTG flag, this app's package name and the current record path. With no
     * match, nothing is started.
     */
    public static void shareToApps(Context mContext) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            Log.e("Package Name", packageName);

            if (packageName.contains(CastManager.RECORDING_PLUGIN_PACKAGE)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("*/*");

                intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                intent.putExtra("pkgname", mContext.getPackageName());
                intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordPath());

                intent.setPackage(packageName);

                targetedShareIntents.add(intent);
            }
        }
        // remove(0) takes the first target out of the list to become the chooser's main intent, so
        // that it is not listed a second time among EXTRA_INITIAL_INTENTS.
        if (targetedShareIntents.isEmpty()) {
            System.out.println("Do not Have Intent");
        } else {
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            mContext.startActivity(chooserIntent);
        }

    }

    /**
     * Writes the favourite flag to AppDatabase and to the model in doInBackground. onPostExecute
     * then updates the icon, the list entry and the listener, and posts FavouriteChangedEvent. The
     * server sync at the end starts straight away and does not wait for the database task.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(String operation, LiveChannelModel model, ChannelViewHolder holder, int positions) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                if (operation.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + String.valueOf(model));
                    AppDatabase appDatabase = AppDatabase.getInstance(context);
                    appDatabase.setFavourite(model.getConnection_id(), model.getStream_id(), true, model.getName());
                    model.setFavourite(true);
                } else {
                    AppDatabase appDatabase = AppDatabase.getInstance(context);
                    appDatabase.setFavourite(model.getConnection_id(), model.getStream_id(), false, model.getName());
                    model.setFavourite(false);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {

                super.onPostExecute(unused);
                // Only plain entries are replaced with the updated model; a wrapped entry is left
                // at its position as it is.
                if (!LiveTVActivity.isWithEpg(channelList.get(positions))) {
                    channelList.set(positions, model);
                }
                if (operation.equalsIgnoreCase("add")) {
                    holder.favouriteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteIcon.setVisibility(View.GONE);
                }
                // An add calls onFavouriteAdded and a remove calls onFavouriteRemoved, each with
                // the position captured at bind time.
                if (listener != null && operation.equalsIgnoreCase("add")) {
                    listener.onFavouriteAdded(positions);
                }
                if (listener != null && !operation.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onFavouriteRemoved(positions);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                EventBus.getDefault().post(new FavouriteChangedEvent());
            }
        }.execute();
        // The server copy is updated only when cloud_recent_fav is exactly the string "true".
        if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true")) {
            sendFavouriteToServer(operation.equalsIgnoreCase("add"), model);
        }
    }

    /**
     * Saves the channel as the default in AppDatabase in the background and sends it to the server
     * at the same time. The empty onPostExecute leaves the UI unchanged.
     */
    @SuppressLint("StaticFieldLeak")
    private void setAsDefaultPlay(LiveChannelModel model) {
        new BackgroundTask<Void, Void>() {
            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
            }

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(context).setDefaultChannel(model.getConnection_id(), model.getStream_id());
                return null;
            }
        }.execute();
        sendDefaultPlayToServer(model);

    }

    private void noOp() {
    }

    /**
     * Besides writing the archive flag, doInBackground makes sure a LiveChannelWithEpgModel exists
     * for the entry. A plain entry is wrapped with its EPG list loaded from AppDatabase using -1
     * for both bounds, while a wrapper is used as it is.
     */
    @SuppressLint("StaticFieldLeak")
    public final void archiveChannel(String action,LiveChannelModel model,ChannelViewHolder holder,int positions,BaseModel baseModel) {

        new BackgroundTask<Void, Void>() {
            LiveChannelWithEpgModel withEpg = null;

            @Override
            public Void doInBackground(Void... voids) {
                if (action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + String.valueOf(model));
                    AppDatabase appDatabase = AppDatabase.getInstance(context);
                    appDatabase.setChannelArchive(model.getConnection_id(), model.getStream_id(), true, model.getName());
                    model.setChannelarchive(true);
                } else {
                    AppDatabase appDatabase = AppDatabase.getInstance(context);
                    appDatabase.setChannelArchive(model.getConnection_id(), model.getStream_id(), false, model.getName());
                    model.setChannelarchive(false);
                }
                if (baseModel != null) {
                    if (!LiveTVActivity.isWithEpg(baseModel)) {
                        AppDatabase appDatabases = AppDatabase.getInstance(context);
                        LiveChannelModel liveTVModel = (LiveChannelModel) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        withEpg = new LiveChannelWithEpgModel();
                        withEpg.setLiveTVModel(liveTVModel);
                        withEpg.setEpg_list(appDatabases.getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));
                    } else {
                        withEpg = (LiveChannelWithEpgModel) baseModel;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {

                super.onPostExecute(unused);
                // When baseModel is null no wrapper is built and the row is left untouched.
                // Otherwise the flag is set on the wrapper's model, the original entry is written
                // back at the bound position, and notifyItemChanged rebinds the row.
                if (withEpg != null) {
                    if (action.equalsIgnoreCase("add")) {
                        holder.archiveIcon.setVisibility(View.VISIBLE);
                        withEpg.getLiveTVModel().setChannelarchive(true);
                        channelList.set(positions, baseModel);
                        notifyItemChanged(positions);
                    } else {
                        withEpg.getLiveTVModel().setChannelarchive(false);
                        channelList.set(positions, baseModel);
                        holder.archiveIcon.setVisibility(View.GONE);
                        notifyItemChanged(positions);
                    }
                }
            }
        }.execute();

    }
    /**
     * Lets code that holds only an adapter reference run archiveChannel on it.
     */
    public static void archiveChannelFromPopup(ClassicChannelAdapter3 adapter,String action, LiveChannelModel liveChannelModel, ChannelViewHolder holder, int positions, BaseModel baseModel) {

        adapter.archiveChannel(action,liveChannelModel,holder,positions,baseModel);

    }

    /**
     * Chooses how to play a time shift. With CastManager.MX_PLUGIN_PACKAGE installed, playback
     * goes straight through that package. Without it, a full-screen prompt is shown only if it has
     * never been shown before, and both of its buttons mark it as shown. Cancel then plays through
     * playCatchupMedia, and OK opens the plugin settings. Once the prompt has been shown, later
     * requests skip it and go directly to playCatchupMedia.
     */
    private void showMxPluginAlert(ConnectionInfoModel connectionInfoModel, BaseModel liveChannelWithEpg) {

        if (!DateFormatter.isAppInstalled(context, CastManager.MX_PLUGIN_PACKAGE)) {
            Log.e(TAG, "AlertUserToInstallMXplugin: if");
            Dialog dialog = new Dialog(context, R.style.ThemeDialog);
            dialog.setContentView(R.layout.dialog_delete_alert);


            TextView title = dialog.findViewById(R.id.text_instruction);
            View btnOk = dialog.findViewById(R.id.btn_ok);
            View btnCancel = dialog.findViewById(R.id.btn_cancel);
            title.setText(context.getResources().getString(R.string.external_plugin_warning));

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().getPrefManager().setPluginPromptShown(true);
                    dialog.dismiss();
                    if (connectionInfoModel != null)
                        playCatchupMedia(connectionInfoModel, liveChannelWithEpg);
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().getPrefManager().setPluginPromptShown(true);
                    dialog.dismiss();
                    openMxPluginSettings(connectionInfoModel);
                }
            });
            // Setting the window layout after setContentView makes the dialog fill the screen in
            // both directions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            if (!MyApplication.getInstance().getPrefManager().isPluginPromptShown()) {
                dialog.show();
            } else {
                if (connectionInfoModel != null) {
                    playCatchupMedia(connectionInfoModel, liveChannelWithEpg);
                }
            }
        } else {
            Log.e(TAG, "AlertUserToInstallMXplugin: else");
            if (connectionInfoModel != null) {
                playCatchupWithPlugin(connectionInfoModel, liveChannelWithEpg, CastManager.MX_PLUGIN_PACKAGE);
            }
        }
    }

    /**
     * Sends the same settings request and req_tag as startRecording, with a different reqfor text
     * and the given connection attached.
     */
    private void openMxPluginSettings(ConnectionInfoModel connectionInfoModel) {
        Intent setting = new Intent(context, SettingsFragmentActivity.class);
        setting.putExtra("req_name", MenuConstants.RECORDING_PLUGIN_REQUEST);
        setting.putExtra("req_tag", 12);
        setting.putExtra("connectionInfoModel", connectionInfoModel);
        setting.putExtra("reqfor", "Purple MX Plugin");
        context.startActivity(setting);
    }

    /**
     * Builds a form-encoded request that prefixes the stream id with "favorite_" and sends reqtype
     * "add" or "del" according to addingFavourite. For example, stream id 1234 goes out as
     * favorite_1234. It reads remoteConfig, connectionInfo and selectedChannel when the request is
     * built, so all three must be non-null then. Success and error only reset addingFavourite, and
     * the response body is ignored.
     */
    public ApiCallback favouriteCallback = new ApiCallback() {
        @Override
        public void onResponse(String response) {

        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public HttpCall buildRequest() {

            HttpCall request = null;
            HttpRequest.HttpRequestBuilder httpRequestBuilder = new HttpRequest.HttpRequestBuilder().contentType(HttpRequest.FORM_CONTENT_TYPE);
            request = httpRequestBuilder
                    .addParam("fbname", remoteConfig.getAbout_name())
                    .addParam("friendlyname", connectionInfo.getFriendly_name())
                    .addParam("url", connectionInfo.getDomain_url())
                    .addParam("user", connectionInfo.getUsername())
                    .addParam("pass", connectionInfo.getPassword())
                    .addParam("type", "favorite")
                    .addParam("fav", "true")
                    .addParam("history", "false")
                    .addParam("stream_type", selectedChannel.getStream_type())
                    .addParam("connectionId", String.valueOf(selectedChannel.getConnection_id()))
                    .addParam("stream_id", "favorite_" + selectedChannel.getStream_id())
                    .addParam("series_id", "")
                    .addParam("operation", "")
                    .addParam("id", "")
                    .addParam("reqtype", (addingFavourite) ? "add" : "del")
                    .build();
            return request;
        }

        @Override
        public void onError(String error, int error_code) {
            Log.e(TAG, "onError: called");
            addingFavourite = false;
        }

        @Override
        public void onStream(InputStream inputStream) {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            addingFavourite = false;
        }

        @Override
        public void onStart() {

        }
    };

    /**
     * Same request shape as favouriteCallback, but with type "defaultplay", a "defaultplay_"
     * prefix on the stream id (1234 becomes defaultplay_1234) and reqtype always "add".
     */
    public ApiCallback defaultPlayCallback = new ApiCallback() {
        @Override
        public void onResponse(String response) {

        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public HttpCall buildRequest() {

            HttpCall request = null;
            HttpRequest.HttpRequestBuilder httpRequestBuilder = new HttpRequest.HttpRequestBuilder().contentType(HttpRequest.FORM_CONTENT_TYPE);
            request = httpRequestBuilder
                    .addParam("fbname", remoteConfig.getAbout_name())
                    .addParam("friendlyname", connectionInfo.getFriendly_name())
                    .addParam("url", connectionInfo.getDomain_url())
                    .addParam("user", connectionInfo.getUsername())
                    .addParam("pass", connectionInfo.getPassword())
                    .addParam("type", "defaultplay")
                    .addParam("fav", "false")
                    .addParam("history", "false")
                    .addParam("stream_type", selectedChannel.getStream_type())
                    .addParam("connectionId", String.valueOf(selectedChannel.getConnection_id()))
                    .addParam("stream_id", "defaultplay_" + selectedChannel.getStream_id())
                    .addParam("series_id", "")
                    .addParam("operation", "")
                    .addParam("id", "")
                    .addParam("reqtype", "add")
                    .build();
            return request;
        }

        @Override
        public void onError(String error, int error_code) {
            Log.e(TAG, "onError: called");
            addingFavourite = false;
        }

        @Override
        public void onStream(InputStream inputStream) {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            addingFavourite = false;
        }

        @Override
        public void onStart() {

        }
    };

    /**
     * Stores the channel and the add flag in fields first, because favouriteCallback reads them
     * when it builds the request. The request is built once here just for the log line.
     * ApiRequestTask is then started with POST, the cloud_recent_fav_url and favouriteCallback. A
     * null or empty URL, or a missing connection, sends nothing.
     */
    private void sendFavouriteToServer(boolean adding, LiveChannelModel liveChannelModel) {
        selectedChannel = liveChannelModel;
        this.addingFavourite = adding;
        String auth_url = remoteConfig.getCloud_recent_fav_url();
        if (auth_url != null && !auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url " + auth_url);

            Log.e(TAG, "sendtoserver:checkAccountStatus " + favouriteCallback.buildRequest());

            new ApiRequestTask(context, ApiRequestTask.REQUEST_TYPE_POST, auth_url, null, favouriteCallback).execute();
        }
    }

    /**
     * Sets selectedChannel for defaultPlayCallback, then posts to the same cloud_recent_fav_url
     * under the same conditions as sendFavouriteToServer.
     */
    private void sendDefaultPlayToServer(LiveChannelModel liveChannelModel) {

        selectedChannel = liveChannelModel;
        String auth_url = remoteConfig.getCloud_recent_fav_url();
        if (auth_url != null && !auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url " + auth_url);

            Log.e(TAG, "sendtoserver:setasdefaultsendtoserverasync: " + defaultPlayCallback.buildRequest());

            new ApiRequestTask(context, ApiRequestTask.REQUEST_TYPE_POST, auth_url, null, defaultPlayCallback).execute();
        }
    }

    /**
     * Builds the same time-shift URL as playCatchupMedia, but always hands it to the given
     * external player package instead of the default player.
     */
    @SuppressLint("StaticFieldLeak")
    public void playCatchupWithPlugin(ConnectionInfoModel connectionInfoModel, BaseModel liveChannelWithEpg, String player) {

        new BackgroundTask<Void, Void>() {
            private XstreamUserInfoModel xstreamUserInfoModel;
            LiveChannelWithEpgModel withEpg = null;
            String catchServerurl = null;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Void doInBackground(Void... voids) {
                // The account info row is looked up by the parent profile id in a multi-profile
                // setup and by the connection's own uid otherwise. Its timezone is later used to
                // format the programme start.
                AppDatabase db = AppDatabase.getInstance(context);
                if (DateFormatter.isMultiProfile(remoteConfig)) {
                    xstreamUserInfoModel = db.getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = db.getXstreamUserInfo(connectionInfoModel.getUid());

                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));
                // A plain entry is wrapped with a fresh EPG list from AppDatabase; a wrapper is
                // used as it is.
                if (liveChannelWithEpg != null) {
                    if (!LiveTVActivity.isWithEpg(liveChannelWithEpg)) {
                        AppDatabase appDatabase = AppDatabase.getInstance(context);
                        LiveChannelModel liveTVModel = (LiveChannelModel) liveChannelWithEpg;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        withEpg = new LiveChannelWithEpgModel();
                        withEpg.setLiveTVModel(liveTVModel);
                        withEpg.setEpg_list(appDatabase.getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));

                    } else {
                        withEpg = (LiveChannelWithEpgModel) liveChannelWithEpg;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (withEpg != null && xstreamUserInfoModel != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel model = withEpg.getLiveTVModel();
                    if (withEpg.getEpg_list() != null && withEpg.getEpg_list().size() > 0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");
                        int flag = 0;
                        // flag lets only the first programme whose end time is still ahead produce
                        // a URL; later programmes only log.
                        for (int i = 0; i < withEpg.getEpg_list().size(); i++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");
                            EPGModel epgModel = (EPGModel) withEpg.getEpg_list().get(i);
                            if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");
                                if (flag == 0) {
                                    flag++;
                                    long start_milli = epgModel.getStart_time();
                                    long end_milli = epgModel.getEnd_time();
                                    // A programme with -1 as either its start or its end time
                                    // produces no URL, and nothing plays.
                                    if (start_milli != -1 && end_milli != -1) {
                                        // Duration is in whole minutes, truncated. For example, a
                                        // start of 0 and an end of 5,430,000 ms give 90 minutes,
                                        // dropping the extra half minute.
                                        long duration = (end_milli - start_milli) / (60 * 1000);
                                        String start = UtilMethods.formatTime(start_milli, xstreamUserInfoModel.getTimezone());

                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_milli));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(duration));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(start));

                                        String defaultplayer = MyApplication.getInstance().getPrefManager().getDefaultPlayerPackage();
                                        if (connectionInfoModel != null) {
                                            Log.e(TAG, "onPostExecute: 123" + defaultplayer);

                                            // The time-shift URL carries the URL-encoded username
                                            // and password, the stream id, the start formatted in
                                            // the account's timezone, and the duration in minutes.
                                            catchServerurl = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php?username=" + Uri.encode(connectionInfoModel.getUsername()) + "&password=" + Uri.encode(connectionInfoModel.getPassword()) + "&stream=" + model.getStream_id() + "&start=" + start + "&duration=" + duration;

                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 7");

                                            playOnExternalPlayer(catchServerurl, player);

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
        }.execute();

    }

    /**
     * A null URL is ignored; otherwise the URL and the player package are passed to
     * DateFormatter.openInExternalPlayer.
     */
    private void playOnExternalPlayer(String url, String player) {
        Log.e(TAG, "playOnExternalPlayer: url received");
        if (url != null) {
            DateFormatter.openInExternalPlayer(context, player, url);
        }
    }

    /**
     * Plays the programme currently on air from the catch-up server with the default player.
     */
    @SuppressLint("StaticFieldLeak")
    public void playCatchupMedia(ConnectionInfoModel connectionInfoModel, BaseModel liveChannelWithEpg) {

        new BackgroundTask<Void, Void>() {
            private XstreamUserInfoModel xstreamUserInfoModel;
            LiveChannelWithEpgModel withEpg = null;
            String catchServerurl = null;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(context);
                if (DateFormatter.isMultiProfile(remoteConfig)) {
                    xstreamUserInfoModel = db.getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = db.getXstreamUserInfo(connectionInfoModel.getUid());

                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));
                if (liveChannelWithEpg != null) {
                    if (!LiveTVActivity.isWithEpg(liveChannelWithEpg)) {
                        AppDatabase appDatabase = AppDatabase.getInstance(context);
                        LiveChannelModel liveTVModel = (LiveChannelModel) liveChannelWithEpg;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        withEpg = new LiveChannelWithEpgModel();
                        withEpg.setLiveTVModel(liveTVModel);
                        withEpg.setEpg_list(appDatabase.getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));

                    } else {
                        withEpg = (LiveChannelWithEpgModel) liveChannelWithEpg;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // Nothing plays when the account info is missing, the entry could not be wrapped,
                // or the EPG list is empty; each of these cases only logs.
                if (withEpg != null && xstreamUserInfoModel != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel model = withEpg.getLiveTVModel();
                    if (withEpg.getEpg_list() != null && withEpg.getEpg_list().size() > 0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");
                        int flag = 0;
                        for (int i = 0; i < withEpg.getEpg_list().size(); i++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");
                            EPGModel epgModel = (EPGModel) withEpg.getEpg_list().get(i);
                            // The first programme that has not yet ended is taken. For a list in
                            // start order, that is the programme on air, or the next one if
                            // nothing is airing.
                            if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");
                                if (flag == 0) {
                                    flag++;
                                    long start_milli = epgModel.getStart_time();
                                    long end_milli = epgModel.getEnd_time();
                                    if (start_milli != -1 && end_milli != -1) {
                                        // Same truncated-minute arithmetic as the plugin path: a
                                        // 45-minute programme (2,700,000 ms) sends duration=45.
                                        long duration = (end_milli - start_milli) / (60 * 1000);
                                        String start = UtilMethods.formatTime(start_milli, xstreamUserInfoModel.getTimezone());

                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_milli));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(duration));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(start));

                                        String defaultplayer = MyApplication.getInstance().getPrefManager().getDefaultPlayerPackage();
                                        if (connectionInfoModel != null) {
                                            Log.e(TAG, "onPostExecute: 123" + defaultplayer);

                                            catchServerurl = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php?username=" + Uri.encode(connectionInfoModel.getUsername()) + "&password=" + Uri.encode(connectionInfoModel.getPassword()) + "&stream=" + model.getStream_id() + "&start=" + start + "&duration=" + duration;
                                            // When the default player is one of the three built-in
                                            // labels, VideoPlayerActivity is opened with a
                                            // PlayerModel, the connection serialised as JSON
                                            // inside a bundle, and the stream id. Any other
                                            // default player value is treated as an external
                                            // package name.
                                            if (defaultplayer.equals(MenuConstants.MENU_PLAYER_ONE) || defaultplayer.equals(MenuConstants.MENU_PLAYER_TWO) || defaultplayer.equals(MenuConstants.MENU_PLAYER_THREE)) {
                                                PlayerModel playerModel = new PlayerModel();
                                                playerModel.setMedia_name(model.getName());
                                                playerModel.setMedia_url(catchServerurl);
                                                playerModel.setWhat(defaultplayer);
                                                playerModel.setUser_agent(model.getUser_agent());
                                                Intent intent = new Intent(context, VideoPlayerActivity.class);
                                                intent.putExtra("player_model", playerModel);
                                                intent.putExtra("whatfrom", "catchup");
                                                Bundle bundle = new Bundle();
                                                bundle.putString("connectionInfoModel1", new Gson().toJson(connectionInfoModel));
                                                intent.putExtra("bundledata", bundle);
                                                intent.putExtra("Stream_ids", model.getStream_id());
                                                context.startActivity(intent);
                                            } else {
                                                Log.e(TAG, "onPostExecute: playCatchupMedia else 7");
                                                playOnExternalPlayer(catchServerurl, defaultplayer);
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
        }.execute();

    }

    /**
     * Lets code that holds only an adapter reference run removeFromRecent on it.
     */
    public static void removeFromRecentFromPopup(ClassicChannelAdapter3 adapter, LiveChannelModel liveChannelModel, int position) {
        adapter.removeFromRecent(liveChannelModel, position);
    }

    /**
     * Deletes the channel's "live" recent entry in the background, then reports the position to
     * the listener. The row stays in channelList unless the listener removes it and notifies the
     * adapter.
     */
    @SuppressLint("StaticFieldLeak")
    private void removeFromRecent(LiveChannelModel liveChannelModel, int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase appDatabase = AppDatabase.getInstance(context);
                appDatabase.removeRecent(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), "live");
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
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
     * Checks write access to the chosen storage folder by creating and then deleting a probe file.
     */
    public static boolean checkExternalStorageWritable(Context mContext) {
        // The folder is the tree URI saved in preferences. With no saved URI, or no DocumentFile
        // for it, the storage counts as not writable.
        String external_url = MyApplication.getInstance().getPrefManager().getExternalUrl();
        Log.e(TAG, "checkExternalStoragewritebleornot: external_url:" + external_url);
        if (external_url != null) {
            Log.e(TAG, "checkExternalStoragewritebleornot: external_url is not null");
            DocumentFile document = DocumentFile.fromTreeUri(mContext, Uri.parse(external_url));
            UtilMethods.logDebug("app1234_document", String.valueOf(document));
            UtilMethods.logDebug("app1234_external_url", external_url);
            if (document != null) {
                try {
                    // The probe is an MP2T file named "aaa". A null result or any exception while
                    // creating it means not writable.
                    DocumentFile apkFile = document.createFile("video/MP2T", "aaa");
                    UtilMethods.logDebug("app1234_apkFile", String.valueOf(apkFile));
                    if (apkFile != null) {
                        Log.e(TAG, "onRequestPermissionsResult: file created");
                        try {
                            Log.e(TAG, "delete: 2");
                            // The probe is looked up by the name the provider actually gave it,
                            // which can differ from the requested name, and deleted if it is
                            // found. True is returned whether or not anything was found to delete.
                            DocumentFile fileDoc = document.findFile(apkFile.getName());
                            Log.e(TAG, "delete: 3");
                            if (fileDoc != null) {
                                if (fileDoc.exists()) {
                                    fileDoc.delete();
                                }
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
            } else {
                return false;
            }

        } else
            return false;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Replaces the entry and rebinds only that row. The position must already be within the list,
     * because set does not grow it.
     */
    public void updateItem(BaseModel channel, int position) {
        channelList.set(position, channel);
        notifyItemChanged(position);
    }

    /**
     * Does nothing when no popup has been shown yet.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Scans the wrapper's EPG list in doInBackground for the first programme whose end time is
     * after now, then shows it in onPostExecute on the holder captured at bind time.
     */
    @SuppressLint("StaticFieldLeak")
    public final void showCurrentProgramme(LiveChannelWithEpgModel liveChannelWithEpgModel, ChannelViewHolder channelViewHolder) {
        new BackgroundTask<Void, Void>() {
            EPGModel currentEpg;

            @Override
            public Void doInBackground(Void... voids) {
                if (liveChannelWithEpgModel.getEpg_list() != null) {
                    for (int i = 0; i < liveChannelWithEpgModel.getEpg_list().size(); i++) {
                        EPGModel epgModel = (EPGModel) liveChannelWithEpgModel.getEpg_list().get(i);
                        if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                            currentEpg = epgModel;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (currentEpg != null) {
                    channelViewHolder.epgText.setText(currentEpg.getProgramme_title());
                    // The title is always set, but it is only visible while LiveTVActivity's
                    // current fragment is a LiveFullScreenFragment; every other host keeps it
                    // hidden.
                    if (context instanceof LiveTVActivity && ((LiveTVActivity) context).currentFragment instanceof LiveFullScreenFragment) {
                        channelViewHolder.epgText.setVisibility(View.VISIBLE);
                    } else {
                        channelViewHolder.epgText.setVisibility(View.GONE);
                    }
                    // The progress bar runs in milliseconds from the programme start. For example,
                    // a 30-minute programme gives a max of 1,800,000, and 10 minutes in the
                    // progress is 600,000. The int casts hold as long as a programme is shorter
                    // than Integer.MAX_VALUE milliseconds, about 24.8 days.
                    if (fromClassic) {
                        long start_time = currentEpg.getStart_time();
                        long duration = currentEpg.getEnd_time() - start_time;
                        long progress = System.currentTimeMillis() - start_time;
                        channelViewHolder.epgProgress.setMax((int) duration);
                        channelViewHolder.epgProgress.setProgress((int) progress);
                        channelViewHolder.epgDetail.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no programme still ahead, or no EPG list at all, both EPG views are
                    // hidden.
                    channelViewHolder.epgDetail.setVisibility(View.GONE);
                    channelViewHolder.epgText.setVisibility(View.GONE);
                }
            }
        }.execute();
    }
}
