/*
 * Shows a list of live channels and their programme guides in a RecyclerView, one card per
 * channel. onCreateViewHolder inflates the card, and ChannelViewHolder caches its widgets.
 * onBindViewHolder fills in the logo, name and number, then calls loadCurrentProgram, which scans
 * the channel's guide entries in a background task and afterwards shows or hides the programme
 * title, time range and progress bar. Taps are forwarded, with the bound position, to the optional
 * OnItemClickListener.
 */
package io.nn.neun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.rsk.online.player.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class ChannelCatchupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<LiveChannelWithEpgModel> channels;
    public ChannelCatchupAdapter.OnItemClickListener itemClickListener;
    public LayoutInflater inflater;
    /**
     * Shared by every row to print programme start and end times. The constructor sets its time
     * zone to the one stored in preferences, so times appear in that zone rather than the device
     * default.
     */
    public SimpleDateFormat timeFormat;

    public ChannelCatchupAdapter(Context context, List<LiveChannelWithEpgModel> channels, ChannelCatchupAdapter.OnItemClickListener listener) {
        this.context = context;
        this.channels = channels;
        this.itemClickListener = listener;
        this.inflater = LayoutInflater.from(context);
        timeFormat = DateFormatter.create(context);
        timeFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZoneId()));
    }

    @Override
    public int getItemCount() {
        // channels must be non-null; its size is read on each call.
        return channels.size();
    }

    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        UtilMethods.logDebug("recy1212_", "onBindViewHolder");
        if (holder instanceof ChannelViewHolder) {

            ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
            LiveChannelWithEpgModel channel = channels.get(position);
            LiveChannelModel channelModel = channel.getLiveTVModel();

            String imageUrl;
            RequestOptions placeholderImg;
            imageUrl = channelModel.getStream_icon();
            // The smart-TV drawable serves as both placeholder and error image. A row shows it
            // while the logo loads and keeps it when the icon URL is null or fails to load.
            placeholderImg = new RequestOptions();
            placeholderImg.placeholder(R.drawable.ic_smart_tv_svg);
            placeholderImg.error(R.drawable.ic_smart_tv_svg);

            Glide.with(context)
                    .load(imageUrl)
                    .apply(placeholderImg)
                    .into(viewHolder.channelLogo);

            viewHolder.channelName.setText(channelModel.getName());
            viewHolder.channelNum.setText(String.valueOf(channelModel.getNum()));

            // Called on each bind, so the programme part of a recycled row is worked out again for
            // this channel.
            loadCurrentProgram(channel, viewHolder);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // position is the value given to this bind; it is not read again at click
                        // time.
                        itemClickListener.onItemClick(viewHolder, position);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds item views itself. parent is still
        // passed so the card's layout params are resolved against it.
        return new ChannelViewHolder(inflater.inflate(R.layout.cardview_catchup_channel, parent, false));
    }

    //To get current Epg data
    @SuppressLint("StaticFieldLeak")
    public final void loadCurrentProgram(LiveChannelWithEpgModel channel, ChannelViewHolder viewHolder) {
        // currentEpg carries the match from doInBackground to onPostExecute. It stays null when
        // the guide list is null or empty, or when every entry has already ended.
        new BackgroundTask<Void, Void>() {
            public EPGModel currentEpg;

            @Override
            public Void doInBackground(Void... args) {
                if (channel.getEpg_list() != null) {
                    // Picks the first entry in list order whose end time is later than now. For
                    // example, with entries ending at 20:00 and 21:00 and the clock at 20:15, the
                    // 21:00 entry is chosen.
                    for (int i = 0; i < channel.getEpg_list().size(); i++) {
                        EPGModel program = channel.getEpg_list().get(i);
                        if (program.getEnd_time() > System.currentTimeMillis()) {
                            currentEpg = program;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (currentEpg != null) {
                    viewHolder.showName.setText(currentEpg.getProgramme_title());

                    long progStartMs = currentEpg.getStart_time();
                    long progEndMs = currentEpg.getEnd_time();
                    // Example: a programme from 20:00 to 21:00 lasts 3,600,000 ms. At 20:15 the
                    // position is 900,000 ms, so the bar is a quarter full.
                    long progDurationMs = progEndMs - progStartMs;
                    long progPositionMs = System.currentTimeMillis() - progStartMs;

                    viewHolder.showTime.setText(String.format("%s - %s", timeFormat.format(currentEpg.getStart_time()), timeFormat.format(currentEpg.getEnd_time())));
                    // The bar takes int values, so both millisecond counts are cast down.
                    viewHolder.progressBar.setMax((int) progDurationMs);
                    viewHolder.progressBar.setProgress((int) progPositionMs);

                    viewHolder.showName.setVisibility(View.VISIBLE);
                    viewHolder.showTime.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    // Hiding all three widgets when nothing matched keeps a recycled row from
                    // showing another channel's programme.
                    viewHolder.showName.setVisibility(View.GONE);
                    viewHolder.showTime.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Looks up the card's widgets once, at creation, so each bind only sets their contents.
     * findViewById leaves a field null if its id is not in cardview_catchup_channel.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final ImageView channelLogo;
        public final TextView channelName;
        public final TextView showName;
        public final TextView showTime;
        public final TextView channelNum;
        public final ProgressBar progressBar;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            //Bind all widgets to layout components they represent
            channelLogo = itemView.findViewById(R.id.media_image);
            channelName = itemView.findViewById(R.id.text_channel_name);
            showName = itemView.findViewById(R.id.text_show_name);
            showTime = itemView.findViewById(R.id.text_show_time);
            channelNum=  itemView.findViewById(R.id.text_channel_num);
            progressBar = itemView.findViewById(R.id.progress_show_duration);
        }
    }

    /**
     * Receives the tapped row's holder and the position it was bound at. The adapter skips the
     * call when no listener was given.
     */
    public interface OnItemClickListener {
        void onItemClick(ChannelViewHolder holder, int position);
    }

}
