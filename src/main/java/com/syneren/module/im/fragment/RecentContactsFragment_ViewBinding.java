/*
 * Binds RecentContactsFragment's ConversationLayout field from the source view and clears it in
 * unbind. A second unbind throws because the target is nulled first.
 */
package com.syneren.module.im.fragment;

import android.view.View;

import butterknife.Unbinder;

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;

import butterknife.internal.Utils;

import app.im.api.IdRes;

public class RecentContactsFragment_ViewBinding implements Unbinder {
  public RecentContactsFragment target;

  public RecentContactsFragment_ViewBinding(RecentContactsFragment target, View source) {
    this.target = target;

    // Throws through Utils if the id is missing or the view is not a ConversationLayout.
    target.mConversationLayout = Utils.findRequiredViewAsType(source, IdRes.conversation_layout, "field 'mConversationLayout'", ConversationLayout.class);
  }

  @Override
  public void unbind() {
    RecentContactsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConversationLayout = null;
  }
}
