/*
 * RecyclerView adapter that binds each AppAnnouncementModel in the given list to one card row.
 * Every row shares the caller's click listener, which has to work out the row from the clicked
 * view. Each row repaints its background when focus changes and, on gaining focus, asks the owning
 * RecyclerView to scroll to it, which keeps a D-pad selection on screen.
 */
package io.nn.neun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.models.AppAnnouncementModel;
import com.rsk.online.player.R;

import java.util.List;

/**
 * Rows of the announcement list: title, text and date. A focused row is highlighted and scrolled
 * into view.
 */
public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.AnnouncementViewHolder> {
    private final Context context;
    /**
     * Held by reference. Changes the caller makes to the list appear only after a notify call, and
     * getItemCount reads the list's size directly.
     */
    private final List<AppAnnouncementModel> announcements;
    private final View.OnClickListener onItemClickListener;
    /**
     * The list this adapter fills, kept so that a focused row can scroll it.
     */
    private final RecyclerView recyclerView;

    public AnnouncementAdapter(Context context, List<AppAnnouncementModel> announcements,
                               View.OnClickListener onItemClickListener, RecyclerView recyclerView) {
        this.context = context;
        this.announcements = announcements;
        this.onItemClickListener = onItemClickListener;
        this.recyclerView = recyclerView;
    }

    @Override
    public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, because RecyclerView attaches the view
        // itself.
        return new AnnouncementViewHolder(LayoutInflater.from(context).inflate(R.layout.cardview_announcement_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AnnouncementViewHolder holder, int position) {
        AppAnnouncementModel announcement = announcements.get(position);
        holder.title.setText(announcement.getTitle());
        holder.description.setText(announcement.getDescription());
        holder.date.setText(announcement.getDate());
        // Listeners are set again on every bind because a holder is reused for other positions.
        holder.itemView.setOnClickListener(onItemClickListener);
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            // Both colors are set explicitly so that a recycled row does not keep a focused
            // background.
            view.setBackgroundColor(ContextCompat.getColor(context, hasFocus ? R.color.colorFocus : R.color.colorSurface));
            if (hasFocus) {
                // getLayoutPosition is read when focus arrives, not at bind time, so the position
                // stays right after items move.
                recyclerView.scrollToPosition(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return announcements.size();
    }

    public static class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;
        final TextView date;

        AnnouncementViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_announcement_title);
            description = itemView.findViewById(R.id.text_announcement_description);
            date = itemView.findViewById(R.id.text_announcement_date);
        }
    }
}
