// Stand-in for XPopup 2.x (com.lxj:xpopup, not served here): the loading popup, shown as an
// android.app.ProgressDialog (spinner and an optional text).
package com.lxj.xpopup.impl;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class LoadingPopupView extends BasePopupView {
    private final CharSequence title;

    public LoadingPopupView(Context context, CharSequence title) {
        super(context);
        this.title = title;
    }

    @Override
    protected Dialog createDialog() {
        ProgressDialog d = new ProgressDialog(getContext());
        d.setIndeterminate(true);
        d.setMessage(title);
        return d;
    }
}
