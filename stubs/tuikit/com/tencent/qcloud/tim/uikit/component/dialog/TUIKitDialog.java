// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): the kit's confirm dialog, on Android's
// AlertDialog.
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

public class TUIKitDialog {
    private final Context context;
    private final AlertDialog.Builder builder;
    private boolean cancelOutside;
    private float dialogWidth;

    public TUIKitDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    /**
     * Does nothing in this stub; TUIKit's builder() creates the dialog and its views, which the
     * setters then fill.
     */
    public TUIKitDialog builder() {
        return this;
    }

    public TUIKitDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public TUIKitDialog setCancelOutside(boolean cancel) {
        cancelOutside = cancel;
        return this;
    }

    public TUIKitDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    /** The dialog's width as a share of the screen's (0.8f: four fifths). */
    public TUIKitDialog setDialogWidth(float dialogWidth) {
        this.dialogWidth = dialogWidth;
        return this;
    }

    public TUIKitDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, click(listener));
        return this;
    }

    public TUIKitDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, click(listener));
        return this;
    }

    private static DialogInterface.OnClickListener click(View.OnClickListener listener) {
        return (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which));
    }

    public void show() {
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.show();
        if (dialogWidth > 0) {
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * dialogWidth);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
