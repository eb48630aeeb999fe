/*
 * Looks up the RecyclerView with id recycler_view in the given root view and stores it in the
 * fragment's recycler_view field. unbind later clears that field and drops the stored fragment.
 */
package com.syneren.module.im.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.im.api.IdRes;

public class SelectContactsFragment_ViewBinding implements Unbinder {
  public SelectContactsFragment target;

  public SelectContactsFragment_ViewBinding(SelectContactsFragment target, View source) {
    this.target = target;

    target.recycler_view = Utils.findRequiredViewAsType(source, IdRes.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectContactsFragment target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_view = null;
  }
}
