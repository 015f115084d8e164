/*
 * Two callback interfaces for dialogs: one for questions that only report confirmation, and one
 * that also reports cancellation. Both receive the Dialog that was answered.
 */
package io.nn.neun;

import android.app.Dialog;

/**
 * Listeners of the app's dialogs.
 */
public class DialogActions {

    /** Hears that the user confirmed the dialog. */
    public interface OnDialogConfirmListener {
        void onConfirm(Dialog dialog);
    }

    /** Hears how a question was answered: confirmed, or cancelled. */
    public interface ConfirmListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
