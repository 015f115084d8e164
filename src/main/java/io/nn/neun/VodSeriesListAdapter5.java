/*
 * Shows movies, series and episodes as poster cards in a RecyclerView, and handles taps,
 * long-press menus, favourites and removal from recents for them. onBindViewHolder fills each card
 * from whichever model type sits at that position and wires its click, long-press and focus
 * listeners. A long press reads the external players from AppDatabase in the background and then
 * builds a popup in showPopupMenu, whose entries lead to playback, info, casting, favourite
 * changes or removal from recents. updateFavourite writes the database, then fills shared fields
 * that requestCallback.buildRequest reads when the optional cloud sync runs, and resetState clears
 * them afterwards. filter and sortModels rebuild the shown list from the copy kept in allModels.
 */
package io.nn.neun;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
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

/**
 * Every row uses the one VodViewHolder class, whatever model type it shows; the layout depends
 * only on isEpisode.
 */
public class VodSeriesListAdapter5 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "VodSeriesListAdapter";

    public static final float NORMAL_SCALE = 1.00f;
    public static final float FOCUS_SCALE = 1.16f;
    public final int vodViewType = 1;
    public final int seriesViewType = 2;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Kept by reference to the caller's list, so filter's clear and addAll change that list too;
     * this is what getItemCount and onBindViewHolder read.
     */
    public List<BaseModel> models;
    public View rootView;
    /**
     * A separate copy taken in the constructor and in updateModels, so it still holds every item
     * after filter clears models.
     */
    public List<BaseModel> allModels;
    public ItemActionListener itemListener;
    public ConnectionInfoModel connectionInfo;
    /**
     * Shared by all holders: the one card that is currently scaled up, reset when focus moves to
     * another card.
     */
    public View focusedView;
    /**
     * At most one popup is kept; showPopupMenu dismisses the previous one before it builds a new
     * one.
     */
    public PopupWindow popupWindow;
    public Drawable defaultPoster;
    /**
     * When true, onCreateViewHolder inflates the episode card layout instead of the movie card
     * layout.
     */
    public boolean isEpisode;
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * isVod, isVodAdd, isSeriesAdd, streamType, streamId, seriesId and connectionId describe the
     * latest favourite change; buildRequest reads them and resetState clears them once the request
     * finishes.
     */
    public boolean isVod = false;
    public boolean isVodAdd = false;
    public boolean isSeriesAdd = false;
    public String streamType = "";
    public String streamId = "";
    public String seriesId = "";
    public String connectionId = "";
    public String episodePosterImage = "";
    /**
     * Shared like focusedView, so only one title is in the selected state at a time.
     */
    public TextView selectedTitleView = null;


    /**
     * Codes used by the comparator in sortModels: 1 by number, 2 latest first, 3 name A-Z, 4 name
     * Z-A; sortModels replaces the value with the saved preference for the list's type.
     */
    public int sortMode = 2; // latest first

    public VodSeriesListAdapter5(Context mContext, List<BaseModel> mList, ItemActionListener listener, ConnectionInfoModel connectionInfoModel, Drawable poster_image, boolean isepisode, String episodeposterimage) {
        this.context = mContext;
        this.models = mList;
        // Copied so that later clear calls on models, in filter, don't empty the source that
        // filter rebuilds from.
        this.allModels = new ArrayList<>(mList);
        this.itemListener = listener;
        this.inflater = LayoutInflater.from(mContext);
        this.connectionInfo = connectionInfoModel;
        this.defaultPoster = poster_image;
        this.isEpisode = isepisode;
        this.episodePosterImage = episodeposterimage;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position itself, so every row gets its own view type; onCreateViewHolder
        // ignores viewType and always builds a VodViewHolder.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The holder's absolute position is read once here and captured by the click, long-press
        // and popup handlers, so they act on the index the card had when it was bound.
        final int absolutePosition = holder.getAbsoluteAdapterPosition();

        // Any other holder type gets no binding, because the block below runs only for
        // VodViewHolder.
        final BaseModel model = models.get(absolutePosition);
        if(holder instanceof VodViewHolder){
            final VodViewHolder vodViewHolder = (VodViewHolder)holder;
            String title_name = "", genre = "", poster_path = ""; boolean isFavourite = false, isLock = false;
            // Each branch fills the same four values; an unmatched type such as
            // SeriesInfoModel.Seasons keeps the empty poster_path and so gets the cover_vod
            // placeholder below.
            if (model instanceof VodModel) {
                vodViewHolder.bottomView.setVisibility(View.GONE);
                VodModel vodModel = (VodModel) model;

                title_name = vodModel.getName();
                genre = vodModel.getCategory_name();
                poster_path = vodModel.getStream_icon();
                isFavourite = vodModel.isFavourite();
                isLock = vodModel.isParental_control();
            } else if (model instanceof SeriesModel) {
                vodViewHolder.bottomView.setVisibility(View.GONE);
                SeriesModel series = (SeriesModel) model;

                title_name = series.getName();
                genre = series.getCategory_name();
                poster_path = series.getStream_icon();
                isFavourite = series.isFavourite();
                isLock = series.isParental_control();
                // Series posters are stretched to fill the card, while episode images below are
                // center-cropped.
                vodViewHolder.posterImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (model instanceof SeriesInfoModel.Episodes) {

                vodViewHolder.bottomView.setVisibility(View.VISIBLE);
                SeriesInfoModel.Episodes episodes = (SeriesInfoModel.Episodes) model;
                title_name = episodes.getTitle();

                // Episodes have no category, so the second text line shows the season instead,
                // e.g. season 2 gives "Season 2".
                genre = "Season " + episodes.getSeason();
                poster_path = episodes.getMovie_image();
                vodViewHolder.posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The watched overlay is set only in the episode branch, and favourite and lock
                // stay false for episodes, so both icons are hidden.
                vodViewHolder.watchedLayout.setVisibility(episodes.isWatched()?View.VISIBLE:View.GONE);
            }

            vodViewHolder.titleText.setText(title_name);
            vodViewHolder.descriptionText.setText(genre);

            if (isFavourite){
                vodViewHolder.favouriteIcon.setVisibility(View.VISIBLE);
            } else {
                vodViewHolder.favouriteIcon.setVisibility(View.GONE);
            }

            if (isLock){
                vodViewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                vodViewHolder.lockIcon.setVisibility(View.GONE);
            }
            // Cleared first so a card never keeps a previous image while the new one is being set
            // or requested.
            vodViewHolder.posterImage.setImageDrawable(null);
            Drawable placeholder=null;

            // Episode and season cards treat a null poster differently from movie and series
            // cards: they try the poster URL held in MovieSeriesDetailFragment.posterUrl before
            // using the placeholder.
            if(((model instanceof SeriesInfoModel.Episodes) || (model instanceof SeriesInfoModel.Seasons))){
                // An empty string and null are separate cases: empty sets the local cover_vod
                // drawable at once, while null goes through ImageLoader.
                if (poster_path != null && poster_path.isEmpty()) {
                    placeholder = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                    vodViewHolder.posterImage.setImageDrawable(placeholder);
                } else {
                    if(poster_path==null ){
                        // Used when the episode has no image of its own; if posterUrl is also null
                        // or empty, only the placeholder, error and fallback images are given.
                        if(MovieSeriesDetailFragment.posterUrl!=null && !MovieSeriesDetailFragment.posterUrl.isEmpty())
                        {
                            ImageLoader.getInstance()
                                    .load(MovieSeriesDetailFragment.posterUrl)

                                    .override(1080, 1920)
                                    .centerCrop()

                                    .error(R.drawable.cover_vod)
                                    .fallback(R.drawable.cover_vod)
                                    .into(vodViewHolder.posterImage);
                        }
                        else {
                            ImageLoader.getInstance()
                                    .placeholder(R.drawable.cover_vod)
                                    .error(R.drawable.cover_vod)
                                    .fallback(R.drawable.cover_vod)
                                    .into(vodViewHolder.posterImage);
                        }
                    } else {
                        // A real path is requested at a fixed 1080x1920 override with center crop,
                        // with cover_vod as the error and fallback image.
                        ImageLoader.getInstance()
                            .load(poster_path)

                            .override(1080, 1920)
                            .centerCrop()

                            .error(R.drawable.cover_vod)
                            .fallback(R.drawable.cover_vod)
                            .into(vodViewHolder.posterImage);
                    }

                    // Only episode and season cards with a non-empty path are dimmed to 80%
                    // opacity.
                    vodViewHolder.posterImage.setAlpha(0.8f);
                }
            }else {
                // Movies and series: the same empty, null and real-path split, but a null path
                // goes straight to the placeholder with no fallback URL.
                if(poster_path!=null && poster_path.isEmpty()) {
                    placeholder = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                    vodViewHolder.posterImage.setImageDrawable(placeholder);
                }else {
                    if(poster_path==null ){
                        ImageLoader.getInstance()
                                .placeholder(R.drawable.cover_vod)
                                .error(R.drawable.cover_vod)
                                .fallback(R.drawable.cover_vod)
                                .into(vodViewHolder.posterImage);
                    } else {
                        ImageLoader.getInstance()
                            .load(poster_path)

                            .override(1080, 1920)
                            .centerCrop()

                            .error(R.drawable.cover_vod)
                            .fallback(R.drawable.cover_vod)
                            .into(vodViewHolder.posterImage);
                    }
                }

            }


            // Clicks only forward the model and bound position to itemListener; what happens next
            // is up to the listener.
            vodViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilMethods.logDebug("click123_", "click123");
                    if (itemListener != null) {
                        itemListener.onItemClick(holder, model, absolutePosition);
                    }
                }
            });

            // Returning true consumes the long press, so the normal click listener does not also
            // fire.
            vodViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    loadExternalPlayers(v, vodViewHolder, model, absolutePosition);
                    return true;
                }
            });
            // Focus changes restore the previously focused card before any new one is enlarged, so
            // only one card is ever at FOCUS_SCALE.
            vodViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (selectedTitleView != null) {
                        selectedTitleView.setSelected(false);
                    }
                    // Runs on both gaining and losing focus, so a card that loses focus with no
                    // new focus returns to NORMAL_SCALE.
                    if (focusedView != null) {
                        ViewCompat.setScaleX(focusedView, NORMAL_SCALE);
                        ViewCompat.setScaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);

                    }
                    // The focused card is scaled by 1.16 in both directions and its title marked
                    // selected, and both are remembered in the shared fields for the next change.
                    if (hasFocus) {
                        selectedTitleView = ((VodViewHolder) holder).titleText;
                        selectedTitleView.setSelected(true);
                        focusedView = vodViewHolder.itemView;
                        ViewCompat.setScaleX(focusedView, FOCUS_SCALE);
                        ViewCompat.setScaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);
                    }
                }
            });
            // Only movie and series cards with an empty path reach here with a placeholder, and it
            // is set again after the listeners are wired.
            if(placeholder!=null && !(model instanceof SeriesInfoModel.Episodes) && !(model instanceof SeriesInfoModel.Seasons)){
                vodViewHolder.posterImage.setImageDrawable(placeholder);
            }

        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int viewRes = R.layout.cardview_vod_item;
        // The layout is chosen once for the whole adapter from isEpisode, not per row.
        if (isEpisode) {
            viewRes = R.layout.cardview_episode_item;
        }
        View view = inflater.inflate(viewRes, parent, false);
        // Sizes every card from the screen width and MovieSeriesListFragment.SPAN_COUNT, with 30
        // dp set aside for spacing.
        applyCardSize(view, MovieSeriesListFragment.SPAN_COUNT, 30);

        return new VodViewHolder(view);

    }

    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayers(final View view, final VodViewHolder holder, final BaseModel model, final int position) {
        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> externalPlayers;

            @Override
            public Void doInBackground(Void... voids) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs after the database read, so the popup is shown on the thread that handles
                // onPostExecute together with the players just read.
                showPopupMenu(view, externalPlayers, holder, model, position);

            }
        }.execute();
    }

    public final void showPopupMenu(View anchorView, final List<ExternalPlayerModel> mExternalList, final VodViewHolder holder, final BaseModel model, final int position) {
        // Closes a popup left open from an earlier long press before building a new one.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);

        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        int popupWidth = (int) context.getResources().getDimension(R.dimen.popup_dialog_width);

        // The popup is focusable, so it receives key and touch input while it is shown.
        popupWindow = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        final List<String> menuItems = new ArrayList<>();


        // Which entries appear depends on the model: movies get play, info, favourite toggle,
        // optional cast and optional remove-from-recent; series get info, favourite toggle and
        // optional remove; episodes get play and optional cast.
        if (model instanceof VodModel) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));

            if(((VodModel) model).isFavourite()){
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }

            // The cast entry is offered only while CastManager.instance exists.
            if(CastManager.instance!=null){
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
            // Remove-from-recent is offered only inside UniversalSearchHistoryLiveActivity when
            // its mediaType is "universal_history".
            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (model instanceof SeriesModel) {
            menuItems.add(context.getString(R.string.ongpressed_popup_series_info));

            if(((SeriesModel) model).isFavourite()){
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }

            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (model instanceof SeriesInfoModel.Episodes) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            if(CastManager.instance!=null){
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }

        String defaultPackage = "";
        // External players are listed only for movies and episodes, each as its raw package name,
        // skipping the one already saved as the default for that type, so the default is reached
        // through the play entry instead.
        if (model instanceof VodModel || model instanceof SeriesInfoModel.Episodes) {
            if (mExternalList != null) {
                if (model instanceof VodModel) {
                    defaultPackage = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                } else if (model instanceof SeriesInfoModel.Episodes) {
                    defaultPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
                }
                for (int i = 0; i < mExternalList.size(); i++) {
                    ExternalPlayerModel externalPlayer = mExternalList.get(i);
                    if (!defaultPackage.equals(externalPlayer.getPlayer_package_name())) {
                        menuItems.add(externalPlayer.getPlayer_package_name());
                    }
                }

            }
        }


        // Close is always the last entry; its text matches no branch below, so choosing it only
        // dismisses the popup.
        menuItems.add(context.getString(R.string.popup_close));
        recyclerView.setAdapter(new PopupListAdapter(context, menuItems, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.PopupItemViewHolder itemHolder, int itemPosition) {
                // The chosen entry is identified by comparing its text with the string resources,
                // so two resources with the same text would lead to the first matching branch.
                String item = menuItems.get(itemPosition);

                // The default player package is looked up again at click time from the saved
                // preferences; series and other types get an empty package.
                final String defaultPackage;
                if (model instanceof VodModel) {
                    defaultPackage = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                } else if (model instanceof SeriesInfoModel.Episodes) {
                    defaultPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
                } else {
                    defaultPackage = "";
                }
                if (item.equals(context.getString(R.string.longpressed_popup_play))) {
                    // Play needs the host activity for connection info; with any other context
                    // nothing is opened, but the popup is still dismissed.
                    if (context instanceof MovieSeriesActivity) {
                        boolean is_adult = false;
                        if (model instanceof VodModel) {
                            is_adult = ((VodModel) model).isParental_control();
                        } else if (model instanceof SeriesModel) {
                            is_adult = ((SeriesModel) model).isParental_control();
                        }
                        // In MovieSeriesActivity a confirmation dialog is shown only when the item
                        // is marked for parental control and a parental password is set; episodes
                        // are never marked here, so they play directly.
                        boolean lockEnabled = UtilMethods.hasParentalPassword(((MovieSeriesActivity) context).parentalPassword);
                        if (is_adult && lockEnabled) {
                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DateFormatter.openPlayer(context, ((MovieSeriesActivity) context).connectionInfoModel, model, defaultPackage, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });
                        } else {
                            DateFormatter.openPlayer(context, ((MovieSeriesActivity) context).connectionInfoModel, model, defaultPackage, null, false);
                        }
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        boolean is_adult = false;
                        if (model instanceof VodModel) {
                            is_adult = ((VodModel) model).isParental_control();
                        } else if (model instanceof SeriesModel) {
                            is_adult = ((SeriesModel) model).isParental_control();
                        }
                        // In UniversalSearchHistoryLiveActivity any item marked for parental
                        // control gets the confirmation dialog, without checking for a saved
                        // password.
                        if (is_adult) {
                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DateFormatter.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, defaultPackage, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });
                        } else {
                            DateFormatter.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, defaultPackage, null, false);
                        }
                    }

                } else if (item.equals(context.getString(R.string.dialog_start_recording))) {

                } else if (item.equals(context.getString(R.string.ongpressed_popup_movie_info)) || item.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                    // The info view gets the whole current models list and the bound position, so
                    // it opens at this item within the shown, possibly filtered, list.
                    if (context instanceof MovieSeriesActivity) {
                        MovieSeriesListFragment mseriesFragment = new MovieSeriesListFragment();
                        mseriesFragment.show(context, ((MovieSeriesActivity) context).connectionInfoModel, models, position, defaultPackage);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        MovieSeriesListFragment mseriesFragment = new MovieSeriesListFragment();
                        mseriesFragment.show(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, models, position, defaultPackage);
                    }
                } else if (item.equals(context.getString(R.string.str_remove_from_favourite))) {
                    // The favourite entries pass "add" or "remove"; updateFavourite treats any
                    // text other than "add" as a removal.
                    updateFavourite("remove", model, holder, position);
                } else if (item.equals(context.getString(R.string.str_add_to_favourite))) {
                    updateFavourite("add", model, holder, position);
                } else if (item.equals(MenuConstants.MENU_PLAYER_ONE) || item.contains(".")) {
                    // entries containing a dot are external player package names; a locked movie asks
                    // for the PIN as play does
                    if (context instanceof MovieSeriesActivity) {
                        // The chosen package name itself is passed as the player, and the parental
                        // check follows the same rules per activity as the play entry.
                        if (model instanceof VodModel && ((VodModel) model).isParental_control() && UtilMethods.hasParentalPassword(((MovieSeriesActivity) context).parentalPassword)) {
                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DateFormatter.openPlayer(context, ((MovieSeriesActivity) context).connectionInfoModel, model, item, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });
                        } else {
                            DateFormatter.openPlayer(context, ((MovieSeriesActivity) context).connectionInfoModel, model, item, null, false);
                        }
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        if (model instanceof VodModel && ((VodModel) model).isParental_control()) {
                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DateFormatter.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, item, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });
                        } else {
                            DateFormatter.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, item, null, false);
                        }
                    }
                } else if (item.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {

                    // Casting uses the same connection info lookup per activity as play, with no
                    // parental check.
                    if (context instanceof MovieSeriesActivity) {
                        DateFormatter.castMedia(context, ((MovieSeriesActivity) context).connectionInfoModel, model);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        DateFormatter.castMedia(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model);
                    }
                } else if (item.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    // Only reachable from the history screen, because the entry is added only
                    // there.
                    removeFromRecent(model, position);

                }
                // Every entry, including close and ones that matched no branch, ends by dismissing
                // the popup.
                popupWindow.dismiss();
            }
        }));
        if (popupWindow != null && anchorView != null) {
            // Offsets the popup 30 px right and pulls it up by the anchor's height minus 30 px, so
            // it opens over the pressed card near its top-left corner rather than below it.
            popupWindow.showAsDropDown(anchorView, 30, -anchorView.getMeasuredHeight() + 30);
        }
    }

    /**
     * Splits the screen width minus the margin evenly across the columns and makes each card
     * 231/154, i.e. 1.5, times as tall as wide; e.g. 1920 px width, 60 px margin and 6 columns
     * give (1920-60)/6 = 310 px wide and 310*231/154 = 465 px high, with integer division at each
     * step.
     */
    public void applyCardSize(View v, int span_count, int marginIndp) {
        int screenWidthPx = UtilMethods.getScreenWidth(context);
        final int spacingMarginPx = UtilMethods.dpToPx(marginIndp);
        int availableWidth = screenWidthPx - spacingMarginPx;

        int cardWidth = availableWidth / span_count;
        v.getLayoutParams().width = cardWidth;
        int cardHeight = (cardWidth * 231) / 154;
        v.getLayoutParams().height = cardHeight;

    }

    /**
     * Replaces both lists: models now points at the new list and allModels is a fresh copy of it,
     * then every row is rebound.
     */
    public void updateModels(List<BaseModel> mlist) {
        this.models = mlist;
        this.allModels = new ArrayList<>(mlist);
        notifyDataSetChanged();

    }

    /**
     * Sorts the given list in place using the saved sort preference for the type of its first
     * element; lists of other types, such as episodes, return unsorted.
     */
    public final void sortModels(List<BaseModel> mListCopy) {
        if(mListCopy != null && !mListCopy.isEmpty()){
            if(mListCopy.get(0) instanceof VodModel){
                sortMode = MyApplication.getInstance().getPrefManager().getVodSortMode();
            } else if(mListCopy.get(0) instanceof SeriesModel){
                sortMode = MyApplication.getInstance().getPrefManager().getSeriesSortMode();
            } else {
                return;
            }
        }
        // Any exception thrown while sorting, including one from a null list, is caught and
        // ignored, so callers never see a sort failure.
        try {

            Collections.sort(mListCopy, new Comparator<BaseModel>() {
                @Override
                public int compare(BaseModel a, BaseModel b) {
                    // Each case compares only two items of the same model type; a pair of
                    // different types reaches the final return of 0 and is treated as equal.
                    switch (sortMode) {
                        case 3: // name A-Z
                            if(a instanceof VodModel && b instanceof VodModel){
                                return ((VodModel) a).getName().compareToIgnoreCase(((VodModel) b).getName());
                            } else if(a instanceof SeriesModel && b instanceof SeriesModel){
                                return ((SeriesModel) a).getName().compareToIgnoreCase(((SeriesModel) b).getName());
                            }

                        case 4: // name Z-A
                            if(a instanceof VodModel && b instanceof VodModel){
                                return ((VodModel) b).getName().compareToIgnoreCase(((VodModel) a).getName());
                            } else if(a instanceof SeriesModel && b instanceof SeriesModel){
                                return ((SeriesModel) b).getName().compareToIgnoreCase(((SeriesModel) a).getName());
                            }

                        case 1: // by number
                            if(a instanceof VodModel && b instanceof VodModel){
                                // The difference of the two numbers is cast to int, so a smaller
                                // number sorts first; e.g. 3 and 7 give -4.
                                return (int) (((VodModel) a).getNum() - ((VodModel) b).getNum());
                            } else if(a instanceof SeriesModel && b instanceof SeriesModel){
                                return (int) (((SeriesModel) a).getNum() - ((SeriesModel) b).getNum());
                            }
                        case 2: // latest first
                            if(a instanceof VodModel && b instanceof VodModel){
                                // Dates are first passed through UtilMethods.normalizeDate and
                                // then parsed as day-month name-year with time in the device
                                // locale; movies use their added date, series their last modified
                                // date.
                                DateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    Date date1 = df.parse(UtilMethods.normalizeDate(((VodModel) a).getAdded()));
                                    Date date2 = df.parse(UtilMethods.normalizeDate(((VodModel) b).getAdded()));

                                    // Comparing the second date to the first puts newer items
                                    // first; e.g. 05-Mar before 01-Jan of the same year gives a
                                    // negative result for a = 05-Mar, so it comes earlier.
                                    return date2.compareTo(date1);
                                } catch (ParseException e) {
                                    // A date that fails to parse leaves the pair equal, through
                                    // the return of 0 below.
                                    e.printStackTrace();
                                }
                            } else if(a instanceof SeriesModel && b instanceof SeriesModel){
                                DateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    Date date1 = df.parse(UtilMethods.normalizeDate(((SeriesModel) a).getLast_modified()));
                                    Date date2 = df.parse(UtilMethods.normalizeDate(((SeriesModel) b).getLast_modified()));

                                    return date2.compareTo(date1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                    }
                    return 0;
                }
            });


        } catch (Exception ex) {

        }
    }


    /**
     * Rebuilds models from allModels: an empty or null query restores everything after sorting it,
     * otherwise only items whose title contains the query, ignoring case, are kept.
     */
    public void filter(String query) {
        // Clears the caller's list too, since models holds the list passed in; allModels is
        // unaffected.
        models.clear();
        if (query == null || query.isEmpty()) {
            // Only the full list is re-sorted; filtered results keep the order allModels had after
            // the last sort.
            sortModels(allModels);
            models.addAll(allModels);
        } else {
            // Both sides are lowercased, so "star" matches "Star Wars"; items with no title, or
            // types other than the three below, never match.
            String lowerQuery = query.toLowerCase();
            for (BaseModel model: allModels) {
                String title_name=null;
                if (model instanceof VodModel) {
                    title_name = ((VodModel) model).getName();
                } else if (model instanceof SeriesModel) {
                    title_name = ((SeriesModel) model).getName();
                } else if (model instanceof SeriesInfoModel.Episodes) {
                    title_name =  ((SeriesInfoModel.Episodes) model).getTitle();
                }
                if(title_name!=null && title_name.toLowerCase().contains(lowerQuery)){
                    models.add(model);
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Callbacks for the host: taps, a favourite removed from a card, and an item removed from
     * recents.
     */
    public interface ItemActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position);

        void onFavouriteChanged(int position);
        void onItemRemoved(int position);
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final BaseModel model, final VodViewHolder holder, final int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                if (model instanceof VodModel) {
                    VodModel vodModel = (VodModel) model;

                    // Only "add", in any letter case, sets the flag; every other action clears it.
                    if (action.equalsIgnoreCase("add")) {
                        AppDatabase.getInstance(context).updateVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), true);
                        vodModel.setFavourite(true);
                    } else {
                        UtilMethods.logDebug("favo1234_eee", "elseee");
                        AppDatabase.getInstance(context).updateVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), false);
                        vodModel.setFavourite(false);
                    }
                } else if (model instanceof SeriesModel) {
                    SeriesModel seriesModel = (SeriesModel) model;

                    if (action.equalsIgnoreCase("add")) {
                        AppDatabase.getInstance(context).updateSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), true);
                        seriesModel.setFavourite(true);
                    } else {
                        AppDatabase.getInstance(context).updateSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), false);
                        seriesModel.setFavourite(false);
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The icon follows the action rather than a fresh read of the model, so it changes
                // even for a model type not handled above.
                if (action.equalsIgnoreCase("add")) {
                    holder.favouriteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteIcon.setVisibility(View.GONE);
                }
                // onFavouriteChanged is called only for removals, with the position captured when
                // the card was bound.
                if (itemListener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    itemListener.onFavouriteChanged(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                // Posted after every change, add or remove, so other screens subscribed on
                // EventBus can refresh.
                EventBus.getDefault().post(new FavouriteChangedEvent());
                // The fields buildRequest reads are set here, on the main thread.
                if (model instanceof VodModel) {
                    isVod = true;
                    streamId = ((VodModel) model).getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(((VodModel) model).getConnection_id());
                    isVodAdd = action.equalsIgnoreCase("add");
                } else if (model instanceof SeriesModel) {
                    isVod = false;
                    streamType = "series";
                    seriesId = ((SeriesModel) model).getSeries_id();
                    connectionId = String.valueOf(((SeriesModel) model).getConnection_id());
                    isSeriesAdd = action.equalsIgnoreCase("add");
                }
                // Cloud sync runs only when the remote config flag is exactly "true", a connection
                // is known and one of the two types above set streamType; otherwise the shared
                // fields stay set until the next successful sync.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals("")) {
                    syncCloudFavourite();
                } else {
                    Log.e(TAG, "favouriteTask: error");
                }

            }
        }.execute();
    }

    /**
     * Sends a POST to the configured URL; the parameters come from requestCallback.buildRequest,
     * which reads the shared fields, so they must be filled before this call.
     */
    private void syncCloudFavourite() {
        String api_url = remoteConfig.getCloud_recent_fav_url();
        ApiRequestTask request = new ApiRequestTask(context, ApiRequestTask.REQUEST_TYPE_POST, api_url, null, requestCallback);
        request.execute();
    }

    /**
     * One callback object serves every sync request, and both success and error end by clearing
     * the shared fields.
     */
    public ApiCallback requestCallback = new ApiCallback() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            resetState();

        }

        @Override
        public void onError(String errorMessage, int code) {
            Log.e(TAG, "onError: called");
            resetState();
        }

        @Override
        public void onResponse(String responseBody) {

        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public HttpCall buildRequest() {
            // Sends the remote config's about name, the connection's friendly name, domain,
            // username and password, and the stored change; stream_id is always prefixed with
            // "favorite_", series_id only when set, and reqtype is "add" or "del" from isVodAdd
            // for movies or isSeriesAdd for series.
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
                    .addParam("reqtype", (isVod ? isVodAdd : isSeriesAdd) ? "add" : "del")
                    .build();

        }

        @Override
        public HashMap<String, String> getHeaders() {
            // No extra headers are supplied.
            return null;
        }


    };

    /**
     * Puts every field read by buildRequest back to its empty or false value, so the next
     * favourite change starts clean.
     */
    private void resetState() {
        isVod = false;
        isVodAdd = false;
        isSeriesAdd = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }

    @SuppressLint("StaticFieldLeak")
    private void removeFromRecent(final BaseModel item, final int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                long connectionId = 0;
                String stream_id = "";
                String media_type = "";
                // Series use their series id as the stream id; any other type is sent as
                // connection 0 with empty id and type.
                if (item instanceof VodModel) {
                    connectionId = ((VodModel) item).getConnection_id();
                    stream_id = ((VodModel) item).getStream_id();
                    media_type = "movie";
                } else if (item instanceof SeriesModel) {
                    connectionId = ((SeriesModel) item).getConnection_id();
                    stream_id = ((SeriesModel) item).getSeries_id();
                    media_type = "series";
                }
                AppDatabase.getInstance(context).removeRecent(connectionId, stream_id, media_type);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The listener receives the position captured at bind time, not a fresh lookup.
                if (itemListener != null) {
                    itemListener.onItemRemoved(position);
                }
            }
        }.execute();
    }

    /**
     * Holds the views of one card; the same fields serve both the movie and the episode layout.
     */
    public class VodViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView descriptionText;
        public final LinearLayout bottomLayout;
        public final ImageView posterImage;
        public final ImageView favouriteIcon;
        public final ImageView lockIcon;
        public final View frameView;
        public final FrameLayout watchedLayout;
        public final View bottomView;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodViewHolder(final View rootView) {
            super(rootView);
            titleText = rootView.findViewById(R.id.text_name);
            descriptionText = rootView.findViewById(R.id.text_description);
            bottomLayout = rootView.findViewById(R.id.linear_bottom);
            posterImage = rootView.findViewById(R.id.media_image);
            frameView = rootView.findViewById(R.id.frame_vod);
            favouriteIcon = rootView.findViewById(R.id.img_favourite);
            lockIcon = rootView.findViewById(R.id.img_lock);
            watchedLayout = rootView.findViewById(R.id.flwatched);
            bottomView = rootView.findViewById(R.id.rl_bottomview);
            // DateFormatter.init is called with the adapter's context every time a holder is
            // created.
            DateFormatter.init(context);
            // Marks every holder non-recyclable, so RecyclerView does not return it to the pool
            // for reuse by another row.
            setIsRecyclable(false);

        }
    }
}
