package io.nn.neun;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.rsk.online.player.R;

public class DialogUtils {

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
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(context)
                .setTitle(R.string.str_enter_parental_pin)
                .setView(pin)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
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
     * (its row shows the recording mark while the recording runs).
     */
    public static void showRecordingDialog(Context context, LiveChannelModel channel, String title, String url, ConnectionInfoModel connection) {
        showRecordingDialog(context, channel.getConnection_id(), channel.getStream_id(), title);
    }

    public static void showRecordingDialog(Context context, LiveChannelModel247 channel, String title, String url, ConnectionInfoModel connection) {
        showRecordingDialog(context, channel.getConnection_id(), channel.getStream_id(), title);
    }

    private static void showRecordingDialog(Context context, long connectionId, String streamId, String title) {
        String[] lengths = new String[RECORDING_MINUTES.length];
        for (int i = 0; i < lengths.length; i++) {
            lengths[i] = RECORDING_MINUTES[i] + " min";
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_start_recording) + ": " + title)
                .setItems(lengths, (dialog, which) -> {
                    long start = System.currentTimeMillis();
                    long end = start + RECORDING_MINUTES[which] * 60000L;
                    String path = MyApplication.getInstance().getPrefManager().getRecordPath() + "/" + title + "_" + start + ".ts";
                    new BackgroundTask<Void, Void>() {
                        @Override
                        public Void doInBackground(Void... voids) {
                            AppDatabase.getInstance(context).addRecording(connectionId, title, streamId, path, start, end);
                            return null;
                        }
                    }.execute();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
