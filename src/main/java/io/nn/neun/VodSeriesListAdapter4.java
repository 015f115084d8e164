/*
 * Shows movies, series and episodes as poster cards whose size comes from the screen width. A tap
 * goes to the listener. A long press first loads the external players from the database, then
 * opens a popup menu whose entries depend on the item type and the hosting activity. Picking a
 * favourite entry writes the change in a background task's doInBackground step. Its onPostExecute
 * step then updates the icon, posts an event and, when the remote config enables it, fills the
 * adapter fields that the shared requestCallback reads to build a cloud POST and clears
 * afterwards.
 */
package io.nn.neun;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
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

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VodSeriesListAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "VodSeriesListAdapter";
    private static final float SCALE_NORMAL = 1.0f;
    /**
     * A focused card is drawn 16% larger on both axes than the SCALE_NORMAL size.
     */
    private static final float SCALE_FOCUSED = 1.16f;
    private final int viewTypeVod = 1;
    private final int viewTypeSeries = 2;
    public ItemActionListener listener;
    /**
     * The one card that is currently scaled up. It is shared by every holder, so when another card
     * gains focus the previous one can be shrunk back.
     */
    private View focusedView;
    /**
     * Read once when the adapter is created and may be null. The favourite flow checks it for null
     * before any cloud request, and buildRequest reads the about name from it.
     */
    private RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    private Context context;
    private List<BaseModel> items;
    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private ConnectionInfoModel connectionInfo;
    private View anchorView;

    private boolean isVod = false;
    /**
     * These flags hold whether the last movie or series change was an add. buildRequest turns true
     * into "add" and false into "del".
     */
    private boolean vodAddRequested = false;
    private boolean seriesAddRequested = false;
    /**
     * These fields are shared by every favourite change. buildRequest reads them when the cloud
     * request is built, and resetState clears them after that request succeeds or fails.
     */
    private String streamType = "", streamId = "", seriesId = "", connectionId = "";

    /**
     * The list is kept as given, not copied. getItemCount and onBindViewHolder read it directly,
     * so the caller must notify the adapter after changing it.
     */
    public VodSeriesListAdapter4(Context context, List<BaseModel> items, ItemActionListener listener, ConnectionInfoModel info) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.connectionInfo = info;
    }

    /**
     * Returns every cloud-request field to its default. With this, a later movie change sends an
     * empty series_id, and a later series change sends a stream_id of just "favorite_".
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

    @Override
    public int getItemCount() {
        Log.e(TAG, "getItemCount: " + items.size());
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position is captured as it was at bind time and passed on by the click, long-press
        // and menu handlers.
        final BaseModel model = items.get(position);
        // onCreateViewHolder only ever builds VodItemViewHolder, so this check holds for every
        // holder from this adapter.
        if (holder instanceof VodItemViewHolder) {
            Log.e(TAG, "onBindViewHolder: called VodItemViewHolder");
            VodItemViewHolder vodHolder = (VodItemViewHolder) holder;
            String name = "";
            String description = "";
            String image = "";
            boolean isFavourite = false;
            boolean isLocked = false;
            // Only three model types are read. Any other model leaves the name, description and
            // image empty and both flags false, so the card shows blank text and no icons.
            if (model instanceof VodModel) {
                name = ((VodModel) model).getName();
                description = ((VodModel) model).getCategory_name();
                image = ((VodModel) model).getStream_icon();
                isFavourite = ((VodModel) model).isFavourite();
                isLocked = ((VodModel) model).isParental_control();
                // Movie and series posters are stretched to the card with FIT_XY. Episode stills
                // use CENTER_CROP instead.
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (model instanceof SeriesModel) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel ");
                name = ((SeriesModel) model).getName();
                description = ((SeriesModel) model).getCategory_name();
                image = ((SeriesModel) model).getStream_icon();
                isFavourite = ((SeriesModel) model).isFavourite();
                isLocked = ((SeriesModel) model).isParental_control();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (model instanceof SeriesInfoModel.Episodes) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel Episodes");
                name = ((SeriesInfoModel.Episodes) model).getTitle();
                // Episodes never set isFavourite or isLocked, so their favourite and lock icons
                // always stay hidden. A season of 2 gives the text "Season 2".
                description = "Season " + ((SeriesInfoModel.Episodes) model).getSeason();
                image = ((SeriesInfoModel.Episodes) model).getMovie_image();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }else {
                Log.e(TAG, "onBindViewHolder: called else " );
            }

            vodHolder.titleView.setText(name);
            vodHolder.descriptionView.setText(description);

            // cover_vod is shown while the image loads and again if the load fails.
            BaseRequestOptions<RequestOptions> imageOptions = new RequestOptions();
            imageOptions.placeholder(R.drawable.cover_vod);
            imageOptions.error(R.drawable.cover_vod);

            // Both visibility states are set explicitly, so the icons always match the model as it
            // was at bind time.
            if (isFavourite) {
                vodHolder.favouriteIcon.setVisibility(View.VISIBLE);
            } else {
                vodHolder.favouriteIcon.setVisibility(View.GONE);
            }
            if (isLocked) {
                vodHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                vodHolder.lockIcon.setVisibility(View.GONE);
            }

            Glide.with(context).load(image).apply(imageOptions).into(vodHolder.mediaImage);

            vodHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtilMethods.logDebug("click123_", "click123");
                    if (listener != null) {
                        // The host's listener decides what a tap does. With no listener the tap is
                        // ignored.
                        listener.onItemClick(holder, model, position);
                    }
                }
            });

            vodHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so the normal click does not fire
                    // after it. The menu appears only once the player list has been loaded.
                    fetchExternalPlayers(view, vodHolder, model, position);
                    return true;
                }
            });


            // On every focus change the previously focused card is first returned to normal scale
            // and unselected. Only then is this card enlarged, if it gained focus. For a move from
            // card A to card B, A's loss restores A, then B's gain restores A again and enlarges
            // B.
            vodHolder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (focusedView != null) {
                    ViewCompat.setScaleX(focusedView, SCALE_NORMAL);
                    ViewCompat.setScaleY(focusedView, SCALE_NORMAL);
                    focusedView.setSelected(false);
                }

                if (hasFocus) {
                    focusedView = vodHolder.itemView;
                    ViewCompat.setScaleX(focusedView, SCALE_FOCUSED);
                    ViewCompat.setScaleY(focusedView, SCALE_FOCUSED);
                    focusedView.setSelected(true);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every viewType gets the same card layout and the same holder class.
        View viewData = inflater.inflate(R.layout.cardview_vod_item, parent, false);
        // The 50 dp passed here is left out of the screen width before that width is split across
        // the fragment's span count.
        setCardSize(viewData, MovieSeriesListFragment.SPAN_COUNT, 50);
        return new VodItemViewHolder(viewData);
    }

    /**
     * Worked example: a screen 1920 px wide, with 50 dp converting to 100 px and a span count of
     * 6, gives (1920 - 100) / 6 = 303 px in integer division. The height is then 303 * 231 / 154 =
     * 454 px. A span count of zero would throw an ArithmeticException. The view must already have
     * layout params, which inflating with a parent provides.
     */
    public void setCardSize(View view, int span_count, int marginIndp) {
        int itemSize = (UtilMethods.getScreenWidth(context) - UtilMethods.dpToPx(marginIndp)) / span_count;
        view.getLayoutParams().width = itemSize;
        // poster cards keep a 154:231 width to height ratio
        view.getLayoutParams().height = ((itemSize * 231) / 154);
    }

    @SuppressLint("StaticFieldLeak")
    private void updateFavourite(final String action,final  BaseModel model,final VodItemViewHolder holder,final int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        BackgroundTask<Void, Void> favouriteTask = new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // For episodes and other types nothing is written. The post step still sets the
                // icon and posts the event, but it leaves the request fields as they were.
                if (model instanceof VodModel) {
                    if (action.equalsIgnoreCase("add")) {
                        AppDatabase.getInstance(context).updateVodFavourite(((VodModel) model).getConnection_id(), ((VodModel) model).getStream_id(), true);
                        ((VodModel) model).setFavourite(true);
                    } else {
                        UtilMethods.logDebug("favo1234_eee", "elseee");
                        AppDatabase.getInstance(context).updateVodFavourite(((VodModel) model).getConnection_id(), ((VodModel) model).getStream_id(), false);
                        ((VodModel) model).setFavourite(false);
                    }
                } else if (model instanceof SeriesModel) {
                    if (action.equalsIgnoreCase("add")) {
                        AppDatabase.getInstance(context).updateSeriesFavourite(((SeriesModel) model).getConnection_id(), ((SeriesModel) model).getSeries_id(), true);
                        ((SeriesModel) model).setFavourite(true);
                    } else {
                        AppDatabase.getInstance(context).updateSeriesFavourite(((SeriesModel) model).getConnection_id(), ((SeriesModel) model).getSeries_id(), false);
                        ((SeriesModel) model).setFavourite(false);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The icon follows the requested action rather than re-reading the model.
                if (action.equalsIgnoreCase("add")) {
                    holder.favouriteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteIcon.setVisibility(View.GONE);
                }
                // Posted on the default EventBus after every favourite change, adds and removals
                // alike.
                EventBus.getDefault().post(new FavouriteChangedEvent());

                // The listener is told only about removals. An add just shows the icon.
                if (listener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onFavouriteChanged(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }

                // The fields buildRequest reads are set here, on the main thread.
                if (model instanceof VodModel) {
                    // isVod tells buildRequest which add flag to read: vodAddRequested for movies,
                    // seriesAddRequested for series.
                    isVod = true;
                    // Only the movie fields are set here. seriesId keeps whatever it held, which
                    // is "" after a reset.
                    streamId = ((VodModel) model).getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(((VodModel) model).getConnection_id());
                    vodAddRequested = action.equalsIgnoreCase("add");
                } else if (model instanceof SeriesModel) {
                    isVod = false;
                    streamType = "series";
                    seriesId = ((SeriesModel) model).getSeries_id();
                    connectionId = String.valueOf(((SeriesModel) model).getConnection_id());
                    seriesAddRequested = action.equalsIgnoreCase("add");
                }

                // A cloud request is sent only when cloud_recent_fav is exactly the string "true",
                // connection info exists and a movie or series has set streamType. Otherwise the
                // change stays local and only a log line is written.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals("")) {
                    syncCloudFavourites();
                } else {
                    Log.e(TAG, "favouriteTask: error");
                }
            }
        };

        favouriteTask.execute();
    }

    private void syncCloudFavourites() {
        // The POST goes to the URL from the remote config. The single requestCallback supplies the
        // body and clears the fields once the request ends.
        String url = remoteConfig.getCloud_recent_fav_url();
        ApiRequestTask request = new ApiRequestTask(context, ApiRequestTask.REQUEST_TYPE_POST, url, null, requestCallback);
        request.execute();
    }

    /**
     * One callback instance serves every request. buildRequest reads the adapter fields when the
     * request is built, not when the change was made.
     */
    private ApiCallback requestCallback = new ApiCallback() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            resetState();
        }

        // The response body and the stream are ignored. Only success or error matters, and both
        // clear the request fields.
        @Override
        public void onResponse(String response) {
        }

        @Override
        public void onError(String message, int code) {
            Log.e(TAG, "onError: called");
            resetState();
        }

        @Override
        public void onFinish() {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onStream(@Nullable InputStream response) {

        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public HttpCall buildRequest() {
            // Sends a form containing the connection's name, URL, username and password, together
            // with fixed favourite flags. For example, adding movie 123 sends stream_id
            // "favorite_123", series_id "" and reqtype "add". Removing series 45 after a reset
            // sends stream_id "favorite_", series_id "favorite_45" and reqtype "del".
            return new HttpRequest.HttpRequestBuilder().contentType(HttpRequest.FORM_CONTENT_TYPE)
                    .addParam("fbname", remoteConfig.getAbout_name()).
                            addParam("friendlyname", connectionInfo.getFriendly_name()).
                            addParam("url", connectionInfo.getDomain_url())
                    .addParam("user", connectionInfo.getUsername())
                    .addParam("pass", connectionInfo.getPassword())
                    .addParam("type", "favorite")
                    .addParam("fav", "true")
                    .addParam("history", "false").
                            addParam("stream_type", streamType).
                            addParam("connectionId", connectionId).addParam("stream_id", "favorite_" + streamId)
                    .addParam("series_id", seriesId.equals("") ? "" : "favorite_" + seriesId)
                    .addParam("operation", "")
                    .addParam("id", "")
                    .addParam("reqtype", (isVod ? vodAddRequested : seriesAddRequested) ? "add" : "del")
                    .build();
        }
    };


    @SuppressLint("StaticFieldLeak")
    private void fetchExternalPlayers(final View view,final VodItemViewHolder holder,final BaseModel model, final int position) {
        BackgroundTask<Void, Void> externalPlayerFetcher = new BackgroundTask<Void, Void>() {
            // Carries the player list from the background step to the post step. It may be null,
            // and buildLongPressMenu checks for that.
            List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                buildLongPressMenu(view, externalPlayers, holder, model, position);
            }

            @Override
            public Void doInBackground(Void... voids) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }
        };
        externalPlayerFetcher.execute();
    }


    /**
     * Builds the text entries, attaches a list adapter that handles each choice, then shows the
     * popup over the pressed card.
     */
    private void buildLongPressMenu(View view, final List<ExternalPlayerModel> mExternalList, final VodItemViewHolder holder, final BaseModel model, final int position) {
        // Dismissing the previous popup first keeps only one menu open at a time.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView popupList = menuView.findViewById(R.id.recycler_popup);
        popupList.setLayoutManager(new LinearLayoutManager(context));
        int width = (int) (context.getResources().getDimension(R.dimen.popup_dialog_width));
        // The popup takes its width from a dimension, wraps its content in height and is
        // focusable, so a remote or keyboard can move through its entries.
        popupWindow = new PopupWindow(menuView, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Entries are matched by their display text in the click handler, not by index. Any text
        // added here therefore needs a matching branch below, or it will only close the menu.
        final List<String> menuItems = new ArrayList<>();

        // For a movie the order is: play, movie info, add or remove favourite, cast when
        // available, remove from recent on the history screen, the external players and finally
        // close.
        if (model instanceof VodModel) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            if (((VodModel) model).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }

            // The cast entry appears only when CastManager.instance is non-null.
            if (CastManager.instance != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }

            // Remove from recent is offered only on UniversalSearchHistoryLiveActivity while its
            // mediaType is "universal_history".
            if (context instanceof UniversalSearchHistoryLiveActivity) {
                if (((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                    menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }

        } else if (model instanceof SeriesModel) {
            // Series get no play, cast or external player entries; only info, favourite and
            // possibly remove from recent.
            menuItems.add(context.getString(R.string.ongpressed_popup_series_info));
            if (((SeriesModel) model).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }

            if (context instanceof UniversalSearchHistoryLiveActivity) {
                if (((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                    menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }


        } else if (model instanceof SeriesInfoModel.Episodes) {
            // Episodes get play, optional cast and the external players, but no favourite or info
            // entry.
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.instance != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }

        if (model instanceof VodModel || model instanceof SeriesInfoModel.Episodes) {

            if (mExternalList != null) {
                // For a movie this is the saved movie player package, and for an episode the saved
                // series player package.
                String mPackage = "";
                if (model instanceof VodModel) {
                    mPackage = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                } else if (model instanceof SeriesInfoModel.Episodes) {
                    mPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
                }
                // the default player is already covered by the plain play entry
                for (int i = 0; i < mExternalList.size(); i++) {
                    ExternalPlayerModel player = mExternalList.get(i);
                    // For example, with players a.x and b.y and b.y saved as the default, only a.x
                    // is added. Entries are raw package names, and the click handler recognises
                    // them by the dot they contain.
                    if (!mPackage.equals(player.getPlayer_package_name())) {
                        menuItems.add(player.getPlayer_package_name());
                    }
                }
            }

        }

        // Close is always last. It matches no branch below, so choosing it only dismisses the
        // popup.
        menuItems.add(context.getString(R.string.popup_close));
        PopupListAdapter popupAdapter = new PopupListAdapter(context, menuItems, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.PopupItemViewHolder popupHolder, int popupPosition) {

                // The chosen entry is compared against the same localized strings that built the
                // menu.
                final String optionName = menuItems.get(popupPosition);

                // This stays "" for a series, which then opens with no preferred package.
                String pPackageName = "";

                if (model instanceof VodModel) {
                    pPackageName = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                } else if (model instanceof SeriesInfoModel.Episodes) {
                    pPackageName = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
                }


                // In MovieSeriesActivity, play opens the player directly without a lock check. On
                // the search and history screen, locked items first ask for confirmation.
                if (optionName.equals(context.getString(R.string.longpressed_popup_play))) {
                    if (context instanceof MovieSeriesActivity) {
                        DateFormatter.openPlayer(context, ((MovieSeriesActivity) context).connectionInfoModel, model, pPackageName, null, false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {

                        // Only movies and series can count as locked here. Since play is not
                        // offered for series, this only ever applies to movies.
                        boolean isLocked = false;
                        if (model instanceof VodModel) {
                            isLocked = ((VodModel) model).isParental_control();
                        } else if (model instanceof SeriesModel) {
                            isLocked = ((SeriesModel) model).isParental_control();
                        }

                        if (isLocked) {
                            // The package is copied into a final local so the confirm callback can
                            // use it.
                            final String mPackageName = pPackageName;
                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    // The player opens only if the user confirms. Cancelling does
                                    // nothing.
                                    DateFormatter.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, mPackageName, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });


                        } else {
                            DateFormatter.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, pPackageName, null, false);
                        }

                    }
                } else if (optionName.equals(context.getString(R.string.dialog_start_recording))) {
                    // recording is not offered for movies and series
                } else if (optionName.equals(context.getString(R.string.ongpressed_popup_movie_info)) || optionName.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                    if (context instanceof MovieSeriesActivity) {
                        // A new fragment instance is used only to call show. It receives
                        // the whole item list and the tapped position.
                        new MovieSeriesListFragment().show(context, ((MovieSeriesActivity) context).connectionInfoModel, items, position, pPackageName);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        new MovieSeriesListFragment().show(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, items, position, pPackageName);
                    }
                } else if (optionName.equals(context.getString(R.string.str_remove_from_favourite))) {
                    // Any action other than "add" removes the favourite, so "remove" is simply
                    // that path.
                    updateFavourite("remove",model, holder, position);
                } else if (optionName.equals(context.getString(R.string.str_add_to_favourite))) {
                    updateFavourite("add",model, holder, position);
                } else if (optionName.equals(MenuConstants.MENU_PLAYER_ONE) || optionName.contains(".")) {
                    // entries with a dot are external player package names; on the search screen a
                    // locked movie asks for confirmation as the play entry does
                    if (context instanceof MovieSeriesActivity) {
                        // The chosen entry text is passed on as the player package name.
                        DateFormatter.openPlayer(context, ((MovieSeriesActivity) context).connectionInfoModel, model, optionName, null, false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        if (model instanceof VodModel && ((VodModel) model).isParental_control()) {
                            DialogUtils.showConfirm(context, new DialogActions.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    DateFormatter.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, optionName, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });
                        } else {
                            DateFormatter.openPlayer(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, optionName, null, false);
                        }
                    }
                } else if (optionName.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    if (context instanceof MovieSeriesActivity) {
                        // Each activity supplies its own connection info field for casting.
                        DateFormatter.castMedia(context, ((MovieSeriesActivity) context).connectionInfoModel, model);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        DateFormatter.castMedia(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model);
                    }
                } else if (optionName.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    // The item is removed from the database. The listener removes the row itself.
                    removeFromRecent(model, position);

                }
                // Runs after every choice, including close and any text that matched no branch.
                popupWindow.dismiss();
            }
        });


        popupList.setAdapter(popupAdapter);
        // Offsets place the popup's top-left corner at the card's centre. For a 300 by 450 card, x
        // is 150 and y is -225, lifting the popup from below the card up to its middle.
        if (popupWindow != null && view != null) {
            int xOffset = (view.getWidth() / 2);
            int yOffset = -(view.getHeight() / 2);
            popupWindow.showAsDropDown(view, xOffset, yOffset);
        }
    }




    @SuppressLint("StaticFieldLeak")
    private void removeFromRecent(final BaseModel item,final  int position) {
        BackgroundTask<Void, Void> backgroundTask = new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                long connectionId = 0;
                String stream_id = "";
                String media_type = "";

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
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (listener != null) {
                    listener.onItemRemoved(position);
                }
            }
        };
        backgroundTask.execute();
    }

    /**
     * Implemented by the host screen. onFavouriteChanged follows a removed favourite,
     * onItemRemoved follows a removal from recent, and onItemClick follows a tap.
     */
    public interface ItemActionListener {
        void onFavouriteChanged(int position);

        void onItemRemoved(int position);

        void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position);
    }

    /**
     * An inner class, so the constructor can use the adapter's context for the card foreground.
     */
    public class VodItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView descriptionView;
        private final LinearLayout bottomLayout;
        private final ImageView mediaImage;
        private final FrameLayout vodFrame;
        private final ImageView favouriteIcon;
        private final ImageView lockIcon;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text_name);
            descriptionView = view.findViewById(R.id.text_description);
            bottomLayout = view.findViewById(R.id.linear_bottom);
            mediaImage = view.findViewById(R.id.media_image);
            vodFrame = view.findViewById(R.id.frame_vod);
            favouriteIcon = view.findViewById(R.id.img_favourite);
            lockIcon = view.findViewById(R.id.img_lock);

            // context.getDrawable needs API level 21, which is why the constructor is marked for
            // Lollipop.
            if (DateFormatter.isVerticalCardEnabled(context)) {
                vodFrame.setForeground(context.getDrawable(R.drawable.fg_vertical_media_card));
            }
            // These holders are never recycled, so each bound card keeps its own listeners and the
            // position they captured.
            setIsRecyclable(false);
        }
    }
}
