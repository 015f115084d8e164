/*
 * Inflates a shared header layout into itself and exposes its parts as public fields, so each
 * screen sets texts, visibility and listeners on them directly. The fields are filled once in the
 * constructor from the layout's ids. The default back action is wired last, so a screen that later
 * calls setOnClickListener on backButton replaces it.
 */
package com.ixsalin.iptv.android.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rsk.online.player.R;

/**
 * Screen header: back button, title with subtitle, a search field shown instead of the title in
 * search screens, and five action views. The back button goes back in its activity unless the
 * screen sets its own listener.
 */
public class PageHeaderView extends LinearLayout {
    public View backButton;
    public View titleLayout;
    public TextView titleText;
    public TextView header_subtitle;
    public View searchLayout;
    public SearchEditTextView searchEditText;
    public View firstActionView;
    public View secondActionView;
    public View thirdActionView;
    public View fourthActionView;
    public View fifthActionView;

    public PageHeaderView(Context context) {
        // Delegates so that headers created in code and headers inflated from XML go through the
        // same setup.
        this(context, null);
    }

    public PageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true places the layout's views inside this LinearLayout, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_page_header, this, true);
        backButton = findViewById(R.id.header_back);
        titleLayout = findViewById(R.id.header_title_layout);
        titleText = findViewById(R.id.header_title);
        header_subtitle = findViewById(R.id.header_subtitle);
        searchLayout = findViewById(R.id.header_search_layout);
        searchEditText = findViewById(R.id.et_search);
        firstActionView = findViewById(R.id.header_action1);
        secondActionView = findViewById(R.id.header_action2);
        thirdActionView = findViewById(R.id.header_action3);
        fourthActionView = findViewById(R.id.header_action4);
        fifthActionView = findViewById(R.id.header_action5);
        backButton.setOnClickListener(v -> {
            // When the view's context is a wrapper rather than the activity itself, the instanceof
            // test fails and the click does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }
}
