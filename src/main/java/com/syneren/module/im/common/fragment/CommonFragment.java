/*
 * Runs no-op setup hooks in a fixed order once the view is ready and then shows the content
 * layout. It also keeps one loading dialog, created in onCreate.
 */
package com.syneren.module.im.common.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.widget.dialog.LoadingDialogBuilder;

public abstract class CommonFragment extends AbstractSimpleStatusFragment {
	public Context context;
	public Dialog loadingDialog;

	public void initViews() {
	}

	@Override
	public void onRetry() {
	}

	public void findViews() {
	}

	public String getTitle() {
		return "";
	}

	public void initListeners() {

	}

	public boolean isHeaderEnabled() {
		return false;
	}

	public void initData() {
	}


	@Override
	public void onViewReady() {
		findViews();
		initViews();
		initData();
		initListeners();

		statusView.showContent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getContext();
		// The dialog is built from the context saved just above, so showLoading and dismissLoading
		// work only after onCreate.
		loadingDialog = createLoadingDialog();
	}

	public Dialog createLoadingDialog() {
		LoadingDialogBuilder builder = new LoadingDialogBuilder(context);
		builder.setMessage("加载中...");
		return builder.create();
	}

	public void dismissLoading() {
		loadingDialog.dismiss();
	}

	public void showLoading() {
		loadingDialog.show();
	}
}
