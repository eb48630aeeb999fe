package app.widget.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the "loading" dialog that a screen shows while it waits: a spinner and a message.
 */
public class LoadingDialogBuilder {
    private final Context context;
    private CharSequence message;

    public LoadingDialogBuilder(Context context) {
        this.context = context;
    }

    public LoadingDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Each call makes a new dialog, and showing it is left to the caller. A message never set
     * leaves the dialog without text.
     */
    public Dialog create() {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }
}
