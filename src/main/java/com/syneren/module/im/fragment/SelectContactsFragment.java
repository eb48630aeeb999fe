/*
 * Lists recent IM conversations so the user can pick a chat to share an article with; the article
 * arrives in the "Data" and "BooleanData" arguments. Conversations are loaded through the
 * conversation manager in initListeners and shown by the adapter. Tapping one opens the share
 * dialog with that chat's icons and type. The search menu item passes the same arguments on to the
 * search fragment, and an ArticleHolder event, which that fragment posts after sharing, finishes
 * this screen as well.
 */
package com.syneren.module.im.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syneren.module.im.activity.ChatActivity;
import com.syneren.module.im.common.activity.ContainerActivity;
import com.syneren.module.im.common.fragment.CommonFragment;
import com.syneren.module.im.dialog.ShareNewsViewDialog;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import app.core.module.im.R;
import app.core.module.im.R2;
import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.CommonViewHolder;
import app.ui.decoration.GroupDividerDecoration;
import app.model.article.Article;
import app.model.article.ArticleHolder;
import app.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 选择最近联系人
 */
@Route(path = "/module_im/fragment/selectcontactsfragment")
public class SelectContactsFragment extends CommonFragment {

    /**
     * Bound through ButterKnife with the R2 id instead of findViewById.
     */
    @BindView(R2.id.recycler_view)
    public RecyclerView recycler_view;

    public BaseListAdapter<ConversationInfo> conversationAdapter;
    public Article argData;
    public boolean sendAsImage=false;

    @Override
    public void initViews() {
        super.initViews();
        // When a share made from the search screen posts ArticleHolder, this picker finishes too,
        // so only the opened chat remains.
        subscribe(ArticleHolder.class, new Consumer<ArticleHolder>() {
            @Override
            public void accept(ArticleHolder articleHolder) throws Exception {
                getActivity().finish();
            }
        });
        conversationAdapter=new BaseListAdapter<ConversationInfo>(R.layout.module_im_item_select_contacts_list) {
            @Override
            public void bindItem(CommonViewHolder holder, ConversationInfo item, int pos) {
                ConversationIconView iconView = holder.findViewAs(R.id.conversation_icon);
                iconView.setRadius(5);
                // The icon is bound only when the conversation provides icon URLs. Otherwise a
                // recycled row drops the icon it showed before for the placeholder.
                if (item.getIconUrlList() != null) {
                    iconView.setConversation(item);
                } else {
                    iconView.setIconUrls(null);
                }
                holder.setText(R.id.conversation_title,item.getTitle());
            }
        };
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.addItemDecoration(new GroupDividerDecoration());
        recycler_view.setAdapter(conversationAdapter);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.module_im_fragment_select_contacts;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the system calls onCreateOptionsMenu and the search item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Forwards the share payload under the same keys, because the search fragment reads "Data"
        // and "BooleanData" itself.
        if(item.getItemId()== R.id.action_search){
            Bundle bundle = new Bundle();
            bundle.putSerializable("Data",argData);
            bundle.putBoolean("BooleanData",sendAsImage);
            ContainerActivity.launch(getContext(), "/module_im/fragment/searchListFragment1",bundle);
        }
        // The base implementation still runs, and its result is returned for every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle() {
        return "选择";
    }



    @Override
    public void initListeners() {
        super.initListeners();

        // Arguments must be read before any item click, because the click handler passes argData
        // and sendAsImage to the dialog.
        argData=(Article)getArguments().getSerializable("Data");
        sendAsImage=getArguments().getBoolean("BooleanData");

        // On success the provider's data source becomes the adapter items; a null result leaves
        // the list as it was, and an error shows a toast.
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onError(String module, int errCode, String desc) {
                ToastUtil.showToast("最近联系人加载失败");
            }

            @Override
            public void onSuccess(Object data) {
                if(data!=null){
                    ConversationProvider provider=(ConversationProvider)data;
                    conversationAdapter.setItems(provider.getDataSource());
                }
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        // The listener is attached in initData, after initViews has created the adapter.
        conversationAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ConversationInfo conversationInfo= (ConversationInfo) conversationAdapter.getItem(position);
                final String name=conversationInfo.getTitle();
                final boolean isSingle=!conversationInfo.isGroup();
                final String dataId=conversationInfo.getId();
                // chat type: 1 single chat, 2 group chat
                final ChatInfo chatInfo=new ChatInfo(name,isSingle? V2TIMConversation.V2TIM_C2C:V2TIMConversation.V2TIM_GROUP,dataId);

                // The dialog gets the conversation's own icon list, which may be null, as bindItem
                // also allows.
                final List<Object> iconUrlList=conversationInfo.getIconUrlList();
                final ShareNewsViewDialog shareNewsViewDialog = new ShareNewsViewDialog();
                shareNewsViewDialog.setIconUrls(iconUrlList);
                shareNewsViewDialog.setShareData(argData);
                shareNewsViewDialog.setSendAsImage(sendAsImage);
                shareNewsViewDialog.setChatInfo(chatInfo);
                shareNewsViewDialog.setShareListener(new ShareNewsViewDialog.OnShareListener() {
                    @Override
                    public void onShare() {

                        // Finishes the picker and opens the chosen chat with the id, name and type
                        // held in chatInfo.
                        getActivity().finish();
                        ChatActivity.start(context, chatInfo.getId(), chatInfo.getChatName(), chatInfo.getType());

                    }
                });
                shareNewsViewDialog.show(getFragmentManager(), "ShareNewsViewDialog");


            }
        });
    }
}
