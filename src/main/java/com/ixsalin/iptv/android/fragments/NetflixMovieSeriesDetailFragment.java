/*
 * Shows one movie or series. newInstance packs the model and an optional category label into the
 * arguments, and onCreate reads them back. onCreateView then fills the type, name, category and
 * poster from whichever model subclass it holds. The scroll view kept in onCreateView lets
 * onKeyDown page the detail up or down on D-pad keys and return whether it used the key.
 */
package com.ixsalin.iptv.android.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.rsk.online.player.R;

/**
 * Detail page of one movie or series: poster, type, name and category.
 */
public class NetflixMovieSeriesDetailFragment extends Fragment {
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_MEDIA_MODEL = "media_model";
    private static final String ARG_CATEGORY = "category";

    private BaseModel mediaModel;
    private String category;
    private ScrollView scrollView;

    /** category: shown instead of the model's own category when not empty. */
    public static NetflixMovieSeriesDetailFragment newInstance(BaseModel model, String category) {
        NetflixMovieSeriesDetailFragment fragment = new NetflixMovieSeriesDetailFragment();
        Bundle args = new Bundle();
        // When the arguments are restored after the fragment is recreated, the model is rebuilt
        // through BaseModel's JSON parcel form.
        args.putParcelable(ARG_MEDIA_MODEL, model);
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without newInstance; the fields are
        // set once per instance, before any view exists.
        mediaModel = requireArguments().getParcelable(ARG_MEDIA_MODEL);
        category = requireArguments().getString(ARG_CATEGORY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_netflix_movie_series_detail, container, false);
        scrollView = view.findViewById(R.id.detail_scroll);
        TextView typeText = view.findViewById(R.id.text_detail_type);
        TextView nameText = view.findViewById(R.id.text_detail_name);
        TextView categoryText = view.findViewById(R.id.text_detail_category);
        ImageView poster = view.findViewById(R.id.img_detail_poster);
        // These stay null for a model that is neither VodModel nor SeriesModel; the type text then
        // keeps its layout default, and the name and category texts show empty.
        String name = null;
        String modelCategory = null;
        String icon = null;
        if (mediaModel instanceof VodModel) {
            VodModel vod = (VodModel) mediaModel;
            typeText.setText(R.string.str_dashboard_movie);
            name = vod.getName();
            modelCategory = vod.getCategory_name();
            icon = vod.getStream_icon();
        } else if (mediaModel instanceof SeriesModel) {
            SeriesModel series = (SeriesModel) mediaModel;
            typeText.setText(R.string.str_dashboard_series);
            name = series.getName();
            modelCategory = series.getCategory_name();
            icon = series.getStream_icon();
        }
        nameText.setText(name);
        // Example: a category of "Action" shows Action, while a null or empty category falls back
        // to the model's own category_name.
        categoryText.setText(TextUtils.isEmpty(category) ? modelCategory : category);
        // cover_vod shows while the poster loads; Glide ties the request to this fragment's
        // lifecycle.
        Glide.with(this).load(icon).placeholder(R.drawable.cover_vod).into(poster);
        return view;
    }

    /** Up and down scroll the page while it can scroll that way; other keys are left to the activity. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The field is null until onCreateView runs, so keys that arrive earlier are reported as
        // unhandled.
        if (scrollView == null) {
            return false;
        }
        // canScrollVertically(1) is false at the bottom, so the key goes back unhandled and the
        // activity can move focus elsewhere.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && scrollView.canScrollVertically(1)) {
            // The result of pageScroll becomes the handled flag.
            return scrollView.pageScroll(View.FOCUS_DOWN);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && scrollView.canScrollVertically(-1)) {
            return scrollView.pageScroll(View.FOCUS_UP);
        }
        return false;
    }
}
