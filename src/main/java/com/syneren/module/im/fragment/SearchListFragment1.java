/*
 * Searches people and groups by keyword through a paged server query, lists them, and lets the
 * user pick one as the target for sharing the article passed in the fragment arguments. A keyword
 * search or a pull-to-refresh asks for the page at offset 0 and replaces the list. A load-more
 * asks for the page at the current row count and appends it. The refreshing flag, set just before
 * each request, tells onPageLoaded which of the two to do, and total, taken from the first page,
 * decides when load-more stops. Picking a row opens a share dialog; after a share the host
 * activity finishes, an ArticleHolder event is posted and the chosen chat opens.
 */
package com.syneren.module.im.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syneren.module.im.activity.ChatActivity;
import com.syneren.module.im.bean.Deputy;
import com.syneren.module.im.bean.request.BindFriendsRequest;
import com.syneren.module.im.bean.request.GetSingleSearchPageRequest;
import com.syneren.module.im.bean.request.PageDataRequest;
import com.syneren.module.im.common.fragment.CommonFragment;
import com.syneren.module.im.dialog.ShareNewsViewDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import app.im.api.ImApi;
import app.core.module.im.R;
import app.bus.EventBus;
import app.ui.decoration.GroupDividerDecoration;
import app.data.model.PageResult;
import app.model.article.Article;
import app.model.article.ArticleHolder;
import app.rx.RxHelper;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util.ToastUtil;
import com.project.net.http.ApiClient;
import com.project.net.http.callback.ResponseCallback;
import com.project.net.http.error.ApiError;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts picker launches this fragment by this same path string, passing the "Data" and
 * "BooleanData" arguments.
 */
@Route(path = "/module_im/fragment/searchListFragment1")
public class SearchListFragment1 extends CommonFragment {
    public TextView tvName;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BaseQuickAdapter<Deputy, BaseViewHolder> adapter;
    public LoadingPopupView loadingPopup;
    public View emptyView;
    /**
     * Match count from the offset-0 response; load-more responses leave it unchanged, and
     * onPageLoaded compares the shown row count to it.
     */
    public long total;

    public EditText searchEdit;
    /**
     * Trimmed text of the last submitted search; starts empty, and refresh and load-more reuse
     * whichever keyword was submitted last.
     */
    public String keyword = "";
    public int pageSize = PageDataRequest.LIMIT;
    /**
     * True when the next response should replace the list, false when it should be appended; it is
     * set just before each request and read when the response arrives.
     */
    public boolean refreshing;
    /**
     * Article to share, read from the "Data" argument in initListeners and handed to every share
     * dialog this fragment opens.
     */
    public Article argData;
    /**
     * Read from the "BooleanData" argument and passed through unchanged to the share dialog.
     */
    public boolean sendAsImage=false;

    @Override
    public int getContentLayoutId() {
        return R.layout.module_im_fragment_search_list;
    }

    @Override
    public void initViews() {
        super.initViews();

        // Each row shows nick and workplace and loads the compressed head image, with the group or
        // person drawable passed as both fallback images.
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
        // Groups go straight to sharing. Single users are bound as friends first, and the dialog
        // opens only if the bind succeeds; a failed bind shows its message.
        adapter.setOnItemClickListener((adpt, view, position) -> {
            final Deputy deputy = (Deputy) adpt.getItem(position);
            if (deputy.isGroup()) {
                shareDeputy(deputy);
            } else {
                // The deputy is captured final so the asynchronous bind callback can still share
                // it.
                BindFriendsRequest request = new BindFriendsRequest(deputy.getIdentifier());
                RxHelper.subscribe(ApiClient.create(ImApi.class).bindFriends(request), new ResponseCallback<Void>() {
                    @Override
                    public void onSuccess(Void data, String message) {
                        shareDeputy(deputy);
                    }

                    @Override
                    public void onError(ApiError error) {
                        ToastUtil.showToast(error.getMessage());
                    }
                });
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
                // Append mode: the next offset equals the rows already shown, so with 20 rows
                // listed the request uses offset 20.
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
            // The keyword is trimmed, so a search of only spaces sends an empty keyword.
            keyword = searchEdit.getText().toString().trim();
            refreshing = true;
            // Clears a no-more-data state left from an earlier keyword so load-more works again
            // for the new one.
            refreshLayout.resetNoMoreData();
            // Calls requestPage directly so a keyword search shows the loading popup, which
            // refresh and load-more skip.
            requestPage(0, pageSize, true);
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Returning true consumes the editor action whatever its action id.
            return true;
        });

    }


    /**
     * Builds the chat target from the deputy, C2C for a single user and group otherwise, with the
     * identifier as chat id. The icon list holds an Object because it carries either the group
     * drawable resource or the user's image URL.
     */
    public final void shareDeputy(final Deputy deputy) {
        final String name=deputy.nick;
        final boolean isSingle=!deputy.isGroup();
        final String dataId=deputy.getIdentifier();
        // chat type: 1 single chat, 2 group chat
        final ChatInfo chatInfo=new ChatInfo(name,isSingle ? V2TIMConversation.V2TIM_C2C : V2TIMConversation.V2TIM_GROUP,dataId);

        final List<Object> iconUrlList = new ArrayList<>();
        if(deputy.isGroup()){
            iconUrlList.add(R.drawable.module_im_ic_group);
        }else{
            iconUrlList.add(deputy.getCompressHeaderImg());
        }
        final ShareNewsViewDialog shareNewsViewDialog = new ShareNewsViewDialog();
        shareNewsViewDialog.setIconUrls(iconUrlList);
        shareNewsViewDialog.setShareData(argData);
        shareNewsViewDialog.setSendAsImage(sendAsImage);
        shareNewsViewDialog.setChatInfo(chatInfo);
        shareNewsViewDialog.setShareListener(new ShareNewsViewDialog.OnShareListener() {
            @Override
            public void onShare() {
                // Finishes this screen, posts ArticleHolder so the contacts picker, which
                // subscribes to it, finishes too, then opens the chosen chat.
                getActivity().finish();
                EventBus.getInstance().post(new ArticleHolder());
                ChatActivity.start(context, chatInfo.getId(), chatInfo.getChatName(), chatInfo.getType());
            }
        });
        shareNewsViewDialog.show(getFragmentManager(), "ShareNewsViewDialog");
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

    /**
     * Refresh and load-more path: the same request as a search, but without the loading popup.
     */
    public void loadPage(long offset, int limit) {
        requestPage(offset, limit, false);
    }

    /**
     * withLoading is true only for a keyword search. The popup is kept in a field so that either
     * callback can dismiss it once and clear it, which avoids a second dismiss.
     */
    public void requestPage(final long offset, int limit, boolean withLoading) {
        if (withLoading) {
            loadingPopup = new XPopup.Builder(getContext()).asLoading(null);
            loadingPopup.show();
        }
        PageDataRequest request = new PageDataRequest();
        request.limit = limit;
        // The offset is narrowed to int for the request body.
        request.offset = (int) offset;
        request.data = new GetSingleSearchPageRequest(keyword);
        RxHelper.subscribe(ApiClient.create(ImApi.class).getSingleSearchPageDeputies(request),
                new ResponseCallback<PageResult<Deputy>>() {
                    @Override
                    public void onSuccess(PageResult<Deputy> data, String message) {
                        if (loadingPopup != null) {
                            loadingPopup.dismiss();
                            loadingPopup = null;
                        }
                        // Only the first page sets total, so appended pages keep the count from
                        // the search or refresh that started the list.
                        if (offset == 0) {
                            total = data.total;
                        }
                        onPageLoaded(data);
                    }

                    @Override
                    public void onAnyError(ApiError error) {
                        if (loadingPopup != null) {
                            loadingPopup.dismiss();
                            loadingPopup = null;
                        }
                        // Both the refresh and load-more animations are ended as failed, since
                        // either one may be running.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }


    /**
     * Inflates the empty view once and caches it. Its height fills the list minus any header,
     * measured at first use, so a list 800 high with a 100-high header gives 700.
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
     * Replaces or appends according to refreshing, then stops load-more once shown rows reach
     * total; for example total 45 with pages of 20 stops after the third page, when 45 rows are
     * shown. An empty first page with total 0 stops at once.
     */
    public final void onPageLoaded(final PageResult<Deputy> data) {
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
     * Ends the refresh as successful. For an empty result, the cached empty view is removed from
     * any earlier parent before it is set again, since an Android view can have only one parent.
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
        // Reads the share payload the picker put in the bundle; the arguments are dereferenced
        // directly, so the fragment has to be launched with a bundle.
        argData=(Article)getArguments().getSerializable("Data");
        sendAsImage=getArguments().getBoolean("BooleanData");
    }
}
