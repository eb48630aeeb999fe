/*
 * Finds the index and list RecyclerViews, the count label and the two buttons by id in the given
 * root view, and assigns them to the matching DirectoryIMFragment fields. Each lookup is required
 * and typed, so a missing or wrongly typed view fails at binding time. unbind nulls the same five
 * fields and the stored target.
 */
package com.syneren.module.im.fragment.directory;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.im.api.IdRes;

public class DirectoryIMFragment_ViewBinding implements Unbinder {
  public DirectoryIMFragment target;

  public DirectoryIMFragment_ViewBinding(DirectoryIMFragment target, View source) {
    this.target = target;

    target.rvIndex = Utils.findRequiredViewAsType(source, IdRes.recycler_index, "field 'rvIndex'", RecyclerView.class);
    target.rvList = Utils.findRequiredViewAsType(source, IdRes.recycler_list, "field 'rvList'", RecyclerView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, IdRes.tv_num, "field 'tv_num'", TextView.class);
    target.btn_un_select_all = Utils.findRequiredViewAsType(source, IdRes.btn_un_select_all, "field 'btn_un_select_all'", Button.class);
    target.btn_ok = Utils.findRequiredViewAsType(source, IdRes.btn_ok, "field 'btn_ok'", Button.class);
  }

  @Override
  public void unbind() {
    DirectoryIMFragment target = this.target;
    // Unbinding twice throws here rather than touching an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvIndex = null;
    target.rvList = null;
    target.tv_num = null;
    target.btn_un_select_all = null;
    target.btn_ok = null;
  }
}
