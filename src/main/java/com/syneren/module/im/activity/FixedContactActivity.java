/*
 * Lists the fixed contacts of one deputy contact type and lets the user message, text or call each
 * of them. launch puts the type bean into the Intent, and initContent hands off to initData, which
 * reads the bean back, titles the toolbar and builds the row adapter before onRetry fetches the
 * list. onRetry switches the base class's stateLayout between content, empty and error, and the
 * same method serves as the retry action. The message button first registers the contact as a
 * friend on the server, then opens a one-to-one chat and closes this screen.
 */
package com.syneren.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syneren.module.im.bean.DeputyContactTypeBean;
import com.syneren.module.im.bean.FixedContactBean;
import com.syneren.module.im.bean.request.BindFriendsRequest;
import com.syneren.module.im.bean.request.GetDeputyContactListRequest;
import com.tencent.imsdk.v2.V2TIMConversation;

import app.im.api.ImApi;
import app.base.module.common.R;
import app.ui.base.ToolbarActivity;
import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.CommonViewHolder;
import app.rx.RxHelper;
import app.util.ImageLoader;
import app.util.PhoneUtils;
import app.util.ToastUtil;
import com.project.net.http.ApiClient;
import com.project.net.http.callback.ResponseCallback;
import com.project.net.http.error.ApiError;

import java.util.ArrayList;
import java.util.List;

public class FixedContactActivity extends ToolbarActivity {

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    public DeputyContactTypeBean deputyContactType;
    public BaseListAdapter adapter;

    /**
     * The extra key must match the one initData reads, and the bean travels as a Serializable.
     */
    public static void launch(Context context, DeputyContactTypeBean deputyContactTypeBean) {
        Intent intent = new Intent(context, FixedContactActivity.class);
        intent.putExtra("deputyContactTypeBean", deputyContactTypeBean);
        context.startActivity(intent);
    }

    @Override
    public void initContent() {
        initData();
    }

    public void initData() {
        // If the screen is started without this extra, deputyContactType is null and the next line
        // throws; onRetry also reads its id and contact type.
        deputyContactType = (DeputyContactTypeBean) getIntent().getSerializableExtra("deputyContactTypeBean");
        setToolbarTitle(deputyContactType.getName());

        // The adapter starts with an empty list, so rows appear only once onRetry succeeds; each
        // row's SMS and call controls are coloured and enabled from the same isCanCall flag.
        adapter = new BaseListAdapter<FixedContactBean>(new ArrayList<>(), R.layout.module_im_item_fixed_contact) {
            @Override
            public void bindItem(CommonViewHolder holder, FixedContactBean item, int position) {
                ImageLoader.loadBlurImageDefault(item.getFaceUrl(), (ImageView) holder.findView(R.id.iv_avatar),
                        R.drawable.ic_default_head, R.drawable.ic_default_head);
                holder.setText(R.id.tv_name, item.getNick());
                holder.setText(R.id.tv_position, item.getNativePlace());
                holder.setImage(R.id.img_sms, item.isCanCall() ? R.drawable.module_common_ic_sms : R.drawable.ic_sms_forbiden);
                holder.setTextColor(R.id.tv_sms, item.isCanCall() ? R.color.black : R.color.gray);
                holder.setImage(R.id.img_call, item.isCanCall() ? R.drawable.ic_call_phone : R.drawable.ic_call_phone_forbiden);
                holder.setTextColor(R.id.tv_call, item.isCanCall() ? R.color.black : R.color.gray);
                // The message button is wired for every contact, whether or not calling is
                // allowed.
                holder.setOnClickListener(R.id.btn_message, v -> bindFriendAndChat(item));
                // SMS and call listeners are attached only when calling is allowed; a recycled
                // holder drops those of the row it bound before.
                if (item.isCanCall()) {
                    // The SMS is opened with an empty body addressed to the contact's phone.
                    holder.setOnClickListener(R.id.btn_sms, v -> PhoneUtils.sendSms(item.getPhone(), ""));
                    holder.setOnClickListener(R.id.btn_call, v -> PhoneUtils.dial(item.getPhone()));
                } else {
                    holder.findView(R.id.btn_sms).setOnClickListener(null);
                    holder.findView(R.id.btn_call).setOnClickListener(null);
                }
            }
        };
        adapter.setOnItemClickListener((parent, view, position, id) -> {
        });

        // activity is the context field supplied by the base class.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Starts the first load right after the list is wired, so results always land in a ready
        // adapter.
        onRetry();
    }

    @Override
    public int getStateTargetId() {
        return R.layout.module_im_activity_fixed_contact;
    }

    @Override
    public void onRetry() {
        // The request carries the type's id and IM contact type, plus an empty string as its third
        // argument.
        RxHelper.subscribe(
                ApiClient.create(ImApi.class).getImFavoriteContactList(new GetDeputyContactListRequest(deputyContactType.getId(), deputyContactType.getImContactType(), "")),
                new ResponseCallback<List<FixedContactBean>>() {
                    @Override
                    public void onSuccess(List<FixedContactBean> fixedContactBeans, String msg) {
                        // A null or empty list shows the empty view.
                        if (fixedContactBeans != null && fixedContactBeans.size() > 0) {
                            // setItems replaces whatever the previous load showed.
                            adapter.setItems(fixedContactBeans);
                            stateLayout.showContent();
                        } else {
                            stateLayout.showEmpty();
                        }
                    }

                    @Override
                    public void onAnyError(ApiError error) {
                        // The error view's retry loads again.
                        stateLayout.showError(error.getMessage());
                    }
                });
    }

    /**
     * Binding the friend on the server comes first, so the chat is opened only for a contact the
     * server accepted; on failure a toast shows and the list stays open.
     */
    public final void bindFriendAndChat(FixedContactBean friend) {
        RxHelper.subscribe(ApiClient.create(ImApi.class).bindFriends(new BindFriendsRequest(friend.getIdentifier())), new ResponseCallback<Void>() {
            @Override
            public void onError(ApiError error) {
                ToastUtil.showToast(error.getMessage());
            }

            @Override
            public void onSuccess(Void aVoid, String msg) {
                ChatActivity.start(activity, friend.getIdentifier(), friend.getNick(), V2TIMConversation.V2TIM_C2C);
                // Closing this screen means back from the chat skips the contact list.
                finish();
            }
        });
    }

}
