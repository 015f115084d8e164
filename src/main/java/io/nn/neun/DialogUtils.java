/*
 * Builds the app's AlertDialogs: a plain confirmation, the parental PIN question and the
 * recording-length picker. The PIN answer is checked against the PIN saved in preferences and
 * reported through DialogActions.ConfirmListener. Choosing a recording length starts two
 * independent jobs: a BackgroundTask that stores the recording row in AppDatabase, and a dedicated
 * thread that copies the stream into a .ts file until the chosen end time. Neither job waits for
 * the other.
 */
package io.nn.neun;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.rsk.online.player.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DialogUtils {

    /**
     * Log tag used for the recording thread's errors.
     */
    public static final String TAG = "DialogUtils";

    /** Asks the user to confirm; the listener hears only the confirmation (cancel just closes). */
    public static void showConfirmDialog(Context context, String title, DialogActions.OnDialogConfirmListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onConfirm((Dialog) dialog))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Asks for the parental PIN: the listener hears onConfirm when the PIN typed is the one saved,
     * onCancel when it is not or the question is cancelled.
     */
    public static void showConfirm(Context context, DialogActions.ConfirmListener listener) {
        EditText pin = new EditText(context);
        // Numeric keyboard with masked digits. The typed text is only compared, never stored.
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(context)
                .setTitle(R.string.str_enter_parental_pin)
                .setView(pin)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Exact string comparison, so a leading zero matters. If the saved PIN is
                    // null, no input matches and every attempt goes to onCancel.
                    if (pin.getText().toString().equals(MyApplication.getInstance().getPrefManager().getParentalPassword())) {
                        listener.onConfirm((Dialog) dialog);
                    } else {
                        listener.onCancel((Dialog) dialog);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancel((Dialog) dialog))
                .show();
    }

    /** Recording lengths offered by the recording dialog, in minutes. */
    public static final int[] RECORDING_MINUTES = {30, 60, 90, 120};

    /**
     * Asks how long to record the channel; the chosen length is stored as a recording of the channel
     * (its row shows the recording mark while the recording runs), and the stream at url is copied
     * into the recording's file for that length.
     */
    public static void showRecordingDialog(Context context, LiveChannelModel channel, String title, String url, ConnectionInfoModel connection) {
        // Both overloads pass on only the connection id and the stream id; the channel's other
        // fields never reach the recording.
        showRecordingDialog(context, channel.getConnection_id(), channel.getStream_id(), title, url);
    }

    public static void showRecordingDialog(Context context, LiveChannelModel247 channel, String title, String url, ConnectionInfoModel connection) {
        showRecordingDialog(context, channel.getConnection_id(), channel.getStream_id(), title, url);
    }

    private static void showRecordingDialog(Context context, long connectionId, String streamId, String title, String url) {
        // The labels come from the same array that the click index reads back, so label i always
        // matches RECORDING_MINUTES[i].
        String[] lengths = new String[RECORDING_MINUTES.length];
        for (int i = 0; i < lengths.length; i++) {
            lengths[i] = RECORDING_MINUTES[i] + " min";
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_start_recording) + ": " + title)
                .setItems(lengths, (dialog, which) -> {
                    // The start time is taken at the click and used both for the database row and
                    // for the file name.
                    long start = System.currentTimeMillis();
                    // For example, choosing "90 min" (which = 2) sets end to start + 5,400,000 ms;
                    // the long literal keeps the multiplication in long arithmetic.
                    long end = start + RECORDING_MINUTES[which] * 60000L;
                    // Name is title, underscore, start millis and ".ts" under the saved record
                    // folder, e.g. title "News" at start 1000 gives News_1000.ts in that folder.
                    String path = MyApplication.getInstance().getPrefManager().getRecordPath() + "/" + title + "_" + start + ".ts";
                    // The database write runs on the shared BackgroundTask thread, off the main
                    // thread.
                    new BackgroundTask<Void, Void>() {
                        @Override
                        public Void doInBackground(Void... voids) {
                            AppDatabase.getInstance(context).addRecording(connectionId, title, streamId, path, start, end);
                            return null;
                        }
                    }.execute();
                    // Starts at once rather than after the row is saved, so the two jobs run in
                    // parallel.
                    recordStream(url, path, end);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Copies the stream at url into the file at path, from now until end (ms) or the end of the
     * stream, on a thread of its own: it lasts the whole recording.
     */
    private static void recordStream(String url, String path, long end) {
        new Thread(() -> {
            // A blocking execute is fine because this runs on its own thread, and the response
            // closes when the block ends. An invalid url makes the Request builder throw
            // IllegalArgumentException, which is caught below.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    Log.e(TAG, "recordStream: " + url + " answered " + response.code());
                    return;
                }
                File file = new File(path);
                // Creates any missing folders. The result is not checked, so a folder that cannot
                // be made surfaces as an IOException from FileOutputStream.
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    // Copies in 8 KB chunks. The time check runs between reads, so the copy can go
                    // past end by up to one blocking read.
                    byte[] buffer = new byte[8192];
                    int read;
                    // Stops at the end time or when the server closes the stream, whichever comes
                    // first; the file keeps whatever was written.
                    while (System.currentTimeMillis() < end && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                // Errors are only logged, and the database row stays as it was saved.
                Log.e(TAG, "recordStream: " + url + ": " + e.getMessage());
            }
        }, "Recording").start();
    }
}
