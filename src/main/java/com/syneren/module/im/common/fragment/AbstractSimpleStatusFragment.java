/*
 * Supplies the simple status root layout and the id of the container inside it, which
 * BaseStatusFragment uses to build and attach its status layouts.
 */
package com.syneren.module.im.common.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.im.api.IdRes;
import app.im.api.LayoutRes;

public abstract class AbstractSimpleStatusFragment extends BaseStatusFragment {
	@Override
	public int getContainerId() {
		return IdRes.layout_content;
	}

	@Override
	public ViewGroup createRootView(Context context) {
		return (ViewGroup)View.inflate(context, LayoutRes.layout_status_simple, null);
	}
}
