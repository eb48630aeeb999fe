/*
 * Binds FixedContactActivity's recycler view by id from a root view, failing at once if it is
 * missing, and releases it again; a second unbind throws because target is already null.
 */
package com.syneren.module.im.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.base.module.common.R;

public class FixedContactActivity_ViewBinding implements Unbinder {
    public FixedContactActivity target;

    public FixedContactActivity_ViewBinding(FixedContactActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FixedContactActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
    }
}
