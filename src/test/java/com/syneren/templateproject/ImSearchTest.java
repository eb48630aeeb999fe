/*
 * Drives the IM search screens in Robolectric against a local StubServer. setUp signs user u001
 * into the app and waits for IM login. Each test then opens a search page in ContainerActivity,
 * either by route or by fragment class, types a keyword into the search box and waits on the text
 * it shows. Paging is tested by shrinking each fragment's pageSize so that the server's results
 * span several pages, and the SmartRefreshLayout footer is driven by idling the main looper. Taps
 * must lead to a ChatActivity intent, and the share test counts the messages the share adds to the
 * C2C history with u002.
 */
package com.syneren.templateproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.im.api.IdRes;
import app.model.article.Article;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.syneren.module.im.activity.ChatActivity;
import com.syneren.module.im.common.activity.ContainerActivity;
import com.syneren.module.im.fragment.SearchListFragment;
import com.syneren.module.im.fragment.SearchListFragment1;
import com.syneren.module.im.fragment.SearchListFragment2;
import com.syneren.peopledeputies.hangzhou.R;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.message.CustomMessage;
import com.tencent.qcloud.tim.uikit.modules.message.ShareMessage;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The IM searches (start a chat, tabbed contacts) and sharing an article into a chat, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImSearchTest {
    /**
     * Started fresh for each test in setUp and stopped in tearDown; its requests() log is read to
     * check which calls the app made.
     */
    private StubServer server;

    /** 张三 (u001) starts the app signed in; the main screen signs them in to IM, which the IM pages check. */
    @Before
    public void setUp() throws Exception {
        // The server must be up before signIn and launch, because both talk to it.
        server = AppRobot.startServer();
        AppRobot.grantManifestPermissions();
        AppRobot.signIn(server, "13800000001");
        AppRobot.launch();
        // launch only fires the first intent; it is picked up here (waiting up to 30 s) and
        // started so that the main screen actually runs and signs in to IM.
        AppRobot.start(AppRobot.nextStartedActivity(30_000));
        // The IM search pages check the kit's login flag, so no test may open one before this
        // turns true.
        AppRobot.runUntil(() -> TUIKitConfigs.getConfigs().getGeneralConfig().isLogin(), 10_000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Drives the recorded intent through its lifecycle with AppRobot and returns the created
     * activity.
     */
    private static Activity open(Intent intent) {
        return AppRobot.start(intent).get();
    }

    /**
     * ContainerActivity.launch only records a started intent; that intent is fetched and driven by
     * open, so the returned activity hosts the fragment routed to by path.
     */
    private static Activity openRoute(String path, Bundle bundle) {
        ContainerActivity.launch(RuntimeEnvironment.getApplication(), path, bundle);
        return open(AppRobot.nextStartedActivity(10_000));
    }

    /**
     * Returns the fragment in the IdRes.content container. The cast is unchecked, so a wrong T
     * only fails where the caller uses the result, for example at a field access.
     */
    private static <T extends Fragment> T page(Activity container) {
        @SuppressWarnings("unchecked")
        T page = (T) ((FragmentActivity) container).getSupportFragmentManager().findFragmentById(IdRes.content);
        return page;
    }

    /**
     * Mimics the keyboard's search key by firing IME_ACTION_SEARCH on the box. It does not wait,
     * so every caller follows it with waitFor or runUntil.
     */
    private static void search(Activity container, String keyword) {
        EditText box = container.findViewById(IdRes.et_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Matches a substring of all visible text, so a short text is also met by any longer text that
     * contains it.
     */
    private static void waitFor(Activity container, String text) {
        AppRobot.runUntil(() -> AppRobot.visibleText(container).contains(text), 10_000);
    }

    /** Pulls up for the next page, as far as the footer's animation. */
    private static void loadMore(Activity container) {
        // The last page's footer first settles back.
        SmartRefreshLayout refresh = footerSettles(container, 5_000);
        // A true result shows that the layout accepted starting a load; the two seconds of looper
        // time let the footer animation run and the page request go out.
        assertTrue(refresh.autoLoadMore());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Each poll first advances the main looper by 100 ms, so that animations and posted replies
     * move on; otherwise the state could never leave a loading state. The wait lasts up to
     * timeoutMs.
     */
    private static SmartRefreshLayout footerSettles(Activity container, long timeoutMs) {
        SmartRefreshLayout refresh = container.findViewById(IdRes.smart_refresh_layout_view);
        AppRobot.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return refresh.getState() == RefreshState.None;
        }, timeoutMs);
        return refresh;
    }

    /** Once the list holds the whole total, the footer, settled, loads no further page. */
    private static void assertLastPage(Activity container) {
        // Lets the last load finish first; then a false from autoLoadMore shows that the footer
        // refuses to start another load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(((SmartRefreshLayout) container.findViewById(IdRes.smart_refresh_layout_view)).autoLoadMore());
    }

    /** Taps the list row that shows the text. */
    private static void tap(Activity container, String text) {
        // Waits for the text to be bound in the list before searching for it.
        View list = container.findViewById(IdRes.recycler_view);
        AppRobot.runUntil(() -> AppRobot.findText(list, text) != null, 10_000);
        View row = AppRobot.findText(list, text);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
    }

    /**
     * The type extra reads as 0 when it is absent, so a missing extra fails against the 1 (person)
     * or 2 (group) that the tests pass.
     */
    private static void assertChat(Intent intent, String id, String name, int type) {
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        assertEquals(name, intent.getStringExtra("name"));
        assertEquals(type, intent.getIntExtra("type", 0));
    }

    @Test
    public void chatSearchPagesRefusesYourselfAndOpensTheChatAfterBinding() {
        Activity container = openRoute("/module_im/fragment/searchListFragment2", null);
        // The container's toolbar title shows which page was routed to.
        assertEquals("搜索", ((TextView) container.findViewById(IdRes.tv_tool_title)).getText().toString());
        ((SearchListFragment2) page(container)).pageSize = 1;

        // With pageSize set to 1, each page holds one result: keyword 王 first shows one match, the
        // second appears only after a single loadMore, and assertLastPage then shows that the
        // total of two has been reached.
        search(container, "王");
        waitFor(container, "王五");
        assertFalse(AppRobot.visibleText(container).contains("王小明"));
        loadMore(container);
        waitFor(container, "王小明");
        assertLastPage(container);

        // A keyword that matches nobody must give the empty-state text instead of leaving the
        // previous results.
        search(container, "无此人");
        waitFor(container, "暂无数据");

        search(container, "张三");
        waitFor(container, "张三");
        // Tapping the signed-in user's own row must toast a refusal instead of opening a chat.
        tap(container, "张三");
        assertEquals("不能给自己发消息", AppRobot.latestToast());

        search(container, "李四");
        waitFor(container, "李四");
        tap(container, "李四");
        // Tapping another user opens a person chat (type 1) with u002. Before that, a BindFriends
        // POST naming u002 must have reached the server, and the search page finishes.
        assertChat(AppRobot.nextStartedActivity(10_000), "u002", "李四", 1);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /api/IM/BindFriends") && r.contains("u002")));
        assertTrue(container.isFinishing());
    }

    @Test
    public void tabbedSearchPagesHighlightsTheKeywordAndOpensPersonAndGroupChats() {
        // Built by fragment class instead of by route; the newInstance argument picks the tab, 1
        // here for people and 3 further down for groups.
        Intent people = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("fragment", SearchListFragment.class.getName())
                .putExtra("bundle", SearchListFragment.newInstance(1).getArguments());
        Activity container = open(people);
        waitFor(container, "王五");
        TextView plain = AppRobot.findText(container.getWindow().getDecorView(), "王五");
        // Before any search nothing is highlighted, so the name is bound as plain text and not as
        // a Spanned.
        assertFalse(plain.getText() instanceof Spanned);

        ((SearchListFragment) page(container)).pageSize = 2;
        // With pageSize 2 and five matches for 示例, the pages bring 2, 2 and 1 rows, so the adapter
        // grows from 2 to 4 to 5 and the last page follows.
        search(container, "示例");
        AppRobot.runUntil(() -> ((SearchListFragment) page(container)).adapter.getData().size() == 2, 10_000);
        loadMore(container);
        AppRobot.runUntil(() -> ((SearchListFragment) page(container)).adapter.getData().size() == 4, 10_000);
        loadMore(container);
        AppRobot.runUntil(() -> ((SearchListFragment) page(container)).adapter.getData().size() == 5, 10_000);
        assertLastPage(container);

        search(container, "小明");
        // Waiting for the row's position line makes sure the whole row is bound before its name is
        // read.
        waitFor(container, "职务:  示例县第一中学");
        TextView name = AppRobot.findText(container.getWindow().getDecorView(), "王小明");
        // For the three-character name 王小明 and keyword 小明, exactly one red span covers indexes 1
        // to 3, which are the keyword's two characters.
        ForegroundColorSpan[] spans = ((Spanned) name.getText()).getSpans(0, 3, ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, ((Spanned) name.getText()).getSpanStart(spans[0]));
        assertEquals(3, ((Spanned) name.getText()).getSpanEnd(spans[0]));
        assertEquals(container.getColor(R.color.btn_red), spans[0].getForegroundColor());
        assertTrue(AppRobot.visibleText(container).contains("代表团:  示例县代表团"));
        tap(container, "王小明");
        // The tabbed page opens the person chat straight away; this test checks no bind request.
        assertChat(AppRobot.nextStartedActivity(10_000), "u005", "王小明", 1);

        search(container, "无此人");
        waitFor(container, "暂无数据");

        // Reuses the same intent with its bundle replaced, so the groups tab opens; a group row
        // opens chat g001 with type 2.
        Activity groups = open(people.putExtra("bundle", SearchListFragment.newInstance(3).getArguments()));
        waitFor(groups, "示例代表小组");
        tap(groups, "示例代表小组");
        assertChat(AppRobot.nextStartedActivity(10_000), "g001", "示例代表小组", 2);
    }

    /** With the server gone the next page fails: the footer settles again. */
    private static void loadMoreFails(Activity container) {
        // loadMore starts the page, and the footer only returns to None if the failed request
        // still ends the load; this waits up to 10 s for that.
        loadMore(container);
        footerSettles(container, 10_000);
    }

    @Test
    public void aFailedPageStopsTheFooterOfEverySearch() {
        // Three searches are opened, each with a page size small enough to leave more pages: the
        // routed chat search, the tabbed people search, and the search opened from the contact
        // selection menu.
        Activity chat = openRoute("/module_im/fragment/searchListFragment2", null);
        ((SearchListFragment2) page(chat)).pageSize = 1;
        search(chat, "王");
        waitFor(chat, "王五");
        Activity tabbed = open(new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("fragment", SearchListFragment.class.getName())
                .putExtra("bundle", SearchListFragment.newInstance(1).getArguments()));
        waitFor(tabbed, "王五");
        ((SearchListFragment) page(tabbed)).pageSize = 2;
        search(tabbed, "示例");
        AppRobot.runUntil(() -> ((SearchListFragment) page(tabbed)).adapter.getData().size() == 2, 10_000);
        Bundle share = new Bundle();
        // The selection page is given an article under "Data", as in the share test below.
        share.putSerializable("Data", new News());
        Activity select = openRoute("/module_im/fragment/selectcontactsfragment", share);
        shadowOf(select).clickMenuItem(IdRes.action_search);
        Activity shareSearch = open(AppRobot.nextStartedActivity(10_000));
        ((SearchListFragment1) page(shareSearch)).pageSize = 1;
        search(shareSearch, "王");
        waitFor(shareSearch, "王五");

        // Stopping the server makes the next page request of all three pages fail.
        server.stop();
        loadMoreFails(chat);
        loadMoreFails(tabbed);
        loadMoreFails(shareSearch);
    }

    /** What a page hands over to share; nothing in the app makes one yet. */
    static final class News implements Article {
        /**
         * assertShared compares the decoded share message with this title, URL and content.
         */
        @Override public String getTitle() { return "代表建议办理情况"; }
        @Override public String getUrl() { return "http://127.0.0.1/news/1"; }
        @Override public String getImageUrl() { return ""; }
        @Override public String getContent() { return "本月办结建议十件"; }
    }

    private static void shareTo(Activity list, String name, String note) {
        // The tapped row must open a dialog tagged ShareNewsViewDialog on the same activity.
        tap(list, name);
        // A one-element array, because the lambda below can only capture effectively final locals;
        // the condition stores the dialog it finds.
        DialogFragment[] dialog = new DialogFragment[1];
        AppRobot.runUntil(() -> (dialog[0] = (DialogFragment) ((FragmentActivity) list).getSupportFragmentManager()
                .findFragmentByTag("ShareNewsViewDialog")) != null && dialog[0].getDialog() != null
                && dialog[0].getDialog().isShowing(), 10_000);
        View card = dialog[0].getDialog().getWindow().getDecorView();
        // The card lists the recipient's name and the article title on lines of their own.
        assertTrue(AppRobot.visibleText(card).contains(name + "\n代表建议办理情况\n"));
        ((EditText) card.findViewById(R.id.ed_content)).setText(note);
        card.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once share is clicked and the looper has idled, the dialog is either gone or hidden.
        assertFalse(dialog[0].getDialog() != null && dialog[0].getDialog().isShowing());
    }

    private static void assertShared(List<V2TIMMessage> history, int at) {
        // The share is a custom element whose content is CustomMessage JSON of TYPE_SHARE, and its
        // jsonData is ShareMessage JSON in turn.
        V2TIMMessage shared = history.get(at);
        assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, shared.getElemType());
        CustomMessage custom = new Gson().fromJson(shared.getContent(), CustomMessage.class);
        assertEquals(CustomMessage.TYPE_SHARE, custom.getType());
        ShareMessage article = new Gson().fromJson(custom.getJsonData(), ShareMessage.class);
        assertEquals("代表建议办理情况", article.getTitle());
        assertEquals("http://127.0.0.1/news/1", article.getUrl());
        assertEquals("本月办结建议十件", article.getContent());
    }

    @Test
    public void sharedArticleStandsInTheChatChosenFromSearchOrFromRecentConversations() {
        Bundle share = new Bundle();
        share.putSerializable("Data", new News());
        share.putBoolean("BooleanData", false);
        // The conversation ID is derived from the C2C type and u002's id. The count taken before
        // sharing lets the assertions hold whatever history was already there.
        String chat = V2TIMConversation.conversationID(V2TIMConversation.V2TIM_C2C, "u002");
        int before = V2TIMManager.getInstance().getHistoryMessageList(chat).size();

        Activity select = openRoute("/module_im/fragment/selectcontactsfragment", share);
        assertEquals("选择", ((TextView) select.findViewById(IdRes.tv_tool_title)).getText().toString());
        // The selection page's search menu item starts the search activity, which open then
        // drives.
        shadowOf(select).clickMenuItem(IdRes.action_search);
        Activity search = open(AppRobot.nextStartedActivity(10_000));
        search(search, "李四");
        waitFor(search, "李四");
        shareTo(search, "李四", "请阅");
        // Sharing opens the chat with u002, and both the search page and the selection page behind
        // it finish.
        assertChat(AppRobot.nextStartedActivity(10_000), "u002", "李四", 1);
        assertTrue(search.isFinishing());
        assertTrue(select.isFinishing());

        List<V2TIMMessage> history = V2TIMManager.getInstance().getHistoryMessageList(chat);
        // A share with a note adds two messages: the custom share at index before, then the note
        // as text at before + 1.
        assertEquals(before + 2, history.size());
        assertShared(history, before);
        assertEquals("请阅", history.get(before + 1).getContent());

        // Reopened without searching, the selection page lists recent conversations, which now
        // include u002 from the first share.
        Activity recent = openRoute("/module_im/fragment/selectcontactsfragment", share);
        waitFor(recent, "李四");
        shareTo(recent, "李四", "");
        assertChat(AppRobot.nextStartedActivity(10_000), "u002", "李四", 1);
        assertTrue(recent.isFinishing());
        history = V2TIMManager.getInstance().getHistoryMessageList(chat);
        // With an empty note only the share is added, so the history grows by one, to before + 3.
        assertEquals(before + 3, history.size());
        assertShared(history, before + 2);
    }
}
