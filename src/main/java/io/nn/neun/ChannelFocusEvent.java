/*
 * Immutable pair of a row position and its channel, fixed when the event is built.
 */
package io.nn.neun;

import com.ixsalin.iptv.android.models.LiveChannelModel;

/** Posted on the event bus when a channel row gets the focus. */
public class ChannelFocusEvent {
    public final int position;
    public final LiveChannelModel channel;

    public ChannelFocusEvent(int position, LiveChannelModel channel) {
        this.position = position;
        this.channel = channel;
    }
}
