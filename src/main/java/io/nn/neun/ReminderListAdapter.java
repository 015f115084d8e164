/*
 * Binds each reminder model in a caller-owned list to a card showing the channel name, the
 * programme title and a time range, and sends clicks and long clicks back to one listener. The
 * adapter formats the times itself with two formatters it keeps for its whole life, in the device
 * locale and the default time zone. The listener must not be null, because it is called directly
 * on every click.
 */
package io.nn.neun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.rsk.online.player.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of one reminder section: channel, programme and its time. Click and long click go to the
 * listener with the row's holder and position.
 */
public class ReminderListAdapter extends RecyclerView.Adapter<ReminderListAdapter.ReminderViewHolder> {
    private final Context context;
    private final List<LiveChannelModelforsc> reminders;
    private final ItemActionListener listener;
    /**
     * The start shows the day name, the day of the month, the month abbreviation and a 24-hour
     * time; the end uses timeFormat below, with only hours and minutes, so an end on a later day
     * shows no day of its own.
     */
    private final SimpleDateFormat dayTimeFormat = new SimpleDateFormat("EEE dd MMM, HH:mm", Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public ReminderListAdapter(Context context, List<LiveChannelModelforsc> reminders, ItemActionListener listener) {
        this.context = context;
        this.reminders = reminders;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ReminderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReminderViewHolder(LayoutInflater.from(context).inflate(R.layout.cardview_reminder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ReminderViewHolder holder, int position) {
        LiveChannelModelforsc reminder = reminders.get(position);
        holder.channelName.setText(reminder.getName());
        holder.programmeName.setText(reminder.getProgramme_title());
        holder.programmeTime.setText(dayTimeFormat.format(new Date(reminder.getStart_time())) + " - " + timeFormat.format(new Date(reminder.getEnd_time())));
        // Positions are read at click time, so they match the list after inserts or removals
        // reported with notify calls.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(holder, holder.getAdapterPosition());
            // Returning true marks the long click as consumed, so the normal click does not also
            // fire when the finger lifts.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    public interface ItemActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);

        void onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }

    public static class ReminderViewHolder extends RecyclerView.ViewHolder {
        public final TextView channelName;
        public final TextView programmeName;
        public final TextView programmeTime;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.text_channel_name);
            programmeName = itemView.findViewById(R.id.text_show_name);
            programmeTime = itemView.findViewById(R.id.text_show_time);
        }
    }
}
