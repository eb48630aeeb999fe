/*
 * Binds six views of an IMFragment into its public fields from a source view, failing through
 * Utils when any id is absent or has the wrong type. unbind clears those fields and must run at
 * most once.
 */
package com.syneren.module.im.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import app.im.api.IdRes;

import butterknife.internal.Utils;

public class IMFragment_ViewBinding implements Unbinder {
  public IMFragment target;

  public IMFragment_ViewBinding(IMFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, IdRes.toolbar, "field 'toolbar'", Toolbar.class);
    target.et_search = Utils.findRequiredViewAsType(source, IdRes.et_search, "field 'et_search'", EditText.class);
    target.tv_tap_1 = Utils.findRequiredViewAsType(source, IdRes.tv_tap_1, "field 'tv_tap_1'", TextView.class);
    target.tv_tap_2 = Utils.findRequiredViewAsType(source, IdRes.tv_tap_2, "field 'tv_tap_2'", TextView.class);
    target.view_line_button_1 = Utils.findRequiredView(source, IdRes.view_line_button_1, "field 'view_line_button_1'");
    target.view_line_button_2 = Utils.findRequiredView(source, IdRes.view_line_button_2, "field 'view_line_button_2'");
  }

  @Override
  public void unbind() {
    IMFragment target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws instead of
    // silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the fragment drop its references to the old view hierarchy.
    target.toolbar = null;
    target.et_search = null;
    target.tv_tap_1 = null;
    target.tv_tap_2 = null;
    target.view_line_button_1 = null;
    target.view_line_button_2 = null;
  }
}
