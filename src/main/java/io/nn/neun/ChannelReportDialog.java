/*
 * Both public show methods reduce a live or 24/7 channel to its name and stream id and pass them
 * to one private builder. That builder shows an AlertDialog with a free-text field. OK turns the
 * playlist name, channel, stream and note into a plain-text ACTION_SEND intent and opens the
 * system chooser; cancel only closes the dialog.
 */
package io.nn.neun;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.rsk.online.player.R;

/**
 * Lets the user report a channel that does not play: a note about the problem, then the report (playlist,
 * channel, stream, note) goes out as text through the app the user picks.
 */
public class ChannelReportDialog {

    public void show(LiveChannelModel channel, ConnectionInfoModel connection, Context context) {
        show(context, connection, channel.getName(), channel.getStream_id());
    }

    public void show(LiveChannelModel247 channel, ConnectionInfoModel connection, Context context) {
        show(context, connection, channel.getName(), channel.getStream_id());
    }

    private void show(Context context, ConnectionInfoModel connection, String channelName, String streamId) {
        // Serves as the dialog title, the subject prefix and the chooser title.
        String title = context.getString(R.string.channel_reporting);
        EditText note = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(channelName)
                .setView(note)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // A null connection leaves the playlist line empty instead of failing.
                    String playlist = connection != null ? connection.getFriendly_name() : "";
                    Intent report = new Intent(Intent.ACTION_SEND);
                    report.setType("text/plain");
                    report.putExtra(Intent.EXTRA_SUBJECT, title + ": " + channelName);
                    // For example, channel "News", stream "42" and note "no sound" give the lines
                    // "Playlist: …", "Channel: News", "Stream: 42" and then "no sound".
                    report.putExtra(Intent.EXTRA_TEXT, "Playlist: " + playlist + "\nChannel: " + channelName
                            + "\nStream: " + streamId + "\n" + note.getText());
                    // A chooser is always shown, so the user picks the sending app each time.
                    context.startActivity(Intent.createChooser(report, title));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
