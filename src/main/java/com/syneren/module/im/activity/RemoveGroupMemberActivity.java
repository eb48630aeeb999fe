/*
 * Loads the group named by the launch Intent's groupId through a GroupInfoProvider and lists its
 * members except the signed-in user. Taps toggle members in selectedMembers, which the row binder
 * reads to set each check box. The remove action refuses an empty choice. When every listed member
 * is checked it returns at once with isAllRemove true. Otherwise it asks the provider to remove
 * the chosen members and returns with isAllRemove false on success. Removal goes through the same
 * provider instance that loaded the group.
 */
package com.syneren.module.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import app.im.api.R;
import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.CommonViewHolder;
import app.ui.base.ToolbarActivity;
import app.util.ImageLoader;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The owner checks members of the group and takes them out. Checking every member but the owner
 * removes no one here: the result's isAllRemove is then true, and the caller dissolves the group.
 */
public class RemoveGroupMemberActivity extends ToolbarActivity {
    public RecyclerView rv_group_member_list;
    public BaseListAdapter<GroupMemberInfo> adapter;
    /**
     * One instance loads the members and later removes the chosen ones.
     */
    public GroupInfoProvider groupInfoProvider = new GroupInfoProvider();
    /**
     * Checked members in tap order; membership is tested with the members' own equality, and the
     * list is not cleared when the members reload.
     */
    public List<GroupMemberInfo> selectedMembers = new ArrayList<>();

    public static void launch(Activity activity, String groupId, int requestCode) {
        Intent intent = new Intent(activity, RemoveGroupMemberActivity.class);
        intent.putExtra("groupId", groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getStateTargetId() {
        return R.layout.module_im_activity_remove_group_member;
    }

    @Override
    public void initContent() {
        setToolbarTitle("移除成员");
        rv_group_member_list = findViewById(R.id.rv_group_member_list);
        rv_group_member_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseListAdapter<GroupMemberInfo>(R.layout.module_im_item_directory_deputy_select) {
            @Override
            public void bindItem(CommonViewHolder holder, GroupMemberInfo item, int position) {
                ImageLoader.loadBlurImageDefault(item.getIconUrl(), (ImageView) holder.findView(R.id.iv_head),
                        R.drawable.default_head, R.drawable.default_head);
                holder.setText(R.id.tv_name, item.getNickName());
                holder.setText(R.id.tv_work, item.getAccount());
                ((CompoundButton) holder.findView(R.id.check_box)).setChecked(selectedMembers.contains(item));
            }
        };
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            GroupMemberInfo member = (GroupMemberInfo) adapter.getItem(position);
            // remove returns false when the member was not selected, so one tap adds it and a
            // second tap takes it out again.
            if (!selectedMembers.remove(member)) {
                selectedMembers.add(member);
            }
            adapter.notifyItemChanged(position);
        });
        rv_group_member_list.setAdapter(adapter);
        // The first load goes through onRetry, so a retry repeats exactly the same load.
        onRetry();
    }

    /**
     * Lists the members but the signed-in owner, who can't be taken out.
     */
    @Override
    public void onRetry() {
        groupInfoProvider.loadGroupInfo(getIntent().getStringExtra("groupId"), new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                List<GroupMemberInfo> members = new ArrayList<>();
                for (GroupMemberInfo member : groupInfoProvider.getGroupMembers()) {
                    // Members are compared by account with the login user, so the owner never
                    // appears and can't be checked.
                    if (!member.getAccount().equals(V2TIMManager.getInstance().getLoginUser())) {
                        members.add(member);
                    }
                }
                adapter.setItems(members);
                stateLayout.showContent();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                stateLayout.showError(errMsg);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_remove, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_remove) {
            removeMembers();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void removeMembers() {
        if (selectedMembers.isEmpty()) {
            ToastUtil.showToast("请选择要移除的成员");
            return;
        }
        // For example, with 3 listed members and 3 checked, no call is made and the result says
        // all were removed; with 2 checked, only those 2 are removed through the provider.
        if (selectedMembers.size() == adapter.getCount()) {
            finishWithResult(true);
            return;
        }
        groupInfoProvider.removeGroupMembers(selectedMembers, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                finishWithResult(false);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // On failure the screen stays open and the selection is kept.
                ToastUtil.showToast(errMsg);
            }
        });
    }

    public final void finishWithResult(boolean isAllRemove) {
        // RESULT_OK is set in both outcomes; the isAllRemove extra tells the caller which one
        // happened.
        setResult(RESULT_OK, new Intent().putExtra("isAllRemove", isAllRemove));
        finish();
    }
}
