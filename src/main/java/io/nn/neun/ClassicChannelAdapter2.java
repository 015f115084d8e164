/*
 * Shows a list of 24/7 channels as cards and handles what the user does with each row. A row is
 * either a bare LiveChannelModel247 or a LiveChannel247WithEpgModel wrapper, and every method
 * first unwraps it. Binding fills the text, logo and status icons, then starts background tasks
 * that set the recording icon and the current programme. A tap moves the selection and goes to the
 * listener. A long press loads the external players from the database and then builds a popup
 * menu. Menu choices run favourite, archive, recording, cast, catch-up and report actions, which
 * write to the database off the UI thread and can sync through the shared pendingChannel and
 * addFavourite fields.
 */
package io.nn.neun;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.WindowManager;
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
import com.ixsalin.iptv.android.activities.LiveTVActivity247;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.cat247.LiveFullScreenFragment247;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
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
 * The adapter keeps two pieces of UI state across binds: currentChannel, which says which row is
 * selected, and selectedView, which is the row view to clear on the next tap. The caller's list is
 * held by reference, so the host and the archive updates both change the same list.
 */
public class ClassicChannelAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "ClassicChannelAdapter";

    public Context context;
    public ConnectionInfoModel connectionInfo;
    /**
     * Holds a mix of plain channel models and EPG wrappers, and isWithEpg decides how each entry
     * is cast. The adapter only replaces entries in place; row removal is left to the listener
     * through onItemRemoved.
     */
    public List<BaseModel> channels;
    public LayoutInflater inflater;
    /**
     * May be a plain channel or an EPG wrapper. Rows are matched against it by channel number, not
     * by object identity, so a fresh copy of the same channel still shows as selected.
     */
    public BaseModel currentChannel;
    /**
     * A snapshot of the saved recording names, taken once in the constructor. Recordings saved
     * later are not seen until a new adapter is built.
     */
    public List<String> recordingNames;
    public RemoteConfigModel remoteConfig;
    /**
     * Only one long-press popup exists at a time: showLongPressMenu dismisses the previous one
     * before it replaces this field.
     */
    public PopupWindow popupWindow;
    /**
     * When true, updateEpgInfo also shows the programme progress bar. Otherwise only the title
     * logic runs.
     */
    public boolean isClassic;
    /**
     * The row view last marked selected, kept so the next tap can clear its highlight without a
     * full rebind.
     */
    public View selectedView;
    /**
     * Tells favouriteCallback whether to send "add" or "del". It is set just before the request
     * starts, and both callbacks reset it after success or error.
     */
    public boolean addFavourite = false;
    /**
     * The channel whose server sync is running. The callbacks read it only when buildRequest runs,
     * so a second sync started before then replaces the channel for both.
     */
    public LiveChannelModel247 pendingChannel;
    public final int typeChannel = 1;
    public final int typeEpg = 2;
    public OnChannelActionListener itemListener;
    public static String lastRequestUrl = "";
    public static String lastRequestName = "";
    public static String lastDebugMessage = "";

    public static ProgressDialog progressDialog;


    /**
     * The hosting screen implements this to handle taps, row removal and player choices from the
     * long-press menu.
     */
    public interface OnChannelActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel247 liveTVChannel247, int position);

        /**
         * Called with the row position after a recent entry is removed and after every favourite
         * change, whether added or removed. The implementer decides whether the row actually goes
         * away.
         */
        void onItemRemoved(int adapterPosition);

        /**
         * packageName is the menu label that was picked. isExternal is false only when it equals
         * one of the built-in player constants; any other label, such as a package name, is
         * reported as external.
         */
        void onMenuItemSelected(RecyclerView.ViewHolder holder, LiveChannelModel247 model, int position, String packageName, boolean isExternal);
    }

    private void releaseResources() {
    }

    /**
     * Collects its dependencies from the caller and global singletons. The list and the listener
     * are kept by reference.
     */
    public ClassicChannelAdapter2(Context mContext, List<BaseModel> mList, BaseModel currentPlayingChannel, boolean fromClassic,
                                  OnChannelActionListener listener, ConnectionInfoModel mConnectionInfo) {
        this.context = mContext;
        channels = mList;
        itemListener = listener;
        this.isClassic = fromClassic;
        currentChannel = currentPlayingChannel;
        inflater = LayoutInflater.from(mContext);
        // The preference set is copied into a list so onBindViewHolder can walk it by index.
        Set<String> recordings = MyApplication.getInstance().getPrefManager().getRecordingNames();
        recordingNames = new ArrayList<>(recordings);

        UtilMethods.logDebug("currentRecording123_", Arrays.toString(new List[]{recordingNames}));
        this.connectionInfo = mConnectionInfo;
        // The global remote config is cached here. The cloud sync paths and the long-press menu
        // read their feature switches from it.
        remoteConfig = MyApplication.getRemoteConfig();
    }

    @Override
    public int getItemCount() {
        // channels must not be null; an empty list simply shows no rows.
        return channels.size();
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position, so an id belongs to a slot in the list and not to a
        // channel.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type. onCreateViewHolder ignores the
        // type and always inflates the same card layout.
        return position;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_channel_classic, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChannelViewHolder) {
            final ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
            final LiveChannel247WithEpgModel epgItem;
            final LiveChannelModel247 channel;
            // Unwraps the row so the rest of the bind always works on a plain channel. epgItem
            // stays non-null only for wrapper rows, and later decides whether EPG details load.
            if (LiveTVActivity247.isWithEpg(channels.get(position))) {
                epgItem = (LiveChannel247WithEpgModel) channels.get(position);
                channel = epgItem.getLiveTVModel();
            } else {
                epgItem = null;
                channel = (LiveChannelModel247) channels.get(position);
            }

            viewHolder.channelName.setText(channel.getName());
            viewHolder.channelNum.setText(String.valueOf(channel.getNum()));
            // Starts a database lookup off the UI thread; the recording icon changes once it
            // finishes.
            updateRecordingIcon(channel, viewHolder);

            UtilMethods.logDebug("stream_icon123", String.valueOf(channel.getStream_icon()));
            // A logo is requested only when the icon string contains "http"; null or other values
            // leave the ImageView untouched. Glide shows the smart-TV drawable while loading and
            // when loading fails.
            if (channel.getStream_icon() != null && channel.getStream_icon().contains("http")) {
                UtilMethods.logDebug("stream_icon123", String.valueOf(channel.getStream_icon()));

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.ic_smart_tv_svg);
                requestOptions.error(R.drawable.ic_smart_tv_svg);
                Glide.with(context)
                        .load(channel.getStream_icon())
                        .apply(requestOptions)
                        .into(viewHolder.channelLogo);

            }
            // The catch-up icon is shown when any saved recording name contains the channel name
            // as a substring. For example, the recording "Sports One evening" matches the channel
            // "Sports One". With no saved recordings the icon is hidden.
            if (recordingNames.size() > 0) {

                for (int i = 0; i < recordingNames.size(); i++) {
                    if (recordingNames.get(i).contains(channel.getName())) {
                        viewHolder.imgCatchUp.setVisibility(View.VISIBLE);
                        break;
                    }

                }
            } else {
                viewHolder.imgCatchUp.setVisibility(View.GONE);
            }
            // Each status icon follows one flag on the model. Because updateFavourite and
            // updateArchive flip these flags in memory, a later rebind shows the new state without
            // another query.
            if (channel.isFavourite()) {
                viewHolder.imgFavourite.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgFavourite.setVisibility(View.GONE);
            }
            if (channel.isChannelarchive()) {
                viewHolder.imgArchive.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgArchive.setVisibility(View.GONE);
            }
            if (channel.isParental_control()) {
                viewHolder.imgLock.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgLock.setVisibility(View.GONE);
            }
            // Wrapper rows look up the current programme in the background. Plain rows hide both
            // the EPG block and the title straight away.
            if (epgItem != null) {
                updateEpgInfo(epgItem, viewHolder);
            } else {
                viewHolder.epgDetail.setVisibility(View.GONE);
                viewHolder.epgProgramme.setVisibility(View.GONE);
            }
            // currentChannel is unwrapped the same way as the row, and the two are compared by
            // getNum. For example, a wrapper holding channel 7 selects the row whose number is 7.
            // The matching view is remembered so a later tap can clear it.
            if (currentChannel != null && (LiveTVActivity247.isWithEpg(currentChannel)
                    ? ((LiveChannel247WithEpgModel) currentChannel).getLiveTVModel() : (LiveChannelModel247) currentChannel).getNum() == channel.getNum()) {
                viewHolder.itemView.setSelected(true);
                selectedView = viewHolder.itemView;
            } else {
                viewHolder.itemView.setSelected(false);
            }
            // A tap moves the highlight from the remembered view to this one. It stores the row as
            // bound, wrapper or plain, so later binds unwrap it the same way, and it hands the
            // listener the unwrapped channel.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = viewHolder.itemView;
                    currentChannel = epgItem == null ? channel : epgItem;
                    selectedView.setSelected(true);
                    if (itemListener != null) {
                        itemListener.onItemClick(holder, channel, position);
                    }
                }
            });
            // Passes both the unwrapped channel and the original row item, because the archive and
            // time-shift actions need the wrapper's EPG. Returning true consumes the long press,
            // so the click listener does not also fire.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    loadExternalPlayers(v, viewHolder, channel, channels.get(position), position);
                    return true;
                }
            });
        }
    }


    @SuppressLint("StaticFieldLeak")
    public final void updateArchive(final String type, final LiveChannelModel247 liveChannelModel, final ChannelViewHolder holder, final int position, BaseModel baseModel) {
        new BackgroundTask<Void, Void>() {
            LiveChannel247WithEpgModel liveChannel247WithEpgModel = null;

            @Override
            public Void doInBackground(Void... voids) {
                if (type.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + liveChannelModel);
                    AppDatabase.getInstance(context).setChannelArchive(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), true, liveChannelModel.getName());
                    liveChannelModel.setChannelarchive(true);


                } else {
                    AppDatabase.getInstance(context).setChannelArchive(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), false, liveChannelModel.getName());
                    liveChannelModel.setChannelarchive(false);

                }
                if (baseModel != null) {
                    // A plain row is wrapped here and its EPG list is loaded in full. This wrapper
                    // is what lets onPostExecute know that a row item was given.
                    if (!LiveTVActivity247.isWithEpg(baseModel)) {
                        LiveChannelModel247 channel = (LiveChannelModel247) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + channel.toString());
                        liveChannel247WithEpgModel = new LiveChannel247WithEpgModel();
                        liveChannel247WithEpgModel.setLiveTVModel(channel);
                        liveChannel247WithEpgModel.setEpg_list(AppDatabase.getInstance(context).getEpgList(channel.getEpg_channel_id(), -1, -1));
                    } else {
                        liveChannel247WithEpgModel = (LiveChannel247WithEpgModel) baseModel;
                    }
                }


                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (liveChannel247WithEpgModel != null) {
                    if (type.equalsIgnoreCase("add")) {
                        holder.imgArchive.setVisibility(View.VISIBLE);
                        liveChannel247WithEpgModel.getLiveTVModel().setChannelarchive(true);
                        // The original row item goes back into the list, not the wrapper built in
                        // doInBackground. So the list keeps the same shape it had before the
                        // update.
                        channels.set(position, baseModel);

                    } else {
                        liveChannel247WithEpgModel.getLiveTVModel().setChannelarchive(false);
                        channels.set(position, baseModel);
                        holder.imgArchive.setVisibility(View.GONE);
                    }
                    // The rebind runs onBindViewHolder again, which re-reads isChannelarchive and
                    // the other flags for this position.
                    notifyItemChanged(position);
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(final LiveChannelModel247 channel, final int position) {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(context).removeRecent(channel.getConnection_id(), channel.getStream_id(), "24_7");

                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);

                if (itemListener != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    itemListener.onItemRemoved(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
            }
        }.execute();

    }


    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayers(final View view, final ChannelViewHolder viewHolder, final LiveChannelModel247 channel, final BaseModel rowItem, final int position) {
        new BackgroundTask<Void, Void>() {


            List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);

                showLongPressMenu(view, externalPlayers, viewHolder, rowItem, channel, position);
            }

            @Override
            public Void doInBackground(Void... voids) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }

        }.execute();

    }

    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String type, final LiveChannelModel247 liveChannelModel, final ChannelViewHolder holder, final int position) {
        new BackgroundTask<Void, Void>() {


            @Override
            public Void doInBackground(Void... voids) {
                if (type.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + liveChannelModel);
                    AppDatabase.getInstance(context).setFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), true, liveChannelModel.getName());
                    liveChannelModel.setFavourite(true);
                } else {
                    AppDatabase.getInstance(context).setFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), false, liveChannelModel.getName());
                    liveChannelModel.setFavourite(false);
                }

                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);


                if (type.equalsIgnoreCase("add")) {
                    holder.imgFavourite.setVisibility(View.VISIBLE);

                } else {
                    holder.imgFavourite.setVisibility(View.GONE);

                }
                EventBus.getDefault().post(new FavouriteChangedEvent());


                if (itemListener != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    itemListener.onItemRemoved(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }


            }
        }.execute();


        // The cloud sync starts right away, alongside the database task, not after it. It runs
        // only when the remote setting is exactly the string "true"; any other value, or no
        // config, skips it.
        if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true")) {
            if (type.equalsIgnoreCase("add")) {
                sendFavouriteToServer(true, liveChannelModel);
            } else {
                sendFavouriteToServer(false, liveChannelModel);
            }
        }

    }


    public final void showLongPressMenu(View view, final List<ExternalPlayerModel> mExternalList, final ChannelViewHolder viewHolder, final BaseModel rowItem,
                                        final LiveChannelModel247 channel, final int pos) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);
        RemoteConfigModel remoteConfigModel = MyApplication.getRemoteConfig();
        RecyclerView recyclerList = popupView.findViewById(R.id.recycler_popup);
        recyclerList.setLayoutManager(new LinearLayoutManager(context));

        // The popup has a fixed width taken from a dimension resource and wraps its height.
        // Passing true makes it focusable, so it takes key input and a touch outside closes it.
        popupWindow = new PopupWindow(
                popupView,
                (int) context.getResources().getDimension(R.dimen.popup_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        final List<String> items = new ArrayList<>();

        // The recording entry uses a case-insensitive "true" check here. The favourite sync in
        // updateFavourite needs an exact "true".
        if (remoteConfigModel != null && remoteConfigModel.getRecording() != null && remoteConfigModel.getRecording().
                equalsIgnoreCase("true")) {
            items.add(context.getString(R.string.dialog_start_recording));
        }
        // Each toggle shows the opposite of the channel's current flag. An archived channel offers
        // "remove archive", and a non-favourite offers "add to favourite".
        if (channel != null) {
            if (!channel.isChannelarchive()) {
                items.add(context.getString(R.string.str_addarchive));
            } else {
                items.add(context.getString(R.string.str_removearchive));
            }
            if (channel.isFavourite()) {
                items.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                items.add(context.getString(R.string.str_add_to_favourite));


            }
        }

        // Cloud time-shift and catch-up are offered only inside LiveTVActivity247, because their
        // handlers cast the context to that activity.
        if (remoteConfigModel != null && remoteConfigModel.isCloudTimeShift() && context instanceof LiveTVActivity247) {
            items.add(context.getString(R.string.str_cloud_time_shift));
        }
        if (remoteConfigModel != null && remoteConfigModel.isCloudcatchup() && context instanceof LiveTVActivity247) {
            items.add(context.getString(R.string.str_cloud_catchup));
        }
        // The default-channel entry also needs the theme layout to be one of L4, L5 or L6; no
        // other layout gets it.
        if (remoteConfigModel != null && remoteConfigModel.isDefault_play()) {
            if (remoteConfigModel.getTheme_default_layout().equals("L4") || remoteConfigModel.getTheme_default_layout().equals("L5") ||
                    remoteConfigModel.getTheme_default_layout().equals("L6")) {

                items.add(context.getString(R.string.str_default_channel));
            }
        }

        // Removing from recent makes sense only on the history screen, so the entry is offered
        // only when that activity's mediaType is "universal_history".
        if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
            items.add(context.getString(R.string.longpressed_popup_remove_from_recent));
        }

        if (CastManager.instance != null) {
            items.add(context.getString(R.string.longpressed_popup_play_with_cast));
        }

        // Each external player is listed by its package name, apart from the one saved as default.
        // For example, if players "a.b" and "c.d" are registered and "c.d" is the default, only
        // "a.b" appears. The saved default must not be null, because equals is called on it.
        if (mExternalList != null) {

            String defaultPlayer = MyApplication.getInstance().getPrefManager().getDefaultPlayerPackage();
            for (int i = 0; i < mExternalList.size(); i++) {

                ExternalPlayerModel externalPlayerModel = mExternalList.get(i);
                if (!defaultPlayer.equals(externalPlayerModel.getPlayer_package_name())) {
                    items.add(externalPlayerModel.getPlayer_package_name());
                }
            }

        }

        // Reporting needs the remote switch and a connection of type "portal" or "onestream" (any
        // letter case). connectionInfo must be non-null here.
        if (UtilMethods.isReportingEnabled(remoteConfigModel) &&
                (connectionInfo.getType().equalsIgnoreCase("portal") || connectionInfo.getType().equalsIgnoreCase("onestream"))) {
            items.add(context.getString(R.string.channel_reporting));

        }
        items.add(context.getString(R.string.popup_close));

        PopupListAdapter popupAdapter = new PopupListAdapter(context, items, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.PopupItemViewHolder holder, int position) {
                // First works out a playable URL and its connection. A stream id containing "http"
                // is already a full URL and goes with the adapter's connection. Otherwise the
                // connection comes from the hosting activity, and DateFormatter.buildStreamUrl
                // assembles the URL. Under any other host both values stay null, and recording and
                // cast then do nothing.
                String clickText = items.get(position);
                String streamUrl = null;
                ConnectionInfoModel connectionInfoModel = null;
                // The handler uses channel without a null check, even though building the menu
                // allowed a null channel.
                boolean is_m3u = channel.getStream_id().contains("http");

                if (is_m3u) {
                    streamUrl = channel.getStream_id();
                    connectionInfoModel = connectionInfo;
                } else {
                    if (context instanceof LiveTVActivity247) {
                        connectionInfoModel = ((LiveTVActivity247) context).connectionInfo;
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        connectionInfoModel = ((UniversalSearchHistoryLiveActivity) context).connectionInfo;
                    }
                    if (connectionInfoModel != null) {
                        streamUrl = DateFormatter.buildStreamUrl(context, connectionInfoModel, "247", channel.getStream_id(), "m3u8", channel.getLinkTS(), channel.getLinkM3u8());
                    }
                }

                if (!clickText.equals(context.getString(R.string.longpressed_popup_play))) {
                    if (clickText.equals(context.getString(R.string.dialog_start_recording))) {

                        if (streamUrl != null && connectionInfoModel != null)
                            startRecording(channel, channel.getName(), streamUrl, connectionInfoModel);
                    } else if (clickText.equals(context.getString(R.string.str_remove_from_favourite))) {
                        updateFavourite("remove", channel, viewHolder, pos);

                    } else if (clickText.equals(context.getString(R.string.str_add_to_favourite))) {
                        updateFavourite("add", channel, viewHolder, pos);

                    } else if (clickText.equals(MenuConstants.MENU_PLAYER_ONE) || clickText.contains(".")
                            || clickText.equals(MenuConstants.MENU_PLAYER_TWO)) {
                        Log.e(TAG, "onClick: clickText:" + clickText);
                        if (itemListener != null) {
                            if (clickText.equals(MenuConstants.MENU_PLAYER_ONE) || clickText.equals(MenuConstants.MENU_PLAYER_TWO) || clickText.equals(MenuConstants.MENU_PLAYER_THREE)) {
                                itemListener.onMenuItemSelected(viewHolder, channel, pos, clickText, false);
                            } else {
                                itemListener.onMenuItemSelected(viewHolder, channel, pos, clickText, true);

                            }
                        }
                    } else if (clickText.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                        // Casting goes through DateFormatter.castChannel with the connection and
                        // the channel. The URL resolved above is used only to check that
                        // resolution succeeded.
                        if (streamUrl != null && connectionInfoModel != null) {
                            DateFormatter.castChannel(context, connectionInfoModel, channel);
                        }
                    } else if (clickText.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                        removeFromRecent(channel, pos);

                    } else if (clickText.equals(context.getString(R.string.str_cloud_time_shift))) {
                        // This guard repeats the condition under which the menu added the entry,
                        // because playTimeShiftWithPrompt later opens dialogs on this context.
                        if (context instanceof LiveTVActivity247) {
                            playTimeShiftWithPrompt(connectionInfoModel, rowItem);
                        }
                    } else if (clickText.equals(context.getString(R.string.str_cloud_catchup))) {
                        if (context instanceof LiveTVActivity247) {

                              // The static flag is set before openCatchup, so the activity sees it
                              // while that call runs.
                              LiveTVActivity247.catchupRequested = true;
                              ((LiveTVActivity247)context).openCatchup(1);


                        }

                    } else if (clickText.equals(context.getString(R.string.str_default_channel))) {
                        setAsDefaultPlay(channel);
                    } else if (clickText.equals(context.getString(R.string.str_addarchive))) {
                        updateArchive("add", channel, viewHolder, pos, rowItem);
                    } else if (clickText.equals(context.getString(R.string.str_removearchive))) {
                        updateArchive("remove", channel, viewHolder, pos, rowItem);
                    } else if (clickText.equals(context.getString(R.string.channel_reporting))) {
                        // The menu closes before the report dialog opens, so the two do not
                        // overlap on screen.
                        popupWindow.dismiss();
                        new ChannelReportDialog().show(channel, connectionInfoModel, context);

                    }

                }
                // Every choice, including Close and labels that match no branch, ends by
                // dismissing the menu.
                popupWindow.dismiss();
            }
        });

        recyclerList.setAdapter(popupAdapter);


        // The menu appears just below the long-pressed row, with no offset.
        if (popupWindow != null && view != null) {
            popupWindow.showAsDropDown(view, 0, 0);
        }
    }


    @SuppressLint("StaticFieldLeak")
    public void playCatchupMedia(final ConnectionInfoModel connectionInfoModel, final BaseModel baseModel) {
        new BackgroundTask<Void, Void>() {
            LiveChannel247WithEpgModel liveChannel247WithEpgModel = null;
            XstreamUserInfoModel xstreamUserInfoModel;
            String videoUrlPath = null;

            @Override
            public void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (liveChannel247WithEpgModel != null && xstreamUserInfoModel != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");

                    LiveChannelModel247 liveTVModel = liveChannel247WithEpgModel.getLiveTVModel();

                    if (liveChannel247WithEpgModel.getEpg_list() != null && liveChannel247WithEpgModel.getEpg_list().size() > 0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");
                        // i acts as a latch. Only the first EPG entry that has not ended is used,
                        // and later matches only log. In list order this is normally the programme
                        // now airing.
                        int i = 0;
                        for (int j = 0; j < liveChannel247WithEpgModel.getEpg_list().size(); j++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");
                            EPGModel epgModel = liveChannel247WithEpgModel.getEpg_list().get(j);
                            if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");

                                if (i == 0) {
                                    i = 1;

                                    long start = epgModel.getStart_time();
                                    long end = epgModel.getEnd_time();

                                    // A start or end of -1 counts as a missing time, and then
                                    // nothing is played.
                                    if (start != -1 && end != -1) {
                                        long durationMillis = end - start;
                                        // Integer division rounds down to whole minutes. For
                                        // example, a start at 10:00 and an end at 10:45 give
                                        // 2,700,000 ms, which is 45 minutes; 2,759,000 ms would
                                        // also give 45.
                                        long durationMinutes = durationMillis / (60 * 1000);
                                        // The start time is formatted in the account's timezone,
                                        // so the server reads it in the same zone as its own
                                        // schedule.
                                        String startTime = UtilMethods.formatTime(start, xstreamUserInfoModel.getTimezone());

                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(durationMinutes));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(startTime));

                                        String player_component_name = MyApplication.getInstance().getPrefManager().getDefaultPlayerPackage();
                                        if (connectionInfoModel != null) {
                                            Log.e(TAG, "onPostExecute: 123" + player_component_name);

                                            // Only the username and password are URI-encoded. The
                                            // stream id and the formatted start are added as they
                                            // are, so they must not contain query characters.
                                            videoUrlPath = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php?username=" + Uri.encode(connectionInfoModel.getUsername()) + "&password=" + Uri.encode(connectionInfoModel.getPassword()) + "&stream=" + liveTVModel.getStream_id() + "&start=" + startTime + "&duration=" + durationMinutes;
                                            // The saved default player decides the route. The
                                            // three built-in names go to the in-app player; any
                                            // other value is taken as a package name.
                                            if (!player_component_name.equals(MenuConstants.MENU_PLAYER_ONE) && !player_component_name.equals(MenuConstants.MENU_PLAYER_TWO)
                                                    && !player_component_name.equals(MenuConstants.MENU_PLAYER_THREE)) {
                                                Log.e(TAG, "onPostExecute: playCatchupMedia else 7");
                                                playOnExternalPlayer(videoUrlPath, player_component_name);
                                            } else {
                                                UtilMethods.logDebug("catchplay12_media", String.valueOf(liveTVModel.getName()));

                                                PlayerModel model = new PlayerModel();
                                                model.setMedia_name(liveTVModel.getName());
                                                model.setMedia_url(videoUrlPath);
                                                model.setWhat(player_component_name);
                                                model.setUser_agent(liveTVModel.getUser_agent());

                                                // The in-app player gets the PlayerModel, a
                                                // "catchup" marker, the connection serialized to
                                                // JSON with Gson inside a bundle, and the stream id.
                                                Intent intent = new Intent(context, VideoPlayerActivity.class);
                                                intent.putExtra("player_model", model);
                                                intent.putExtra("whatfrom", "catchup");
                                                Bundle args = new Bundle();
                                                args.putString("connectionInfoModel1", new Gson().toJson(connectionInfoModel));
                                                intent.putExtra("bundledata", args);
                                                intent.putExtra("Stream_ids", liveTVModel.getStream_id());
                                                context.startActivity(intent);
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
            public Void doInBackground(Void... voids) {

                if (DateFormatter.isMultiProfile(remoteConfig)) {
                    // connectionInfoModel is used here without a check, so it must be non-null
                    // even though onPostExecute checks it again.
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getUid());

                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));

                if (baseModel != null) {
                    if (!LiveTVActivity247.isWithEpg(baseModel)) {
                        LiveChannelModel247 channel = (LiveChannelModel247) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + channel.toString());
                        liveChannel247WithEpgModel = new LiveChannel247WithEpgModel();
                        liveChannel247WithEpgModel.setLiveTVModel(channel);
                        liveChannel247WithEpgModel.setEpg_list(AppDatabase.getInstance(context).getEpgList(channel.getEpg_channel_id(), -1, -1));
                    } else {
                        liveChannel247WithEpgModel = (LiveChannel247WithEpgModel) baseModel;
                    }
                }
                return null;
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public void playCatchupWithPlayer(final ConnectionInfoModel connectionInfoModel, final BaseModel baseModel, final String what) {
        new BackgroundTask<Void, Void>() {
            LiveChannel247WithEpgModel liveChannel247WithEpgModel = null;
            XstreamUserInfoModel xstreamUserInfoModel;
            String videoUrlPath = null;

            @Override
            public void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (liveChannel247WithEpgModel != null && xstreamUserInfoModel != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel247 liveTVModel = liveChannel247WithEpgModel.getLiveTVModel();

                    if (liveChannel247WithEpgModel.getEpg_list() != null && liveChannel247WithEpgModel.getEpg_list().size() > 0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");
                        int i = 0;
                        for (int j = 0; j < liveChannel247WithEpgModel.getEpg_list().size(); j++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");
                            EPGModel epgModel = liveChannel247WithEpgModel.getEpg_list().get(j);
                            if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");

                                if (i == 0) {
                                    i = 1;

                                    long start = epgModel.getStart_time();
                                    long end = epgModel.getEnd_time();

                                    if (start != -1 && end != -1) {
                                        long durationMillis = end - start;
                                        long durationMinutes = durationMillis / (60 * 1000);
                                        String startTime = UtilMethods.formatTime(start, xstreamUserInfoModel.getTimezone());

                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(durationMinutes));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(startTime));

                                        String player_component_name = MyApplication.getInstance().getPrefManager().getDefaultPlayerPackage();
                                        if (connectionInfoModel != null) {
                                            Log.e(TAG, "onPostExecute: 123" + player_component_name);

                                            videoUrlPath = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php?username=" + Uri.encode(connectionInfoModel.getUsername()) + "&password=" + Uri.encode(connectionInfoModel.getPassword()) + "&stream=" + liveTVModel.getStream_id() + "&start=" + startTime + "&duration=" + durationMinutes;
                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 7");
                                            playOnExternalPlayer(videoUrlPath, what);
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
            public Void doInBackground(Void... voids) {

                if (DateFormatter.isMultiProfile(remoteConfig)) {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getUid());

                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));

                if (baseModel != null) {
                    if (!LiveTVActivity247.isWithEpg(baseModel)) {
                        LiveChannelModel247 channel = (LiveChannelModel247) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + channel.toString());
                        liveChannel247WithEpgModel = new LiveChannel247WithEpgModel();
                        liveChannel247WithEpgModel.setLiveTVModel(channel);
                        liveChannel247WithEpgModel.setEpg_list(AppDatabase.getInstance(context).getEpgList(channel.getEpg_channel_id(), -1, -1));
                    } else {
                        liveChannel247WithEpgModel = (LiveChannel247WithEpgModel) baseModel;
                    }
                }
                return null;
            }
        }.execute();
    }


    @SuppressLint("StaticFieldLeak")
    public final void updateEpgInfo(final LiveChannel247WithEpgModel channelWithEpg, final ChannelViewHolder holder) {
        new BackgroundTask<Void, Void>() {
            EPGModel epgModel;

            @Override
            public Void doInBackground(Void... voids) {
                if (channelWithEpg.getEpg_list() != null) {
                    for (int i = 0; i < channelWithEpg.getEpg_list().size(); i++) {
                        EPGModel model = channelWithEpg.getEpg_list().get(i);
                        if (model.getEnd_time() > System.currentTimeMillis()) {
                            epgModel = model;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (epgModel != null) {
                    holder.epgProgramme.setText(epgModel.getProgramme_title());
                    if (context instanceof LiveTVActivity247 && ((LiveTVActivity247) context).currentFragment instanceof LiveFullScreenFragment247) {
                        holder.epgProgramme.setVisibility(View.VISIBLE);
                    } else {
                        holder.epgProgramme.setVisibility(View.GONE);
                    }
                    if (isClassic) {
                        // Elapsed time against total length fills the progress bar. For example,
                        // with a start at 10:00, an end at 11:00 and the time now 10:15, the bar
                        // gets max 3,600,000 and progress 900,000, so it shows 25%. The casts to
                        // int hold for programmes shorter than about 24 days.
                        long start = epgModel.getStart_time();
                        long end = epgModel.getEnd_time();
                        long totalDuration = end - start;
                        long current = System.currentTimeMillis() - start;
                        holder.epgProgress.setMax((int) totalDuration);
                        holder.epgProgress.setProgress((int) current);
                        holder.epgDetail.setVisibility(View.VISIBLE);
                    }


                } else {
                    holder.epgDetail.setVisibility(View.GONE);
                    holder.epgProgramme.setVisibility(View.GONE);
                }
            }
        }.execute();

    }


    @SuppressLint("StaticFieldLeak")
    private void setAsDefaultPlay(final LiveChannelModel247 liveChannelModel) {
        new BackgroundTask<Void, Void>() {


            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
            }

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(context).setDefaultChannel(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id());
                return null;


            }
        }.execute();

        sendDefaultPlayToServer(liveChannelModel);

    }

    public final void sendDefaultPlayToServer(LiveChannelModel247 liveChannelModel) {

        // The callback reads the channel from this field when it builds its request.
        pendingChannel = liveChannelModel;


        String auth_url = remoteConfig.getCloud_recent_fav_url();
        // The request is sent only when the sync URL is present and not empty and a connection
        // exists. buildRequest is also called once just for the log line, so it must have no side
        // effects.
        if (auth_url != null && !auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url " + auth_url);
            Log.e(TAG, "sendtoserver:setasdefaultsendtoserverasync: " + defaultPlayCallback.buildRequest());
            new ApiRequestTask(context, ApiRequestTask.REQUEST_TYPE_POST, auth_url, null, defaultPlayCallback).execute();

        }
    }

    public final void sendFavouriteToServer(boolean add, final LiveChannelModel247 liveChannelModel) {

        pendingChannel = liveChannelModel;
        // These fields must be set before the request task starts, because favouriteCallback reads
        // both when it builds the POST body.
        addFavourite = add;

        String auth_url = remoteConfig.getCloud_recent_fav_url();
        if (auth_url != null && !auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url " + auth_url);
            Log.e(TAG, "sendtoserver:checkAccountStatus " + favouriteCallback.buildRequest());
            new ApiRequestTask(context, ApiRequestTask.REQUEST_TYPE_POST, auth_url, null, favouriteCallback).execute();

        }
    }

    /**
     * Builds the favourite sync as a form-encoded POST. It carries the app name from remote
     * config, the connection's friendly name, URL and login, and the pending channel's type,
     * connection id and stream id with the prefix "favorite_". reqtype is "add" or "del" depending
     * on addFavourite. Both outcomes only log and reset that flag.
     */
    public ApiCallback favouriteCallback = new ApiCallback() {

        @SuppressLint("StaticFieldLeak")
        @Override
        public HttpCall buildRequest() {


            return new HttpRequest.HttpRequestBuilder()
                    .contentType(HttpRequest.FORM_CONTENT_TYPE)
                    .addParam("fbname", remoteConfig.getAbout_name())
                    .addParam("friendlyname", connectionInfo.getFriendly_name())
                    .addParam("url", connectionInfo.getDomain_url())
                    .addParam("user", connectionInfo.getUsername())
                    .addParam("pass", connectionInfo.getPassword())
                    .addParam("type", "favorite")
                    .addParam("fav", "true")
                    .addParam("history", "false")
                    .addParam("stream_type", pendingChannel.getStream_type())
                    .addParam("connectionId", String.valueOf(pendingChannel.getConnection_id()))
                    .addParam("stream_id", "favorite_" + pendingChannel.getStream_id())
                    .addParam("series_id", "")
                    .addParam("operation", "")
                    .addParam("id", "")
                    .addParam("reqtype", addFavourite ? "add" : "del").build();
        }

        @Override
        public void onSuccess() {

            Log.e(TAG, "onSuccess: called");
            addFavourite = false;

        }

        @Override
        public void onError(String error, int errorcode) {
            Log.e(TAG, "onError: called");
            addFavourite = false;
        }

        @Override
        public void onResponse(String response) {

        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onFinish() {

        }
    };
    /**
     * Built like the favourite request, but with type "defaultplay", the stream id prefix
     * "defaultplay_" and reqtype always "add". Success and error also clear addFavourite, the flag
     * it shares with favouriteCallback.
     */
    public ApiCallback defaultPlayCallback = new ApiCallback() {
        @SuppressLint("StaticFieldLeak")
        @Override
        public HttpCall buildRequest() {
            return new HttpRequest.HttpRequestBuilder()
                    .contentType(HttpRequest.FORM_CONTENT_TYPE)
                    .addParam("fbname", remoteConfig.getAbout_name())
                    .addParam("friendlyname", connectionInfo.getFriendly_name())
                    .addParam("url", connectionInfo.getDomain_url())
                    .addParam("user", connectionInfo.getUsername())
                    .addParam("pass", connectionInfo.getPassword())
                    .addParam("type", "defaultplay")
                    .addParam("fav", "false")
                    .addParam("history", "false")
                    .addParam("stream_type", pendingChannel.getStream_type())
                    .addParam("connectionId", String.valueOf(pendingChannel.getConnection_id()))
                    .addParam("stream_id", "defaultplay_" + pendingChannel.getStream_id())
                    .addParam("series_id", "")
                    .addParam("operation", "")
                    .addParam("id", "")
                    .addParam("reqtype", "add").build();
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            addFavourite = false;
        }

        @Override
        public void onError(String error, int errorcode) {
            Log.e(TAG, "onError: called");
            addFavourite = false;
        }

        @Override
        public void onResponse(String response) {

        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Lets the host close the long-press menu. It does nothing when no menu has been shown.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();

        }
    }

    /**
     * A null URL is ignored. Otherwise the package name and the URL go to
     * DateFormatter.openInExternalPlayer.
     */
    private void playOnExternalPlayer(String url, String package_name) {
        Log.e(TAG, "playOnExternalPlayer: package:" + package_name);
        if (url != null) {
            DateFormatter.openInExternalPlayer(context, package_name, url);
        }
    }

    /**
     * Chooses how cloud time-shift plays. When the plugin package is installed, catch-up is forced
     * through that package. When it is missing, a full-screen prompt is shown once, as recorded in
     * preferences. Either button records that the prompt was shown: Cancel falls back to the
     * default player and OK opens the plugin settings. After the first time, the default-player
     * path runs without asking.
     */
    private void playTimeShiftWithPrompt(final ConnectionInfoModel connectionInfoModel, final BaseModel liveTVModel) {
        if (!DateFormatter.isAppInstalled(context, CastManager.MX_PLUGIN_PACKAGE)) {
            Log.e(TAG, "AlertUserToInstallMXplugin: if");

            final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
            dialog.setContentView(R.layout.dialog_delete_alert);
            TextView instruction = dialog.findViewById(R.id.text_instruction);
            TextView btnOk = dialog.findViewById(R.id.btn_ok);
            TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
            instruction.setText(context.getResources().getString(R.string.external_plugin_warning));

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().getPrefManager().setPluginPromptShown(true);
                    dialog.dismiss();
                    playCatchupMedia(connectionInfoModel, liveTVModel);
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().getPrefManager().setPluginPromptShown(true);
                    dialog.dismiss();
                    openMxPluginSettings(connectionInfoModel);
                }
            });
            // The dialog's layout is set even when it will not be shown, so building it costs the
            // same on every path.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            if (!MyApplication.getInstance().getPrefManager().isPluginPromptShown()) {
                dialog.show();
            } else {
                playCatchupMedia(connectionInfoModel, liveTVModel);
            }
        } else {
            Log.e(TAG, "AlertUserToInstallMXplugin: else");

            playCatchupWithPlayer(connectionInfoModel, liveTVModel, CastManager.MX_PLUGIN_PACKAGE);
        }
    }

    /**
     * Opens the settings screen on the plugin request page, with a fixed tag and label and the
     * connection passed as an extra. startRecording uses the same extras when its plugin is
     * missing.
     */
    private void openMxPluginSettings(ConnectionInfoModel mConnectionInfoModel) {
        Intent intent = new Intent(context, SettingsFragmentActivity.class);
        intent.putExtra("req_name", MenuConstants.RECORDING_PLUGIN_REQUEST);
        intent.putExtra("req_tag", 12);
        intent.putExtra("connectionInfoModel", mConnectionInfoModel);
        intent.putExtra("reqfor", "Purple MX Plugin");
        context.startActivity(intent);
    }


    /**
     * Looks up every row view once so binds and background callbacks can change them without
     * searching the layout again.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final TextView channelNum;
        public final TextView channelName;
        public final TextView epgProgramme;
        public final ProgressBar epgProgress;
        public final ImageView channelLogo;
        public final RelativeLayout epgDetail;
        public final ImageView imgCatchUp;
        public final ImageView imgFavourite;
        public final ImageView imgLock;
        public final ImageView imgArchive;

        /**
         * Its visibility is set only by updateRecordingIcon, once the database query finishes.
         */
        public final ImageView imgRecording;

        public ChannelViewHolder(View v) {
            super(v);
            channelName = v.findViewById(R.id.text_channel_name);
            epgProgramme = v.findViewById(R.id.text_current_epg_programme);
            epgProgress = v.findViewById(R.id.progressBar_epg);
            channelNum = v.findViewById(R.id.text_num);
            epgDetail = v.findViewById(R.id.relative_epg_detail);
            channelLogo = v.findViewById(R.id.channel_logo);
            imgCatchUp = v.findViewById(R.id.img_catch_up);
            imgFavourite = v.findViewById(R.id.img_favourite);
            imgLock = v.findViewById(R.id.img_lock);
            imgRecording = v.findViewById(R.id.img_recording);
            imgArchive = v.findViewById(R.id.img_archive);

        }
    }

    // Probes write access to the chosen storage by creating and deleting a temporary file
    public static boolean isExternalStorageWritable(Context context) {
        // The storage location is a tree URI saved in preferences. Without one, the check fails at
        // once.
        String external_url = MyApplication.getInstance().getPrefManager().getExternalUrl();
        Log.e(TAG, "checkExternalStoragewritebleornot: external_url:" + external_url);
        if (external_url != null) {
            Log.e(TAG, "checkExternalStoragewritebleornot: external_url is not null");
            DocumentFile df = DocumentFile.fromTreeUri(context, Uri.parse(external_url));

            UtilMethods.logDebug("app1234_document", String.valueOf(df));
            UtilMethods.logDebug("app1234_external_url", external_url);
            if (df != null) {
                try {
                    // A small test file is created under the MPEG-TS type. It is looked up by the
                    // name that was returned, because the provider may adjust the requested name,
                    // and deleted if found. The check passes as soon as the file was created,
                    // whether or not the cleanup found it.
                    DocumentFile apkFile = df.createFile("video/MP2T", "aaa");
                    UtilMethods.logDebug("app1234_apkFile", String.valueOf(apkFile));
                    if (apkFile != null) {
                        Log.e(TAG, "onRequestPermissionsResult: file created");
                        try {
                            Log.e(TAG, "delete: 2");
                            DocumentFile file = df.findFile(apkFile.getName());
                            Log.e(TAG, "delete: 3");

                            if (file != null && file.exists()) {
                                file.delete();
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
        } else {
            return false;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateRecordingIcon(final LiveChannelModel247 channel, final ChannelViewHolder holder) {

        new BackgroundTask<Void, Void>() {
            boolean isRecording = false;


            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);

                if (isRecording) {
                    holder.imgRecording.setVisibility(View.VISIBLE);
                } else {
                    holder.imgRecording.setVisibility(View.GONE);
                }
            }

            @Override
            public Void doInBackground(Void... voids) {
                isRecording = AppDatabase.getInstance(context).isRecording(channel.getConnection_id(), channel.getName());
                return null;
            }

        }.execute();
    }

    /**
     * Recording needs the plugin package. Without it, the user is sent to the plugin settings
     * page. With it, the plugin's share target is launched first, and then the recording dialog
     * opens in the same call. A null URL only shows a toast.
     */
    public final void startRecording(LiveChannelModel247 channel, final String name, final String url, final ConnectionInfoModel mConnectionInfoModel) {
        if (DateFormatter.isAppInstalled(context, CastManager.RECORDING_PLUGIN_PACKAGE)) {

            launchShareChooser(context);
            if (url != null) {

                // A saved path that does not contain "emulated" is treated as removable or
                // tree-based storage and checked for writability. If the check fails, the path is
                // reset to the default folder on primary storage before the dialog opens, so the
                // dialog always gets a usable path.
                if (!MyApplication.getInstance().getPrefManager().getRecordPath().contains("emulated")) {
                    if (!isExternalStorageWritable(context)) {
                        MyApplication.getInstance().getPrefManager().setRecordPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.defaultrecordpath));
                        DialogUtils.showRecordingDialog(context, channel, name, url, mConnectionInfoModel);
                    } else {
                        DialogUtils.showRecordingDialog(context, channel, name, url, mConnectionInfoModel);
                    }

                } else {
                    DialogUtils.showRecordingDialog(context, channel, name, url, mConnectionInfoModel);

                }
            } else {
                Toast.makeText(context, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent intent = new Intent(context, SettingsFragmentActivity.class);
            intent.putExtra("req_name", MenuConstants.RECORDING_PLUGIN_REQUEST);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", mConnectionInfoModel);
            intent.putExtra("reqfor", "Recording Plugin");
            context.startActivity(intent);

        }
    }
    /**
     * Lists every activity that accepts ACTION_SEND for any type and keeps those whose package
     * contains the plugin package name. For each match it builds an explicit intent carrying the
     * OTG flag, this app's package and the record path. The first intent becomes the chooser's
     * base and the rest become initial intents; for example, two matches give one base and one
     * extra entry. With no match nothing is started.
     */
    public static void launchShareChooser(final Context mContext) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);

        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo info = resInfo.get(i);
            String packageName = info.activityInfo.packageName;
            Log.e("Package Name", packageName);

            if (packageName.contains(CastManager.RECORDING_PLUGIN_PACKAGE)) {
                Intent targetedShareIntent = new Intent();
                targetedShareIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                targetedShareIntent.setAction(Intent.ACTION_SEND);
                targetedShareIntent.setType("*/*");
                targetedShareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                targetedShareIntent.putExtra("pkgname", mContext.getPackageName());
                targetedShareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordPath());
                targetedShareIntent.setPackage(packageName);
                targetedShareIntents.add(targetedShareIntent);
            }
        }
        if (targetedShareIntents.isEmpty()) {
            System.out.println("Do not Have Intent");
        } else {
            // remove(0) takes the first intent out of the list, so it does not also appear among
            // the initial intents.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            mContext.startActivity(chooserIntent);
        }
    }





}
