/*
 * Builds the IM tab. It sets the toolbar title from the arguments, embeds a RecentContactsFragment
 * in the container and fills a list of contact categories from a server call, and selectTab
 * switches which of the two is visible. An unread watcher is registered in onCreate and removed in
 * onDestroy, so the host's badge follows the unread total only while the fragment exists. Taps on
 * the search box, the toolbar's conversation action and a category row open other screens, by
 * route path or by activity.
 */
package com.syneren.module.im.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.net.http.ApiClient;
import com.project.net.http.callback.ResponseCallback;
import com.syneren.module.im.activity.FixedContactActivity;
import com.syneren.module.im.bean.DeputyContactTypeBean;
import com.syneren.module.im.common.activity.ContainerActivity;
import com.syneren.module.im.common.fragment.CommonFragment;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import app.im.api.ColorRes;
import app.im.api.IdRes;
import app.im.api.ImApi;
import app.im.api.LayoutRes;
import app.im.api.ResMenu;
import app.im.api.StringRes;
import app.rx.RxHelper;
import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.CommonViewHolder;
import im.core.ui.IMUiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM tab of the main screen: a search box, and two tabs, the recent conversations and the
 * fixed-contact categories; the toolbar starts a group. The total of unread messages goes to the
 * host's badge while the tab lives.
 */
public class IMFragment extends CommonFragment {
    private static final String ARG_TITLE = "title";
    /**
     * Route paths handed to ContainerActivity.launch, one for the search list and one for the
     * directory screen from which a group is started.
     */
    public static final String PATH_SEARCH = "/module_im/fragment/searchListFragment2";
    public static final String PATH_CREATE_GROUP = "/module_im/fragment/directoryIM";

    public Toolbar toolbar;
    public EditText et_search;
    public TextView tv_tap_1;
    public TextView tv_tap_2;
    public View view_line_button_1;
    public View view_line_button_2;

    public RecentContactsFragment recentContactsFragment;
    public RecyclerView contactTypeList;
    public BaseListAdapter<DeputyContactTypeBean> contactTypeAdapter;
    /**
     * Kept in a final field so the same instance passed to addUnreadWatcher can later be passed to
     * removeUnreadWatcher.
     */
    public final ConversationManagerKit.MessageUnreadWatcher unreadWatcher =
            count -> IMUiHelper.INSTANCE.getProvider().setUnreadCount(count);

    public static IMFragment newInstance(String title) {
        IMFragment fragment = new IMFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the views, so the badge keeps updating while the
        // view is destroyed and rebuilt.
        ConversationManagerKit.getInstance().addUnreadWatcher(unreadWatcher);
    }

    @Override
    public void onDestroy() {
        ConversationManagerKit.getInstance().removeUnreadWatcher(unreadWatcher);
        super.onDestroy();
    }

    @Override
    public int getContentLayoutId() {
        return LayoutRes.module_im_fragment_im;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Missing arguments, or an empty title, fall back to the module's title string.
        String title = getArguments() != null ? getArguments().getString(ARG_TITLE) : null;
        toolbar.setTitle(TextUtils.isEmpty(title) ? getString(StringRes.module_im_title) : title);
        toolbar.inflateMenu(ResMenu.module_im_menu_im);

        contactTypeList = findViewById(IdRes.recycler_view);
        contactTypeList.setLayoutManager(new LinearLayoutManager(context));
        contactTypeList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Starts with an empty list, so the category tab shows nothing until the call in initData
        // returns.
        contactTypeAdapter = new BaseListAdapter<DeputyContactTypeBean>(new ArrayList<>(), LayoutRes.module_im_popwindows_item_list) {
            @Override
            public void bindItem(CommonViewHolder holder, DeputyContactTypeBean item, int position) {
                holder.setText(IdRes.tv_name, item.getName());
            }
        };
        contactTypeList.setAdapter(contactTypeAdapter);

        recentContactsFragment = RecentContactsFragment.newInstance();
        // commitNow adds the child at once, before selectTab sets the container's visibility.
        getChildFragmentManager().beginTransaction().add(IdRes.fl_container, recentContactsFragment).commitNow();
        // Tab 0, the recent conversations, shows first.
        selectTab(0);
    }

    @Override
    public void initData() {
        super.initData();
        // Only success is handled here; a null list becomes an empty one, so the adapter never
        // holds null.
        RxHelper.subscribe(ApiClient.create(ImApi.class).getImFavoriteContactGroupList(),
                new ResponseCallback<List<DeputyContactTypeBean>>() {
                    @Override
                    public void onSuccess(List<DeputyContactTypeBean> types, String msg) {
                        contactTypeAdapter.setItems(types != null ? types : new ArrayList<>());
                    }
                });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        et_search.setOnClickListener(v -> ContainerActivity.launch(context, PATH_SEARCH, null));
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == IdRes.action_conversation) {
                ContainerActivity.launch(context, PATH_CREATE_GROUP, null);
                return true;
            }
            return false;
        });
        tv_tap_1.setOnClickListener(v -> selectTab(0));
        tv_tap_2.setOnClickListener(v -> selectTab(1));
        // The position indexes the adapter's current items, so it matches the row that was tapped.
        contactTypeAdapter.setOnItemClickListener((parent, view, position, id) ->
                FixedContactActivity.launch(context, contactTypeAdapter.getItems().get(position)));
    }

    /**
     * Tab 0 shows the recent conversations, tab 1 the fixed-contact categories; the chosen tab is
     * underlined.
     */
    public void selectTab(int index) {
        // Both tabs are set on each call; for example, selectTab(1) colors the second label,
        // underlines it, hides the conversation container and shows the category list.
        int selected = ContextCompat.getColor(context, ColorRes.colorPrimary);
        tv_tap_1.setTextColor(index == 0 ? selected : Color.DKGRAY);
        tv_tap_2.setTextColor(index == 1 ? selected : Color.DKGRAY);
        view_line_button_1.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        view_line_button_2.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
        // The content views use GONE so the shown one takes the whole space, while the underlines
        // use INVISIBLE and keep their room.
        findViewById(IdRes.fl_container).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        contactTypeList.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
    }
}
