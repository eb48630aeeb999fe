// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): the messages of one chat, oldest first, in
// plain views: the sender's name over a text, an image (through Glide) or a custom message (drawn by the app's
// listener, else named in brackets); one's own on the right, group tips in the middle.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each bind clears the row's content and rebuilds it by message type. An image gets a 120 dp
 * square loaded by Glide. A custom message is drawn by the listener when one is set. Anything else
 * becomes a TextView of the message's extra. The sender line takes the IM's nickname for the
 * sender's account. A click on the content reports the row's current adapter position.
 * stackFromEnd with a scroll to the last item keeps the newest message at the bottom. Unlike
 * TUIKit's message rows, these show no avatar, only the sender's name.
 */
public class MessageLayout extends RecyclerView {
    public static final int COLOR_SELF = 0xFFB9E8A8;
    public static final int COLOR_OTHER = 0xFFEEEEEE;

    private final List<MessageInfo> dataSource = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private IOnCustomMessageDrawListener onCustomMessageDrawListener;

    public interface OnItemClickListener {
        void onMessageClick(View view, int position, MessageInfo messageInfo);
    }

    /** Draws a custom message's content into parent. */
    public interface IOnCustomMessageDrawListener {
        void onDraw(ViewGroup parent, MessageInfo info);
    }

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The latest message stays in sight when the list gets shorter or taller (the input's panels).
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        setAdapter(new Adapter<RowHolder>() {
            @NonNull
            @Override
            public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RowHolder(parent.getContext());
            }

            @Override
            public void onBindViewHolder(@NonNull RowHolder holder, int position) {
                holder.bind(dataSource.get(position));
            }

            @Override
            public int getItemCount() {
                return dataSource.size();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        onCustomMessageDrawListener = listener;
        getAdapter().notifyDataSetChanged();
    }

    /** Shows the messages and scrolls to the latest. */
    public void setDataSource(List<MessageInfo> messages) {
        dataSource.clear();
        dataSource.addAll(messages);
        getAdapter().notifyDataSetChanged();
        if (!dataSource.isEmpty()) scrollToPosition(dataSource.size() - 1);
    }

    private class RowHolder extends ViewHolder {
        final TextView sender;
        final FrameLayout content;

        RowHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = ScreenUtil.getPxByDp(context, 8);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            sender = new TextView(context);
            sender.setTextSize(12);
            sender.setTextColor(Color.GRAY);
            content = new FrameLayout(context);
            row.addView(sender, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            content.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (onItemClickListener != null && position != NO_POSITION) {
                    onItemClickListener.onMessageClick(v, position, dataSource.get(position));
                }
            });
        }

        void bind(MessageInfo info) {
            Context context = itemView.getContext();
            boolean tip = info.getMsgType() == MessageInfo.MSG_TYPE_GROUP_TIPS;
            ((LinearLayout) itemView).setGravity(tip ? Gravity.CENTER_HORIZONTAL : info.isSelf() ? Gravity.END : Gravity.START);
            sender.setVisibility(tip ? GONE : VISIBLE);
            sender.setText(V2TIMManager.getInstance().getNickName(info.getFromUser()));
            content.removeAllViews();
            content.setBackgroundColor(tip ? Color.TRANSPARENT : info.isSelf() ? COLOR_SELF : COLOR_OTHER);
            int pad = ScreenUtil.getPxByDp(context, 8);
            content.setPadding(pad, pad, pad, pad);
            if (info.getMsgType() == MessageInfo.MSG_TYPE_IMAGE) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int size = ScreenUtil.getPxByDp(context, 120);
                content.addView(image, new FrameLayout.LayoutParams(size, size));
                Glide.with(image).load(info.getDataPath()).placeholder(new ColorDrawable(Color.LTGRAY)).into(image);
            } else if (info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM && onCustomMessageDrawListener != null) {
                onCustomMessageDrawListener.onDraw(content, info);
            } else {
                TextView text = new TextView(context);
                text.setText(info.getExtra());
                text.setTextSize(tip ? 12 : 15);
                text.setTextColor(tip ? Color.GRAY : Color.BLACK);
                content.addView(text);
            }
        }
    }
}
