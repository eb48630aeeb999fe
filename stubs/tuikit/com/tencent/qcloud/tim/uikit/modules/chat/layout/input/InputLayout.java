// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): the chat's input, in plain views: the
// faces and "+" buttons, the text box, the send button, and under them a panel with either a row of faces or the
// "+" actions. The buttons switch the panel themselves until the app binds them otherwise (e.g. EmotionKeyboard).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

/**
 * Builds the input bar and the panel below it in code. The faces and "+" buttons call togglePanel,
 * which hides the panel when the tapped part is already showing, and otherwise switches to that
 * part and shows it. Send ignores blank text; otherwise it sends the text and clears the box.
 * Unlike TUIKit's input, this stub has no voice-input button.
 */
public class InputLayout extends LinearLayout {
    private static final String[] FACES = {"😀", "😂", "😊", "😍", "😢", "👍", "👏", "🙏", "🌹", "🎉"};

    private final EditText inputText;
    private final Button faceButton;
    private final Button moreButton;
    private final Button sendButton;
    private final FrameLayout panel;
    private final View facesView;
    private final LinearLayout actions;

    public InputLayout(Context context, ChatLayout chatLayout) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        faceButton = button(context, "表情");
        inputText = new EditText(context);
        inputText.setHint("输入消息");
        moreButton = button(context, "+");
        sendButton = button(context, "发送");
        bar.addView(faceButton);
        bar.addView(inputText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(moreButton);
        bar.addView(sendButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout faces = new LinearLayout(context);
        for (String face : FACES) {
            TextView item = new TextView(context);
            item.setText(face);
            item.setTextSize(24);
            int pad = ScreenUtil.getPxByDp(context, 8);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> inputText.getText().insert(Math.max(inputText.getSelectionStart(), 0), face));
            faces.addView(item);
        }
        HorizontalScrollView facesScroll = new HorizontalScrollView(context);
        facesScroll.addView(faces);
        facesView = facesScroll;
        actions = new LinearLayout(context);
        panel = new FrameLayout(context);
        panel.addView(facesView);
        panel.addView(actions);
        panel.setVisibility(GONE);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        faceButton.setOnClickListener(v -> togglePanel(true));
        moreButton.setOnClickListener(v -> togglePanel(false));
        sendButton.setOnClickListener(v -> {
            String text = inputText.getText().toString();
            if (text.trim().isEmpty()) return;
            chatLayout.sendMessage(MessageInfoUtil.buildTextMessage(text), false);
            inputText.setText("");
        });
    }

    private static Button button(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        return button;
    }

    public EditText getInputText() {
        return inputText;
    }

    public View getFaceButton() {
        return faceButton;
    }

    public View getMoreButton() {
        return moreButton;
    }

    public View getSendButton() {
        return sendButton;
    }

    /** The panel under the input (the view EmotionKeyboard shows and hides). */
    public View getPanel() {
        return panel;
    }

    /** Which part the panel shows: the faces, or the "+" actions. */
    public void showPanel(boolean faces) {
        facesView.setVisibility(faces ? VISIBLE : GONE);
        actions.setVisibility(faces ? GONE : VISIBLE);
    }

    /** Adds an action button to the "+" part of the panel. */
    public void addAction(String title, OnClickListener listener) {
        Button action = button(getContext(), title);
        action.setOnClickListener(listener);
        actions.addView(action);
    }

    private void togglePanel(boolean faces) {
        boolean showing = panel.getVisibility() == VISIBLE && (facesView.getVisibility() == VISIBLE) == faces;
        showPanel(faces);
        panel.setVisibility(showing ? GONE : VISIBLE);
    }
}
