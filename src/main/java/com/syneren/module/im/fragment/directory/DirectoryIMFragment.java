/*
 * Lets the user pick deputies from a region directory, either for a new group or for an existing
 * group whose id arrives as the "GroupID" argument. A DirectoryLoader drives two observers. Its
 * breadcrumb state fills the horizontal index of regions walked through, and its directory data
 * fills the list with subregions, a divider and deputies. selectedDeputies is the shared
 * selection: list taps, the search screen, the selected-people dialog and the clear button all
 * change it, then resync checked flags and the count label. Confirming either opens group creation
 * or adds the members on the server and in the IM group.
 */
package com.syneren.module.im.fragment.directory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syneren.module.im.activity.CreateGroupActivity;
import com.syneren.module.im.bean.Deputy;
import com.syneren.module.im.bean.DirectoryData;
import com.syneren.module.im.bean.Region;
import com.syneren.module.im.bean.request.AddImMeberRequest;
import com.syneren.module.im.bean.request.DeleteImGroupRequest;
import com.syneren.module.im.common.activity.ContainerActivity;
import com.syneren.module.im.common.fragment.CommonFragment;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;

import app.im.api.ColorRes;
import app.im.api.IdRes;
import app.im.api.ImApi;
import app.im.api.LayoutRes;
import app.core.module.im.ResDrawableCommon;
import app.im.api.ResMenu;
import app.rx.RxHelper;
import app.util.ToastUtil;
import app.directory.DirectoryLoader;
import app.directory.DrawableItemDecoration;
import com.tencent.qcloud.tim.uikit.utils.DoubleClickUtils;
import com.project.net.http.ApiClient;
import com.project.net.http.callback.ResponseCallback;
import com.project.net.http.error.ApiError;
import com.google.gson.reflect.TypeToken;
import com.blankj.utilcode.util.CacheMemoryStaticUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/module_im/fragment/directoryIM")
public class DirectoryIMFragment extends CommonFragment {

    /**
     * These request codes tell onActivityResult whether the search screen or group creation has
     * returned.
     */
    private static final int REQUEST_SEARCH = 1000;
    private static final int REQUEST_MEMBERS_SELECTED = 1001;

    @BindView(IdRes.recycler_index)
    public RecyclerView rvIndex;
    @BindView(IdRes.recycler_list)
    public RecyclerView rvList;

    @BindView(IdRes.tv_num)
    public TextView tv_num;
    @BindView(IdRes.btn_un_select_all)
    public Button btn_un_select_all;
    @BindView(IdRes.btn_ok)
    public Button btn_ok;

    /**
     * A null or empty value means a new group is being created; otherwise members are added to
     * this group.
     */
    public String groupId;

    @Override
    public int getContentLayoutId() {
        return LayoutRes.module_im_fragment_directory;
    }

    @Override
    public String getTitle() {
        return "选人";
    }

    /**
     * The checked flags shown in rows must stay in step with this list, so each path that changes
     * it resyncs the rows it touches.
     */
    public ArrayList<Deputy> selectedDeputies = new ArrayList<>();

    public DirectoryLoader viewModel;
    public DirectoryIMListAdapter listAdapter;

    /**
     * Built lazily on the first breadcrumb emission.
     */
    public BaseQuickAdapter<Region, BaseViewHolder> regionAdapter;


    public BaseQuickAdapter.OnItemClickListener regionClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The last crumb is the region already shown, so tapping it does nothing. With three
            // crumbs, position 2 gives 3 >= 3 and returns, while position 0 goes on.
            if (position + 1 >= adapter.getData().size()) {
                return;
            }
            // Hands the tapped depth to the breadcrumb state, whose next emission drives the load.
            viewModel.state.navigateTo(position);
        }
    };

    @Override
    public void initViews() {
        // Without this, onCreateOptionsMenu would not be called to add the search item.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            groupId = getArguments().getString("GroupID");
        }
        // The crumb row scrolls horizontally, with the right-arrow drawable drawn between crumbs.
        rvIndex.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        DrawableItemDecoration dividerItemDecoration = new DrawableItemDecoration();
        Drawable dividerDrawable = getResources().getDrawable(ResDrawableCommon.module_im_ic_right, null);
        dividerItemDecoration.setDrawable(dividerDrawable);
        rvIndex.addItemDecoration(dividerItemDecoration);

        rvList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerDrawable = getResources().getDrawable(ResDrawableCommon.module_common_ic_directory_line, null);
        itemDecoration.setDrawable(dividerDrawable);
        rvList.addItemDecoration(itemDecoration);

        // The adapter must exist before initData, which registers its observer output and click
        // listener on it.
        listAdapter = new DirectoryIMListAdapter();
        rvList.setAdapter(listAdapter);
        // Starts the label at zero and empties the selection.
        updateSelectedCount(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the selection unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SEARCH) {
            // Reads back the selection saved under the shared key, since the search side may have
            // added or removed people.
            ArrayList<Deputy> personList = GsonUtils.fromJson((String) CacheMemoryStaticUtils.get("SelectedDeputyList"), new TypeToken<ArrayList<Deputy>>() {}.getType());

            if (personList == null) {
                selectedDeputies = new ArrayList<>();
            } else {
                selectedDeputies = personList;
            }
            updateSelectedCount(false);

            List<MultiItemEntity> items = listAdapter.getData();

            // Flags are rewritten in both directions, because the search may have unselected
            // someone shown here.
            for (MultiItemEntity element : items) {
                if (element instanceof Deputy) {
                    boolean contains = selectedDeputies.contains(element);
                    if (contains) {
                        ((Deputy) element).setChecked(true);
                    } else {
                        ((Deputy) element).setChecked(false);
                    }
                }
            }
            // Setting the same list again makes the adapter rebind every row.
            listAdapter.setNewData(items);
        } else if (requestCode == REQUEST_MEMBERS_SELECTED) {
            // Group creation has finished, so the picker closes as well.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(ResMenu.menu_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.action_search) {
            // A tap that follows the previous one too closely goes to the superclass instead of
            // opening search a second time.
            if (DoubleClickUtils.isFastClick()) {
                return super.onOptionsItemSelected(item);
            }
            openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void openSearch() {
        // Saves the selection first, so the search screen starts with it and can hand it back
        // through onActivityResult.
        CacheMemoryStaticUtils.put("SelectedDeputyList", GsonUtils.toJson(selectedDeputies));
        ContainerActivity.launchForResult(getContext(), this, "/module_im/fragment/DirectorySearchIMFragment", null, REQUEST_SEARCH);
    }

    /**
     * Both region taps and the breadcrumb observer load through here, each passing the group id
     * along.
     */
    public void selectRegion(Region region) {
        viewModel.loadDirectory(region, groupId);
    }

    @Override
    public void initData() {
        // Created here so the observers below are tied to this fragment's lifecycle.
        viewModel = new DirectoryLoader();

        viewModel.state.observe(this, new Observer<DirectoryLoader.DirectoryLiveData.Breadcrumb>() {
            @Override
            public void onChanged(DirectoryLoader.DirectoryLiveData.Breadcrumb breadcrumb) {
                if (regionAdapter == null) {
                    // Built with the region stack of the first emission; later emissions only
                    // notify it of changes.
                    regionAdapter = new BaseQuickAdapter<Region, BaseViewHolder>(android.R.layout.simple_gallery_item, breadcrumb.regions) {
                        @Override
                        public void convert(BaseViewHolder helper, Region item) {
                            TextView textView = helper.getView(android.R.id.text1);
                            ViewGroup.LayoutParams params = textView.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            textView.setLayoutParams(params);
                            textView.setGravity(Gravity.CENTER);

                            helper.setText(android.R.id.text1, item.name);
                            // The last crumb is drawn in black and earlier ones in
                            // button_blue_normal. With three items, position 2 gives 3 >= 3 and
                            // counts as last.
                            boolean isLast = helper.getAdapterPosition() + 1 >= getItemCount();
                            helper.setTextColor(android.R.id.text1, ContextCompat.getColor(mContext, isLast ? ColorRes.black : ColorRes.button_blue_normal));
                        }
                    };
                    regionAdapter.setOnItemClickListener(regionClickListener);
                    rvIndex.setAdapter(regionAdapter);
                }
                regionAdapter.notifyDataSetChanged();
                // Keeps the deepest crumb in view.
                rvIndex.scrollToPosition(breadcrumb.regions.size() - 1);
                // A modified breadcrumb pops its top region and loads it; selectRegion
                // pushes it back once it has loaded, which is why it is popped here first.
                if (breadcrumb.modified) {
                    Region region = breadcrumb.regions.pop();
                    selectRegion(region);
                }
            }
        });

        viewModel.directoryData.observe(this, new Observer<DirectoryData>() {
            @Override
            public void onChanged(DirectoryData data) {
                // Each new directory result replaces the whole list.
                List<MultiItemEntity> items = new ArrayList<>();
                // Items go in this order: subregions, then one divider, then deputies. The divider
                // appears only when there are deputies.
                if (ObjectUtils.isNotEmpty(data.regions)) {
                    items.addAll(data.regions);
                }
                if (ObjectUtils.isNotEmpty(data.deputys)) {
                    items.add(new DirectoryIMListAdapter.DividerEntity());

                    for (Deputy deputy : data.deputys) {
                        // Deputies already chosen in another region or in search arrive already
                        // ticked.
                        boolean contains = selectedDeputies.contains(deputy);
                        if (contains) {
                            deputy.setChecked(true);
                        }
                    }
                    items.addAll(data.deputys);
                }
                listAdapter.setNewData(items);
            }
        });

        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity item = listAdapter.getItem(position);
                // Type 0 is a region and type 1 a deputy, as registered in DirectoryIMListAdapter;
                // taps on the type 10 divider fall through both branches.
                if (item.getItemType() == 0) {
                    Region region = (Region) item;
                    selectRegion(region);
                } else if (item.getItemType() == 1) {
                    Deputy deputy = (Deputy) item;
                    // Same order as in the deputy list: the list changes while the flag holds the
                    // old state, then the flag flips.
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
                    adapter.notifyItemChanged(position);
                    // Refreshes the label after every toggle.
                    updateSelectedCount(false);
                }
            }
        });

        DoubleClickUtils.singleDebouncing(tv_num, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets a copy, so its edits reach selectedDeputies only through
                // onSelected.
                SelectedDialogFragment selectedDialogFragment = SelectedDialogFragment.newInstance(new ArrayList<>(selectedDeputies));
                selectedDialogFragment.setOnSelectedListener(new SelectedDialogFragment.OnSelectedListener() {
                    @Override
                    public void onSelected(ArrayList<Deputy> deputies) {
                        // The dialog's list replaces the selection, and each displayed deputy gets
                        // its flag set to match it.
                        selectedDeputies = deputies;
                        List<MultiItemEntity> data = listAdapter.getData();

                        for (MultiItemEntity element : data) {
                            if (element instanceof Deputy) {
                                boolean contains = selectedDeputies.contains(element);
                                if (contains) {
                                    ((Deputy) element).setChecked(true);
                                } else {
                                    ((Deputy) element).setChecked(false);
                                }
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                        updateSelectedCount(false);
                    }
                });
                selectedDialogFragment.show(getChildFragmentManager(), "SelectedDialogFragment");
            }
        });

        DoubleClickUtils.singleDebouncing(btn_un_select_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows currently shown are unticked, but updateSelectedCount(true) empties
                // the whole selection, including people picked in other regions.
                List<MultiItemEntity> data = listAdapter.getData();

                for (MultiItemEntity element : data) {
                    if (element instanceof Deputy) {
                        ((Deputy) element).setChecked(false);
                    }
                }
                listAdapter.notifyDataSetChanged();
                updateSelectedCount(true);
            }
        });

        DoubleClickUtils.singleDebouncing(btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the IM identifiers in selection order.
                ArrayList<String> userIds = new ArrayList<>();
                for (Deputy deputy : selectedDeputies) {
                    userIds.add(deputy.getIdentifier());
                }
                // Creating a group needs at least one person; adding to an existing group goes
                // straight to the server.
                if (TextUtils.isEmpty(groupId)) {
                    if (userIds.isEmpty()) {
                        ToastUtils.showShort("请选择人员");
                        return;
                    }
                    CreateGroupActivity.launchForResult(getContext(), userIds, REQUEST_MEMBERS_SELECTED);
                } else {
                    addMembers(userIds);
                }
            }
        });

        // The directory opens at its top level: a region without an id, whose children are the top regions.
        selectRegion(new Region(null, "通讯录", 0));
    }

    /**
     * Joins the ids with commas, so ["a","b","c"] becomes "a,b,c", and sends them with the group
     * id. On success it shows a toast, invites the same ids in the IM group, calls removeGroup and
     * closes the activity with RESULT_OK. On error it only shows the message, and the screen stays
     * open.
     */
    public final void addMembers(List<String> userIds) {
        StringBuffer sb = new StringBuffer();
        for (String userId : userIds) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(userId);
        }
        AddImMeberRequest request = new AddImMeberRequest(sb.toString(), groupId);
        RxHelper.subscribe(ApiClient.create(ImApi.class).addImMember(request),
                new ResponseCallback<Void>() {
                    @Override
                    public void onSuccess(Void data, String msg) {
                        ToastUtil.showToast("添加成功");
                        inviteInIm(groupId, userIds);

                        removeGroup(groupId);
                        // Waits 500 ms so the toast can show before the activity closes, unless
                        // the user has left it by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) return;
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        }, 500);
                    }

                    @Override
                    public void onError(ApiError error) {
                        ToastUtil.showToast(error.getMessage());
                    }
                });
    }

    /**
     * The IM group takes in the members the server has added.
     */
    public static void inviteInIm(String groupId, List<String> userIds) {
        // The group is loaded first, so the provider holds it when the invitation is sent.
        GroupInfoProvider provider = new GroupInfoProvider();
        // One callback for both steps: the load answers with the group, the invitation with nothing.
        IUIKitCallBack callBack = new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Only a GroupInfo answer leads to the invitation, so the invitation's own answer
                // ends the chain.
                if (data instanceof GroupInfo) {
                    provider.inviteGroupMembers(userIds, this);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // An error from either step shows as a toast.
                ToastUtil.showToast(errMsg);
            }
        };
        provider.loadGroupInfo(groupId, callBack);
    }

    /**
     * Sends a request built from groupId and ignores both its result and any error.
     */
    public final void removeGroup(String groupId) {
        DeleteImGroupRequest request = new DeleteImGroupRequest(groupId);
        RxHelper.subscribe(ApiClient.create(ImApi.class).getImGroupInfo(request),
                new ResponseCallback<Void>() {
                    @Override
                    public void onError(ApiError error) {
                    }

                    @Override
                    public void onSuccess(Void data, String msg) {
                    }
                });
    }

    @Override
    public void initListeners() {
    }

    /**
     * @param isUnSelectAll 当全不选参数时释放选择集合
     */
    public final void updateSelectedCount(boolean isUnSelectAll) {
        // With true, the selection is emptied and the label shows 0. With false, the label shows
        // the current size, so three selected people put 3 in the label.
        if (isUnSelectAll) {
            selectedDeputies.clear();
            int num = 0;
            tv_num.setText(String.format("已选%s人", num));
        } else {
            int num = selectedDeputies.size();
            tv_num.setText(String.format("已选%s人", num));
        }
    }
}
