/*
 * Shows an IM group's profile: its notice, a five-column member grid and a quit or dissolve
 * button. initContent reads the ChatInfo, builds the adapter, attaches listeners and calls
 * onRetry, whose loadGroupInfo result is stored in groupInfo and drawn by showGroupInfo. For the
 * group owner the grid ends with an add tile and a remove tile that open pickers; their results,
 * and the notice editor's, come back to onActivityResult under request codes 1002, 1003 and 1001.
 * groupInfo stays null until a load succeeds, and the click handlers read it. Quitting or
 * dissolving ends the screen with RESULT_OK.
 */
package com.syneren.module.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syneren.module.im.bean.request.DeleteImGroupRequest;
import com.syneren.module.im.common.activity.EditContentActivity;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import app.im.api.ImApi;
import app.base.module.common.R;
import im.core.ui.IMUiHelper;
import app.ui.base.ToolbarActivity;
import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.CommonViewHolder;
import app.bus.EventBus;
import app.rx.RxHelper;
import app.util.ImageLoader;
import app.util.Logger;
import app.util.ToastUtil;
import com.tencent.qcloud.tim.uikit.utils.DoubleClickUtils;
import com.project.net.http.ApiClient;
import com.project.net.http.callback.ResponseCallback;
import com.project.net.http.error.ApiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupProfileActivity extends ToolbarActivity implements View.OnClickListener {
    @BindView(R.id.recycler_view)
    public RecyclerView recycler_view;
    @BindView(R.id.btn_out)
    public Button btn_out;
    @BindView(R.id.tv_notice)
    public TextView tv_notice;
    @BindView(R.id.btn_notice)
    public View btn_notice;
    @BindView(R.id.btn_search)
    public View btn_search;

    public BaseListAdapter adapter;
    public GroupInfoProvider groupInfoProvider;
    public ChatInfo chatInfo;
    public GroupInfo groupInfo;

    /**
     * One provider serves loading, notice edits, dissolving and quitting; the later calls pass no
     * group id.
     */
    public GroupProfileActivity() {
        groupInfoProvider = new GroupInfoProvider();
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException; the caller receives
     * RESULT_OK after a quit or dissolve.
     */
    public static void launch(Context context, ChatInfo chatInfo, int requestCode) {
        Intent intent = new Intent(context, GroupProfileActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public int getStateTargetId() {
        return R.layout.module_im_activity_group_profile;
    }

    @Override
    public void initContent() {
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        setToolbarTitle("聊天信息");

        initData();
        initListeners();
        onRetry();
    }

    public void initListeners() {
        // Each of these three buttons sends its debounced clicks to this activity's onClick.
        DoubleClickUtils.singleDebouncing(btn_notice, this);
        DoubleClickUtils.singleDebouncing(btn_search, this);
        DoubleClickUtils.singleDebouncing(btn_out, this);
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            // The fast-click key mixes the tile view's hash with its position, so quick repeat
            // taps on the same tile are dropped.
            if (DoubleClickUtils.isFastClick(view.hashCode() + position)) return;

            // Only for owners are the last two items the add and remove tiles; with 8 members the
            // count is 10, so position 8 adds and 9 removes. Member taps, and every tap by a
            // non-owner, do nothing.
            if (groupInfo.isOwner() && position >= adapter.getCount() - 2) {
                if (position == adapter.getCount() - 2) {
                    // The picker URL is built from the provider's getSdkAppId value plus a fixed
                    // path, and its %s is filled with the current user id.
                    String selectUrl = IMUiHelper.INSTANCE.getProvider().getSdkAppId() + "H5/Index?openid=%s#pages/Directories/SelDeputy";
                    // The script of current member accounts is passed so the picker can show who
                    // is already in; the result returns under 1002.
                    AddDeputyActivity.launch(this, String.format(selectUrl, IMUiHelper.INSTANCE.getProvider().getUserId()), "选人",
                            groupInfo.getId(), getSelectedMemberScript(), 1002);
                } else if (position == adapter.getCount() - 1) {
                    RemoveGroupMemberActivity.launch(activity, chatInfo.getId(), 1003);
                }
            }
        });
    }

    public void initData() {
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new BaseListAdapter(R.layout.module_im_item_group_profile) {
            @Override
            public void bindItem(CommonViewHolder holder, Object item, int position) {
                // Items are mixed: GroupMemberInfo for members and Integer drawable ids for the
                // owner tiles, which are unboxed by the cast below.
                if (item instanceof GroupMemberInfo) {
                    GroupMemberInfo memberInfo = (GroupMemberInfo) item;
                    ImageLoader.loadBlurImageDefault(memberInfo.getIconUrl(), (ImageView) holder.findView(R.id.iv_avatar),
                            R.drawable.default_head, R.drawable.default_head);
                    holder.setText(R.id.tv_name, memberInfo.getNickName());
                } else {
                    // The tiles have no caption, so the name is blanked to clear any text left by
                    // a recycled holder.
                    holder.setImage(R.id.iv_avatar, (int) item);
                    holder.setText(R.id.tv_name, "");
                }
            }
        };
        recycler_view.setAdapter(adapter);
    }

    public void showGroupInfo() {
        tv_notice.setText(groupInfo.getNotice());
        btn_out.setText(groupInfo.isOwner() ? "解散该群组" : "退出该群组");
        // INVISIBLE hides the button while keeping its space in the layout.
        btn_out.setVisibility(isSpecialGroup(groupInfo.getId()) ? View.INVISIBLE : View.VISIBLE);

        List<Object> items = new ArrayList<>();
        List<GroupMemberInfo> groupMembers = groupInfoProvider.getGroupMembers();
        // Oldest member first; the comparator compares join times instead of subtracting them, and
        // equal times give 0.
        Collections.sort(groupMembers, new Comparator<GroupMemberInfo>() {
            @Override
            public int compare(GroupMemberInfo o1, GroupMemberInfo o2) {
                return (o1.getJoinTime() == o2.getJoinTime()) ? 0 : ((o1.getJoinTime() < o2.getJoinTime()) ? -1 : 1);
            }
        });
        items.addAll(groupMembers);

        //是群主的话
        if (groupInfo.isOwner()) {
            // Appending these after the members is what makes the click handler's
            // last-two-positions check land on the tiles.
            items.add(R.drawable.ic_im_add);
            items.add(R.drawable.ic_im_remove);
        }

        adapter.setItems(items);
        stateLayout.showContent();
    }

    @Override
    public void onRetry() {
        // Each call reloads the whole group, which is how add and remove results refresh the grid.
        groupInfoProvider.loadGroupInfo(chatInfo.getId(), new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                GroupProfileActivity.this.groupInfo = (GroupInfo) data;
                showGroupInfo();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.debug("loadGroupInfo", errCode + ":" + errMsg);
                stateLayout.showError(errMsg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; the cases below read extras from data without a null
        // check.
        if (RESULT_OK != resultCode) return;

        switch (requestCode) {
            case 1001:
                String oldNotice = tv_notice.getText().toString();
                String notice = data.getStringExtra("ResultText");
                // Both empty counts as unchanged even when one is null and the other is empty,
                // e.g. old "" and new null; otherwise the texts must be equal.
                if ((TextUtils.isEmpty(oldNotice) && TextUtils.isEmpty(notice))
                        || oldNotice.equals(notice)) {
                    ToastUtil.showToast("群公告未改变");
                    return;
                }
                // The label is updated only after the change is accepted, so a failure leaves the
                // old notice shown.
                groupInfoProvider.modifyGroupInfo(notice, GroupInfoProvider.TYPE_NOTICE, new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        ToastUtil.showToast("群公告发布成功");
                        tv_notice.setText(notice);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        Logger.debug("modifyGroupInfo", errCode + ":" + errMsg);
                        ToastUtil.showToast(errMsg);
                    }
                });
                break;
            case 1002:
                onRetry();
                // After members are added, the grid reloads and an empty group-tips element is
                // posted on the app's EventBus.
                EventBus.getInstance().post(new V2TIMGroupTipsElem());
                break;
            case 1003:
                // If the remove screen reports that every member was removed, the group is
                // dissolved; otherwise the grid just reloads.
                boolean isAllRemove = data.getBooleanExtra("isAllRemove", false);
                if (isAllRemove) {
                    deleteGroup();
                } else {
                    onRetry();
                }
                break;
        }
    }

    /**
     * Dissolves the group in IM first and then on the app server. A server failure shows its
     * message and the screen stays open.
     */
    public final void deleteGroup() {
        groupInfoProvider.deleteGroup(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The server request uses the id of the loaded groupInfo and runs only after the
                // IM dissolve succeeded.
                RxHelper.subscribe(ApiClient.create(ImApi.class).deleteImGroup(new DeleteImGroupRequest(groupInfo.getId())),
                        new ResponseCallback<Void>() {
                            @Override
                            public void onError(ApiError error) {
                                ToastUtil.showToast(error.getMessage());
                            }

                            @Override
                            public void onSuccess(Void aVoid, String msg) {
                                finishWithMessage("解散群成功");
                            }
                        });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.debug("deleteGroup", errCode + ":" + errMsg);
                ToastUtil.showToast(errMsg);
            }
        });
    }

    /**
     * Shows the toast now, then after 500 ms sets RESULT_OK and finishes, so the launching screen
     * learns the group was left.
     */
    public final void finishWithMessage(String msg) {
        ToastUtil.showToast(msg);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_notice) {
            // Only the owner may edit: empty text and line breaks are allowed, up to 100
            // characters, and the edited text returns under 1001 as the ResultText extra.
            if (groupInfo.isOwner()) {
                EditContentActivity.Builder builder = new EditContentActivity.Builder();
                builder.setTitle("编辑群公告");
                builder.setCanEmpty(true);
                builder.setLinefeed(true);
                builder.setLength(100);
                builder.setContent(tv_notice.getText().toString());
                EditContentActivity.start(this, activity, builder, 1001);
            } else {
                ToastUtil.showToast("您不是群主,无法编辑群公告");
            }
        } else if (id == R.id.btn_search) {
        } else if (id == R.id.btn_out) {
            // The confirm button dissolves the group for the owner and quits it for anyone else;
            // the cancel button only dismisses.
            new TUIKitDialog(activity)
                    .builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle(groupInfo.isOwner() ? "您确定解散该群组吗？" : "您确定退出该群组吗？")
                    .setDialogWidth(0.8f)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (groupInfo.isOwner()) {
                                deleteGroup();
                            } else {
                                groupInfoProvider.quitGroup(new IUIKitCallBack() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        // The screen starts closing before the server is told; the
                                        // quitGroup success data is cast to the group id string.
                                        finishWithMessage("退出群成功");
                                        quitGroupOnServer((String) data);
                                    }

                                    @Override
                                    public void onError(String module, int errCode, String errMsg) {
                                        Logger.debug("quitGroup", errCode + ":" + errMsg);
                                        ToastUtil.showToast(errMsg);
                                    }
                                });
                            }
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * The server's answer is not acted on, success or error.
     */
    public final void quitGroupOnServer(String groupId) {
        RxHelper.subscribe(
                ApiClient.create(ImApi.class).getImGroupInfo(new DeleteImGroupRequest(groupId)),
                new ResponseCallback<Void>() {
                    @Override
                    public void onError(ApiError error) {
                    }

                    @Override
                    public void onSuccess(Void aVoid, String msg) {
                    }
                });
    }

    /**
     * A group id containing this marker hides the quit button; a null id throws.
     */
    public final boolean isSpecialGroup(String groupID) {
        return groupID.contains("#HUAIAN#");
    }

    /**
     * Builds a JavaScript call with an empty department list and the comma-joined accounts of
     * member items, skipping the tiles; accounts a and b give
     * javascript:SetSelectedDeputyID('','a,b').
     */
    public final String getSelectedMemberScript() {
        String departmentIds = "";
        StringBuffer users = new StringBuffer();
        for (Object item : adapter.getItems()) {
            if (item instanceof GroupMemberInfo) {
                if (users.length() > 0) {
                    users.append(",");
                }
                users.append(((GroupMemberInfo) item).getAccount());
            }
        }
        return String.format("javascript:SetSelectedDeputyID('%s','%s')", departmentIds, users.toString());
    }
}
