/*
 * Builds the fragment's view from a root layout that the subclass supplies, with a
 * StatusLayoutManager attached to one container inside it. The manager can then switch the content
 * layout with loading, empty, error or network-error layouts. It is kept in statusView for
 * subclasses, and its retry callback is routed to the abstract onRetry.
 */
package com.syneren.module.im.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.im.api.IdRes;
import app.im.api.LayoutRes;
import app.ui.status.StatusLayoutManager;

public abstract class BaseStatusFragment extends BaseFragment {
	public StatusLayoutManager statusView;

	abstract public int getContainerId();

	abstract public int getContentLayoutId();

	abstract public ViewGroup createRootView(Context context);

	@Override
	public View onCreateContentView(LayoutInflater inflater,
							  ViewGroup container,
							  Bundle savedInstanceState) {
		ViewGroup view = createRootView(getContext());

		StatusLayoutManager.Builder builder = new StatusLayoutManager.Builder(getContext());
		builder.setContentId(getContentLayoutId());
		builder.setEmptyLayout(LayoutRes.layout_empty);
		builder.setErrorLayout(LayoutRes.layout_error);
		builder.setLoadingLayout(LayoutRes.layout_loading);
		builder.setNetworkErrorLayout(LayoutRes.layout_network_error);
		builder.setRetryId(IdRes.rerty);

		StatusLayoutManager statusLayoutManager = builder.build();
		// A tap on a status layout's retry view invokes the fragment's onRetry; inflating a layout
		// reloads nothing.
		statusLayoutManager.setListener(new StatusLayoutManager.StatusCallback() {
			@Override
			public void onViewInflated(View inflatedView) {

			}

			@Override
			public void onRetry() {
				BaseStatusFragment.this.onRetry();
			}
		});
		// getContainerId must name a view inside the root returned by createRootView, otherwise
		// findViewById yields null here.
		statusLayoutManager.attachTo(view.findViewById(getContainerId()));

		// statusView stays null until this method has run, so subclasses may use it only after
		// that.
		this.statusView = statusLayoutManager;

		return view;
	}

	abstract public void onRetry();
}
