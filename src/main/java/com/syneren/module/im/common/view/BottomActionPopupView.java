/*
 * A bottom sheet that lists string actions in a vertical RecyclerView, with a debounced cancel row
 * underneath. When a row is tapped, the row's text looks up an optional per-text listener in
 * listenerMap. Then itemSelectListener is told the text and position, and the popup dismisses. The
 * caller fills items, and usually listenerMap, before the popup is created, because onCreate hands
 * items to the adapter once.
 */
package com.syneren.module.im.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;

import app.im.api.R;
import app.ui.decoration.GroupDividerDecoration;
import com.tencent.qcloud.tim.uikit.utils.DoubleClickUtils;

import java.util.HashMap;
import java.util.List;

public class BottomActionPopupView extends BottomPopupView {
    public RecyclerView recyclerView;
    public TextView cancelView;
    public List<String> items;

    /**
     * Keyed by row text, so two rows with the same text share one listener. It is read on every
     * row click, so it has to be set before any row is tapped.
     */
    public HashMap<String, OnClickListener> listenerMap;

    public interface OnItemSelectListener {
        /**
         * realIndex is the adapter position of the tapped row, which is its index in items.
         */
        void onItemSelected(String text, int realIndex);
    }

    public OnItemSelectListener itemSelectListener;

    @Override
    @SuppressLint("ResourceType")
    public void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recycler_view);
        cancelView = findViewById(R.id.tv_cancel);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        GroupDividerDecoration decoration = new GroupDividerDecoration();
        decoration.setInsets(0, 0);
        // The colour resource is read back as its string form and parsed. The ResourceType lint
        // check is suppressed on onCreate for this call.
        decoration.setDividerColor(Color.parseColor(getResources().getString(R.color.common_line_dark)));
        recyclerView.addItemDecoration(decoration);
        // The adapter keeps the list it is given here. Assigning a new list to items after
        // onCreate does not change what the popup shows.
        TextItemAdapter adapter = new TextItemAdapter(items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The per-text listener runs first and the index callback second, both while the
                // popup is still showing. The popup is dismissed only after both have run.
                String text = (String) adapter.getItem(position);
                OnClickListener listener = listenerMap.get(text);
                if (listener != null) {
                    listener.onClick(view);
                }
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(text, position);
                }
                dismiss();
            }
        });

        // Cancel only dismisses and fires no callback, so neither listener hears about it.
        DoubleClickUtils.singleDebouncing(cancelView, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.module_common_dialog_bottom_action;
    }

    public BottomActionPopupView(Context context) {
        super(context);
    }

    public class TextItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public TextItemAdapter(List<String> items) {
            super(R.layout.module_common_textview, items);
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv, item);
        }
    }
}
