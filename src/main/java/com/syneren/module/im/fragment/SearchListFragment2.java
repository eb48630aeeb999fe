/*
 * Searches people and groups by keyword with a paged server query and list, and opens a chat with
 * the row the user picks. The refreshing flag set before each request tells onPageLoaded whether
 * to replace or append. total, updated from every response, decides when load-more stops. Groups
 * open directly; single users other than the logged-in IM user are bound as friends before the
 * chat opens. Opening a chat finishes the host activity.
 */
package com.syneren.module.im.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syneren.module.im.activity.ChatActivity;
import com.syneren.module.im.bean.Deputy;
import com.syneren.module.im.bean.request.BindFriendsRequest;
import com.syneren.module.im.bean.request.GetSingleSearchPageRequest;
import com.syneren.module.im.bean.request.PageDataRequest;
import com.syneren.module.im.common.fragment.CommonFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;

import app.im.api.ImApi;
import app.core.module.im.R;
import app.ui.decoration.GroupDividerDecoration;
import app.data.model.PageResult;
import app.rx.RxHelper;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util.ToastUtil;
import com.project.net.http.ApiClient;
import com.project.net.http.callback.ResponseCallback;
import com.project.net.http.error.ApiError;

import java.util.List;

@Route(path = "/module_im/fragment/searchListFragment2")
public class SearchListFragment2 extends CommonFragment {
    public TextView tvName;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BaseQuickAdapter<Deputy, BaseViewHolder> adapter;
    public View emptyView;
    /**
     * Overwritten by every response in onPageLoaded, not only the first page.
     */
    public long total;

    public EditText searchEdit;
    /**
     * Trimmed text of the last submitted search; refresh and load-more reuse it.
     */
    public String keyword = "";
    public int pageSize = PageDataRequest.LIMIT;
    /**
     * True when the next response replaces the list, false when it is appended; set right before
     * each request.
     */
    public boolean refreshing;

    @Override
    public int getContentLayoutId() {
        return R.layout.module_im_fragment_search_list;
    }

    @Override
    public void initViews() {
        super.initViews();

        adapter = new BaseQuickAdapter<Deputy, BaseViewHolder>(R.layout.module_im_item_directory_deputy) {
            @Override
            public void convert(BaseViewHolder helper, Deputy item) {
                helper.setText(R.id.tv_name, item.nick);
                helper.setText(R.id.tv_work,item.getWorkPlace());
                helper.setGone(R.id.tv_contact, false);
                int def = item.isGroup() ? R.drawable.module_im_ic_group : R.drawable.default_head;
                ImageLoader.loadBlurImage(item.getCompressHeaderImg(), DensityUtils.dpToPx(4.0F), helper.getView(R.id.iv_head), def, def);
            }
        };
        // For a single user, the logged-in user's own identifier is refused with a toast. Any
        // other user is bound as a friend first, and the chat opens only after the bind succeeds;
        // a failed bind shows its error message.
        adapter.setOnItemClickListener((adpt, view, position) -> {
            final Deputy deputy = (Deputy) adpt.getItem(position);
            if (deputy.isGroup()) {
                openChat(deputy);
            } else {
                // getLoginUser gives the id of the user logged in to the IM SDK, compared here
                // with the row's identifier.
                if(deputy.getIdentifier().equals(V2TIMManager.getInstance().getLoginUser())){
                    ToastUtil.showToast("不能给自己发消息");
                }else{
                    BindFriendsRequest request = new BindFriendsRequest(deputy.getIdentifier());
                    RxHelper.subscribe(ApiClient.create(ImApi.class).bindFriends(request), new ResponseCallback<Void>() {
                        @Override
                        public void onSuccess(Void data, String message) {
                            openChat(deputy);
                        }

                        @Override
                        public void onError(ApiError error) {
                            ToastUtil.showToast(error.getMessage());
                        }
                    });
                }

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new GroupDividerDecoration(requireContext()));
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // load the next page
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Append mode: the next offset is the number of rows already shown.
                refreshing = false;
                loadPage(adapter.getData().size(), pageSize);
            }

            // reload from the first page
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshing = true;
                loadPage(0, pageSize);
            }
        });
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Trimmed, so a search of only spaces sends an empty keyword.
            keyword = searchEdit.getText().toString().trim();
            refreshing = true;
            // Ends any load-more in progress as failed before the new search starts.
            refreshLayout.finishLoadMore(false);
            // Calls requestPage directly so a keyword search shows the loading indicator.
            requestPage(0, pageSize, true);
            KeyboardUtils.hideSoftInput(searchEdit);
            return true;
        });
        // Opens the keyboard on the search field as soon as the views are set up.
        KeyboardUtils.showSoftInput(searchEdit);
    }


    /**
     * Starts the chat with the deputy's identifier and nick as id and name, using the group type
     * for groups and C2C otherwise. It then finishes the host activity, so going back does not
     * return to the search.
     */
    public final void openChat(Deputy deputy) {
        // chat type: 1 single chat, 2 group chat
        ChatActivity.start(getContext(),deputy.getIdentifier(),deputy.nick,deputy.isGroup()? V2TIMConversation.V2TIM_GROUP:V2TIMConversation.V2TIM_C2C);

        getActivity().finish();
    }


    @Override
    public String getTitle() {
        return "搜索";
    }

    @Override
    public void findViews() {
        super.findViews();
        tvName = findViewById(R.id.tv_name);
        refreshLayout = findViewById(R.id.smart_refresh_layout_view);
        recyclerView = findViewById(R.id.recycler_view);
        searchEdit = findViewById(R.id.et_search);
    }

    public void loadPage(long offset, int limit) {
        requestPage(offset, limit, false);
    }

    /**
     * withLoading is true only for a keyword search. Both callbacks capture the same flag to
     * decide whether to call dismissLoading, so each loader shown here is dismissed once, on
     * success or on error.
     */
    public void requestPage(final long offset, int limit, boolean withLoading) {
        if (withLoading) {
            showLoading();
        }
        PageDataRequest request = new PageDataRequest();
        request.limit = limit;
        request.offset = (int) offset;
        request.data = new GetSingleSearchPageRequest(keyword);
        RxHelper.subscribe(ApiClient.create(ImApi.class).getSingleSearchPageDeputies(request),
                new ResponseCallback<PageResult<Deputy>>() {
                    @Override
                    public void onSuccess(PageResult<Deputy> data, String message) {
                        if (withLoading) {
                            dismissLoading();
                        }
                        onPageLoaded(data);
                    }

                    @Override
                    public void onAnyError(ApiError error) {
                        if (withLoading) {
                            dismissLoading();
                        }
                        // Both the refresh and load-more animations are ended as failed, since
                        // either may be the one running.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }


    /**
     * Inflates and caches the empty view once, sized to the list height minus any header height
     * measured at first use.
     */
    public final View getEmptyView() {
        if (emptyView == null) {
            emptyView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_empty, null);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (adapter.getHeaderLayout() != null) {
                layoutParams.height = recyclerView.getHeight() - adapter.getHeaderLayout().getHeight();
            } else {
                layoutParams.height = recyclerView.getHeight();
            }
            layoutParams.weight = recyclerView.getWidth();
            emptyView.setLayoutParams(layoutParams);
        }
        return emptyView;
    }

    /**
     * total is updated before the check, so the stop test uses the count from the latest response;
     * for example total 30 with 30 rows shown ends load-more.
     */
    public final void onPageLoaded(final PageResult<Deputy> data) {
        total = data.total;
        if (refreshing) {
            showDeputies(data.rows);
        } else {
            refreshLayout.finishLoadMore(true);
            adapter.addData(data.rows);
        }
        if (adapter.getData().size() >= total) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Ends the refresh as successful; an empty result detaches the cached empty view from any
     * earlier parent before it is set again, since a view can have only one parent.
     */
    public final void showDeputies(final List<Deputy> deputies) {
        refreshLayout.finishRefresh(true);
        if (deputies.size() == 0) {
            ViewGroup parent = (ViewGroup) getEmptyView().getParent();
            if (parent != null) {
                parent.removeView(getEmptyView());
            }
            adapter.setEmptyView(getEmptyView());
        }
        adapter.replaceData(deputies);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }
}
