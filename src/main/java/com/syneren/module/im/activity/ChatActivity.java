package com.syneren.module.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.message.CustomMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.message.ShareMessage;
import com.tencent.qcloud.tim.uikit.utils.EmotionKeyboard;
import com.tencent.qcloud.tim.uikit.utils.ImagePickerUtil;

import app.im.api.IdRes;
import app.im.api.LayoutRes;
import app.im.api.ResMenu;
import app.ui.base.ToolbarActivity;
import app.util.ToastUtil;

import java.io.File;

/**
 * The chat with one person (type 1) or one group (type 2): its messages (a shared article by its
 * title) over the input, whose faces and "+" panels switch through EmotionKeyboard; the "+" panel
 * sends a picked image. A group's title bar opens the group's profile.
 */
public class ChatActivity extends ToolbarActivity {
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_TYPE = "type";
    public static final int REQUEST_GROUP_PROFILE = 1000;

    public ChatLayout chatLayout;
    public EmotionKeyboard emotionKeyboard;

    /**
     * A null context starts the chat from the application; outside an activity it opens in a new
     * task. A one-to-one chat with the signed-in user is refused.
     */
    public static void start(@Nullable Context context, @Nullable String id, @Nullable String name, int type) {
        // A null id is never refused here, since the check needs an id to compare with the
        // signed-in user.
        if (type != V2TIMConversation.V2TIM_GROUP && id != null && id.equals(V2TIMManager.getInstance().getLoginUser())) {
            ToastUtil.showToast("不能给自己发消息");
            return;
        }
        Context from = context != null ? context : Utils.getApp();
        Intent intent = new Intent(from, ChatActivity.class)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_TYPE, type);
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    public int getStateTargetId() {
        return LayoutRes.module_im_activity_chat;
    }

    @Override
    public void initContent() {
        String id = getIntent().getStringExtra(EXTRA_ID);
        String name = getIntent().getStringExtra(EXTRA_NAME);
        // Without a name the partner's id is shown.
        setToolbarTitle(name != null ? name : id);

        chatLayout = findViewById(IdRes.chat_layout);
        chatLayout.initDefault();
        // A missing type extra falls back to a one-to-one chat; the type set here also decides
        // whether the group menu appears.
        chatLayout.setChatInfo(new ChatInfo(name, getIntent().getIntExtra(EXTRA_TYPE, V2TIMConversation.V2TIM_C2C), id));

        chatLayout.getMessageLayout().setOnCustomMessageDrawListener(this::drawCustomMessage);

        InputLayout input = chatLayout.getInputLayout();
        input.addAction("图片", v -> pickImage());
        emotionKeyboard = EmotionKeyboard.with(this)
                .setEmotionView(input.getPanel())
                .bindToContent(chatLayout.getMessageLayout())
                .bindToEditText(input.getInputText())
                .bindToEmotionButton(input.getFaceButton())
                .bindToAddButton(input.getMoreButton())
                .setShowEmotionLayoutOrAddLayout(input::showPanel)
                .build();
    }

    @Override
    public void onRetry() {
    }

    /**
     * An article shared into the chat shows its title; another custom message shows what the kit
     * names it.
     */
    public void drawCustomMessage(ViewGroup parent, MessageInfo info) {
        // A message without custom JSON parses to null and is drawn by its extra text.
        CustomMessage custom = GsonUtils.fromJson(info.getCustomData(), CustomMessage.class);
        TextView text = new TextView(this);
        text.setTextColor(Color.BLACK);
        if (custom != null && custom.getType() == CustomMessage.TYPE_SHARE) {
            ShareMessage share = GsonUtils.fromJson(custom.getJsonData(), ShareMessage.class);
            text.setText("[分享] " + share.getTitle());
        } else {
            text.setText(info.getExtra());
        }
        parent.addView(text);
    }

    /**
     * The picker answers through a fragment of this screen; the image is sent to the open chat.
     */
    public void pickImage() {
        // The picker hands its result to a Fragment, so a headless one is added under the tag
        // "picker" once and reused; commitNow attaches it before the picker starts from it.
        Fragment host = getSupportFragmentManager().findFragmentByTag("picker");
        if (host == null) {
            host = new Fragment();
            getSupportFragmentManager().beginTransaction().add(host, "picker").commitNow();
        }
        ImagePickerUtil.pickImageOrVideo(host, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                LocalMedia media = (LocalMedia) data;
                String path = ImagePickerUtil.getRealPath(media);
                // Without a copy in the app's files the picker's content Uri is sent.
                Uri uri = path != null ? Uri.fromFile(new File(path)) : Uri.parse(media.getPath());
                chatLayout.sendMessage(MessageInfoUtil.buildImageMessage(uri, true), false);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.showToast(errMsg);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only group chats get the menu, whose item opens the group profile.
        if (chatLayout.getChatInfo().getType() == V2TIMConversation.V2TIM_GROUP) {
            getMenuInflater().inflate(ResMenu.module_im_menu_chat, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.action_chat_more) {
            GroupProfileActivity.launch(this, chatLayout.getChatInfo(), REQUEST_GROUP_PROFILE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The group profile answers OK when the group was dissolved or left: its chat closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GROUP_PROFILE && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open face or "+" panel; only when none is open does the screen
        // close.
        if (!emotionKeyboard.interceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // chatLayout is null if the screen is destroyed before initContent ran.
        if (chatLayout != null) {
            chatLayout.exitChat();
        }
        super.onDestroy();
    }
}
