// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): the list of conversations, in plain views:
// avatar, title, last message (or draft) and the unread count; pinned rows on a grey ground.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ConversationLayout fills this list through the package-private setDataSource, which replaces
 * every row at once. Each row shows a 44 dp icon, a bold title and one grey line. That line is
 * "[草稿] " plus the draft when one is set, else the last message's extra, else empty. The red badge
 * is hidden at zero and caps at "99+" (150 unread shows "99+"). A long click is consumed only when
 * a listener is set. Unlike TUIKit's conversation rows, these show no time for the last message.
 */
public class ConversationListLayout extends RecyclerView {
    public static final int COLOR_TOP = 0xFFF0F0F0;
    public static final int COLOR_UNREAD = 0xFFE53935;

    private final List<ConversationInfo> dataSource = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo messageInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo messageInfo);
    }

    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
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

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    void setDataSource(List<ConversationInfo> conversations) {
        dataSource.clear();
        dataSource.addAll(conversations);
        getAdapter().notifyDataSetChanged();
    }

    private class RowHolder extends ViewHolder {
        final ConversationIconView icon;
        final TextView title;
        final TextView message;
        final TextView unread;

        RowHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            int pad = ScreenUtil.getPxByDp(context, 12);
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new ConversationIconView(context);
            icon.setRadius(ScreenUtil.getPxByDp(context, 4));
            int size = ScreenUtil.getPxByDp(context, 44);
            row.addView(icon, new LinearLayout.LayoutParams(size, size));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            title = line(context, 16, Color.BLACK);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            message = line(context, 13, Color.GRAY);
            texts.addView(title);
            texts.addView(message);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            unread = new TextView(context);
            unread.setTextColor(Color.WHITE);
            unread.setTextSize(12);
            unread.setGravity(Gravity.CENTER);
            unread.setMinWidth(ScreenUtil.getPxByDp(context, 20));
            unread.setPadding(ScreenUtil.getPxByDp(context, 5), 0, ScreenUtil.getPxByDp(context, 5), 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(COLOR_UNREAD);
            badge.setCornerRadius(ScreenUtil.getPxByDp(context, 10));
            unread.setBackground(badge);
            row.addView(unread);

            row.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (onItemClickListener != null && position != NO_POSITION) {
                    onItemClickListener.onItemClick(v, position, dataSource.get(position));
                }
            });
            row.setOnLongClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (onItemLongClickListener == null || position == NO_POSITION) return false;
                onItemLongClickListener.OnItemLongClick(v, position, dataSource.get(position));
                return true;
            });
        }

        private TextView line(Context context, int sp, int color) {
            TextView text = new TextView(context);
            text.setTextSize(sp);
            text.setTextColor(color);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            return text;
        }

        void bind(ConversationInfo info) {
            itemView.setBackgroundColor(info.isTop() ? COLOR_TOP : Color.WHITE);
            icon.setConversation(info);
            title.setText(info.getTitle());
            if (info.getDraftText() != null) {
                message.setText("[草稿] " + info.getDraftText());
            } else {
                message.setText(info.getLastMessage() == null ? "" : info.getLastMessage().getExtra());
            }
            int count = info.getUnRead();
            unread.setVisibility(count > 0 ? VISIBLE : GONE);
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }
}
