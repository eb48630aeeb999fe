/*
 * Binds views and creates an event subscription holder once the lazily created view is
 * initialised, then hands control to onViewReady. onDestroy releases both.
 */
package com.syneren.module.im.common.fragment;

import android.app.Activity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.ui.base.BaseActivity;
import app.bus.RxBusSubscriber;
import io.reactivex.functions.Consumer;

public abstract class BaseFragment extends LazyLoadingFragment {
	public Unbinder unbinder;
	public BaseActivity hostActivity;
	public RxBusSubscriber subscriptions;

	@Override
	public final void onInitView() {
		subscriptions = new RxBusSubscriber();
		unbinder = ButterKnife.bind(this, getRootView());

		onViewReady();
	}

	/**
	 * Call this only after onInitView has created subscriptions. It returns the shared holder so
	 * callers can chain further subscriptions.
	 */
	public <T> RxBusSubscriber subscribe(Class<T> eventType, Consumer<T> consumer) {
		subscriptions.subscribe(eventType, consumer);
		return subscriptions;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof BaseActivity) {
			// hostActivity stays null when the host is not a BaseActivity.
			hostActivity = (BaseActivity)activity;
		}
	}

	@Override
	public void onDestroy() {
		// The null checks cover a fragment that is destroyed before onInitView has run.
		if (subscriptions != null) {
			subscriptions.dispose();
		}

		if (unbinder != null) {
			unbinder.unbind();
		}

		super.onDestroy();
	}

	@Override
	public void onShown() {

	}

	public abstract void onViewReady();

}
