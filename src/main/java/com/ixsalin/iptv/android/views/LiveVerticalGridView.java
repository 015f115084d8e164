/*
 * Changes D-pad up and down handling so that, while setLoop(true) is in effect, selection jumps
 * between the two ends of the list. Every other key, and every key while looping is off, goes to
 * the leanback grid's own handling.
 */
package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

/**
 * Leanback vertical grid that can loop: with loop on, moving down from the last item selects the
 * first one and moving up from the first selects the last.
 */
public class LiveVerticalGridView extends VerticalGridView {
    /**
     * Off until setLoop(true) is called. It is read on every key event, so it can be switched at
     * any time.
     */
    private boolean loop;

    public LiveVerticalGridView(Context context) {
        super(context);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are intercepted, so the matching key-up still reaches the grid.
        if (loop && event.getAction() == KeyEvent.ACTION_DOWN && getAdapter() != null) {
            // For example, with 10 items last is 9: DOWN on 9 selects 0, and UP on 0 selects 9.
            int last = getAdapter().getItemCount() - 1;
            int selected = getSelectedPosition();
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && selected == last) {
                setSelectedPosition(0);
                // Returning true consumes the event, so the grid does not also run its own
                // handling of the key.
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && selected == 0) {
                setSelectedPosition(last);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
