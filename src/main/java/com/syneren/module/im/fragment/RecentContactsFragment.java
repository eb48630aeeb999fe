/*
 * Shows recent conversations through a ConversationLayout, opening a chat on tap and a small popup
 * menu on long press. initViews prepares the layout and initData attaches both listeners.
 * showPopupMenu builds two labels (pin or unpin, and delete), shows them in an inflated
 * RecyclerView popup placed near the pressed item, and routes a pick back to the layout. It also
 * schedules an automatic dismissal three seconds later through a runnable kept in a field.
 */
package com.syneren.module.im.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syneren.module.im.activity.ChatActivity;
import com.syneren.module.im.common.fragment.CommonFragment;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import app.im.api.IdRes;
import app.im.api.LayoutRes;
import app.im.api.StringRes;
import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.CommonViewHolder;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsFragment extends CommonFragment {

    @BindView(IdRes.conversation_layout)
    public ConversationLayout mConversationLayout;
    /**
     * Holds the popup shown most recently; both the menu click handler and the delayed runnable
     * dismiss whatever this field refers to when they run.
     */
    public PopupWindow popupWindow;
    /**
     * Created once and reused so that a pending dismissal can be removed from the queue before a
     * new one is posted.
     */
    public Runnable runnable = null;
    public static RecentContactsFragment newInstance( ) {
        return new RecentContactsFragment();
    }

    @Override
    public void initViews() {
        super.initViews();
        mConversationLayout.initDefault();
    }

    @Override
    public int getContentLayoutId() {
        return LayoutRes.module_im_fragment_recent_contacts;
    }

    @Override
    public void initData() {
        super.initData();
        mConversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo messageInfo) {
                openChat(messageInfo);
            }
        });

        mConversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo messageInfo) {
                showPopupMenu(view, position, messageInfo);
            }
        });
    }

    public final void openChat(ConversationInfo info) {
        // The conversation type comes from isGroup: a group opens as V2TIM_GROUP and anything else
        // as V2TIM_C2C.
        ChatActivity.start(context, info.getId(), info.getTitle(), info.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
    }

    public final void showPopupMenu(final View view, final int position, final ConversationInfo info) {
        final List<String> list = new ArrayList<>();
        // The first label shows the opposite of the current pin state; clicks are matched on label
        // text, not on index.
        list.add(getResources().getString(info.isTop() ? StringRes.quit_chat_top : StringRes.chat_top));
        list.add(getResources().getString(StringRes.chat_delete));
        View popView = LayoutInflater.from(getActivity()).inflate(LayoutRes.module_im_popwindow_list, null);
        if (popView == null) {
            return;
        }

        RecyclerView       recyclerView = popView.findViewById(IdRes.recycler_view);
        BaseListAdapter<String> adapter      = new BaseListAdapter<String>(list, LayoutRes.module_im_popwindows_item_list) {
            @Override
            public void bindItem(CommonViewHolder holder, String bean, int position) {
                holder.setText(IdRes.tv_name, bean);
            }
        };
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                final String label = list.get(index);
                // Both pin labels lead to the same layout call, which receives the conversation's
                // info together with its position.
                if (getResources().getString(StringRes.chat_top).equals(label) || getResources().getString(StringRes.quit_chat_top).equals(label)) {
                    mConversationLayout.setConversationTop(position, info);
                } else if (getResources().getString(StringRes.chat_delete).equals(label)) {
                    mConversationLayout.deleteConversation(position, info);
                }
                // The popup closes after any choice, including a label that matches neither
                // branch.
                popupWindow.dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        int screenHeight = ScreenUtils.getScreenHeight();
        if (list.size() > 4) {//大于4个 显示4.5个的高度
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(225.0F));
        }else {
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xaeeeee00));
        // x is in dp and is converted to pixels when the popup is shown.
        int x = 150;

        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The height is estimated at 50dp per row and capped at 225dp, so two rows give 100dp.
        int popupHeight = DensityUtils.dpToPx(50) *list.size();
        if (popupHeight > DensityUtils.dpToPx(225)) {
            popupHeight = DensityUtils.dpToPx(225);
        }

        // 条目在屏幕下半部分时向上弹出
        if (location[1] > (screenHeight / 2)) {
            // The popup's top sits the estimated height above the item's top plus 40dp; with
            // density 3, an item at y=1500px and two rows (300px) place it at 1500-300+120=1320px.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, DensityUtils.dpToPx(x), location[1] - popupHeight + SizeUtils.dp2px(40.0F) );
        }else {
            // In the upper half the popup's top sits 40dp below the item's top.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, DensityUtils.dpToPx(x), location[1]+ SizeUtils.dp2px(40.0F) );
        }

        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            };
        } else {
            // Removes a dismissal still queued from an earlier long press so that only one is
            // pending on this view.
            view.removeCallbacks(runnable);
        }
        // The popup closes itself 3000 ms after it is shown unless a choice closes it first.
        view.postDelayed(runnable, 3000);
    }
}
