/*
 * Shows a paged list in a RecyclerView under a SmartRefreshLayout, and leaves row binding, the
 * item layout and loading to subclasses. The first page and every pull to refresh request offset
 * 0, and load more requests from the current item count. Subclasses answer through setListData,
 * which replaces the rows and shows an empty view for an empty list, or through showError. The
 * refresh flag, set by whichever path started the load, decides whether showError acts.
 */
package com.syneren.module.im.common.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.syneren.module.im.bean.request.PageDataRequest;

import app.im.api.IdRes;
import app.im.api.LayoutRes;
import app.im.api.ResDrawable;
import app.ui.decoration.GroupDividerDecoration;
import com.tencent.qcloud.tim.uikit.utils.DoubleClickUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonListFragment<T> extends CommonFragment {
	public RecyclerView recyclerView;
	public SmartRefreshLayout refreshLayout;

	public BaseQuickAdapter<T, BaseViewHolder> adapter;
	public int pageSize = PageDataRequest.LIMIT;

	/**
	 * This is set true by the initial load and by pull to refresh, and false by load more. onRetry
	 * leaves it unchanged.
	 */
	public boolean refresh;
	public View emptyView;
	public View errorView;

	/**
	 * offset counts the items already in the adapter, not pages.
	 */
	public abstract void loadData(long offset, int pageSize);

	public int getPageSize() {
		return pageSize;
	}

	public void setListData(List<T> list) {
		statusView.showContent();
		refreshLayout.finishRefresh(true);
		refreshLayout.finishLoadMoreWithNoMoreData();
		// An empty list installs the cached empty view. It is detached from any earlier parent
		// first, because an Android view can have only one parent.
		if (list.size() == 0) {
			ViewGroup parent = (ViewGroup)getEmptyView().getParent();
			if (parent != null) {
				parent.removeView(getEmptyView());
			}
			adapter.setEmptyView(getEmptyView());
		}
		adapter.replaceData(list);
	}

	public abstract void convertItem(BaseViewHolder helper, T item);


	/**
	 * The view is inflated once and cached, so its text and height are fixed at the first call. It
	 * needs initViews to have created the adapter and findViews to have found the RecyclerView.
	 */
	public final View getEmptyView() {
		if (emptyView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			emptyView = inflater.inflate(LayoutRes.layout_empty, null);// 加载空视图
			TextView textView = emptyView.findViewById(IdRes.rerty);
			textView.setCompoundDrawablesWithIntrinsicBounds(0, ResDrawable.icon_empty, 0, 0);
			textView.setText(getEmptyText());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// The height fills what the header leaves: a 1200 px RecyclerView with a 200 px header
			// gives 1000 px.
			if (adapter.getHeaderLayout() != null) {
				params.height = recyclerView.getHeight() - adapter.getHeaderLayout().getHeight();
			}
			else {
				params.height = recyclerView.getHeight();
			}
			// A height of 0, for example before layout and with no header, falls back to
			// MATCH_PARENT.
			if (params.height == 0) {
				params.height = LinearLayout.LayoutParams.MATCH_PARENT;
			}
			emptyView.setLayoutParams(params);
		}
		return emptyView;
	}

	public void setItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
		adapter.setOnItemClickListener(onItemClickListener);
	}

	public String getEmptyText() {
		return "暂无数据";
	}

	public void initItemDecoration() {
		recyclerView.addItemDecoration(new GroupDividerDecoration());
	}

	public static BaseQuickAdapter getAdapter(CommonListFragment listFragment) {
		return listFragment.adapter;
	}

	/**
	 * The view is cached like the empty view, so msg sets the text only on the first call. An
	 * empty or null msg shows the default text.
	 */
	public final View getErrorView(String msg) {
		if (errorView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			errorView = inflater.inflate(LayoutRes.layout_empty, null);// 加载空视图
			TextView textView = errorView.findViewById(IdRes.rerty);
			textView.setCompoundDrawablesWithIntrinsicBounds(0, ResDrawable.ic_error_unknown, 0, 0);
			if (TextUtils.isEmpty(msg)) {
				textView.setText("未知错误");
			}
			else {
				textView.setText(msg);
			}

			// A tap on the message switches the status layout to empty and calls onRetry, which
			// here reloads from offset 0.
			DoubleClickUtils.singleDebouncing(textView, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					statusView.showEmpty();
					onRetry();
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			if (adapter.getHeaderLayout() != null) {

				params.height = recyclerView.getHeight() - adapter.getHeaderLayout().getHeight();
			}
			else {
				params.height = recyclerView.getHeight();
			}
			if (params.height == 0) {
				params.height = LinearLayout.LayoutParams.MATCH_PARENT;
			}
			errorView.setLayoutParams(params);
		}
		return errorView;
	}

	public void showError(String message) {
		// Only failures of an offset-0 load are shown. A failed load more changes nothing here.
		if (refresh) {
			refreshLayout.finishRefresh(true);
			statusView.showContent();
			View errorView = getErrorView(message);
			ViewGroup parent = (ViewGroup)errorView.getParent();
			if (parent != null) {
				parent.removeView(errorView);
			}
			// The error shows as the adapter's empty view, which appears because the data is then
			// replaced with an empty list.
			adapter.setEmptyView(errorView);
			adapter.replaceData(new ArrayList<T>());
			refreshLayout.finishLoadMoreWithNoMoreData();
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		adapter = new BaseQuickAdapter<T, BaseViewHolder>(getItemLayoutId()) {
			@Override
			public void convert(BaseViewHolder helper, T item) {
				convertItem(helper, item);
			}
		};

		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
		refreshLayout.setEnableLoadMore(true);
		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			// load more: continue after the items already shown
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				refresh = false;
				// With 40 rows already shown, this requests loadData(40, getPageSize()).
				loadData(getAdapter(CommonListFragment.this).getData().size(), getPageSize());
			}

			// pull to refresh: start again from the first page
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				refresh = true;
				loadData(0, getPageSize());
			}
		});

	}

	public abstract int getItemLayoutId();

	@Override
	public void onViewReady() {
		findViews();
		initViews();
		initData();
		initListeners();

		// Unlike CommonFragment, this does not show the content layout. setListData or showError
		// does that when the first page answers.
		refresh = true;
		loadData(0, getPageSize());
	}

	@Override
	public int getContentLayoutId() {
		return LayoutRes.fragment_common_list;
	}

	@Override
	public void onRetry() {
		loadData(0, getPageSize());
	}

	@Override
	public void findViews() {
		// Both ids must exist in the content layout from getContentLayoutId, since initViews uses
		// these views without null checks.
		refreshLayout = findViewById(IdRes.smart_refresh_layout_view);
		recyclerView = findViewById(IdRes.recycler_view);
	}
}
