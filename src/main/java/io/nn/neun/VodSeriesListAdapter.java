/*
 * Shows movies, series and episodes as fixed-size cards in a RecyclerView and handles what the
 * user does with each card. Rows are bound from displayList, while originalList is a separate copy
 * that filter and sortList use to rebuild the visible list. A tap goes to the ItemActionListener.
 * A long press first reads the stored external players, then opens a popup of options that play,
 * cast, show info, toggle a favourite or remove an item from recents. A favourite change writes
 * the database and updates the card. It then fills the adapter's request fields, which
 * favouriteCallback reads to post the change to a cloud endpoint and clears when the request ends.
 */
package io.nn.neun;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.DashboardFifteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardFourteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardSixTeenFragment;
import com.ixsalin.iptv.android.fragments.MovieSeriesDetailFragment;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.rsk.online.player.R;

import org.greenrobot.eventbus.EventBus;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VodSeriesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * This is the caller's own list object, not a copy, so filter and removeFromRecent change the
     * caller's list in place. Every position handed to the bind, click and popup code indexes this
     * list.
     */
    public List<BaseModel> displayList;
    /**
     * A private copy taken in the constructor and in updateList. Because it is a separate list,
     * filter can clear displayList first and still rebuild it from here.
     */
    public List<BaseModel> originalList;

    public Context context;
    public LayoutInflater inflater;

    public final int layoutTypeGrid = 1;
    public final int layoutTypeList = 2;

    public ItemActionListener itemListener;

    public ConnectionInfoModel connectionInfo;

    public Drawable posterImage;

    public boolean isEpisode;
    /**
     * Its width and measured height size every card in setItemLayoutSize. If it has not been laid
     * out yet, both values read as zero.
     */
    public View containerView;


    public static final String TAG = "VodSeriesListAdapter";

    /**
     * Read once when the adapter is created. updateFavourite checks it for null before reading the
     * cloud flag.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    public static final float NORMAL_SCALE = 1.0f;
    /**
     * A focused card is drawn 10% larger, and NORMAL_SCALE puts it back to full size.
     */
    public static final float FOCUS_SCALE = 1.1f;
    /**
     * focusedView and selectedTextView are shared by all rows. They hold the one card and title
     * currently highlighted, so any row's focus listener can un-highlight them before highlighting
     * its own.
     */
    public View focusedView = null;

    /**
     * These fields, down to connectionId, are request state for favouriteCallback. updateFavourite
     * fills them just before syncCloudRecentFav, buildRequest reads them, and resetState clears
     * them when the request succeeds or fails.
     */
    public boolean isVod = false;
    public boolean vodAddRequested = false;
    public boolean seriesAddRequested = false;
    public String streamType = "";
    public String streamId = "";
    public String seriesId = "";
    public String connectionId = "";
    /**
     * Only the most recent long-press popup is kept here. showPopupMenu dismisses it before
     * building a new one, so at most one is open at a time.
     */
    public PopupWindow popupWindow;
    public String episodePosterImage = "";
    public View placeholderView;

    public TextView selectedTextView = null;
    public boolean firstBind = true;
    /**
     * Starts at 2 (newest first) and is overwritten from saved preferences by sortList before each
     * sort. The comparator reads this field rather than a local.
     */
    public int sortMode = 2;

    /**
     * Keeps the given list by reference as displayList and takes a copy as originalList. After
     * this, filtering and removal change the caller's list but never the copy.
     */
    public VodSeriesListAdapter(Context context, List<BaseModel> list, ItemActionListener clickListener, ConnectionInfoModel connectionInfoModel, Drawable poster_image, boolean is_episode, String episodeposterimage, View containerView){
        this.context = context;
        this.displayList = list;
        this.originalList = new ArrayList<>(list);
        this.itemListener = clickListener;
        inflater = LayoutInflater.from(context);
        this.connectionInfo = connectionInfoModel;
        this.posterImage = poster_image;
        this.isEpisode = is_episode;
        this.episodePosterImage = episodeposterimage;
        this.containerView = containerView;
    }

    /**
     * Replaces both lists the same way the constructor does and redraws every row. Any filter text
     * applied earlier is not reapplied to the new data.
     */
    public void updateList(List<BaseModel> list){
        this.displayList = list;
        this.originalList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // Every view type inflates the same card layout. Only the item type seen during binding
        // changes what the card shows.
        View v = inflater.inflate(R.layout.cardview_dashboard_vod_item, parent, false);
        // With span 7 the container width is split into eight equal cards, after a 10 dp margin is
        // taken off.
        setItemLayoutSize(v, 7, 10);
        return new VodViewHolder(v);

    }

    /**
     * Posts a form to the cloud favourites URL from remote config. The body comes from
     * favouriteCallback.buildRequest, not from the null argument passed here.
     */
    private void syncCloudRecentFav() {
        String url = remoteConfig.getCloud_recent_fav_url();
        ApiRequestTask request = new ApiRequestTask(context, ApiRequestTask.REQUEST_TYPE_POST, url, null, favouriteCallback);
        request.execute();
    }

    /**
     * One shared callback instance serves every request. buildRequest reads the adapter fields at
     * the moment it runs, so updateFavourite sets them before execute and they stay set until
     * onSuccess or onError clears them.
     */
    public ApiCallback favouriteCallback = new ApiCallback() {

        @Override
        public void onResponse(String response) {
        }

        @Override
        public void onStream(@Nullable InputStream body) {

        }

        @Override
        @SuppressLint("StaticFieldLeak")
        public HttpCall buildRequest() {
            // Example: adding a movie whose streamId is "123" sends stream_id "favorite_123",
            // series_id "" while seriesId is empty, and reqtype "add", while a removal sends
            // "del". stream_id always gets the prefix, but series_id gets it only when non-empty.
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
                    .addParam("stream_type", streamType)
                    .addParam("connectionId", connectionId)
                    .addParam("stream_id", "favorite_" + streamId)
                    .addParam("series_id", seriesId.equals("") ? "" : "favorite_" + seriesId)
                    .addParam("operation", "")
                    .addParam("id", "")
                    .addParam("reqtype", isVod ? (vodAddRequested ? "add" : "del") : (seriesAddRequested ? "add" : "del"))
                    .build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // Returning null means no extra headers are added to the request.
            return null;
        }

        @Override
        public void onError(String error, int errorcode) {
            Log.e(TAG, "onError: called");
            // State is cleared on failure as well as on success, so the next favourite change
            // starts from empty fields.
            resetState();
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            resetState();
        }

        @Override
        public void onFinish() {

        }
    };



    @Override
    public int getItemCount() {
        // The count follows displayList, which filter and removeFromRecent shrink or rebuild.
        return displayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position returns its own view type. RecyclerView therefore only reuses a holder for
        // the position it was created for, and together with setIsRecyclable(false) each row keeps
        // its own holder.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The item and position are captured here by the click, long-press and popup handlers, and
        // are not looked up again when those handlers fire.
        BaseModel item = displayList.get(position);

        if (holder instanceof VodViewHolder){
            final VodViewHolder viewHolder = (VodViewHolder) holder;

            String title = "";
            String description = "";
            String posterurl = "";
            boolean isFavourite = false;
            boolean isLocked = false;

            // Movies show their category as the description and their stream icon as the poster.
            // Their favourite and parental flags drive the two icons, and the bottom view is
            // hidden.
            if (item instanceof VodModel) {
                viewHolder.bottomView.setVisibility(View.GONE);
                VodModel vodModel = (VodModel) item;

                title = vodModel.getName();
                description = vodModel.getCategory_name();
                posterurl = vodModel.getStream_icon();
                isFavourite = vodModel.isFavourite();
                isLocked = vodModel.isParental_control();
                viewHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);

            } else if (item instanceof SeriesModel) {
                viewHolder.bottomView.setVisibility(View.GONE);
                SeriesModel seriesModel = (SeriesModel) item;

                title = seriesModel.getName();
                description = seriesModel.getCategory_name();
                posterurl = seriesModel.getStream_icon();
                isFavourite = seriesModel.isFavourite();
                isLocked = seriesModel.isParental_control();
                viewHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);


            } else if (item instanceof SeriesInfoModel.Episodes) {
                // Episodes show the bottom view and a description built from the season, so season
                // 2 reads "Season 2". Their favourite and lock flags stay false, so neither icon
                // shows, and the watched frame follows isWatched.
                viewHolder.bottomView.setVisibility(View.VISIBLE);
                SeriesInfoModel.Episodes episodeModel = (SeriesInfoModel.Episodes) item;

                title = episodeModel.getTitle();
                description = "Season " + episodeModel.getSeason();
                posterurl = episodeModel.getMovie_image();
                // Episode stills are cropped to fill the card, while movie and series posters are
                // stretched with FIT_XY.
                viewHolder.mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                viewHolder.watchedFrame.setVisibility(episodeModel.isWatched() ? View.VISIBLE : View.GONE);
            }


            viewHolder.nameText.setText(title);
            viewHolder.descriptionText.setText(description);

            if (isFavourite) {
                viewHolder.favouriteIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.favouriteIcon.setVisibility(View.GONE);
            }

            if (isLocked) {
                viewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lockIcon.setVisibility(View.GONE);
            }

            // This local hides the isEpisode field, so only the item's own type decides the image
            // path below.
            boolean isEpisode = false;
            boolean isSeason = false;

            Drawable placeholderDrawable = null;
            ImageView placeholderView = null;
            // Clears the card's previous image, so nothing from an earlier bind shows until the
            // placeholder or the loaded image is set.
            viewHolder.mediaImage.setImageDrawable(null);

            if (item instanceof SeriesInfoModel.Episodes) {
                isEpisode = true;
            } else if (item instanceof SeriesInfoModel.Seasons) {
                isSeason = true;
            }

            if (isEpisode || isSeason) {
                // An empty URL string sets the cover drawable directly, with no Glide load. A null
                // or non-empty URL takes the else branch.
                if (posterurl != null && posterurl.isEmpty()) {
                    placeholderView = viewHolder.mediaImage;


                    placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                    placeholderView.setImageDrawable(placeholderDrawable);

                } else {
                    // A null URL falls back to the static MovieSeriesDetailFragment.posterUrl. If
                    // that is also null or empty, the cover drawable itself goes through Glide so
                    // it still gets rounded corners.
                    String seriestrailerposter = posterurl != null ? posterurl : MovieSeriesDetailFragment.posterUrl;
                    if (seriestrailerposter != null && !seriestrailerposter.isEmpty()) {
                        // Corner radius is 20 with margin 0 on all four corners. cover_vod shows
                        // while the image loads and replaces it if the load fails.
                        com.bumptech.glide.Glide.with(context).load(seriestrailerposter).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod).into(viewHolder.mediaImage);
                    } else {
                        com.bumptech.glide.Glide.with(context).load(R.drawable.cover_vod).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod).into(viewHolder.mediaImage);
                    }
                    // Dimming to 0.8 applies only to Glide-loaded episode and season images, never
                    // to the empty-URL placeholder above.
                    viewHolder.mediaImage.setAlpha(0.8f);
                }
            } else if (posterurl != null && posterurl.isEmpty()) {
                // For movies and series, an empty URL string sets the cover drawable directly,
                // without rounded corners.
                placeholderView = viewHolder.mediaImage;

                placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                placeholderView.setImageDrawable(placeholderDrawable);
            } else if (posterurl == null) {

                // A null URL still loads the cover through Glide, so it gets the same rounded
                // corners as a real poster.
                com.bumptech.glide.Glide.with(context).load(R.drawable.cover_vod).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod).into(viewHolder.mediaImage);
            } else {
                com.bumptech.glide.Glide.with(context).load(posterurl).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod).into(viewHolder.mediaImage);
            }
            // Copies of the placeholder state, read by the check that follows the listeners.
            boolean finalIsEpisode = isEpisode;
            Drawable finalPlaceholderDrawable = placeholderDrawable;
            ImageView finalPlaceholderImage = placeholderView;
            // Forwards the holder, item and bound position to the listener. If no listener was
            // given, a tap does nothing beyond the debug log.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    UtilMethods.logDebug("click123_","click123");

                    if (itemListener != null) {
                        itemListener.onItemClick(holder,item,position);
                    }
                }
            });

            // Returning true consumes the long press, so the tap listener does not also fire when
            // the finger lifts.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    loadExternalPlayersAndShow(v, viewHolder,item, position);
                    return true;
                }
            });
            // On every focus change the previously highlighted card is first put back to normal
            // scale and unselected. Only then, if this card gained focus, is it scaled to 1.1 and
            // its title selected. Example: moving focus from card A to card B resets A, then
            // enlarges B.
            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (selectedTextView != null) {
                        selectedTextView.setSelected(false);
                    }

                    if (focusedView!=null){
                        ViewCompat.setScaleX(focusedView, NORMAL_SCALE);
                        ViewCompat.setScaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }
                    if (hasFocus)
                    {
                        // holder and viewHolder are the same object, so this reads the same title
                        // view that viewHolder.nameText would.
                        selectedTextView = ((VodViewHolder)holder).nameText;
                        selectedTextView.setSelected(true);

                        focusedView =viewHolder.itemView;
                        ViewCompat.setScaleX(focusedView, FOCUS_SCALE);
                        ViewCompat.setScaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);
                    }
                }
            });



            // For a movie or series with an empty poster URL, this sets the same cover drawable
            // again. Episode and season cards skip it.
            if (finalPlaceholderImage != null) {
                if (!finalIsEpisode && !(item instanceof SeriesInfoModel.Seasons)) {
                    finalPlaceholderImage.setImageDrawable(finalPlaceholderDrawable);
                }
            }

            if(firstBind){
                if(position == 0 ){
                    firstBind = false;
                }
            }
        }
    }

    /**
     * Looks up each child view once when the holder is created, so binding only sets values on
     * them.
     */
    public class VodViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView descriptionText;
        public final LinearLayout bottomLayout;
        public final ImageView mediaImage;
        public final View frameVod;
        public final ImageView favouriteIcon;
        public final ImageView lockIcon;
        public final FrameLayout watchedFrame;
        public final View bottomView;

        @TargetApi(21)
        public VodViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_name);
            descriptionText = itemView.findViewById(R.id.text_description);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            mediaImage = itemView.findViewById(R.id.media_image);
            frameVod = itemView.findViewById(R.id.frame_vod);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            watchedFrame = itemView.findViewById(R.id.flwatched);
            bottomView = itemView.findViewById(R.id.rl_bottomview);
            // DateFormatter.init runs with the adapter's context every time a holder is created.
            DateFormatter.init(context);
            // Keeps RecyclerView from returning this holder to its recycled pool.
            setIsRecyclable(false);

        }
    }

    /**
     * Card width is the container width minus the margin, split into span_count plus one parts.
     * Example: a 1600 px container and a 20 px margin give (1600 - 20) / 8 = 197 px, since integer
     * division drops the .5.
     */
    public void setItemLayoutSize(View v, int span_count, int marginIndp) {
        int totalwidth = containerView.getWidth();
        int margin = UtilMethods.dpToPx(marginIndp);

        v.getLayoutParams().width = ((totalwidth - margin) / (span_count + 1));
        // Every card takes the container's full measured height.
        v.getLayoutParams().height = containerView.getMeasuredHeight();
    }


    /**
     * Reads the stored external players in doInBackground, then builds and shows the popup in
     * onPostExecute. If the read yields null, the popup simply has no player entries.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayersAndShow(final View anchorView, final VodViewHolder viewHolder, final BaseModel item, final int position) {
        new BackgroundTask<Void, Void>() {

            // Carries the database result from the background step to onPostExecute.
            public List<ExternalPlayerModel> playerList;

            @Override
            public Void doInBackground(Void... voids) {
                playerList = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showPopupMenu(anchorView, playerList, viewHolder, item, position);
            }
        }.execute();
    }

    public final void showPopupMenu(View v, final List<ExternalPlayerModel> mExternalList, final VodViewHolder viewHolder, final BaseModel item, final int position) {


        // Closes any popup still open from an earlier long press before a new one replaces the
        // field.
        if(popupWindow!=null){
            popupWindow.dismiss();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupLayout = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerPopup = popupLayout.findViewById(R.id.recycler_popup);
        recyclerPopup.setLayoutManager(new LinearLayoutManager(context));

        int popupWidth = (int) context.getResources().getDimension(R.dimen.popup_dialog_width);
        // The popup is popup_dialog_width wide and as tall as its content. The final true makes it
        // focusable, so key and touch input go to the popup while it is shown.
        popupWindow = new PopupWindow(popupLayout, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // The option labels are both the shown text and the dispatch keys. The click handler
        // compares the chosen label against the same strings, so a label and its branch must match
        // exactly.
        final List<String> options = new ArrayList<>();

        // This local hides the isVod field, which belongs to the cloud request state.
        boolean isVod = item instanceof VodModel;
        if (isVod) {

            options.add(context.getString(R.string.longpressed_popup_play));
            options.add(context.getString(R.string.ongpressed_popup_movie_info));
            if(((VodModel) item).isFavourite()){
                options.add(context.getString(R.string.str_remove_from_favourite));
            }else{
                options.add(context.getString(R.string.str_add_to_favourite));
            }
            // The cast option appears only while CastManager.instance is non-null.
            if (CastManager.instance != null) {
                options.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
            // "Remove from recent" is offered only when the hosting activity is in universal
            // history mode.
            if ((context instanceof UniversalSearchHistoryLiveActivity) && ((UniversalSearchHistoryLiveActivity)context).mediaType.equals("universal_history")) {
                options.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }

        } else if (item instanceof SeriesModel) {

            // Series get info and a favourite toggle but no play option, since playback starts
            // from their episodes.
            options.add(context.getString(R.string.ongpressed_popup_series_info));
            if(((SeriesModel) item).isFavourite()){
                options.add(context.getString(R.string.str_remove_from_favourite));
            }else{
                options.add(context.getString(R.string.str_add_to_favourite));
            }
            if ((context instanceof UniversalSearchHistoryLiveActivity)  && ((UniversalSearchHistoryLiveActivity)context).mediaType.equals("universal_history")) {
                options.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }

        } else if (item instanceof SeriesInfoModel.Episodes) {


            // Episodes offer play, plus cast when CastManager.instance is set. They have no info
            // or favourite entries.
            options.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.instance != null) {
                options.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }

        }

        // Movies and episodes list every stored player package except the one already saved as
        // preferred, since Play already uses that one. Example: with "a.b" preferred and "a.b" and
        // "c.d" stored, only "c.d" is added.
        if ((isVod || item instanceof SeriesInfoModel.Episodes) && mExternalList != null) {

            String selected_player = "";
            if (isVod) selected_player = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
            else if (item instanceof SeriesInfoModel.Episodes)
                selected_player = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
            for (int i = 0; i < mExternalList.size(); i++) {
                ExternalPlayerModel externalPlayerModel = mExternalList.get(i);
                if (!selected_player.equals(externalPlayerModel.getPlayer_package_name()))
                    options.add(externalPlayerModel.getPlayer_package_name());
            }
        }
        // Close is always last. It matches no branch below, so choosing it only dismisses the
        // popup.
        options.add(context.getString(R.string.popup_close));

        PopupListAdapter popupAdapter = new PopupListAdapter(context, options, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.PopupItemViewHolder holder, int optionPosition) {
                String selectedOption = options.get(optionPosition);

                // Play uses the saved preferred package for movies or episodes. For series it
                // stays empty.
                String player_package = "";
                if (item instanceof VodModel)
                    player_package = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                else if (item instanceof SeriesInfoModel.Episodes)
                    player_package = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();


                // Play takes its connection from whichever activity hosts the list.
                // MovieSeriesActivity asks for confirmation only when the item is locked and a
                // parental password is set, while DashBoardActivity and
                // UniversalSearchHistoryLiveActivity ask whenever the item is locked.
                if (selectedOption.equals(context.getString(R.string.longpressed_popup_play))) {
                    if (context instanceof MovieSeriesActivity) {
                        boolean isLocked = false;
                        if (item instanceof VodModel) {
                            isLocked = ((VodModel) item).isParental_control();
                        } else if (item instanceof SeriesModel) {
                            isLocked = ((SeriesModel) item).isParental_control();
                        }

                        // Whether the activity's parentalPassword counts as set decides, together
                        // with the lock flag, whether the confirm dialog appears first.
                        boolean alreadyUnlocked = UtilMethods.hasParentalPassword(((MovieSeriesActivity) context).parentalPassword);

                        if (isLocked && alreadyUnlocked) {
                            String finalPlayer = player_package;

                            // The player opens only from onConfirm. Cancelling leaves nothing
                            // started.
                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DateFormatter.openPlayer(context,((MovieSeriesActivity) context).connectionInfoModel, item, finalPlayer, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });
                        } else {
                            DateFormatter.openPlayer(context,((MovieSeriesActivity) context).connectionInfoModel, item, player_package, null, false);
                        }
                    }

                    if (context instanceof DashBoardActivity) {
                        boolean isLocked = false;
                        if (item instanceof VodModel) {
                            isLocked = ((VodModel) item).isParental_control();
                        } else if (item instanceof SeriesModel) {
                            isLocked = ((SeriesModel) item).isParental_control();
                        }

                        if (isLocked) {
                            String finalPlayer = player_package;

                            // On the dashboard the connection comes from the static
                            // DashBoardActivity.connectionInfoModel rather than from the activity
                            // instance.
                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DateFormatter.openPlayer(context,DashBoardActivity.connectionInfoModel, item, finalPlayer, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });
                        } else {
                            DateFormatter.openPlayer(context,DashBoardActivity.connectionInfoModel, item, player_package, null, false);
                        }
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        boolean isLocked = false;
                        if (item instanceof VodModel) {
                            isLocked = ((VodModel) item).isParental_control();
                        } else if (item instanceof SeriesModel) {
                            isLocked = ((SeriesModel) item).isParental_control();
                        }

                        if (isLocked) {
                            String finalPlayer = player_package;

                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DateFormatter.openPlayer(context,((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, finalPlayer, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });
                        } else {
                            DateFormatter.openPlayer(context,((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, player_package, null, false);
                        }
                    }
                } else if (selectedOption.equals(context.getString(R.string.dialog_start_recording))) {
                    // Recording is not started from this menu.
                }
                else if (selectedOption.equals(context.getString(R.string.ongpressed_popup_movie_info)) || selectedOption.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                    // Info passes the whole displayList and the chosen position to a fragment. On
                    // the dashboard, the fragment class matches currentFragment, and if it is none
                    // of the three listed, nothing is shown.
                    if (context instanceof MovieSeriesActivity) {
                        MovieSeriesListFragment fragment = new MovieSeriesListFragment();
                        fragment.show(context, ((MovieSeriesActivity) context).connectionInfoModel, displayList, position, player_package);
                    } else if (context instanceof DashBoardActivity) {
                        if (((DashBoardActivity)context).currentFragment instanceof DashboardFifteenFragment){
                            DashboardFifteenFragment fragment = new DashboardFifteenFragment();
                            fragment.show(context, DashBoardActivity.connectionInfoModel, displayList, position, player_package);
                        }
                        else if (((DashBoardActivity)context).currentFragment instanceof DashboardFourteenFragment){
                            DashboardFourteenFragment fragment = new DashboardFourteenFragment();
                            fragment.show(context, DashBoardActivity.connectionInfoModel, displayList, position, player_package);
                        }
                        else if (((DashBoardActivity)context).currentFragment instanceof DashboardSixTeenFragment){
                            DashboardSixTeenFragment fragment = new DashboardSixTeenFragment();
                            fragment.show(context, DashBoardActivity.connectionInfoModel, displayList, position, player_package);
                        }
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        MovieSeriesListFragment fragment = new MovieSeriesListFragment();
                        fragment.show(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, displayList, position, player_package);
                    }

                } else if (selectedOption.equals(context.getString(R.string.str_remove_from_favourite))) {
                    // Favourite removal and addition both go through updateFavourite, which writes
                    // the database and refreshes the icon.
                    updateFavourite("remove", item, viewHolder, position);
                } else if (selectedOption.equals(context.getString(R.string.str_add_to_favourite))) {
                    updateFavourite("add", item, viewHolder, position);
                } else if ((selectedOption.equals(MenuConstants.MENU_PLAYER_ONE)) || selectedOption.contains(".")) {
                    // The option is an external player package name. A locked movie asks for the PIN as Play does.
                    if (context instanceof MovieSeriesActivity) {
                        // Any other label that equals MENU_PLAYER_ONE or contains a dot is treated
                        // as a player package and passed to openPlayer as the player. A locked
                        // movie asks first only when a parental password is set.
                        if (item instanceof VodModel && ((VodModel) item).isParental_control() && UtilMethods.hasParentalPassword(((MovieSeriesActivity) context).parentalPassword)) {
                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DateFormatter.openPlayer(context,((MovieSeriesActivity) context).connectionInfoModel, item, selectedOption, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });
                        } else {
                            DateFormatter.openPlayer(context,((MovieSeriesActivity) context).connectionInfoModel, item, selectedOption, null, false);
                        }
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        // In the history and search activity, any locked movie asks for
                        // confirmation before the chosen player opens.
                        if (item instanceof VodModel && ((VodModel) item).isParental_control()) {
                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DateFormatter.openPlayer(context,((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, selectedOption, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });
                        } else {
                            DateFormatter.openPlayer(context,((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, selectedOption, null, false);
                        }
                    }
                } else if (selectedOption.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    // Casting uses the connection of the hosting activity. Other hosts send
                    // nothing.
                    if (context instanceof MovieSeriesActivity) {
                        DateFormatter.castMedia(context,((MovieSeriesActivity) context).connectionInfoModel, item);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        DateFormatter.castMedia(context,((UniversalSearchHistoryLiveActivity) context).connectionInfo, item);
                    }
                } else if (selectedOption.equals(context.getString(R.string.longpressed_popup_remove_from_recent))){
                    removeFromRecent(item, position);
                }

                // Runs after every choice, Close included, so the popup always closes once an
                // option is picked.
                popupWindow.dismiss();
            }
        });

        recyclerPopup.setAdapter(popupAdapter);

        if (popupWindow != null && v != null) {
            // Offsets of half the width and minus half the height place the popup's top-left
            // corner at the card's centre. Example: a 200 by 300 card gives offsets of 100 and
            // -150.
            popupWindow.showAsDropDown(v, v.getWidth() / 2, -v.getHeight() / 2);
        }
    }

    /**
     * With null or empty text, restores the full list sorted by the saved mode. Otherwise keeps
     * the movies, series and episodes whose name or title contains the text, ignoring case, so
     * "abc" matches "xABCy". Items of any other type never match a non-empty filter.
     */
    public void filter(String text) {
        displayList.clear();
        if (text == null || text.isEmpty()) {
            // Sorts originalList in place, so later filters also walk it in the sorted order.
            sortList(originalList);
            displayList.addAll(originalList);
        } else {
            text = text.toLowerCase();
            for (BaseModel item : originalList) {
                String name = null;

                if (item instanceof VodModel) {
                    name = ((VodModel) item).getName();
                } else if (item instanceof SeriesModel) {
                    name = ((SeriesModel) item).getName();
                } else if (item instanceof SeriesInfoModel.Episodes) {
                    name = ((SeriesInfoModel.Episodes) item).getTitle();
                }

                if (name != null && name.toLowerCase().contains(text.toLowerCase())) {
                    displayList.add(item);
                }
            }
        }
        // Redraws every row because the list contents may have changed at any position.
        notifyDataSetChanged();
    }


    /**
     * onItemClick is called for a tapped row, and onFavouriteChanged after a favourite removal.
     */
    public interface ItemActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position);
        void onItemRemoved(int position);

        void onFavouriteChanged(int position);
    }

    /**
     * An action of "add", in any case, marks the item as a favourite. Any other string unmarks it.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, BaseModel item, final VodViewHolder viewHolder, final int position) {
        Log.e(TAG, "favouriteTask: action" +  action);
        new BackgroundTask<Void, Void>() {



            @Override
            public Void doInBackground(Void... voids) {
                // The database and the in-memory model flag change together, so a later bind or
                // popup reads the new state straight from the model.
                if (item instanceof VodModel) {
                    VodModel model = (VodModel) item;
                    if (action.equalsIgnoreCase("add")) {
                        AppDatabase.getInstance(context).updateVodFavourite(model.getConnection_id(), model.getStream_id(), true);
                        model.setFavourite(true);
                    } else {
                        UtilMethods.logDebug("favo1234_eee", "elseee");
                        AppDatabase.getInstance(context).updateVodFavourite(model.getConnection_id(), model.getStream_id(), false);
                        model.setFavourite(false);
                    }
                } else if (item instanceof SeriesModel) {
                    SeriesModel model = (SeriesModel) item;
                    if (action.equalsIgnoreCase("add")) {
                        AppDatabase.getInstance(context).updateSeriesFavourite(model.getConnection_id(), model.getSeries_id(), true);
                        model.setFavourite(true);
                    } else {
                        AppDatabase.getInstance(context).updateSeriesFavourite(model.getConnection_id(), model.getSeries_id(), false);
                        model.setFavourite(false);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The icon is updated directly on the holder rather than by rebinding the row.
                if (action.equalsIgnoreCase("add")) {
                     viewHolder.favouriteIcon.setVisibility(View.VISIBLE);
                } else {
                     viewHolder.favouriteIcon.setVisibility(View.GONE);
                }
                // Only removals notify the listener. Additions just update the icon.
                if (itemListener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    itemListener.onFavouriteChanged(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                // A FavouriteChangedEvent is posted for both additions and removals.
                EventBus.getDefault().post(new FavouriteChangedEvent());

                // The fields the cloud request is built from are set here, on the main thread, so
                // each request reads its own item's ids and flags.
                if (item instanceof VodModel) {
                    isVod = true;
                    streamId = ((VodModel) item).getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(((VodModel) item).getConnection_id());
                    vodAddRequested = action.equalsIgnoreCase("add");
                } else if (item instanceof SeriesModel) {
                    isVod = false;
                    streamType = "series";
                    seriesId = ((SeriesModel) item).getSeries_id();
                    connectionId = String.valueOf(((SeriesModel) item).getConnection_id());
                    seriesAddRequested = action.equalsIgnoreCase("add");
                }
                // The sync runs only when remote config's cloud flag is exactly "true", a
                // connection is known and a stream type was set above.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals("")) {
                    syncCloudRecentFav();
                } else {
                    Log.e(TAG, "favouriteTask: error");
                }
            }
        }.execute();
    }

    /**
     * Removes a movie or series from the recents table using its connection id, its stream or
     * series id and a type of "movie" or "series", then drops it from the visible list.
     */
    @SuppressLint("StaticFieldLeak")
    private void removeFromRecent(BaseModel item, int position) {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {

                long connection_id = 0L;
                String stream_id = "";
                String stream_type = "";
                if (item instanceof VodModel) {
                    connection_id = ((VodModel) item).getConnection_id();
                    stream_id = ((VodModel) item).getStream_id();
                    stream_type = "movie";
                } else if (item instanceof SeriesModel) {
                    connection_id = ((SeriesModel) item).getConnection_id();
                    stream_id = ((SeriesModel) item).getSeries_id();
                    stream_type = "series";
                }

                AppDatabase.getInstance(context).removeRecent(connection_id, stream_id, stream_type);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Removes by index from displayList and by equality from originalList, so a later
                // filter does not bring the item back.
                displayList.remove(position);
                originalList.remove(item);
                notifyDataSetChanged();
                // When the last item goes while in universal history mode, the activity restarts
                // itself with the same connection and media type, and the current one finishes.
                if (displayList.isEmpty()) {
                    if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).mediaType.equalsIgnoreCase("universal_history")){
                        Intent intent = new Intent(context, UniversalSearchHistoryLiveActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        intent.putExtra("media_type", "universal_history");
                        context.startActivity(intent);
                        ((UniversalSearchHistoryLiveActivity) context).finish();
                    }
                }
            }
        }.execute();
    }

    /**
     * Sorts the given list in place by the mode saved for movies or for series. An empty or null
     * list, or one whose first item is neither type, is left untouched.
     */
    private void sortList(List<BaseModel> mListCopy) {

        if (mListCopy == null || mListCopy.isEmpty())
            return;

        // The first element's type alone picks which saved mode applies to the whole list.
        if (mListCopy.get(0) instanceof VodModel) {
            sortMode = MyApplication.getInstance().getPrefManager().getVodSortMode();
        } else if (mListCopy.get(0) instanceof SeriesModel) {
            sortMode = MyApplication.getInstance().getPrefManager().getSeriesSortMode();
        } else {
            return;
        }

        try {

            // Any exception thrown while sorting is swallowed, so sortList never fails its caller.
            // The list keeps whatever order it has at that point.
            Collections.sort(mListCopy, new Comparator<BaseModel>() {
                @Override
                public int compare(BaseModel o1, BaseModel o2) {

                    int result = 0;

                    switch (sortMode) {

                        case 1: // By number
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                // Orders by ascending number. Example: numbers 3 and 7 give 3 - 7
                                // = -4, so 3 comes first.
                                return (int) (((VodModel) o1).getNum() - ((VodModel) o2).getNum());
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                return (int) (((SeriesModel) o1).getNum() - ((SeriesModel) o2).getNum());
                            }
                            break;

                        case 2: // By date
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                // Dates are parsed as dd-MMM-yyyy HH:mm:ss after normalizeDate,
                                // with month names read in the device's default locale. Comparing
                                // date2 to date1 puts the latest item first.
                                DateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    Date date1 = sdf.parse(UtilMethods.normalizeDate(((VodModel) o1).getAdded()));
                                    Date date2 = sdf.parse(UtilMethods.normalizeDate(((VodModel) o2).getAdded()));
                                    return date2.compareTo(date1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // A date that fails to parse makes the pair compare as equal.
                                return 0;
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {

                                DateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    Date date1 = sdf.parse(UtilMethods.normalizeDate(((SeriesModel) o1).getLast_modified()));
                                    Date date2 = sdf.parse(UtilMethods.normalizeDate(((SeriesModel) o2).getLast_modified()));
                                    return date2.compareTo(date1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return 0;
                            }
                            break;

                        case 3: // A to Z
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                // Case-insensitive A to Z, so "apple" and "Apple" compare equal.
                                return ((VodModel) o1).getName().compareToIgnoreCase(((VodModel) o2).getName());
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                return ((SeriesModel) o1).getName().compareToIgnoreCase(((SeriesModel) o2).getName());
                            }
                            break;

                        case 4: // Z to A
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                // The operands are swapped relative to A to Z, which reverses the
                                // order.
                                return ((VodModel) o2).getName().compareToIgnoreCase(((VodModel) o1).getName());
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                return ((SeriesModel) o2).getName().compareToIgnoreCase(((SeriesModel) o1).getName());
                            }
                            break;
                    }
                    // Stays 0 for an unknown mode or a mixed movie-and-series pair, so such pairs
                    // keep their relative order.
                    return result;
                }
            });

        } catch (Exception ignored) {

        }
    }

    /**
     * Restores every cloud request field to its default, ready for the next favourite change.
     */
    private void resetState() {
        isVod = false;
        vodAddRequested = false;
        seriesAddRequested = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }
}
