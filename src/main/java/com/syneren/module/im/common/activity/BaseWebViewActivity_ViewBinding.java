/*
 * Binds and releases the toolbar field of a BaseWebViewActivity in the ButterKnife binding
 * pattern: the constructor looks up the view in a given root view, and unbind clears both the
 * stored target and its toolbar field.
 */
package com.syneren.module.im.common.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import app.im.api.IdRes;

public class BaseWebViewActivity_ViewBinding implements Unbinder {
    public BaseWebViewActivity target;

    public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target, View source) {
        this.target = target;

        // ButterKnife throws if IdRes.toolbar is missing from the source view or is not a Toolbar,
        // so the layout must contain it.
        target.toolbar = Utils.findRequiredViewAsType(source, IdRes.toolbar, "field 'toolbar'", Toolbar.class);
    }

    /**
     * Unbinding twice throws because the first call already set target to null.
     */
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
