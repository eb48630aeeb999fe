// Stand-in for XPopup 2.x (com.lxj:xpopup, not served here): a popup is a FrameLayout shown in an
// android.app.Dialog. Subclasses give a layout (getImplLayoutId) or their own dialog (createDialog).
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the layout is inflated and before the popup first shows. */
    protected void onCreate() {
    }

    /** The dialog that shows this popup; by default a plain dialog holding this view. */
    protected Dialog createDialog() {
        Dialog d = new Dialog(getContext());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(this);
        return d;
    }

    /** Like XPopup's, callable from any thread: the dialog is shown on the main thread. */
    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::show);
            return this;
        }
        if (dialog == null) {
            if (getImplLayoutId() > 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
            dialog = createDialog();
            dialog.setCancelable(popupInfo.isDismissOnBackPressed);
            dialog.setCanceledOnTouchOutside(popupInfo.isDismissOnTouchOutside);
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::dismiss);
            return;
        }
        if (dialog != null) dialog.dismiss();
    }

    /**
     * This stub always dismisses at once, unlike XPopup's smartDismiss, which first only closes
     * the soft keyboard while it is open.
     */
    public void smartDismiss() {
        dismiss();
    }
}
