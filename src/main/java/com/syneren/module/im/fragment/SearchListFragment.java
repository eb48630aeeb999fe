/*
 * Runs a paged search for one tab type, loading FixedContactBean rows from ImApi into a
 * BaseQuickAdapter inside a SmartRefreshLayout. tabType comes from the fragment arguments, and
 * keyword comes from the search box when an editor action fires. A refresh or a new search loads
 * from offset 0 and replaces the list, while load-more uses the current item count as the offset
 * and appends. The isRefresh flag tells handleResult which of the two to do, and totalCount
 * decides when load-more stops. Tapping a group opens its chat; tapping a person first binds them
 * as a friend.
 */
package com.syneren.module.im.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syneren.module.im.activity.ChatActivity;
import com.syneren.module.im.bean.FixedContactBean;
import com.syneren.module.im.bean.request.BindFriendsRequest;
import com.syneren.module.im.bean.request.GetSingleSearchPageRequest;
import com.syneren.module.im.bean.request.PageDataRequest;
import com.syneren.module.im.common.fragment.CommonFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMConversation;

import app.im.api.ImApi;
import app.im.api.ColorRes;
import app.im.api.IdRes;
import app.im.api.LayoutRes;
import app.data.model.PageResult;
import app.util.TextHighlighter;
import app.util.ToastUtil;
import app.ui.decoration.GroupDividerDecoration;
import app.rx.RxHelper;
import com.project.net.http.ApiClient;
import com.project.net.http.callback.ResponseCallback;
import com.project.net.http.error.ApiError;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class SearchListFragment extends CommonFragment {
    public TextView tvName;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public EditText etSearch;
    /**
     * Inflated lazily by getEmptyView and reused afterwards.
     */
    public View emptyView;

    public BaseQuickAdapter<FixedContactBean, BaseViewHolder> adapter;
    /**
     * Set from the total reported by the latest page response.
     */
    public long totalCount;
    /**
     * Set just before each load and read when the response arrives, so overlapping loads all
     * follow whichever value was set last.
     */
    public boolean isRefresh;
    public int pageSize = PageDataRequest.LIMIT;

    /**
     * An empty keyword turns off highlighting in the rows.
     */
    public String keyword = "";
    /**
     * Value 3 is treated as a group search; every other value is treated as a person search.
     */
    public int tabType;

    /**
     * On the first call the height is taken from the list's current height minus any header, so a
     * 1200px list with a 200px header gives 1000px; later calls return the same view unchanged.
     */
    public final View getEmptyView() {
        if (emptyView == null) {
            emptyView = LayoutInflater.from(context).inflate(LayoutRes.layout_empty, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (adapter.getHeaderLayout() != null) {
                params.height = recyclerView.getHeight() - adapter.getHeaderLayout().getHeight();
            } else {
                params.height = recyclerView.getHeight();
            }

            params.weight = recyclerView.getWidth();
            emptyView.setLayoutParams(params);
        }
        return emptyView;
    }

    public static SearchListFragment newInstance(int tabType) {
        SearchListFragment fragment = new SearchListFragment();
        Bundle bundle = new Bundle();
        // The int is boxed here and read back with getInt in onCreate.
        bundle.putSerializable("TabType", tabType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // tabType stays 0 when there are no arguments or no such key.
            tabType = getArguments().getInt("TabType", 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentLayoutId() {
        return LayoutRes.module_im_fragment_search_list;
    }

    @Override
    public void findViews() {
        super.findViews();
        // initViews dereferences these fields, so they must be found before it runs.
        tvName = findViewById(IdRes.tv_name);
        refreshLayout = findViewById(IdRes.smart_refresh_layout_view);
        recyclerView = findViewById(IdRes.recycler_view);
        etSearch = findViewById(IdRes.et_search);
    }

    @Override
    public void initViews() {
        super.initViews();
        adapter = new BaseQuickAdapter<FixedContactBean, BaseViewHolder>(LayoutRes.module_im_item_search) {
            @Override
            public void convert(BaseViewHolder helper, FixedContactBean item) {
                if (tabType == 3) {
                    // In group rows the group name is highlighted in btn_red wherever the keyword
                    // appears, and both detail lines are hidden.
                    helper.setText(IdRes.tv_name, "".equals(keyword) ? item.getGroupName() :
                            TextHighlighter.highlight(getResources().getColor(ColorRes.btn_red), item.getGroupName(), keyword));
                    helper.getView(IdRes.tv_work_place).setVisibility(View.GONE);
                    helper.getView(IdRes.tv_group).setVisibility(View.GONE);
                } else {
                    helper.setText(IdRes.tv_name, "".equals(keyword) ? item.getNick() :
                            TextHighlighter.highlight(getResources().getColor(ColorRes.btn_red), item.getNick(), keyword));
                    helper.setText(IdRes.tv_work_place, "职务:  " + item.getWorkPlace());
                    // A detail line is hidden only when its value equals the empty string.
                    helper.getView(IdRes.tv_work_place).setVisibility("".equals(item.getWorkPlace()) ? View.GONE : View.VISIBLE);
                    helper.setText(IdRes.tv_group, "代表团:  " + item.getDelegationName());
                    helper.getView(IdRes.tv_group).setVisibility("".equals(item.getDelegationName()) ? View.GONE : View.VISIBLE);
                }
            }
        };

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FixedContactBean item = (FixedContactBean) adapter.getItem(position);
                if (tabType == 3) {
                    ChatActivity.start(getActivity(), item.getGroupId(), item.getGroupName(),
                            V2TIMConversation.V2TIM_GROUP);
                } else {
                    // A person must be bound as a friend before the chat opens; on failure its
                    // message shows and no chat opens.
                    RxHelper.subscribe(ApiClient.create(ImApi.class).bindFriends(new BindFriendsRequest(item.getIdentifier())), new ResponseCallback<Void>() {
                        @Override
                        public void onSuccess(Void data, String msg) {
                            ChatActivity.start(hostActivity, item.getIdentifier(), item.getNick(),
                                    V2TIMConversation.V2TIM_C2C);
                        }

                        @Override
                        public void onError(ApiError e) {
                            ToastUtil.showToast(e.getMessage());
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
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The offset is the number of rows already shown; with 20 rows loaded, the next
                // request starts at 20.
                isRefresh = false;
                loadPage(adapter.getData().size(), pageSize);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                loadPage(0, pageSize);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action starts a new search from offset 0 with the trimmed text, even
                // when it is empty.
                keyword = etSearch.getText().toString().trim();
                isRefresh = true;
                // Clears an earlier "no more data" state so that load-more works again for the new
                // keyword.
                refreshLayout.resetNoMoreData();
                loadPage(0, pageSize);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning true consumes the action.
                return true;
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Performs the first load with an empty keyword.
        loadPage(0, pageSize);
    }

    public void loadPage(long offset, int limit) {
        PageDataRequest request = new PageDataRequest();
        request.limit = limit;
        // The offset is narrowed from long to int for the request.
        request.offset = (int) offset;
        request.data = new GetSingleSearchPageRequest(tabType, keyword);
        RxHelper.subscribe(ApiClient.create(ImApi.class).getSingleSearchPageContacts(request), new ResponseCallback<PageResult<FixedContactBean>>() {
            @Override
            public void onSuccess(PageResult<FixedContactBean> data, String msg) {
                handleResult(data);
            }

            // A failure code's message is shown by the client's error handler; a failed call's here.
            @Override
            public void onError(ApiError e) {
                ToastUtil.showToast(e.getMessage());
            }

            @Override
            public void onAnyError(ApiError e) {
                // Both indicators are stopped in the failed state because the callback does not
                // know which kind of load was running.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }


    public final void handleResult(PageResult<FixedContactBean> result) {
        //更新总数,并将当前数据加入列表
        totalCount = result.total;
        if (isRefresh) {
            replaceList(result.rows);
        } else {
            // Only load-more is finished here; replaceList finishes a refresh.
            refreshLayout.finishLoadMore(true);
            adapter.addData(result.rows);
        }

        // With a total of 45 and pages of 20, load-more stops after the third page brings the
        // count to 45.
        if (adapter.getData().size() >= totalCount) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Finishes the refresh successfully and swaps in the new rows; an empty result also installs
     * the empty view.
     */
    public final void replaceList(List<FixedContactBean> newDatas) {
        refreshLayout.finishRefresh(true);
        if (newDatas.size() == 0) {
            // A view can have only one parent, so the reused empty view is detached from any
            // earlier container before it is set again.
            ViewGroup parent = (ViewGroup) getEmptyView().getParent();
            if (parent != null) {
                parent.removeView(getEmptyView());
            }
            adapter.setEmptyView(getEmptyView());
        }
        adapter.replaceData(newDatas);
    }
}
