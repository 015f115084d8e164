/*
 * An AppCompat edit field with one TextWatcher that forwards every change, as a String, to a
 * single SearchListener. setSearchListener replaces any earlier listener, and null stops the
 * forwarding.
 */
package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Search field that tells its listener each time the text changes.
 */
public class SearchEditTextView extends AppCompatEditText {

    /**
     * Receives the whole current text after each edit, not just the range that changed.
     */
    public interface SearchListener {
        void onTextChanged(CharSequence text);
    }

    /**
     * Null until setSearchListener is called; changes made before then are not reported.
     */
    private SearchListener searchListener;

    public SearchEditTextView(Context context) {
        this(context, null);
    }

    public SearchEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added only after super returns, so text applied from XML during construction does not
        // pass through this watcher.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchListener != null) {
                    // The text as it is now: the field's own text keeps changing after this call.
                    searchListener.onTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }
}
