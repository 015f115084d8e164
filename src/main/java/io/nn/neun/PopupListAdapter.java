/*
 * Shows a list of strings as single-line platform list rows and forwards clicks to one listener.
 * The list is held, not copied, so the caller's changes to it appear once the adapter is notified.
 * The listener may be null, in which case clicks do nothing.
 */
package io.nn.neun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rsk.online.player.R;

import java.util.List;

/**
 * The entries of a long-press popup menu; a click on an entry goes to the listener with its position.
 */
public class PopupListAdapter extends RecyclerView.Adapter<PopupListAdapter.PopupItemViewHolder> {

    public interface OnPopupItemClickListener {
        void onItemClick(PopupItemViewHolder holder, int position);
    }

    public static class PopupItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public PopupItemViewHolder(View itemView) {
            super(itemView);
            // text1 is the id of the TextView in android.R.layout.simple_list_item_1, which
            // onCreateViewHolder inflates; any other layout would need a view with that id too.
            text = itemView.findViewById(android.R.id.text1);
        }
    }

    private final LayoutInflater inflater;
    private final List<String> items;
    private final OnPopupItemClickListener listener;

    public PopupListAdapter(Context context, List<String> items, OnPopupItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PopupItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PopupItemViewHolder holder = new PopupItemViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        // Readable on the popup's dark surface
        holder.text.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.colorTextPrimary));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PopupItemViewHolder holder, int position) {
        holder.text.setText(items.get(position));
        // Focusable rows let a remote's D-pad land on each entry, not only touch.
        holder.itemView.setFocusable(true);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays right after rows move without being rebound.
                listener.onItemClick(holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
