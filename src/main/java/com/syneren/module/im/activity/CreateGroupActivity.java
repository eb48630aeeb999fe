/*
 * Reads the picked identifiers from the launch Intent and checks that a trimmed group name was
 * typed. It then builds a GroupInfo that lists each identifier as a member and asks the IM kit to
 * create the group. On success the kit's result is used as the new group's id to open its chat,
 * and the screen finishes with RESULT_OK. On failure only a toast shows and the screen stays open.
 */
package com.syneren.module.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.utils.DoubleClickUtils;

import app.im.api.R;
import app.ui.base.ToolbarActivity;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Names a new group of the deputies picked in the directory, makes it in IM with them and opens its
 * chat. RESULT_OK tells the picker that the group stands.
 */
public class CreateGroupActivity extends ToolbarActivity {
    public EditText et_groupName;
    public ArrayList<String> identifiers;

    /**
     * The context is cast to Activity to start for a result, so it must be an Activity.
     */
    public static void launchForResult(Context context, ArrayList<String> identifiers, int requestCode) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        intent.putStringArrayListExtra("identifiers", identifiers);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public int getStateTargetId() {
        return R.layout.module_im_activity_create_group;
    }

    @Override
    public void initContent() {
        stateLayout.showContent();
        setToolbarTitle("创建群组");
        identifiers = getIntent().getStringArrayListExtra("identifiers");
        et_groupName = findViewById(R.id.et_groupName);
        // Clicks on the create button go through the kit's single-debouncing helper before
        // createGroup runs.
        DoubleClickUtils.singleDebouncing(findViewById(R.id.btn_create), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGroup();
            }
        });
    }

    @Override
    public void onRetry() {
    }

    public void createGroup() {
        // Surrounding spaces are cut, so a name of only spaces counts as empty and is refused.
        String name = et_groupName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请输入群名称");
            return;
        }
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setChatName(name);
        List<GroupMemberInfo> members = new ArrayList<>();
        for (String identifier : identifiers) {
            GroupMemberInfo member = new GroupMemberInfo();
            member.setAccount(identifier);
            members.add(member);
        }
        groupInfo.setMemberDetails(members);
        GroupChatManagerKit.createGroupChat(groupInfo, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The chat opens before this screen finishes, and the trimmed name becomes the
                // chat's title.
                ChatActivity.start(activity, (String) data, name, V2TIMConversation.V2TIM_GROUP);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.showToast(errMsg);
            }
        });
    }
}
