package io.nn.neun;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.rsk.online.player.R;

/**
 * View binding for layout_epg_tvos. Every view is required, including the VerticalGridView and all
 * five time labels.
 */
public final class LayoutEpgTvosBinding implements LayoutBinding {
    @NonNullable
    public final View currentTimeView;
    @NonNullable
    public final TextView day;
    @NonNullable
    public final VerticalGridView liveVerticalGrid;
    @NonNullable
    public final LinearLayout rootView;
    @NonNullable
    public final LinearLayout timeLayout;
    @NonNullable
    public final TextView timeLabel1;
    @NonNullable
    public final TextView timeLabel2;
    @NonNullable
    public final TextView timeLabel3;
    @NonNullable
    public final TextView timeLabel4;
    @NonNullable
    public final TextView timeLabel5;

    /**
     * text1 to text5 become timeLabel1 to timeLabel5, and llTime becomes timeLayout. Keep the
     * parameter order in step with bind.
     */
    public LayoutEpgTvosBinding(@NonNullable LinearLayout rootView, @NonNullable View currentTimeView, @NonNullable TextView day, @NonNullable VerticalGridView liveVerticalGrid, @NonNullable LinearLayout llTime, @NonNullable TextView text1, @NonNullable TextView text2, @NonNullable TextView text3, @NonNullable TextView text4, @NonNullable TextView text5) {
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

    @NonNullable
    public static LayoutEpgTvosBinding bind(@NonNullable View view) {
        // id tracks the view being looked up, so the exception below names the first missing one.
        int id = R.id.current_time_view;
        // currentTimeView is taken as a plain View, so its id may sit on any view type. The other
        // lookups are cast and throw ClassCastException if the layout uses a different type.
        View currentTimeView = BindingViews.findChildView(view, R.id.current_time_view);
        if (currentTimeView != null) {
            id = R.id.day;
            TextView day = (TextView) BindingViews.findChildView(view, R.id.day);
            if (day != null) {
                id = R.id.live_vertical_grid;
                VerticalGridView liveVerticalGrid = (VerticalGridView) BindingViews.findChildView(view, R.id.live_vertical_grid);
                if (liveVerticalGrid != null) {
                    id = R.id.ll_time;
                    LinearLayout llTime = (LinearLayout) BindingViews.findChildView(view, R.id.ll_time);
                    if (llTime != null) {
                        id = R.id.text1;
                        TextView text1 = (TextView) BindingViews.findChildView(view, R.id.text1);
                        if (text1 != null) {
                            id = R.id.text2;
                            TextView text2 = (TextView) BindingViews.findChildView(view, R.id.text2);
                            if (text2 != null) {
                                id = R.id.text3;
                                TextView text3 = (TextView) BindingViews.findChildView(view, R.id.text3);
                                if (text3 != null) {
                                    id = R.id.text4;
                                    TextView text4 = (TextView) BindingViews.findChildView(view, R.id.text4);
                                    if (text4 != null) {
                                        id = R.id.text5;
                                        TextView text5 = (TextView) BindingViews.findChildView(view, R.id.text5);
                                        if (text5 != null) {
                                            // The root must be a LinearLayout for this cast to
                                            // succeed.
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

    @NonNullable
    public static LayoutEpgTvosBinding inflate(@NonNullable LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNullable
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNullable
    public static LayoutEpgTvosBinding inflate(@NonNullable LayoutInflater layoutInflater, @Nullable2 ViewGroup viewGroup, boolean attachToParent) {
        // Inflated detached and added by addView only when attachToParent is true, which then
        // requires a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.layout_epg_tvos, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
