/*
 * Shows movies, series and episodes as poster cards in a RecyclerView and runs the long-press menu
 * for them. Binding picks name, description, image and flags by model type and wires tap,
 * long-press and focus listeners; a tap goes to the OnItemActionListener, while a long press reads
 * external players from AppDatabase on a background task and then builds a PopupWindow whose
 * labels decide what happens. Menu actions open a player, an info fragment or cast, remove from
 * recent, or toggle a favourite. A favourite toggle writes the database in the background, then on
 * the main thread updates the icon, notifies the listener and EventBus, fills the shared stream
 * fields and may send a cloud request through favouriteCallback, which reads those fields and
 * clears them with resetState when it ends. filter() rebuilds the shown list from the allItems
 * copy, which updateList() replaces.
 */
package io.nn.neun;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.DashboardFifteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardFourteenFragment;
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

public class VodSeriesListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The card that gains focus is scaled by FOCUS_SCALE, 16% larger, and the card focused before
     * it is put back to NORMAL_SCALE in the focus listener.
     */
    public static final float FOCUS_SCALE = 1.16f, NORMAL_SCALE = 1;
    public static final String TAG = "VodSeriesListAdapter";
    /**
     * Neither constant is returned by getItemViewType, which returns the position, and
     * onCreateViewHolder inflates the same card layout whatever view type it gets.
     */
    public final int VIEW_TYPE_ITEM = 1;
    public final int VIEW_TYPE_FOOTER = 2;
    public OnItemActionListener itemListener;
    public ConnectionInfoModel connectionInfo;
    public Drawable posterImage;
    public PopupWindow popupWindow;
    public View containerView;
    public boolean isEpisode = false;
    /**
     * Read once when the adapter is built; updateFavourite checks its cloud flag and buildRequest
     * sends its about name.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    public Context context;
    /**
     * The list object handed to the constructor or to updateList, not a copy, so filter() and
     * deleteFromRecent change the caller's list too.
     */
    public List<BaseModel> items;
    public LayoutInflater inflater;
    //for favorite api
    public boolean isVod = false;
    /**
     * Set by updateFavourite after its database write, read by buildRequest to pick "add" or
     * "del", and cleared by resetState.
     */
    public boolean vodAddRequested = false;
    public boolean seriesAddRequested = false;
    /**
     * Shared request fields for the cloud favourite call; they hold the values of the latest
     * favourite change until resetState empties them.
     */
    public String streamType = "", streamId = "", seriesId = "", connectionId = "";
    public String episodePosterImage = "";
    /**
     * Together with focusedView, remembers the last focused card so the next focus change can take
     * back its selected state and scale.
     */
    public TextView selectedTextView = null;
    /**
     * Snapshot of the full list, the only source filter() draws from once it has cleared items.
     */
    public List<BaseModel> allItems;
    /**
     * Cleared the first time position 0 is bound.
     */
    public boolean firstBind = true;
    public View focusedView;
    public View selectedView;
    /**
     * Starts at 2, the newest-first date order, and is replaced by sortList from the stored vod or
     * series sort mode.
     */
    public int sortType = 2;

    /**
     * containerView's width sets every card's size in setItemSize, so it should already be
     * measured when holders are created; the allItems copy is taken here so filtering starts from
     * the full list.
     */
    public VodSeriesListAdapter2(Context context, List<BaseModel> items, OnItemActionListener itemListener, ConnectionInfoModel connectionInfoModel, Drawable posterImage, boolean isEpisode, String episodePosterImage, View containerView) {
        this.context = context;
        this.items = items;
        this.allItems = new ArrayList<>(items);
        this.itemListener = itemListener;
        this.inflater = LayoutInflater.from(context);
        this.connectionInfo = connectionInfoModel;
        this.posterImage = posterImage;
        this.isEpisode = isEpisode;
        this.episodePosterImage = episodePosterImage;
        this.containerView = containerView;
    }

    @Override
    public int getItemCount() {
        // Follows items, so filter() and deleteFromRecent change the count directly.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView does not share cached holders
        // between rows.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Drawable drawable = null;
        final BaseModel model = items.get(position);
        if (holder instanceof VodViewHolder) {
            final VodViewHolder viewHolder = (VodViewHolder) holder;
            final String name, description, imageurl;
            final boolean isfavourite, isparentalcontrol;
            if (model instanceof VodModel) {
                // The bottom view is hidden for movies and series and shown only for episodes.
                viewHolder.getBottomView().setVisibility(View.GONE);
                VodModel vod = (VodModel) model;
                name = vod.getName();
                description = vod.getCategory_name();
                imageurl = vod.getStream_icon();
                isfavourite = vod.isFavourite();
                isparentalcontrol = vod.isParental_control();
            } else if (model instanceof SeriesModel) {
                viewHolder.getBottomView().setVisibility(View.GONE);
                SeriesModel seriesModel = (SeriesModel) model;
                name = seriesModel.getName();
                description = seriesModel.getCategory_name();
                imageurl = seriesModel.getStream_icon();
                isfavourite = seriesModel.isFavourite();
                isparentalcontrol = seriesModel.isParental_control();
                // Series posters are stretched with FIT_XY, episode stills are cropped with
                // CENTER_CROP; movies keep the layout's scale type.
                viewHolder.getMediaImage().setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (model instanceof SeriesInfoModel.Episodes) {
                viewHolder.getBottomView().setVisibility(View.VISIBLE);
                SeriesInfoModel.Episodes episodes = (SeriesInfoModel.Episodes) model;
                name = episodes.getTitle();
                // Episodes show their season as the description, for example season 2 gives
                // "Season 2".
                description = "Season " + episodes.getSeason();
                imageurl = episodes.getMovie_image();
                isfavourite = false;
                isparentalcontrol = false;
                viewHolder.getMediaImage().setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The watched overlay is set only for episodes; movie and series cards leave it as
                // the layout defines it.
                if (episodes.isWatched()) {
                    viewHolder.getWatchedLayout().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getWatchedLayout().setVisibility(View.GONE);
                }
            } else {
                name = "";
                description = "";
                imageurl = "";
                isfavourite = false;
                isparentalcontrol = false;
            }

            viewHolder.nameText.setText(name);

            viewHolder.descriptionText.setText(description);

            if (isfavourite) {
                viewHolder.getFavouriteIcon().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getFavouriteIcon().setVisibility(View.GONE);
            }

            if (isparentalcontrol) {
                viewHolder.getLockIcon().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getLockIcon().setVisibility(View.GONE);
            }

            // Clears the image before one of the branches below sets a drawable or starts a Glide
            // load.
            viewHolder.getMediaImage().setImageDrawable(null);

            // For anything but episodes and seasons: an empty url sets the cover drawable at once,
            // a null url loads the cover through Glide, and any other url is loaded with the cover
            // as placeholder and error image; Glide loads round the corners with radius 20.
            if (!(model instanceof SeriesInfoModel.Episodes) && !(model instanceof SeriesInfoModel.Seasons)) {
                if (imageurl != null && imageurl.isEmpty()) {
                    drawable = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                    viewHolder.getMediaImage().setImageDrawable(drawable);
                } else {
                    if (imageurl == null) {
                        Glide.with(context)
                                .load(R.drawable.cover_vod)
                                .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                                .placeholder(R.drawable.cover_vod)
                                .error(R.drawable.cover_vod)
                                .into(viewHolder.getMediaImage());
                    } else {
                        Glide.with(context)
                                .load(imageurl)
                                .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                                .placeholder(R.drawable.cover_vod)
                                .error(R.drawable.cover_vod)
                                .into(viewHolder.getMediaImage());
                    }
                }
            } else {
                // The same empty-string rule applies to episodes and seasons: an empty url shows
                // the cover and skips the alpha below.
                if (imageurl != null && imageurl.isEmpty()) {
                    drawable = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                    viewHolder.getMediaImage().setImageDrawable(drawable);
                } else {
                    // Episodes and seasons without an image of their own use the series poster
                    // stored in MovieSeriesDetailFragment.posterUrl, and are drawn at 0.8 alpha.
                    String poster = imageurl != null ? imageurl : MovieSeriesDetailFragment.posterUrl;
                    // An empty or null poster, from both the item and the series, loads the
                    // bundled cover instead.
                    if (poster != null && !poster.isEmpty()) {
                        Glide.with(context)
                                .load(poster)
                                .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                                .placeholder(R.drawable.cover_vod)
                                .error(R.drawable.cover_vod)
                                .into(viewHolder.getMediaImage());
                    } else {
                        Glide.with(context)
                                .load(R.drawable.cover_vod)
                                .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                                .placeholder(R.drawable.cover_vod)
                                .error(R.drawable.cover_vod)
                                .into(viewHolder.getMediaImage());
                    }

                    viewHolder.getMediaImage().setAlpha((float) 0.8);
                }
            }



            // Passes the holder, the model and the position captured at bind time; nothing happens
            // when no listener was given.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilMethods.logDebug("click123_","click123");
                    if (itemListener != null) {
                        itemListener.onItemClick(holder, model, position);
                    }
                }
            });

            // Returning true consumes the long press, so the tap listener does not also fire.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    loadExternalPlayers(view, viewHolder, model, position);
                    return true;
                }
            });

            // Runs on both gain and loss of focus: it first undoes the selection and scale of the
            // last focused card, then, only when gaining focus, marks this card's name and card
            // view selected and scales it up.
            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (selectedTextView != null) {
                        selectedTextView.setSelected(false);
                    }

                    if (focusedView != null) {
                        ViewCompat.setScaleX(focusedView, NORMAL_SCALE);
                        ViewCompat.setScaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }

                    if (hasFocus) {
                        selectedTextView = viewHolder.nameText;
                        selectedTextView.setSelected(true);
                        focusedView = viewHolder.itemView;
                        ViewCompat.setScaleX(focusedView, FOCUS_SCALE);
                        ViewCompat.setScaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);
                    }
                }
            });


            // drawable is non-null only when the empty-url branch set the cover, so this sets the
            // same cover again for non-episode cards.
            if (drawable != null&&!(model instanceof SeriesInfoModel.Episodes) && !(model instanceof SeriesInfoModel.Seasons))
                viewHolder.getMediaImage().setImageDrawable(drawable);

            // Only the first bind of position 0 clears the flag; later binds leave it false.
            if (firstBind && position == 0) {
                firstBind = false;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.cardview_dashboard_vod_item, parent, false);

        setItemSize(view, DateFormatter.isTablet(MyApplication.getContext()) ? MovieSeriesListFragment.SPAN_COUNT : 5, 10);
        return new VodViewHolder(view);
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayers(final View v, final VodViewHolder viewHolder, final BaseModel model, final int position) {
        new BackgroundTask<Void, Void>() {

            // Carries the query result from doInBackground to onPostExecute.
            public List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);

                showLongPressMenu(v, externalPlayers, viewHolder, model, position);
            }

            @Override
            public Void doInBackground(Void... voids) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }
        }.execute();
    }

    /**
     * Builds menu labels by item type and matches the clicked label text against string resources
     * to choose the action, so labels must stay distinct; external players appear as their package
     * names and are recognised by containing a dot or equalling MenuConstants.MENU_PLAYER_ONE.
     */
    public final void showLongPressMenu(View view, final List<ExternalPlayerModel> externalPlayers,
                                   final VodViewHolder holder, final BaseModel item,
                                   final int position) {
        // Closes any menu still open, so the popupWindow field refers to one popup at a time.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflater.inflate(R.layout.layout_popup, null);

        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The last argument makes the popup focusable, so it takes key input while shown.
        popupWindow = new PopupWindow(popupView,
                (int) context.getResources().getDimension(R.dimen.popup_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Example: a favourite movie in MovieSeriesActivity with cast available and two external
        // players, one being the stored default, gives Play, Movie info, Remove from favourite,
        // Play with cast, the other player's package, then Close.
        final List<String> menuItems = new ArrayList<>();
        // This local is separate from the isVod field, which updateFavourite sets for the cloud
        // request.
        boolean isVod = item instanceof VodModel;

        if (isVod) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));

            if (((VodModel) item).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }

            if (CastManager.instance != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
            // Remove-from-recent is offered only when the host is
            // UniversalSearchHistoryLiveActivity showing universal_history.
            if(context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity)context).mediaType.equals("universal_history"))
            {
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (item instanceof SeriesModel) {
            menuItems.add(context.getString(R.string.ongpressed_popup_series_info));

            if (((SeriesModel) item).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }
            if(context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity)context).mediaType.equals("universal_history"))
            {
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (item instanceof SeriesInfoModel.Episodes) {
            // Episodes get play and cast entries only; favourite and info are not offered for
            // them.
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.instance != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }

        // External players are listed for movies and episodes, not for series.
        if ((isVod || item instanceof SeriesInfoModel.Episodes) && externalPlayers != null) {

            // the default player is not listed again
            String defaultPlayer;
            if (isVod) {
                defaultPlayer = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
            } else if (item instanceof SeriesInfoModel.Episodes) {
                defaultPlayer = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
            } else {
                defaultPlayer = "";
            }

            for (int i = 0; i < externalPlayers.size(); i++) {
                ExternalPlayerModel model = externalPlayers.get(i);

                // If the stored default package is empty, no package matches it and every player
                // is listed.
                if (!defaultPlayer.equals(model.getPlayer_package_name())) {
                    menuItems.add(model.getPlayer_package_name());
                }
            }
        }

        // Close matches no action branch, so choosing it only reaches the dismiss at the end of
        // the click handler.
        menuItems.add(context.getString(R.string.popup_close));

        PopupListAdapter adapter = new PopupListAdapter(context, menuItems, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.PopupItemViewHolder popupHolder, int popupPosition) {
                // The action is the label text itself; popupPosition indexes the same menuItems
                // list the popup adapter shows.
                final String action = menuItems.get(popupPosition);

                String playerPackageName;

                // The default player package comes from the stored vod or series preference;
                // series items get an empty package.
                if (item instanceof VodModel) {                                 //movie
                    playerPackageName = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                } else if (item instanceof SeriesInfoModel.Episodes) {          //episode
                    playerPackageName = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
                } else {                                                        //series
                    playerPackageName = "";
                }

                // Play is handled per host type, each with its own connection info field;
                // MovieSeriesActivity asks for confirmation only when the item is locked and a
                // parental password is set, while DashBoardActivity and
                // UniversalSearchHistoryLiveActivity ask whenever it is locked, and cancelling
                // opens nothing.
                if (action.equals(context.getString(R.string.longpressed_popup_play))) {
                    if (context instanceof MovieSeriesActivity) {
                        boolean isParentalControl = false;
                        if (item instanceof VodModel) {
                            isParentalControl = ((VodModel) item).isParental_control();
                        } else if (item instanceof SeriesModel) {
                            isParentalControl = ((SeriesModel) item).isParental_control();
                        }

                        boolean hasPassword = UtilMethods.hasParentalPassword(((MovieSeriesActivity) context).parentalPassword);
                        if (isParentalControl && hasPassword) {
                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onCancel(Dialog dialog) {

                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DateFormatter.openPlayer(context, ((MovieSeriesActivity) context).connectionInfoModel, item, playerPackageName, null, false);
                                }
                            });
                        } else {
                            DateFormatter.openPlayer(context, ((MovieSeriesActivity) context).connectionInfoModel, item, playerPackageName, null, false);
                        }
                    }

                    if (context instanceof DashBoardActivity) {
                        boolean isParentalControl = false;
                        if (item instanceof VodModel) {
                            isParentalControl = ((VodModel) item).isParental_control();
                        } else if (item instanceof SeriesModel) {
                            isParentalControl = ((SeriesModel) item).isParental_control();
                        }

                        if (isParentalControl) {
                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onCancel(Dialog dialog) {

                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DateFormatter.openPlayer(context, ((DashBoardActivity) context).connectionInfoModel, item, playerPackageName, null, false);
                                }
                            });
                        } else {
                            DateFormatter.openPlayer(context, ((DashBoardActivity) context).connectionInfoModel, item, playerPackageName, null, false);
                        }
                    }

                    if (context instanceof UniversalSearchHistoryLiveActivity) {
                        boolean isParentalControl = false;
                        if (item instanceof VodModel) {
                            isParentalControl = ((VodModel) item).isParental_control();
                        } else if (item instanceof SeriesModel) {
                            isParentalControl = ((SeriesModel) item).isParental_control();
                        }

                        if (isParentalControl) {
                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onCancel(Dialog dialog) {

                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DateFormatter.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, playerPackageName, null, false);
                                }
                            });
                        } else {
                            DateFormatter.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, playerPackageName, null, false);
                        }
                    }
                } else if (action.equals(context.getString(R.string.dialog_start_recording))) {
                    // recording has no action in this menu
                } else if (action.equals(context.getString(R.string.ongpressed_popup_movie_info)) ||
                        action.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                    // Opens an info fragment with the whole current list and this row's position
                    // rather than the single item.
                    if (context instanceof MovieSeriesActivity) {
                        new MovieSeriesListFragment().show(context,
                                ((MovieSeriesActivity) context).connectionInfoModel, items, position, playerPackageName);
                    }

                    if (context instanceof DashBoardActivity) {

                    // On the dashboard the info view follows the current fragment type; any other
                    // current fragment opens nothing.
                    if(((DashBoardActivity)context).currentFragment instanceof DashboardFifteenFragment)
                    {
                        DashboardFifteenFragment movieSeriesListFragment=new DashboardFifteenFragment();
                        movieSeriesListFragment.show(context,
                                ((DashBoardActivity) context).connectionInfoModel, items, position, playerPackageName);
                    } else if (((DashBoardActivity) context).currentFragment instanceof DashboardFourteenFragment) {
                        DashboardFourteenFragment movieSeriesListFragment = new DashboardFourteenFragment();
                        movieSeriesListFragment.show(context, ((DashBoardActivity) context).connectionInfoModel, items, position, playerPackageName);
                    }
                }

                    if (context instanceof UniversalSearchHistoryLiveActivity) {
                        new MovieSeriesListFragment().show(context,
                                ((UniversalSearchHistoryLiveActivity) context).connectionInfo, items, position, playerPackageName);
                    }
                } else if (action.equals(context.getString(R.string.str_remove_from_favourite))) {
                    // Any label other than add reaches updateFavourite as a removal, which also
                    // calls onFavouriteChanged.
                    updateFavourite("remove", item, holder, position);
                } else if (action.equals(context.getString(R.string.str_add_to_favourite))) {
                    updateFavourite("add", item, holder, position);
                } else if(action.equals(MenuConstants.MENU_PLAYER_ONE) || action.contains(".")){
                    // Only MovieSeriesActivity and UniversalSearchHistoryLiveActivity hosts are
                    // handled for external players and cast. A locked movie asks for the PIN as
                    // Play does.
                    if (context instanceof MovieSeriesActivity) {
                        // Here the chosen package name, the action itself, is passed as the player
                        // in place of the stored default.
                        if (item instanceof VodModel && ((VodModel) item).isParental_control() && UtilMethods.hasParentalPassword(((MovieSeriesActivity) context).parentalPassword)) {
                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onCancel(Dialog dialog) {

                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DateFormatter.openPlayer(context, ((MovieSeriesActivity) context).connectionInfoModel, item, action, null, false);
                                }
                            });
                        } else {
                            DateFormatter.openPlayer(context, ((MovieSeriesActivity) context).connectionInfoModel, item, action, null, false);
                        }
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        if (item instanceof VodModel && ((VodModel) item).isParental_control()) {
                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onCancel(Dialog dialog) {

                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DateFormatter.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, action, null, false);
                                }
                            });
                        } else {
                            DateFormatter.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, action, null, false);
                        }
                    }
                } else if (action.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    // Cast is sent only from MovieSeriesActivity and
                    // UniversalSearchHistoryLiveActivity hosts.
                    if (context instanceof MovieSeriesActivity) {
                        DateFormatter.castMedia(context, ((MovieSeriesActivity) context).connectionInfoModel, item);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        DateFormatter.castMedia(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item);
                    }
                }
                else if(action.equals(context.getString(R.string.longpressed_popup_remove_from_recent))){
                    // Uses the row position captured when the menu was opened.
                    deleteFromRecent(item,position);
                }

                // Dismisses after every action, Close included.
                popupWindow.dismiss();
            }
        });

        recyclerView.setAdapter(adapter);

        // Drops the menu from the card's centre: a 166 by 249 card gives an x offset of 83 and a y
        // offset of -124, since -249 / 2 truncates toward zero.
        if (popupWindow != null && view != null)
            popupWindow.showAsDropDown(view, view.getWidth() / 2, -view.getHeight() / 2);
    }

    /**
     * Splits the container width minus the margin into spancount + 1 equal widths and makes the
     * height width × 231 / 154, which is 1.5 times, in integer steps. Example: a 1010 px
     * container, a margin of 10 px and span 5 give (1010 − 10) / 6 = 166 and 166 × 231 / 154 =
     * 249.
     */
    public void setItemSize(View v, int spancount, int marginIndp) {
        int width = containerView.getWidth();
        int margin = UtilMethods.dpToPx(marginIndp);
        int cardWidth = (width - margin) / (spancount + 1);
        v.getLayoutParams().width = cardWidth;
        v.getLayoutParams().height = (cardWidth * 231) / 154;
    }

    /**
     * items becomes the given list object itself, so later filter() and deleteFromRecent edit that
     * list.
     */
    public void updateList(List<BaseModel> items) {
        // Replaces the displayed list, and filter()'s copy with it.
        this.items = items;
        this.allItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    private void updateCloudRecentFav() {
        // The endpoint comes from remote config; the body is built by
        // favouriteCallback.buildRequest from the shared fields.
        String url = remoteConfig.getCloud_recent_fav_url();

        ApiRequestTask request = new ApiRequestTask(context, ApiRequestTask.REQUEST_TYPE_POST, url, null, favouriteCallback);
        request.execute();
    }

    /**
     * Takes the sort mode from preferences by the type of the first element; lists whose first
     * element is neither VodModel nor SeriesModel, such as episodes, are left unsorted, and an
     * empty list keeps the previous sortType.
     */
    private void sortList(final List<BaseModel> mList) {
        if (mList != null && !mList.isEmpty()) {
            if (mList.get(0) instanceof VodModel) {
                sortType = MyApplication.getInstance().getPrefManager().getVodSortMode();
            } else if (mList.get(0) instanceof SeriesModel) {
                sortType = MyApplication.getInstance().getPrefManager().getSeriesSortMode();
            } else {
                return;
            }
        }

        try {
            Collections.sort(mList, new Comparator<BaseModel>() {
                @Override
                public int compare(BaseModel obj1, BaseModel obj2) {
                    // Mode 1 orders by num ascending, 2 by date newest first, 3 by name A to Z and
                    // 4 by name Z to A, both ignoring case; mixed types or another mode compare as
                    // 0, and Collections.sort is stable, so such pairs keep their order.
                    switch (sortType) {
                        case 1:
                            if (obj1 instanceof VodModel && obj2 instanceof VodModel) {
                                // The difference is cast to int; for example nums 3 and 7 give -4,
                                // so 3 sorts first.
                                return (int) (((VodModel) obj1).getNum() - ((VodModel) obj2).getNum());
                            } else if (obj1 instanceof SeriesModel && obj2 instanceof SeriesModel) {
                                return (int) (((SeriesModel) obj1).getNum() - ((SeriesModel) obj2).getNum());
                            }
                            break;
                        case 3:
                            if (obj1 instanceof VodModel && obj2 instanceof VodModel) {
                                return ((VodModel) obj1).getName().compareToIgnoreCase(((VodModel) obj2).getName());
                            } else if (obj1 instanceof SeriesModel && obj2 instanceof SeriesModel) {
                                return ((SeriesModel) obj1).getName().compareToIgnoreCase(((SeriesModel) obj2).getName());
                            }
                            break;
                        case 4:
                            if (obj1 instanceof VodModel && obj2 instanceof VodModel) {
                                return ((VodModel) obj2).getName().compareToIgnoreCase(((VodModel) obj1).getName());
                            } else if (obj1 instanceof SeriesModel && obj2 instanceof SeriesModel) {
                                return ((SeriesModel) obj2).getName().compareToIgnoreCase(((SeriesModel) obj1).getName());
                            }
                            break;
                        case 2:
                            if (obj1 instanceof VodModel && obj2 instanceof VodModel) {
                                @SuppressLint("SimpleDateFormat")
                                DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    Date date1 = dateFormat.parse(UtilMethods.normalizeDate(((VodModel) obj1).getAdded()));
                                    Date date2 = dateFormat.parse(UtilMethods.normalizeDate(((VodModel) obj2).getAdded()));
                                    // Comparing date2 with date1 puts the later date first.
                                    return date2.compareTo(date1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else if (obj1 instanceof SeriesModel && obj2 instanceof SeriesModel) {
                                @SuppressLint("SimpleDateFormat")
                                DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    // Series use last_modified where movies use added.
                                    Date date1 = dateFormat.parse(UtilMethods.normalizeDate(((SeriesModel) obj1).getLast_modified()));
                                    Date date2 = dateFormat.parse(UtilMethods.normalizeDate(((SeriesModel) obj2).getLast_modified()));
                                    return date2.compareTo(date1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }

                    return 0;
                }
            });
        } catch (Exception ignore) {

        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final BaseModel item,
                                 final VodViewHolder holder, final int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        BackgroundTask<Void, Void> favouriteTask = new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                if (item instanceof VodModel) {
                    VodModel model = (VodModel) item;
                    if (action.equalsIgnoreCase("add")) {
                        // Movies are keyed by connection id and stream id, series by connection id
                        // and series id.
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
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (action.equalsIgnoreCase("add")) {
                    // Sets the icon on the holder directly, without rebinding the row.
                    holder.getFavouriteIcon().setVisibility(View.VISIBLE);
                } else {
                    holder.getFavouriteIcon().setVisibility(View.GONE);
                }

                // The listener hears only removals, with the position from when the menu was
                // opened.
                if (itemListener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    itemListener.onFavouriteChanged(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }

                // Posted after each change, add or remove, so EventBus subscribers can refresh.
                EventBus.getDefault().post(new FavouriteChangedEvent());

                // Fills the shared fields that buildRequest() reads for the cloud request, here on
                // the main thread, so each request reads its own item's ids and flags.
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
                // The cloud call is made only when the remote flag is exactly the string "true",
                // connection info exists and streamType was set above.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null &&
                        remoteConfig.getCloud_recent_fav().equals("true") &&
                        connectionInfo != null && !streamType.equals("")) {
                    updateCloudRecentFav();
                } else {
                    Log.e(TAG, "favouriteTask: error");
                }
            }
        };
        favouriteTask.execute();
    }

    /**
     * Rebuilds items from allItems, the copy taken in the constructor or by updateList().
     */
    public void filter(String text) {
        // Clears the shown list first, so allItems is the only source for the rebuild.
        items.clear();

        // Null or empty text sorts allItems in place by the stored mode and shows all of them.
        if (text == null || text.isEmpty()) {
            sortList(allItems);
            items.addAll(allItems);
        } else {
            text = text.toLowerCase();
            // Otherwise keeps items whose name or episode title contains the text, ignoring case;
            // other types have no name and never match. Example: "Star" becomes "star" and matches
            // "Lone Star".
            for (BaseModel item : allItems) {
                String name = null;
                if (item instanceof VodModel) {
                    name = ((VodModel) item).getName();
                } else if (item instanceof SeriesModel) {
                    name = ((SeriesModel) item).getName();
                } else if (item instanceof SeriesInfoModel.Episodes) {
                    name = ((SeriesInfoModel.Episodes) item).getTitle();
                }

                if (name != null && name.toLowerCase().contains(text.toLowerCase())) {
                    items.add(item);
                }
            }
        }

        notifyDataSetChanged();
    }


    @SuppressLint("StaticFieldLeak")
    private void deleteFromRecent(BaseModel item,int position)
    {
        // Deletes the recent entry on a background thread; an item of another type passes
        // connection id 0 with empty id and type.
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                long connection_id = 0;
                String stream_id = "";
                String type = "";

                if (item instanceof VodModel) {
                    connection_id = ((VodModel) item).getConnection_id();
                    stream_id = ((VodModel) item).getStream_id();
                    type = "movie";
                } else if (item instanceof SeriesModel) {
                    connection_id = ((SeriesModel) item).getConnection_id();
                    stream_id = ((SeriesModel) item).getSeries_id();
                    type = "series";
                }

                AppDatabase.getInstance(context).removeRecent(connection_id, stream_id, type);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Removes the row at the position captured when the menu opened, from the list the
                // caller passed in, and the item from allItems.
                items.remove(position);
                // allItems drops the item by equality, so a later filter() does not bring it back.
                allItems.remove(item);
                notifyDataSetChanged();
                // When the last recent item is gone in universal_history mode, the screen restarts
                // itself with the same connection and mode and finishes the current instance.
                if(items.isEmpty())
                {
                    if(context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity)context).mediaType.equalsIgnoreCase("universal_history"))
                    { Intent intent = new Intent(context, UniversalSearchHistoryLiveActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        intent.putExtra("media_type", "universal_history");
                        context.startActivity(intent);
                        ((UniversalSearchHistoryLiveActivity) context).finish();}
                }
            }
        }.execute();
    }
    /**
     * onItemClick is called on a tap. onFavouriteChanged is called after a favourite is removed,
     * with that row's position.
     */
    public interface OnItemActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position);

        void onFavouriteChanged(int position);

        /**
         * Long presses in this adapter open the popup menu instead of calling onItemLongClick.
         */
        void onItemLongClick(int position);
    }

    /**
     * Holds the card's views found by id in cardview_dashboard_vod_item, which onBindViewHolder
     * fills.
     */
    public class VodViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText, descriptionText;
        public final LinearLayout bottomLayout;
        public final ImageView mediaImage;
        public final View frameVod;
        public final ImageView favouriteIcon, lockIcon;
        public final FrameLayout watchedLayout;
        public final View bottomView;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.text_name);
            descriptionText = itemView.findViewById(R.id.text_description);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            mediaImage = itemView.findViewById(R.id.media_image);
            frameVod = itemView.findViewById(R.id.frame_vod);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            watchedLayout = itemView.findViewById(R.id.flwatched);
            bottomView = itemView.findViewById(R.id.rl_bottomview);

            // DateFormatter.init runs with the adapter's context each time a holder is created.
            DateFormatter.init(context);

            // Rows are not recycled, so each row keeps its own views and listeners instead of
            // having them reused for another position.
            setIsRecyclable(false);
        }

        public View getBottomView() {
            return bottomView;
        }

        public ImageView getMediaImage() {
            return mediaImage;
        }

        public FrameLayout getWatchedLayout() {
            return watchedLayout;
        }

        /**
         * Private, yet reachable from the adapter because this is an inner class of it.
         */
        private ImageView getLockIcon() {
            return lockIcon;
        }

        private ImageView getFavouriteIcon() {
            return favouriteIcon;
        }
    }

    /**
     * Called when the cloud request ends, on success or error, so the next favourite change starts
     * from empty ids and flags.
     */
    private void resetState() {
        isVod = false;
        vodAddRequested = false;
        seriesAddRequested = false;
        streamId = "";
        seriesId = "";
        connectionId = "";
        streamType = "";
    }

    //region Favourite Api call
    public ApiCallback favouriteCallback = new ApiCallback() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            resetState();
        }

        @Override
        public void onResponse(String response) {
        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {

        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public HttpCall buildRequest() {
            // Chooses the flag that matches the item type, giving "add" or "del".
            String reqType;
            if (isVod) {
                reqType = (vodAddRequested ? "add" : "del");
            } else {
                reqType = (seriesAddRequested ? "add" : "del");

            }

            // Sends a form with the connection's name, domain and credentials plus the favourite
            // fields; ids get a "favorite_" prefix, so stream id 100 becomes "favorite_100", and
            // an empty series id is sent as empty rather than prefixed.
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
                    .addParam("reqtype", reqType)
                    .build();
        }

        @Override
        public void onError(String error, int errorCode) {
            Log.e(TAG, "onError: called");
            resetState();
        }

        @Override
        public void onStart() {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            // The request adds no extra headers.
            return null;
        }
    };
    //endregion
}
