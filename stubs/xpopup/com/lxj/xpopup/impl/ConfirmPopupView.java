// Stand-in for XPopup 2.x (com.lxj:xpopup, not served here): the confirm popup, shown as an
// android.app.AlertDialog (title, content, cancel and confirm buttons).
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends BasePopupView {
    private final CharSequence title, content, cancelText, confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean isHideCancel;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content,
                            CharSequence cancelText, CharSequence confirmText,
                            OnConfirmListener confirmListener, OnCancelListener cancelListener,
                            boolean isHideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
    }

    @Override
    protected Dialog createDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(content)
                .setPositiveButton(confirmText != null ? confirmText : "确定", (d, w) -> {
                    if (confirmListener != null) confirmListener.onConfirm();
                });
        if (!isHideCancel) {
            b.setNegativeButton(cancelText != null ? cancelText : "取消", (d, w) -> {
                if (cancelListener != null) cancelListener.onCancel();
            });
        }
        return b.create();
    }
}
