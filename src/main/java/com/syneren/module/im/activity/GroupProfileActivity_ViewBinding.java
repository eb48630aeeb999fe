/*
 * Looks up GroupProfileActivity's grid, quit button, notice text and the notice and search buttons
 * in a root view, failing at once if any required view is missing, and nulls all five on unbind.
 * unbind may run once; a second call throws because target has already been cleared.
 */
package com.syneren.module.im.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.base.module.common.R;

public class GroupProfileActivity_ViewBinding implements Unbinder {
    public GroupProfileActivity target;

    public GroupProfileActivity_ViewBinding(GroupProfileActivity target, View source) {
        this.target = target;

        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
        target.btn_out = Utils.findRequiredViewAsType(source, R.id.btn_out, "field 'btn_out'", Button.class);
        target.tv_notice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tv_notice'", TextView.class);
        target.btn_notice = Utils.findRequiredView(source, R.id.btn_notice, "field 'btn_notice'");
        target.btn_search = Utils.findRequiredView(source, R.id.btn_search, "field 'btn_search'");
    }

    @Override
    public void unbind() {
        GroupProfileActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recycler_view = null;
        target.btn_out = null;
        target.tv_notice = null;
        target.btn_notice = null;
        target.btn_search = null;
    }
}
