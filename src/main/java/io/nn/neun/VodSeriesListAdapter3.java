/*
 * Shows movies, series and episodes as fixed-size grid cards and runs a long-press menu of play,
 * info, cast, favourite, recent-removal and external-player actions for each card.
 * onBindViewHolder fills a card from whichever model type the item is and wires its click,
 * long-press and focus listeners. A long press loads external players from the database in the
 * background, then showPopupMenu builds the menu on the main thread. A favourite choice runs
 * favouriteTask, which writes the database and the model flag, updates the card, fills the
 * adapter's shared request fields and, when remote config allows, posts them through
 * requestCallback, whose success and error handlers clear those fields again.
 */
package io.nn.neun;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Backed by ListAdapter with VodModel.DIFF_CALLBACK, but every item is read back as BaseModel and
 * handled by instanceof checks as VodModel, SeriesModel or SeriesInfoModel.Episodes.
 */
public class VodSeriesListAdapter3 extends ListAdapter<VodModel, VodSeriesListAdapter3.VodItemViewHolder> {
    private static final String TAG = "VodSeriesListAdapter";
    private final int VIEW_TYPE_VOD = 1;
    private final int VIEW_TYPE_SERIES = 2;
    /**
     * The same list reference given to submitList; removeRecent removes from it by position, and
     * the info action passes it whole to MovieSeriesListFragment.show.
     */
    private List<BaseModel> mList;
    private final OnItemActionListener listener;
    private final Context context;
    private PopupWindow popupWindow;
    private final ViewPropertyTransition.Animator fadeInListener;
    private final LayoutInflater inflater;
    /**
     * Title of the card that last gained focus; it stays selected until any card's focus changes
     * again.
     */
    private TextView lastFocusedTitle = null;
    /**
     * Read once when the adapter is built; it gates the cloud favourite request and supplies its
     * URL and the fbname parameter.
     */
    private RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    private View placeholderView;
    private ConnectionInfoModel connectionInfo;
    private Drawable posterImage;
    /**
     * These request fields are shared by all cards: favouriteTask fills them in onPostExecute,
     * buildRequest reads them, and resetFavouriteState clears them after the call ends. A second
     * favourite change before the first call returns overwrites them.
     */
    private boolean isVodItem = false;
    private boolean isVodFavouriteAdding = false;
    private boolean isSeriesFavouriteAdding = false;
    private String streamType = "", streamId = "", seriesId = "", connectionId = "";
    /**
     * Card currently drawn at FOCUS_SCALE; it is put back to NORMAL_SCALE whenever any card's
     * focus changes.
     */
    private View focusedView;
    private static final float NORMAL_SCALE = 1.0f;
    /**
     * A card laid out 300 px wide is drawn 348 px wide while focused (300 × 1.16).
     */
    private static final float FOCUS_SCALE = 1.16f;
    /**
     * Callback for the cloud favourite POST; only buildRequest, onError and onSuccess do any work.
     */
    private ApiCallback requestCallback = new ApiCallback() {
        @Override
        public void onResponse(String response) {

        }

        @Override
        public void onStream(@Nullable InputStream stream) {

        }

        @Override
        @SuppressLint("StaticFieldLeak")
        public HttpCall buildRequest() {
            // The form body is built from the shared fields when the request runs. stream_id
            // always gets the "favorite_" prefix, while series_id gets it only when non-empty, so
            // a movie request sends an empty series_id. reqtype checks the VOD flag when isVodItem
            // is true and the series flag otherwise; for example, a series removal has isVodItem
            // false and isSeriesFavouriteAdding false, so it sends "del".
            return new HttpRequest.HttpRequestBuilder().contentType(HttpRequest.FORM_CONTENT_TYPE).
                    addParam("fbname", remoteConfig.getAbout_name()).
                    addParam("friendlyname", connectionInfo.getFriendly_name()).
                    addParam("url", connectionInfo.getDomain_url()).
                    addParam("user", connectionInfo.getUsername()).
                    addParam("pass", connectionInfo.getPassword()).
                    addParam("type", "favorite").
                    addParam("fav", "true").
                    addParam("history", "false").
                    addParam("stream_type", streamType).
                    addParam("connectionId", connectionId).
                    addParam("stream_id", "favorite_" + streamId).
                    addParam("series_id", seriesId.equals("") ? "" : "favorite_" + seriesId).
                    addParam("operation", "").
                    addParam("id", "").
                    addParam("reqtype", (isVodItem ? isVodFavouriteAdding : isSeriesFavouriteAdding) ? "add" : "del").
                    build();
        }

        @Override
        public void onError(String error, int errorcode) {
            Log.e(TAG, "onError: called");
            // The fields are cleared on error as well as on success, so the next favourite change
            // starts from empty values.
            resetFavouriteState();
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            resetFavouriteState();
        }

        @Override
        public void onFinish() {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            // No extra headers are added to the request.
            return null;
        }
    };
    private RequestOptions glideOptions;

    /**
     * Submits the given list to the ListAdapter and keeps the same reference in mList. The Glide
     * options are built once here and shared by every bind.
     */
    public VodSeriesListAdapter3(Context context, List<BaseModel> mList, OnItemActionListener listener, ConnectionInfoModel connectionInfo, Drawable poster_image) {
        super(VodModel.DIFF_CALLBACK);
        this.context = context;
        this.mList = mList;
        // Raw cast, because the ListAdapter is typed on VodModel while the list holds BaseModel
        // items.
        submitList((List) mList);
        this.listener = listener;

        this.inflater = LayoutInflater.from(context);
        this.connectionInfo = connectionInfo;
        this.posterImage = poster_image;

        // Fades a view from alpha 0 to 1 over 500 ms.
        fadeInListener = view -> {
            view.setAlpha(0f);
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            animator.setDuration(500);
            animator.start();
        };
        // cover_vod shows until the icon loads. The memory cache is skipped, so each bind decodes
        // the image again, and lock() makes the shared options read-only.
        glideOptions = new RequestOptions()
                .placeholder(R.drawable.cover_vod)
                .skipMemoryCache(true)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .lock();
        if (poster_image == null) {
            Log.e(TAG, "onBindViewHolder:poster_image is null ");
            context.getResources().getDrawable(R.drawable.cover_vod);
        } else {
            Log.e(TAG, "onBindViewHolder:poster_image is not null ");
        }
    }


    @Override
    public long getItemId(int position) {
        // The adapter position serves as the stable item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }

    /**
     * Width is (screen width − margin in px) / spancount and height keeps a 154:231 ratio. For
     * example, with a 1920 px screen, a 50 dp margin at density 2 (100 px) and 6 columns: width =
     * 1820 / 6 = 303 and height = 303 × 231 / 154 = 454 in integer maths. spancount must not be
     * zero. The layout params are changed in place, so this must run before the view is laid out.
     */
    public void setItemSize(View convertView, int spancount, int margin) {
        int mWidth = (UtilMethods.getScreenWidth(context) - UtilMethods.dpToPx(margin)) / spancount;
        int mHeight = mWidth * 231 / 154;

        convertView.getLayoutParams().width = mWidth;
        convertView.getLayoutParams().height = mHeight;
    }

    @NonNull
    @Override
    public VodSeriesListAdapter3.VodItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflate the item layout and size it to the grid
        View view = inflater.inflate(R.layout.cardview_vod_item, parent, false);
        // Each new card is sized once from the fragment's column count and a 50 dp total margin.
        setItemSize(view, MovieSeriesListFragment.SPAN_COUNT, 50);
        return new VodSeriesListAdapter3.VodItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VodSeriesListAdapter3.VodItemViewHolder holder, final int position) {

        // getItem is typed as VodModel, and the cast to BaseModel lets series and episode items
        // through to the instanceof checks below.
        final BaseModel model = (BaseModel) getItem(position);
        String name;
        String info;
        String icon;
        boolean isFavourite;
        boolean isLocked;
        // onCreateViewHolder only creates VodItemViewHolder, so this check always passes.
        if (holder instanceof VodItemViewHolder) {
            Log.e(TAG, "onBindViewHolder: called VodItemViewHolder");
            if (model instanceof VodModel) {
                Log.e(TAG, "onBindViewHolder: called VodModel");
                VodModel vod = (VodModel) model;
                name = vod.getName();
                info = vod.getCategory_name();
                icon = vod.getStream_icon();
                isFavourite = vod.isFavourite();
                isLocked = vod.isParental_control();
                // FIT_XY stretches the poster to fill the fixed-ratio card.
                holder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (model instanceof SeriesModel) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel ");
                SeriesModel series = (SeriesModel) model;
                name = series.getName();
                info = series.getCategory_name();
                icon = series.getStream_icon();
                isFavourite = series.isFavourite();
                isLocked = series.isParental_control();
                holder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);


            } else if (model instanceof SeriesInfoModel.Episodes) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel Episodes");
                SeriesInfoModel.Episodes episodes = (SeriesInfoModel.Episodes) model;
                name = episodes.getTitle();
                info = "Season " + episodes.getSeason();
                icon = episodes.getMovie_image();
                isFavourite = isLocked = false;
                // Episode thumbnails are cropped instead of stretched, and only episodes set the
                // watched overlay's visibility.
                holder.mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.watchedFrame.setVisibility(episodes.isWatched() ? View.VISIBLE : View.GONE);
            } else {
                Log.e(TAG, "onBindViewHolder: called else ");
                // Any other type gets blank text, no badges and no image load, because the icon is
                // empty.
                name = info = icon = "";
                isFavourite = isLocked = false;
            }

            // Bind common elements
            holder.nameText.setText(name);
            holder.descriptionText.setText(info);

            // Set favourite and parental control icons
            holder.favouriteImage.setVisibility(isFavourite ? View.VISIBLE : View.GONE);
            holder.lockImage.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            Log.e(TAG, "onBindViewHolder: hieght---------------" + holder.itemView.getLayoutParams().height);
            Log.e(TAG, "onBindViewHolder: width---------------" + holder.itemView.getLayoutParams().width);
            // Load the media image using Glide
            if (icon != null && !icon.isEmpty()) {
                Glide.with(context).load(icon).apply(glideOptions).into(holder.mediaImage);
            }

                // Set item click and long press listeners
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtilMethods.logDebug("click123_", "click123");
                    if (listener != null) {
                        // The position captured at bind time is passed, not the holder's current
                        // adapter position.
                        listener.onItemClick(holder, model, position);

                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no click fires after it.
                    loadExternalPlayersAndShow(view, holder, model, position);
                    return true;
                }
            });
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // On every focus change, gained or lost, the previous title and scaled card
                    // are reset first. Only a gain then makes this card the focused one, so after
                    // a loss focusedView still points to the old card, now at normal scale.
                    if (lastFocusedTitle != null) {
                        lastFocusedTitle.setSelected(false);
                    }

                    if (focusedView != null) {
                        // Reset previously focused view's scale
                        ViewCompat.setScaleX(focusedView, NORMAL_SCALE);
                        ViewCompat.setScaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }
                    if (hasFocus) {
                        // Update title text state
                        lastFocusedTitle = holder.nameText;
                        lastFocusedTitle.setSelected(true);

                        // Scale current view
                        focusedView = holder.itemView;
                        ViewCompat.setScaleX(focusedView, FOCUS_SCALE);
                        ViewCompat.setScaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);
                    }
                }
            });

        }
    }

    @SuppressLint("StaticFieldLeak")
    private void favouriteTask(final String action, final BaseModel item, final VodItemViewHolder holder, int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // The database write and the model flag change happen off the main thread. The
                // shared request fields are filled in onPostExecute, on the main thread.
                if (item instanceof VodModel) {
                    VodModel vod = (VodModel) item;
                    if (action.equalsIgnoreCase("add")) {
                        AppDatabase.getInstance(context).updateVodFavourite(vod.getConnection_id(), vod.getStream_id(), true);
                        vod.setFavourite(true);
                    } else {
                        UtilMethods.logDebug("favo1234_eee","elseee");
                        AppDatabase.getInstance(context).updateVodFavourite(vod.getConnection_id(), vod.getStream_id(), false);
                        vod.setFavourite(false);
                    }
                } else if (item instanceof SeriesModel) {
                    SeriesModel series = (SeriesModel) item;
                    if (action.equalsIgnoreCase("add")) {
                        AppDatabase.getInstance(context).updateSeriesFavourite(series.getConnection_id(), series.getSeries_id(), true);
                        series.setFavourite(true);
                    } else {
                        AppDatabase.getInstance(context).updateSeriesFavourite(series.getConnection_id(), series.getSeries_id(), false);
                        series.setFavourite(false);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);

                // The badge follows the requested action rather than re-reading the model flag.
                if (action.equalsIgnoreCase("add")) {
                    holder.favouriteImage.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteImage.setVisibility(View.GONE);
                }
                if (listener != null){
                    Log.e(TAG, "onPostExecute: lis not null " );
                    // The listener receives the position captured when the card was bound.
                    listener.onFavouriteChanged(position);
                }else {
                    Log.e(TAG, "onPostExecute: lis  null " );
                }

                // The shared request fields are filled here, so that buildRequest reads this item's
                // ids and flags.
                if (item instanceof VodModel) {
                    isVodItem = true;
                    streamId = ((VodModel) item).getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(((VodModel) item).getConnection_id());
                    isVodFavouriteAdding = action.equalsIgnoreCase("add");
                } else if (item instanceof SeriesModel) {
                    isVodItem = false;
                    streamType = "series";
                    seriesId = ((SeriesModel) item).getSeries_id();
                    connectionId = String.valueOf(((SeriesModel) item).getConnection_id());
                    isSeriesFavouriteAdding = action.equalsIgnoreCase("add");
                }

                // The cloud call needs the remote flag to equal the string "true", a connection
                // and a non-empty streamType. Only VOD and series items set streamType above, so
                // episodes never reach the cloud.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals("")) {
                    sendCloudFavouriteRequest();
                } else {
                    Log.e(TAG, "favouriteTask: error");
                }
            }
        }.execute();
    }

    private void sendCloudFavouriteRequest() {
        // The cloud endpoint comes from remote config.
        String cloudUrl = remoteConfig.getCloud_recent_fav_url();
        // POST with no explicit body; the parameters come from requestCallback.buildRequest.
        new ApiRequestTask(context, ApiRequestTask.REQUEST_TYPE_POST, cloudUrl, null,requestCallback).execute();
    }

    /**
     * Returns every shared request field to its default so one item's ids are not sent with the
     * next request.
     */
    private void resetFavouriteState() {
        isVodItem = false;
        isVodFavouriteAdding = false;
        isSeriesFavouriteAdding = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExternalPlayersAndShow(final View view, final VodItemViewHolder holder, final BaseModel item, final int position) {
        new BackgroundTask<Void, Void>() {
            private List<ExternalPlayerModel> players;

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                showPopupMenu(view, players, holder, item, position);
            }

            @Override
            public Void doInBackground(Void... voids) {
                players = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void removeRecent(final BaseModel item, final int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Items that are neither VOD nor series keep cid 0 and empty strings, and are
                // still passed to removeRecent.
                long cid = 0;
                String stream_id = "", type = "";
                if (item instanceof VodModel) {
                    cid = ((VodModel) item).getConnection_id();
                    stream_id = ((VodModel) item).getStream_id();
                    type = "movie";
                } else if (item instanceof SeriesModel) {
                    cid = ((SeriesModel) item).getConnection_id();
                    stream_id = ((SeriesModel) item).getSeries_id();
                    type = "series";
                }
                AppDatabase.getInstance(context).removeRecent(cid, stream_id, type);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Removes the entry at the bind-time position from mList, then redraws every row.
                mList.remove(position);
                notifyDataSetChanged();
            }
        }.execute();
    }

    /*
     * Create popup for VodItemViewHolder Long pressed.
     * */
    private void showPopupMenu(View view, final List<ExternalPlayerModel> mExternalList, final VodItemViewHolder holder, final BaseModel item, final int position) {
        // Any open popup is closed first, so only one menu shows at a time.
        if (popupWindow != null) popupWindow.dismiss();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);

        final RecyclerView recycler_popup = popupView.findViewById(R.id.recycler_popup);

        recycler_popup.setLayoutManager(new LinearLayoutManager(context));
        int width = (int) context.getResources().getDimension(R.dimen.popup_dialog_width);
        // Focusable, so the popup takes input focus and its list receives key navigation.
        popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        final ArrayList<String> menuItems = new ArrayList<>();

        // This local flag shadows the field of the same name; the shared request state is not
        // touched here.
        boolean isVodItem = false;
        if (item instanceof VodModel) {
            isVodItem = true;

            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            if (((VodModel) item).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }

            // The cast entry appears only while CastManager.instance is non-null.
            if (CastManager.instance != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }

            // The remove-from-recent entry appears only on the universal history screen.
            if (context instanceof UniversalSearchHistoryLiveActivity) {
                if (((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                    menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }

        } else if (item instanceof SeriesModel) {
            menuItems.add(context.getString(R.string.ongpressed_popup_series_info));
            if (((SeriesModel) item).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }
            if (context instanceof UniversalSearchHistoryLiveActivity) {
                if (((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                    menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }
        } else if (item instanceof SeriesInfoModel.Episodes) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.instance != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }

        // VOD items and episodes get one entry per external player package, except the package
        // saved as the default for that type. For example, with default P1 and players [P1, P2],
        // only P2 is added.
        if ((isVodItem || item instanceof SeriesInfoModel.Episodes) && mExternalList != null) {
            final String defaultPlayer;
            if (isVodItem) {
                defaultPlayer = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
            } else if (item instanceof SeriesInfoModel.Episodes) {
                defaultPlayer = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
            } else defaultPlayer = "";

            for (int i = 0; i < mExternalList.size(); i++) {
                ExternalPlayerModel external = mExternalList.get(i);
                if (!defaultPlayer.equals(external.getPlayer_package_name())) {
                    menuItems.add(external.getPlayer_package_name());
                }
            }
        }

        // Close is always the last entry.
        menuItems.add(context.getString(R.string.popup_close));

        // The chosen entry is matched by its label text against string resources, so each label
        // must be distinct. An entry that equals MENU_PLAYER_ONE or contains a dot is treated as a
        // player package name.
        PopupListAdapter adapter = new PopupListAdapter(context, menuItems, (popupHolder, popupPosition) -> {
            String playerPackage;

            final String menuItem = menuItems.get(popupPosition);

            // The default player package depends on the item type; series and other items get an
            // empty package.
            if (item instanceof VodModel) {
                playerPackage = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
            } else if (item instanceof SeriesInfoModel.Episodes) {
                playerPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
            } else playerPackage = "";

            // Play opens the player with the type's default package; the connection comes from
            // whichever of the two activities hosts the list.
            if (menuItem.equals(context.getString(R.string.longpressed_popup_play))) {
                if (context instanceof MovieSeriesActivity) {
                    DateFormatter.openPlayer(context, ((MovieSeriesActivity) context).connectionInfoModel, item, playerPackage, null, false);
                } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                    DateFormatter.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, playerPackage, null, false);

                }


            } else if (menuItem.equals(context.getString(R.string.dialog_start_recording))) {
                // recording has no action from this menu
            } else if (menuItem.equals(context.getString(R.string.ongpressed_popup_movie_info)) || menuItem.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                if (context instanceof MovieSeriesActivity) {

                    // Info opens MovieSeriesListFragment with the whole list and the bind-time
                    // position.
                    new MovieSeriesListFragment().show(context, ((MovieSeriesActivity) context).connectionInfoModel, mList, position, playerPackage);

                } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                    new MovieSeriesListFragment().show(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, mList, position, playerPackage);
                }

            } else if (menuItem.equals(context.getString(R.string.str_remove_from_favourite))) {
                // "remove" is not "add", so favouriteTask clears the favourite.
                favouriteTask("remove", item, holder, position);
            } else if (menuItem.equals(context.getString(R.string.str_add_to_favourite))) {
                favouriteTask("add", item, holder, position);
            } else if (menuItem.equals(MenuConstants.MENU_PLAYER_ONE) || menuItem.contains(".")) {

                if (context instanceof MovieSeriesActivity) {
                    DateFormatter.openPlayer(context, ((MovieSeriesActivity) context).connectionInfoModel, item, menuItem, null, false);
                } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                    DateFormatter.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, menuItem, null, false);

                }

            } else if (menuItem.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                if (context instanceof MovieSeriesActivity) {
                    DateFormatter.castMedia(context, ((MovieSeriesActivity) context).connectionInfoModel, item);
                } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                    DateFormatter.castMedia(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item);

                }

            } else if (menuItem.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                removeRecent(item, position);
            }
            // Every choice, including close or a label that matches no branch, dismisses the
            // popup.
            popupWindow.dismiss();

        });

        recycler_popup.setAdapter(adapter);

        if (popupWindow != null && view != null) {
            // The popup is shifted right by half the card's width and up by half its height, so
            // for a 200 × 300 card it opens 100 px to the right and 150 px above the card's bottom
            // edge.
            popupWindow.showAsDropDown(view, view.getWidth() / 2, -view.getHeight() / 2);
        }
    }

    /**
     * onItemClick runs on a tap; onFavouriteChanged runs after a favourite change has been saved
     * and the badge updated.
     */
    public interface OnItemActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position);

        void onFavouriteChanged(int position);
    }

    /**
     * An inner class, so its constructor can use the adapter's context.
     */
    public class VodItemViewHolder extends RecyclerView.ViewHolder {

        final TextView nameText, descriptionText;

        final LinearLayout bottomLayout;
        final ImageView mediaImage;
        final FrameLayout vodFrame;
        final ImageView favouriteImage;
        final ImageView lockImage;
        final FrameLayout watchedFrame;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_name);
            descriptionText = itemView.findViewById(R.id.text_description);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            mediaImage = itemView.findViewById(R.id.media_image);
            vodFrame = itemView.findViewById(R.id.frame_vod);
            favouriteImage = itemView.findViewById(R.id.img_favourite);
            lockImage = itemView.findViewById(R.id.img_lock);
            watchedFrame = itemView.findViewById(R.id.flwatched);

            // DateFormatter.init runs once for every holder created, each time with the adapter's
            // context.
            DateFormatter.init(context);
        }

    }
}
