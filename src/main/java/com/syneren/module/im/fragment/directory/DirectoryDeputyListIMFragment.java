/*
 * Shows a pageable list of deputies that the user can tick, and keeps the ticked ones in
 * selectedDeputies across searches. The selection is read from the memory cache under
 * "SelectedDeputyList" when listeners are set up, and saveSelectedDeputies writes it back there as
 * JSON. DirectoryIMFragment writes that same key before opening search and reads it afterwards.
 * Each search result is marked checked when it is already in the selection. A tap toggles both the
 * row's checked flag and the deputy's presence in the list.
 */
package com.syneren.module.im.fragment.directory;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syneren.module.im.bean.Deputy;
import com.syneren.module.im.bean.request.DirectorySearchRequest;
import com.syneren.module.im.bean.request.PageDataRequest;
import com.syneren.module.im.common.fragment.CommonListFragment;

import app.im.api.IdRes;
import app.im.api.ImApi;
import app.im.api.LayoutRes;
import app.im.api.ResDrawable;
import app.rx.RxHelper;
import app.util.DensityUtils;
import app.util.ImageLoader;
import com.project.net.http.ApiClient;
import com.project.net.http.callback.ResponseCallback;
import com.project.net.http.error.ApiError;
import com.google.gson.reflect.TypeToken;
import com.blankj.utilcode.util.CacheMemoryStaticUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class DirectoryDeputyListIMFragment extends CommonListFragment<Deputy> {

    /**
     * Unit filter sent with the keyword in each search; nothing in this class assigns it.
     */
    public String unitId;
    public String keyword;

    /**
     * Matching against this list uses Deputy's equals, so which results show as ticked depends on
     * how Deputy defines equality.
     */
    public ArrayList<Deputy> selectedDeputies = new ArrayList<>();

    /**
     * The keyword goes into the arguments, so it takes effect only when initListeners reads it
     * back.
     */
    public static DirectoryDeputyListIMFragment newInstance(String keyword) {
        DirectoryDeputyListIMFragment fragment = new DirectoryDeputyListIMFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadData(long offset, int limit) {
        DirectorySearchRequest directorySearchRequest = new DirectorySearchRequest(unitId, keyword);

        PageDataRequest<DirectorySearchRequest> request = new PageDataRequest<>();
        request.offset = (int) offset;
        request.limit = limit;
        request.data = directorySearchRequest;

        // The search call receives only the unit id and the keyword.
        RxHelper.subscribe(ApiClient.create(ImApi.class).searchDirectories(directorySearchRequest),
                new ResponseCallback<List<Deputy>>() {
                    @Override
                    public void onError(ApiError error) {
                        showError(error.getMessage());
                    }

                    @Override
                    public void onSuccess(List<Deputy> data, String msg) {
                        // Ticking happens before setListData, so rows bind with their check state
                        // already set.
                        if (ObjectUtils.isNotEmpty(data)) {
                            for (Deputy deputy : data) {
                                boolean contains = selectedDeputies.contains(deputy);
                                if (contains) {
                                    deputy.setChecked(true);
                                }
                            }
                        }
                        setListData(data);
                    }
                });
    }

    @Override
    public int getItemLayoutId() {
        return LayoutRes.module_im_item_directory_deputy_select;
    }

    public void saveSelectedDeputies() {
        CacheMemoryStaticUtils.put("SelectedDeputyList", GsonUtils.toJson(selectedDeputies));
    }

    @Override
    public void convertItem(BaseViewHolder helper, Deputy item) {
        helper.setText(IdRes.tv_name, item.getDeputyName());
        helper.setText(IdRes.tv_work, item.getWorkPlace());

        ImageLoader.loadBlurImage(item.getCompressHeaderImg(),
                DensityUtils.dpToPx(4.0F),
                helper.getView(IdRes.iv_head),
                ResDrawable.default_head,
                ResDrawable.default_head);

        helper.setChecked(IdRes.check_box, item.isChecked());
    }

    /**
     * Replaces the search term, then calls the base class's onRetry with the new keyword already
     * in place.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        onRetry();
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // Restores the selection saved under the shared cache key; when no list comes back, an
        // empty one is used instead.
        ArrayList<Deputy> personList = GsonUtils.fromJson((String) CacheMemoryStaticUtils.get("SelectedDeputyList"), new TypeToken<List<Deputy>>() {
        }.getType());

        if (personList == null) {
            selectedDeputies = new ArrayList<>();
        } else {
            selectedDeputies = personList;
        }
        initItemDecoration();

        // An argument keyword replaces any keyword set before initListeners runs.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
        }
        setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Deputy deputy = (Deputy) adapter.getItem(position);
                // The list is updated while the flag still holds the old state, and only then is
                // the flag flipped. For example, a checked deputy is first removed, then
                // unchecked. The contains guards keep duplicates out of the list.
                if (deputy.isChecked()) {
                    if (selectedDeputies.contains(deputy)) {
                        selectedDeputies.remove(deputy);
                    }
                } else {
                    if (!selectedDeputies.contains(deputy)) {
                        selectedDeputies.add(deputy);
                    }
                }
                deputy.setChecked(!deputy.isChecked());
                // Rebinds only this row so its checkbox shows the flipped flag.
                adapter.notifyItemChanged(position);
            }
        });
    }
}
