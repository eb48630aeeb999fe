/*
 * Lets a LazyLoadingHelper hold the fragment's view and decide when loading may happen.
 * onCreateView returns the helper's kept view if there is one, and otherwise asks the subclass for
 * a new one through onCreateContentView. onViewCreated then gives that view to the helper.
 * Lifecycle and visibility changes are forwarded to the helper, and canLoad reports whether the
 * fragment is currently visible.
 */
package com.syneren.module.im.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.lazy.LazyLoadingHelper;
import app.util.Logger;

public abstract class LazyLoadingFragment extends Fragment implements LazyLoadingHelper.Callback {
	public LazyLoadingHelper lazyLoadDelegate = LazyLoadingHelper.create(this);

	public <T extends View> T findViewById(int resId) {
		View view = getRootView();
		// Returns null, instead of throwing, while the helper holds no view.
		return view == null ? null : view.findViewById(resId);
	}

	public View getRootView() {
		return lazyLoadDelegate.getView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lazyLoadDelegate.reset();

		Logger.printJson("Current Page Fragment Name is " + this.getClass().getCanonicalName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// reuse the view kept by the lazy loading helper if there is one
		if (lazyLoadDelegate != null) {
			view = lazyLoadDelegate.getView();
			if (view != null) {
				// A reused view skips onCreateContentView, so subclasses handle it in
				// onLazyViewCreated.
				onLazyViewCreated(view, savedInstanceState);

				return view;
			}
		}

		view = onCreateContentView(inflater, container, savedInstanceState);

		return view;
	}

	public void onLazyViewCreated(View view, Bundle savedInstanceState) {

	}

	@Override
	public final boolean canLoad() {
		// The user-visible hint and the hidden flag must both allow loading.
		return getUserVisibleHint() && !isHidden();
	}

	@Override
	public void onDestroy() {
		lazyLoadDelegate.reset();
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		lazyLoadDelegate.setUserVisible(hidden);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		lazyLoadDelegate.onViewCreated(view);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		lazyLoadDelegate.onVisibilityChanged(isVisibleToUser);
	}
}
