/*
 * Drives the IM group screens end to end under Robolectric against a local StubServer. Each test
 * starts the server, signs a deputy in, waits for the IM login, then walks the directory picker,
 * the create page, the group profile and the removal page through simulated taps. Activities the
 * app starts are caught with AppRobot.nextStartedActivity and started by hand. Results reach the
 * caller only when a test calls receiveResult, so those calls follow the order Android would use.
 * Groups needed up front come from groupOf, and the shared helpers tap by visible text, clear the
 * double-tap guard and idle the main looper so each step settles before the next assertion.
 */
package com.syneren.templateproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.im.api.IMKit;
import app.im.api.IdRes;
import app.im.api.R;
import app.web.bridge.JsBridge;
import com.syneren.module.im.activity.AddDeputyActivity;
import com.syneren.module.im.activity.ChatActivity;
import com.syneren.module.im.activity.CreateGroupActivity;
import com.syneren.module.im.activity.GroupProfileActivity;
import com.syneren.module.im.activity.RemoveGroupMemberActivity;
import com.syneren.module.im.common.activity.ContainerActivity;
import com.syneren.module.im.common.activity.EditContentActivity;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.utils.DoubleClickUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServer;

/** IM groups from the signed-in deputy's side: the region directory, making a group, its profile and members. */
@RunWith(RobolectricTestRunner.class)
public class ImGroupTest {
    /**
     * Started fresh in each setUp and stopped in tearDown; tests read its request log to check the
     * exact bodies the app posted.
     */
    private StubServer server;
    /**
     * The signed-in main screen, used only as the launching activity when openProfile opens a
     * group's profile with request code 1.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppRobot.startServer();
        AppRobot.grantManifestPermissions();
        // The phone number picks the signed-in deputy; later assertions expect this user's IM
        // account to be u001.
        main = AppRobot.startMain(AppRobot.signIn(server, "13800000001"), null);
        // The IM pages check this login flag, so setup waits up to ten seconds for it before any
        // test opens them.
        AppRobot.runUntil(() -> TUIKitConfigs.getConfigs().getGeneralConfig().isLogin(), 10_000);
    }

    @After
    public void tearDown() {
        // Ends the IM login so the next test's setUp waits on a new login.
        IMKit.INSTANCE.logout();
        server.stop();
    }

    @Test
    public void twoDeputiesFromTwoRegionsMakeAGroupWhoseChatOpensAndWhoseProfileListsThem() {
        Activity picker = openDirectory(null).get();
        // The root level must show the directory title followed directly by the city, so the tree
        // starts at the city.
        assertTrue(AppRobot.visibleText(picker), AppRobot.visibleText(picker).contains("通讯录\n示例市\n"));
        open(picker, "示例市", "示例区");
        open(picker, "示例区", "李四");
        // tap climbs from the name to its clickable row, and selecting one person makes the
        // counter read one.
        tap(picker.getWindow().getDecorView(), "李四");
        assertEquals("已选1人", text(picker, IdRes.tv_num));
        // Back to the city on the breadcrumb, then into the county.
        open(picker, "示例市", "示例县");
        open(picker, "示例县", "赵六");
        tap(picker.getWindow().getDecorView(), "赵六");
        assertEquals("已选2人", text(picker, IdRes.tv_num));

        // OK with two people picked and no GroupID in the bundle leads to the create page rather
        // than to adding members.
        click(picker.findViewById(IdRes.btn_ok));
        Intent createIntent = AppRobot.nextStartedActivity(5_000);
        Activity create = AppRobot.start(createIntent).get();
        assertTrue(create instanceof CreateGroupActivity);
        // With the name still empty, the create page refuses with a toast and creates nothing.
        click(create.findViewById(R.id.btn_create));
        assertEquals("请输入群名称", AppRobot.latestToast());
        ((EditText) create.findViewById(R.id.et_groupName)).setText(" 两区代表群 ");
        // The name was typed with a space on each side, yet the group is named without them, so
        // the page trims it.
        click(create.findViewById(R.id.btn_create));

        Intent chat = AppRobot.nextStartedActivity(5_000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        String groupId = null;
        // The chat intent's key names are not relied on: any String extra that the IM SDK finds as
        // a group is taken as the group id.
        for (String key : chat.getExtras().keySet()) {
            Object value = chat.getExtras().get(key);
            if (value instanceof String && V2TIMManager.getInstance().findGroup((String) value) != null) groupId = (String) value;
        }
        // The extras must carry the name and a value of 2, the same chat type that openProfile
        // passes to ChatInfo.
        assertTrue(chat.getExtras().toString(), chat.getExtras().toString().contains("两区代表群")
                && chat.getExtras().toString().contains("=2"));
        V2TIMGroupInfo group = V2TIMManager.getInstance().findGroup(groupId);
        assertEquals("两区代表群", group.getGroupName());
        assertEquals("u001", group.getOwner());
        // Members keep order: creator u001 first, then u002 picked under the district and u004
        // picked under the county.
        assertEquals(List.of("u001", "u002", "u004"), new ArrayList<>(V2TIMManager.getInstance().getGroupMembers(groupId).keySet()));
        // The group stands: the picker closes behind the new chat.
        shadowOf(picker).receiveResult(createIntent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        // Handing the create page's result back to the picker is what finishes the picker along
        // with the create page.
        assertTrue(create.isFinishing() && picker.isFinishing());

        GroupProfileActivity profile = openProfile(groupId, "两区代表群");
        assertTrue(AppRobot.visibleText(profile).contains("聊天信息\n"));
        // The owner's leave button offers to dissolve the group rather than to quit it.
        assertEquals("解散该群组", ((TextView) profile.findViewById(R.id.btn_out)).getText().toString());
        // The owner's grid shows the three members followed by the add and remove tiles, which
        // accounts reports as drawable ids.
        assertEquals(List.of("u001", "u002", "u004", R.drawable.ic_im_add, R.drawable.ic_im_remove), accounts(profile));
    }

    @Test
    public void searchAndTheSelectedListChangeThePickersChoice() {
        Activity picker = openDirectory(null).get();
        open(picker, "示例市", "示例区");
        open(picker, "示例区", "李四");
        tap(picker.getWindow().getDecorView(), "李四");

        // clickMenuItem skips the click helper, so the double-tap guard is cleared here by hand.
        DoubleClickUtils.mLastClickTime = 0;
        shadowOf(picker).clickMenuItem(IdRes.action_search);
        Intent searchIntent = AppRobot.nextStartedActivity(5_000);
        Activity search = AppRobot.start(searchIntent).get();
        // The search page first loads the full list; waiting for 赵六 ensures that load finished
        // before filtering.
        AppRobot.runUntil(() -> AppRobot.visibleText(search).contains("赵六"), 10_000);
        EditText box = search.findViewById(IdRes.et_search);
        box.setText("赵");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait ends once 李四 is gone, which shows the one-character keyword filtered the list.
        AppRobot.runUntil(() -> !AppRobot.visibleText(search).contains("李四"), 10_000);
        tap(search.getWindow().getDecorView(), "赵六");
        shadowOf(search).clickMenuItem(IdRes.action_submit);
        assertTrue(search.isFinishing());
        // The search page's single choice joins the person already picked, giving two.
        shadowOf(picker).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("已选2人", text(picker, IdRes.tv_num));

        // The selected list: tapping a row takes it out, OK hands the rest back.
        click(picker.findViewById(IdRes.tv_num));
        // The selected list is a DialogFragment held in the directory fragment's child manager
        // under that tag, so it is found in two steps.
        Fragment directory = ((FragmentActivity) picker).getSupportFragmentManager().findFragmentById(IdRes.content);
        DialogFragment selected = (DialogFragment) directory.getChildFragmentManager().findFragmentByTag("SelectedDialogFragment");
        // Each row shows a name then a unit; the two button labels are cut out so only the rows
        // are compared.
        assertEquals("李四\n示例市第二办公室\n赵六\n示例县医院\n", AppRobot.visibleText(selected.requireView()).replace("清空\n确定\n", ""));
        tap(selected.requireView(), "李四");
        click(selected.requireView().findViewById(IdRes.tv_ok));
        // Idling lets the dialog's hand-back reach the picker before the counter is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选1人", text(picker, IdRes.tv_num));
        // Removing from the dialog also clears that person's check box in the directory, not only
        // the counter.
        assertFalse(((CompoundButton) row(picker, "李四").findViewById(IdRes.check_box)).isChecked());

        click(picker.findViewById(IdRes.btn_ok));
        // Only u004 travels on in the identifiers extra, so the dialog's removal changed the
        // picker's own selection.
        assertEquals(List.of("u004"), AppRobot.nextStartedActivity(5_000).getStringArrayListExtra("identifiers"));
    }

    @Test
    public void ownerEditsTheNoticeAddsFromThePageRemovesOneAndDismisses() {
        // u001 owns this group, so the signed-in user gets the owner's controls.
        String groupId = groupOf("u001", "代表小组", "u002", "u003");
        GroupProfileActivity profile = openProfile(groupId, "代表小组");

        click(profile.findViewById(R.id.btn_notice));
        Intent editIntent = AppRobot.nextStartedActivity(5_000);
        EditContentActivity edit = (EditContentActivity) AppRobot.start(editIntent).get();
        edit.editText.setText("周五上午开会");
        shadowOf(edit).clickMenuItem(IdRes.action_submit);
        // Once the edit page's result is handed over, the profile publishes the notice, shows a
        // toast and updates both its view and the SDK's group.
        shadowOf(profile).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("群公告发布成功", AppRobot.latestToast());
        assertEquals("周五上午开会", ((TextView) profile.findViewById(R.id.tv_notice)).getText().toString());
        assertEquals("周五上午开会", V2TIMManager.getInstance().findGroup(groupId).getNotification());

        // The add tile opens the server's picker page, which preselects the members and answers on the bridge.
        tapItem(profile, 3);
        Intent pageIntent = AppRobot.nextStartedActivity(5_000);
        Activity page = AppRobot.start(pageIntent).get();
        assertTrue(page instanceof AddDeputyActivity);
        android.webkit.WebView web = AppRobot.loadedWebView(page, 30_000);
        // The page opens the local server's H5 index with an openid and a hash route; the port
        // changes per run, so it is matched by pattern.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .matches("http://127\\.0\\.0\\.1:\\d+/H5/Index\\?openid=\\w+#pages/Directories/SelDeputy"));
        // No page script runs, so onPageFinished is called by hand; the app answers by passing an
        // empty first argument and the current members joined by commas.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("javascript:SetSelectedDeputyID('','u001,u002,u003')", shadowOf(web).getLastEvaluatedJavascript());
        ((JsBridge) shadowOf(web).getJavascriptInterface("Android")).SaveSelectedDeputy("[{\"identifier\":\"u005\",\"deputyName\":\"王小明\"}]");
        // The bridge hands back u005; the page then posts AddImMember with that exact JSON body
        // and finishes.
        AppRobot.runUntil(page::isFinishing, 10_000);
        assertTrue(server.requests().contains("POST /api/IM/AddImMember {\"groupId\":\"" + groupId + "\",\"identifiers\":\"u005\"}"));
        // A null result intent is enough for the profile to refresh its grid with u005 placed
        // before the tiles.
        shadowOf(profile).receiveResult(pageIntent, shadowOf(page).getResultCode(), null);
        assertEquals(List.of("u001", "u002", "u003", "u005", R.drawable.ic_im_add, R.drawable.ic_im_remove), accounts(profile));

        // The remove tile: the owner is not listed; one checked member goes.
        tapItem(profile, 5);
        Intent removeIntent = AppRobot.nextStartedActivity(5_000);
        Activity remove = AppRobot.start(removeIntent).get();
        assertTrue(remove instanceof RemoveGroupMemberActivity);
        // The owner's own account is not offered for removal.
        assertFalse(AppRobot.visibleText(remove).contains("u001"));
        shadowOf(remove).clickMenuItem(R.id.action_remove);
        // Removing with nothing checked only shows a toast.
        assertEquals("请选择要移除的成员", AppRobot.latestToast());
        tap(remove.getWindow().getDecorView(), "u003");
        shadowOf(remove).clickMenuItem(R.id.action_remove);
        // The default of true means this passes only if the extra is present and false, since
        // members remain.
        assertFalse(shadowOf(remove).getResultIntent().getBooleanExtra("isAllRemove", true));
        shadowOf(profile).receiveResult(removeIntent, shadowOf(remove).getResultCode(), shadowOf(remove).getResultIntent());
        assertEquals(List.of("u001", "u002", "u005", R.drawable.ic_im_add, R.drawable.ic_im_remove), accounts(profile));

        click(profile.findViewById(R.id.btn_out));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The owner's confirmation asks to dissolve, not to quit.
        assertEquals("您确定解散该群组吗？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRobot.runUntil(() -> "解散群成功".equals(AppRobot.latestToast()), 10_000);
        // Confirming deletes the group in the IM SDK and posts DeleteImGroup to the server.
        assertNull(V2TIMManager.getInstance().findGroup(groupId));
        assertTrue(server.requests().contains("POST /api/IM/DeleteImGroup {\"groupId\":\"" + groupId + "\"}"));
        assertClosesWithOk(profile);
    }

    @Test
    public void directoryAddsToTheGroupItIsGivenAndRemovingEveryMemberDissolvesTheGroup() {
        // Passing GroupID makes the directory add the picked people to that group instead of
        // creating a new one.
        String groupId = groupOf("u001", "小组", "u002");
        Bundle bundle = new Bundle();
        bundle.putString("GroupID", groupId);
        Activity picker = openDirectory(bundle).get();
        open(picker, "示例市", "示例县");
        open(picker, "示例县", "王小明");
        tap(picker.getWindow().getDecorView(), "王小明");
        click(picker.findViewById(IdRes.btn_ok));
        AppRobot.runUntil(() -> "添加成功".equals(AppRobot.latestToast()), 10_000);
        // The new member u005 is appended after the two existing ones.
        assertEquals(List.of("u001", "u002", "u005"), new ArrayList<>(V2TIMManager.getInstance().getGroupMembers(groupId).keySet()));
        assertClosesWithOk(picker);

        GroupProfileActivity profile = openProfile(groupId, "小组");
        // Three members put the remove tile at position 4.
        tapItem(profile, 4);
        Intent removeIntent = AppRobot.nextStartedActivity(5_000);
        Activity remove = AppRobot.start(removeIntent).get();
        tap(remove.getWindow().getDecorView(), "u002");
        tap(remove.getWindow().getDecorView(), "u005");
        shadowOf(remove).clickMenuItem(R.id.action_remove);
        // Checking every non-owner member sets isAllRemove; the default of false makes the
        // assertion need it set.
        assertTrue(shadowOf(remove).getResultIntent().getBooleanExtra("isAllRemove", false));
        shadowOf(profile).receiveResult(removeIntent, shadowOf(remove).getResultCode(), shadowOf(remove).getResultIntent());
        // When every member is removed, the profile dissolves the group instead of removing
        // members one by one.
        AppRobot.runUntil(() -> "解散群成功".equals(AppRobot.latestToast()), 10_000);
        assertNull(V2TIMManager.getInstance().findGroup(groupId));
    }

    @Test
    public void leavingTheDirectoryRightAfterAddingEndsQuietly() {
        Bundle bundle = new Bundle();
        bundle.putString("GroupID", groupOf("u001", "小组", "u002"));
        ActivityController<Activity> screen = openDirectory(bundle);
        Activity picker = screen.get();
        open(picker, "示例市", "示例县");
        open(picker, "示例县", "王小明");
        tap(picker.getWindow().getDecorView(), "王小明");
        click(picker.findViewById(IdRes.btn_ok));
        AppRobot.runUntil(() -> "添加成功".equals(AppRobot.latestToast()), 10_000);
        // Destroying the screen right after the success toast and then letting a second pass runs
        // any delayed work against a gone screen; the test passes if nothing throws.
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void memberCanNotEditTheNoticeButQuits() {
        // u002 owns this group, so the signed-in u001 is a plain member.
        String groupId = groupOf("u002", "李四的小组", "u001", "u003");
        GroupProfileActivity profile = openProfile(groupId, "李四的小组");
        // A member's grid lists the owner first and has no add or remove tiles.
        assertEquals(List.of("u002", "u001", "u003"), accounts(profile));
        click(profile.findViewById(R.id.btn_notice));
        assertEquals("您不是群主,无法编辑群公告", AppRobot.latestToast());

        click(profile.findViewById(R.id.btn_out));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定退出该群组吗？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRobot.runUntil(() -> "退出群成功".equals(AppRobot.latestToast()), 10_000);
        // Quitting takes u001 out of the SDK's member list while the owner and u003 stay.
        assertEquals(List.of("u002", "u003"), new ArrayList<>(V2TIMManager.getInstance().getGroupMembers(groupId).keySet()));
        // After quitting, the app asks the server for the group's info; the wait proves that
        // request went out.
        AppRobot.runUntil(() -> server.requests().contains("POST /api/IM/GetImGroupInfo {\"groupId\":\"" + groupId + "\"}"), 10_000);
        assertClosesWithOk(profile);
    }

    /** A group the owner made in IM (on this device or another) with the members. */
    private static String groupOf(String owner, String name, String... members) {
        // Logging in as the owner makes createGroup record them as owner; switching back to u001
        // restores the test's signed-in user before returning the new id.
        V2TIMManager im = V2TIMManager.getInstance();
        im.login(owner, "sig");
        String groupId = im.createGroup("Work", name, List.of(members));
        im.login("u001", "sig");
        return groupId;
    }

    private static ActivityController<Activity> openDirectory(Bundle bundle) {
        // The directory is reached through the container by route path; the started container is
        // caught and run, and waiting for the city name ensures the first level loaded.
        ContainerActivity.launch(RuntimeEnvironment.getApplication(), "/module_im/fragment/directoryIM", bundle);
        ActivityController<Activity> picker = AppRobot.start(AppRobot.nextStartedActivity(5_000));
        AppRobot.runUntil(() -> AppRobot.visibleText(picker.get()).contains("示例市"), 10_000);
        return picker;
    }

    /** Opens the group's profile as its chat does. */
    private GroupProfileActivity openProfile(String groupId, String name) {
        // Chat type 2 matches the group type seen in the chat intent.
        GroupProfileActivity.launch(main, new ChatInfo(name, 2, groupId), 1);
        return (GroupProfileActivity) AppRobot.start(AppRobot.nextStartedActivity(5_000)).get();
    }

    /** Taps the row or crumb with the text and waits for the level that shows the expected text. */
    private static void open(Activity picker, String text, String expected) {
        tap(picker.getWindow().getDecorView(), text);
        // Only the list is searched for the expected text, so a breadcrumb showing the same words
        // cannot end the wait early.
        AppRobot.runUntil(() -> AppRobot.visibleText(picker.findViewById(IdRes.recycler_list)).contains(expected), 10_000);
    }

    private static View row(Activity activity, String text) {
        View row = AppRobot.findText(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    private static void tap(View root, String text) {
        View view = AppRobot.findText(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        click(view);
    }

    /** A person's taps are more than a second apart, as the app's double-tap guard expects. */
    private static void click(View view) {
        // Zeroing the last click time makes the guard see a long gap, and idling afterwards runs
        // whatever the click posted.
        DoubleClickUtils.mLastClickTime = 0;
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapItem(GroupProfileActivity profile, int position) {
        // Idling first lets the grid bind its items, since findViewHolderForAdapterPosition only
        // returns holders that are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        profile.recycler_view.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The grid's members (by account) and the owner's tiles (by drawable). */
    private static List<Object> accounts(GroupProfileActivity profile) {
        List<Object> items = new ArrayList<>();
        for (Object item : profile.adapter.getItems()) {
            // Members become their account strings, while anything else, here the tiles' drawable
            // ids, is kept as it is.
            items.add(item instanceof GroupMemberInfo ? ((GroupMemberInfo) item).getAccount() : item);
        }
        return items;
    }

    private static void assertClosesWithOk(Activity activity) {
        // These screens close after a delay, so a second of looper time passes before finishing
        // and RESULT_OK are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
