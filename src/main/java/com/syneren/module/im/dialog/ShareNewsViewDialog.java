/*
 * A dialog that previews an Article being shared into one chat and then sends it. The caller sets
 * chatInfo, shareData, iconUrls, sendAsImage and the listener through chained setters before
 * showing the dialog. onActivityCreated then binds the views, fills them and attaches click
 * handlers, in that order. On share, the chat manager is chosen by conversation type and the
 * article goes out as an image or as a JSON share card. The typed note follows as a separate text
 * message only once that send succeeds.
 */
package com.syneren.module.im.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.gatherimage.UserIconView;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.message.CustomMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.message.ShareMessage;

import com.google.gson.Gson;
import app.im.api.R;
import app.model.article.Article;
import com.tencent.qcloud.tim.uikit.utils.DoubleClickUtils;
import app.util.ToastUtil;

import java.io.File;
import java.util.List;

public class ShareNewsViewDialog extends DialogFragment {

    public UserIconView iconView;
    public TextView nameView;
    public EditText contentEdit;
    public TextView titleView;
    public View cancelButton;
    public View shareButton;
    public ImageView imageView;

    public ChatInfo chatInfo;
    public Article shareData;
    /**
     * When true, shareData.getImageUrl() is treated as a local file path and sent as an image.
     * When false, the article goes out as a share card.
     */
    public boolean sendAsImage = false;

    /**
     * Handed straight to the avatar view in initViews.
     */
    public List<Object> iconUrls;

    public OnShareListener shareListener;
    /**
     * Chosen on each share click and kept, so that sendText, called from the success callback,
     * sends through the same manager to the same conversation.
     */
    public ChatManagerKit chatManager;

    public ShareNewsViewDialog setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        return this;
    }

    public ShareNewsViewDialog setSendAsImage(boolean sendAsImage) {
        this.sendAsImage = sendAsImage;
        return this;
    }

    public interface OnShareListener {
        void onShare();
    }

    public ShareNewsViewDialog setShareData(Article shareData) {
        this.shareData = shareData;
        return this;
    }

    public ShareNewsViewDialog setIconUrls(List<Object> urls) {
        this.iconUrls = urls;
        return this;
    }

    public ShareNewsViewDialog setShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
        return this;
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width becomes 90% of the screen, so a 1080 px wide display gives 972 px. The
        // window's current height attribute is kept.
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), getDialog().getWindow().getAttributes().height);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is removed here, before any content view is added, because
        // requestWindowFeature has to run before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflating with a null parent drops the root's layout_* attributes, which is why onStart
        // sets the window size instead.
        return inflater.inflate(R.layout.module_im_dialog_share_news_view, null);
    }

    /**
     * getView() returns the view only after onCreateView has returned, which is why this runs from
     * onActivityCreated.
     */
    public final void bindViews() {
        iconView = getView().findViewById(R.id.userIconView);
        nameView = getView().findViewById(R.id.conversation_name);
        contentEdit = getView().findViewById(R.id.ed_content);
        titleView = getView().findViewById(R.id.tv_title);
        cancelButton = getView().findViewById(R.id.btn_cancel);
        shareButton = getView().findViewById(R.id.btn_share);
        imageView = getView().findViewById(R.id.iv_image);
    }

    public final void bindClickListeners() {
        DoubleClickUtils.singleDebouncing(cancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        DoubleClickUtils.singleDebouncing(shareButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before sending. The fields and contentEdit are still
                // read afterwards by the send callbacks.
                dismiss();
                // For a group conversation, the group manager needs a GroupInfo carrying the id
                // and name as its current chat. Any other type passes chatInfo to the C2C manager
                // unchanged.
                if (chatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
                    chatManager = GroupChatManagerKit.getInstance();
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.setId(chatInfo.getId());
                    groupInfo.setChatName(chatInfo.getChatName());
                    chatManager.setCurrentChatInfo(groupInfo);
                } else {
                    chatManager = C2CChatManagerKit.getInstance();
                    chatManager.setCurrentChatInfo(chatInfo);
                }
                MessageInfo messageInfo = null;
                if (sendAsImage) {
                    // The image URL is wrapped as a file Uri, so in this mode it must name a file
                    // on the device.
                    messageInfo = MessageInfoUtil.buildImageMessage(Uri.fromFile(new File(shareData.getImageUrl())), true);
                } else {
                    Gson gson = new Gson();
                    // The article is serialized twice. ShareMessage becomes a JSON string, that
                    // string becomes the payload of a TYPE_SHARE CustomMessage, and the whole
                    // CustomMessage is serialized again.
                    String customStr = gson.toJson(new ShareMessage(shareData.getImageUrl(), shareData.getTitle(), shareData.getUrl(), shareData.getContent()));
                    String data = gson.toJson(new CustomMessage(CustomMessage.TYPE_SHARE, customStr));
                    messageInfo = MessageInfoUtil.buildCustomMessage(data);
                }
                chatManager.sendMessage(messageInfo, false, new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // The typed note is sent only after the shared message succeeds, so it
                        // follows the article in the chat; on error it is never sent and the
                        // error shows.
                        sendText(contentEdit.getText().toString());
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        ToastUtil.showToast(errMsg);
                    }
                });
                // This fires right after sendMessage is called, before its result arrives, so it
                // does not signal delivery.
                if (shareListener != null) {
                    shareListener.onShare();
                }
            }
        });
    }

    public final void initViews() {
        iconView.setRadius(5);
        iconView.setIconUrls(iconUrls);
        nameView.setText(chatInfo.getChatName());
        titleView.setText(shareData.getTitle());
        // The title is shown and the image view hidden whether sendAsImage is true or false.
        imageView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must come first, since initViews and bindClickListeners both read the view
        // fields it assigns.
        bindViews();
        initViews();
        bindClickListeners();
    }

    public final void sendText(String text) {
        // The check reads the edit box's current text, so a blank note means no second message is
        // sent.
        if (TextUtils.isEmpty(contentEdit.getText().toString()))
            return;
        MessageInfo messageInfo = MessageInfoUtil.buildTextMessage(text);
        // The note's outcome is ignored: neither success nor error shows anything.
        chatManager.sendMessage(messageInfo, false, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

}
