package com.syneren.module.im.common.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import g.c.a;

import app.im.api.IdRes;

public class BaseWebViewActivity_ViewBinding implements Unbinder {
    public BaseWebViewActivity target;

    public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target, View source) {
        this.target = target;

        target.toolbar = a.c(source, IdRes.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        BaseWebViewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
    }
}
