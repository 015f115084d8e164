/*
 * Holds typed references to the views of layout layout_epg_tvos, whose root is a LinearLayout.
 * Among them are a leanback VerticalGridView and five time labels. inflate creates the layout and
 * passes its root to bind. bind looks up nine child ids in a fixed order and builds the binding
 * only when all exist. Otherwise it throws a NullPointerException naming the first missing id.
 */
package io.nn.neun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;

import com.rsk.online.player.R;

public final class LayoutEpgTvosBinding implements ViewBinding {
    /**
     * Typed as a plain View, so any widget under current_time_view satisfies the lookup.
     */
    @NonNull
    public final View currentTimeView;
    @NonNull
    public final TextView day;
    @NonNull
    public final VerticalGridView liveVerticalGrid;
    @NonNull
    public final LinearLayout rootView;
    /**
     * The LinearLayout found under id ll_time.
     */
    @NonNull
    public final LinearLayout timeLayout;
    /**
     * timeLabel1 to timeLabel5 come from ids text1 to text5 in that order.
     */
    @NonNull
    public final TextView timeLabel1;
    @NonNull
    public final TextView timeLabel2;
    @NonNull
    public final TextView timeLabel3;
    @NonNull
    public final TextView timeLabel4;
    @NonNull
    public final TextView timeLabel5;

    /**
     * Arguments follow the order bind finds the views. llTime is stored in timeLayout and text1 to
     * text5 in timeLabel1 to timeLabel5. All five labels are TextViews, so swapping two of them
     * still compiles.
     */
    public LayoutEpgTvosBinding(@NonNull LinearLayout rootView, @NonNull View currentTimeView, @NonNull TextView day, @NonNull VerticalGridView liveVerticalGrid, @NonNull LinearLayout llTime, @NonNull TextView text1, @NonNull TextView text2, @NonNull TextView text3, @NonNull TextView text4, @NonNull TextView text5) {
        this.rootView = rootView;
        this.currentTimeView = currentTimeView;
        this.day = day;
        this.liveVerticalGrid = liveVerticalGrid;
        this.timeLayout = llTime;
        this.timeLabel1 = text1;
        this.timeLabel2 = text2;
        this.timeLabel3 = text3;
        this.timeLabel4 = text4;
        this.timeLabel5 = text5;
    }

    @NonNull
    public static LayoutEpgTvosBinding bind(@NonNull View view) {
        // id tracks the lookup under way, so the throw can name the missing view. For example, if
        // text3 is absent, id is R.id.text3 when control reaches the throw.
        int id = R.id.current_time_view;
        View currentTimeView = ViewBindings.findChildViewById(view, R.id.current_time_view);
        if (currentTimeView != null) {
            id = R.id.day;
            TextView day = ViewBindings.findChildViewById(view, R.id.day);
            if (day != null) {
                id = R.id.live_vertical_grid;
                VerticalGridView liveVerticalGrid = ViewBindings.findChildViewById(view, R.id.live_vertical_grid);
                if (liveVerticalGrid != null) {
                    id = R.id.ll_time;
                    LinearLayout llTime = ViewBindings.findChildViewById(view, R.id.ll_time);
                    if (llTime != null) {
                        id = R.id.text1;
                        TextView text1 = ViewBindings.findChildViewById(view, R.id.text1);
                        if (text1 != null) {
                            id = R.id.text2;
                            TextView text2 = ViewBindings.findChildViewById(view, R.id.text2);
                            if (text2 != null) {
                                id = R.id.text3;
                                TextView text3 = ViewBindings.findChildViewById(view, R.id.text3);
                                if (text3 != null) {
                                    id = R.id.text4;
                                    TextView text4 = ViewBindings.findChildViewById(view, R.id.text4);
                                    if (text4 != null) {
                                        id = R.id.text5;
                                        TextView text5 = ViewBindings.findChildViewById(view, R.id.text5);
                                        if (text5 != null) {
                                            // The root is cast to LinearLayout, so a layout with
                                            // another root type fails with a ClassCastException.
                                            return new LayoutEpgTvosBinding((LinearLayout) view, currentTimeView, day, liveVerticalGrid, llTime, text1, text2, text3, text4, text5);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutEpgTvosBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent and does not attach.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutEpgTvosBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attachToRoot false so that the layout root, not the parent, reaches bind.
        // The root is added by hand afterwards, which requires a non-null viewGroup when
        // attachToParent is true.
        View root = layoutInflater.inflate(R.layout.layout_epg_tvos, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
