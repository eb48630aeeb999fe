/*
 * Tests the IM tab from the app's start. setUp starts the StubServer, grants permissions and signs
 * 13800000001 in. It then uses V2TIMManager to empty u001's conversations, since IM accounts last
 * for the whole test process. Messages from others are sent by logging V2TIMManager in as that
 * user before the app starts. openImTab then opens the "消息栏" tab and waits until the IM's login
 * user is u001. Tests drive the conversation list, the long-press popup, ChatActivity and
 * FixedContactActivity. tearDown logs IMKit out and stops the server.
 */
package com.syneren.templateproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.im.api.IMKit;
import app.im.api.IdRes;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.syneren.module.im.activity.ChatActivity;
import com.syneren.module.im.activity.FixedContactActivity;
import com.syneren.module.im.activity.GroupProfileActivity;
import com.syneren.module.im.bean.DeputyContactTypeBean;
import com.syneren.module.im.fragment.IMFragment;
import com.syneren.peopledeputies.hangzhou.R;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.message.CustomMessage;
import com.tencent.qcloud.tim.uikit.modules.message.ShareMessage;

import im.core.ui.IMUiHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The IM tab, its recent conversations and fixed contacts, and the chat, from the app's start as 张三 (u001). */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    /**
     * Not final: the retry test stops the server and starts a new one on the same port here, so
     * tearDown stops the current one.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRobot.startServer();
        AppRobot.grantManifestPermissions();
        AppRobot.signIn(server, "13800000001");
        // The IM keeps its accounts for the whole process: u001 starts with no conversations, as on a new install.
        V2TIMManager im = V2TIMManager.getInstance();
        // Logs in only to delete each conversation, then logs out, so the app's own login later
        // starts from an empty list.
        im.login("u001", "sig");
        for (V2TIMConversation conversation : im.getConversationList()) im.deleteConversation(conversation.getConversationID());
        im.logout();
    }

    @After
    public void tearDown() {
        // Logging out ends the IM session the app opened, before the next test's setUp logs in
        // itself.
        IMKit.INSTANCE.logout();
        server.stop();
    }

    /** Starts the app, opens its IM tab and waits for the IM sign-in. */
    private static Activity openImTab() {
        Activity main = AppRobot.openMainTab("消息栏");
        // The tab alone doesn't prove the IM login; getLoginUser becomes u001 once the app has
        // logged in.
        AppRobot.runUntil(() -> "u001".equals(V2TIMManager.getInstance().getLoginUser()), 10_000);
        return main;
    }

    /**
     * Waits until more than index rows are laid out. The index counts child views, not adapter
     * positions.
     */
    private static View row(RecyclerView list, int index) {
        AppRobot.runUntil(() -> list.getChildCount() > index, 5_000);
        return list.getChildAt(index);
    }

    /** Long-presses the conversation and taps the label in its menu (none for null); returns the menu. */
    private static View longPressMenu(Activity main, View conversation, String label) {
        // The long press opens the popup held by the IMFragment's recentContactsFragment; if there
        // are several IMFragments, the last one wins.
        conversation.performLongClick();
        View menu = null;
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (tab instanceof IMFragment) menu = ((IMFragment) tab).recentContactsFragment.popupWindow.getContentView();
        }
        View shown = menu;
        // shown is a final copy for the lambda. The menu is ready when it is shown with exactly
        // two items.
        AppRobot.runUntil(() -> shown.isShown() && ((RecyclerView) shown).getChildCount() == 2, 5_000);
        // A null label only opens the menu, so its items can be read.
        if (label != null) AppRobot.findText(menu, label).performClick();
        return menu;
    }

    @Test
    public void unreadConversationReachesTheBadgeAndItsChatSendsTextAndImage() throws Exception {
        // 王小明 (u005) shares an article and writes twice, from his own device.
        V2TIMManager im = V2TIMManager.getInstance();
        im.login("u005", "sig");
        // The article is JSON inside the CustomMessage's JSON, encoded twice with Gson.
        String article = new Gson().toJson(new ShareMessage("", "代表履职指南", "http://127.0.0.1/a", ""));
        im.sendMessage(new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM,
                new Gson().toJson(new CustomMessage(CustomMessage.TYPE_SHARE, article))), "u001", null);
        // The three messages sent here are what the badge later counts.
        im.sendMessage(new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, "请审阅材料"), "u001", null);
        im.sendMessage(new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, "今天下班前"), "u001", null);
        im.logout();

        Activity main = openImTab();
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // The tab at index 1 shows the unread count: 3 for the three messages.
        AppRobot.runUntil(() -> tabs.getMsgView(1).getVisibility() == View.VISIBLE, 5_000);
        assertEquals("3", tabs.getMsgView(1).getText().toString());
        ConversationListLayout conversations = AppRobot.find(main.getWindow().getDecorView(), ConversationListLayout.class);
        // Names shown are the ones an earlier test in this process may have given u005 and u001.
        String him = im.getNickName("u005");
        // The row shows the name, then the last text, then the unread count.
        assertEquals(him + "\n今天下班前\n3\n", AppRobot.visibleText(row(conversations, 0)));

        // Pinned from its long-press menu, which then offers to unpin it.
        longPressMenu(main, row(conversations, 0), "置顶");
        assertTrue(im.getConversation(V2TIMConversation.conversationID(V2TIMConversation.V2TIM_C2C, "u005")).isPinned());
        // Pinned, the same row's menu now offers unpin and delete.
        assertEquals("取消置顶\n删除\n", AppRobot.visibleText(longPressMenu(main, row(conversations, 0), null)));

        row(conversations, 0).performClick();
        Intent open = AppRobot.nextStartedActivity(5_000);
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        Activity chat = AppRobot.start(open).get();
        String shown = AppRobot.visibleText(chat);
        // A shared article shows as "[分享] " followed by its title.
        assertTrue(shown, shown.startsWith(him + "\n") && shown.contains("[分享] 代表履职指南\n" + him + "\n请审阅材料") && shown.contains("今天下班前"));
        // Opening the chat reads it: the badge goes.
        AppRobot.runUntil(() -> tabs.getMsgView(1).getVisibility() != View.VISIBLE, 5_000);

        InputLayout input = ((ChatLayout) chat.findViewById(R.id.chat_layout)).getInputLayout();
        input.getInputText().setText("收到");
        input.getSendButton().performClick();
        // The faces panel, then the "+" panel with its image action, in the same place.
        input.getFaceButton().performClick();
        // The faces panel shows an emoji; the "+" button switches the same panel to one without
        // it.
        assertTrue(input.getPanel().isShown() && AppRobot.findText(input.getPanel(), "😀").isShown());
        input.getMoreButton().performClick();
        assertTrue(input.getPanel().isShown() && !AppRobot.findText(input.getPanel(), "😀").isShown());
        AppRobot.findText(input.getPanel(), "图片").performClick();
        assertEquals(PictureSelectorActivity.class.getName(), AppRobot.nextStartedActivity(5_000).getComponent().getClassName());
        // The gallery hands back the picture the user chose.
        String photo = AppRobot.ROOT.resolve("stubs/server/files/photo.png").toAbsolutePath().toString();
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo);
        picked.setAndroidQToPath(photo);
        picked.setMimeType("image/png");
        // PictureSelectionConfig.listener is static, so calling onResult stands in for the gallery
        // returning this picture.
        PictureSelectionConfig.listener.onResult(List.of(picked));
        AppRobot.runUntil(() -> true, 0);

        List<V2TIMMessage> history = im.getHistoryMessageList(V2TIMConversation.conversationID(V2TIMConversation.V2TIM_C2C, "u005"));
        // 5 messages: 3 received, then the text at index 3 and the image at index 4, in send
        // order.
        assertEquals(5, history.size());
        assertEquals("收到", history.get(3).getContent());
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, history.get(4).getElemType());
        assertEquals(photo, history.get(4).getContent());
        // Back closes the panel first; the list shows the text and, under the sender, the image.
        chat.onBackPressed();
        // The first back press only closes the panel; the activity keeps running.
        assertFalse(chat.isFinishing() || input.getPanel().isShown());
        ChatLayout layout = chat.findViewById(R.id.chat_layout);
        String me = im.getNickName("u001");
        // The image adds the sender's name and no text, so the list ends with me, "收到", me.
        AppRobot.runUntil(() -> AppRobot.visibleText(layout.getMessageLayout()).endsWith(me + "\n收到\n" + me + "\n"), 5_000);
        // The image is now the row's last message, and no unread count follows it.
        assertEquals(him + "\n[图片]\n", AppRobot.visibleText(row(conversations, 0)));
    }

    @Test
    public void chatWithYourselfIsRefusedAndAGroupChatOpensItsProfile() {
        Activity main = openImTab();
        // "Contact this person" from a page, with the user's own account.
        IMUiHelper.INSTANCE.bindFriend(main, "u001", "张三");
        AppRobot.runUntil(() -> "不能给自己发消息".equals(AppRobot.latestToast()), 10_000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        String group = V2TIMManager.getInstance().createGroup("Work", "示例小组", List.of("u002"));
        // ChatActivity.start is called with chat type 2 for the new group.
        ChatActivity.start(main, group, "示例小组", 2);
        Activity chat = AppRobot.start(AppRobot.nextStartedActivity(5_000)).get();
        assertTrue(AppRobot.visibleText(chat).startsWith("示例小组\n聊天信息\n"));
        // The menu's more action opens GroupProfileActivity, with a ChatInfo for the group in
        // "chatInfo".
        shadowOf(chat).clickMenuItem(R.id.action_chat_more);
        Intent profile = AppRobot.nextStartedActivity(5_000);
        assertEquals(GroupProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(group, ((ChatInfo) profile.getSerializableExtra("chatInfo")).getId());
        // The group was dissolved there: its chat closes.
        shadowOf(chat).receiveResult(profile, Activity.RESULT_OK, null);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void fixedContactsOfACategoryChatTextAndCall() {
        Activity main = openImTab();
        // tv_tap_2 switches to the contacts view, whose list shows one category.
        main.findViewById(R.id.tv_tap_2).performClick();
        RecyclerView categories = main.findViewById(R.id.recycler_view);
        AppRobot.runUntil(() -> AppRobot.visibleText(categories).equals("代表联络站\n"), 10_000);
        row(categories, 0).performClick();
        Activity contacts = AppRobot.start(AppRobot.nextStartedActivity(5_000)).get();
        assertTrue(contacts instanceof FixedContactActivity);
        RecyclerView list = contacts.findViewById(R.id.recycler_view);
        // The category holds two contacts.
        AppRobot.runUntil(() -> list.getChildCount() == 2, 10_000);
        assertTrue(AppRobot.visibleText(contacts).startsWith("代表联络站\n王五\n示例区\n"));

        View reachable = list.getChildAt(0);
        reachable.findViewById(R.id.btn_sms).performClick();
        Intent sms = AppRobot.nextStartedActivity(5_000);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // SMS opens through ACTION_SENDTO with an smsto: URI, and calls through ACTION_DIAL with a
        // tel: URI.
        assertEquals("smsto:13800000003", sms.getDataString());
        reachable.findViewById(R.id.btn_call).performClick();
        Intent call = AppRobot.nextStartedActivity(5_000);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());
        // 赵六 can't be called: neither button does anything.
        View unreachable = list.getChildAt(1);
        // performClick returns false when a view has no click listener, so both buttons must have
        // none.
        assertFalse(unreachable.findViewById(R.id.btn_sms).performClick() || unreachable.findViewById(R.id.btn_call).performClick());

        // Messaging a contact starts ChatActivity with id and name extras, finishes the contacts
        // screen, and posts BindFriends to the server.
        reachable.findViewById(R.id.btn_message).performClick();
        Intent chat = AppRobot.nextStartedActivity(10_000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u003", chat.getStringExtra("id"));
        assertEquals("王五", chat.getStringExtra("name"));
        assertTrue(contacts.isFinishing());
        assertTrue(server.requests().contains("POST /api/IM/BindFriends {\"identifier\":\"u003\"}"));

        // 王五's row, scrolled away and bound again to 赵六, keeps no way to reach 王五.
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(list.getChildViewHolder(reachable), 1);
        assertFalse(reachable.findViewById(R.id.btn_sms).performClick() || reachable.findViewById(R.id.btn_call).performClick());
    }

    /**
     * Starts FixedContactActivity directly, with a category bean in "deputyContactTypeBean" and IM
     * contact type "1".
     */
    private static Activity fixedContacts(String categoryId) {
        DeputyContactTypeBean category = new DeputyContactTypeBean();
        category.setId(categoryId);
        category.setContactTypeName("代表联络站");
        category.setImContactType("1");
        return AppRobot.start(new Intent(RuntimeEnvironment.getApplication(), FixedContactActivity.class)
                .putExtra("deputyContactTypeBean", category)).get();
    }

    @Test
    public void fixedContactsSayWhenACategoryIsEmptyAndLoadAgainAfterAFailure() throws Exception {
        openImTab();
        // Category c99 has no contacts, so the screen shows its empty text.
        Activity none = fixedContacts("c99");
        AppRobot.runUntil(() -> AppRobot.visibleText(none).contains("暂无数据"), 10_000);

        // The port is kept because the app's stored server setting points at it.
        int port = server.port();
        server.stop();
        Activity contacts = fixedContacts("c01");
        // With the server down, the load fails and the retry view appears.
        AppRobot.runUntil(() -> contacts.findViewById(IdRes.rerty) != null && contacts.findViewById(IdRes.rerty).isShown(), 10_000);
        // The server restarts on the same port with the same data, and signIn runs again so the
        // stored token is one this server issued.
        server = StubServer.start(port, AppRobot.ROOT.resolve("stubs/server/data.json"));
        AppRobot.signIn(server, "13800000001");
        // Retrying loads the category's two contacts.
        contacts.findViewById(IdRes.rerty).performClick();
        RecyclerView list = contacts.findViewById(R.id.recycler_view);
        AppRobot.runUntil(() -> list.getChildCount() == 2, 10_000);
    }
}
