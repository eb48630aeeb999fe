// Stand-in for XPopup 2.x (com.lxj:xpopup, not served here): getImplLayoutId() shown in a
// full-width dialog at the bottom of the screen.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
    }

    /**
     * This stub's bottom dialog cannot be dragged down to close, unlike XPopup's bottom popup.
     */
    @Override
    protected Dialog createDialog() {
        Dialog d = super.createDialog();
        Window w = d.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return d;
    }
}
