/*
 * Drives the main screen under Robolectric: setUp starts a StubServer, signs in to get a token and
 * builds the base URL, and each test then starts MainActivity through AppRobot with that token.
 * The helpers find the shown tab as the first fragment that is not hidden, click a tab by its
 * index, and wait for a WebView to load a URL. The tests check each web tab's URL and appopenid
 * header, the unread badge set through AppNavigatorImpl, the notification reminder, a page opened
 * by URL, and a single update request. Notifications are switched on before every test, so only
 * the test that turns them off sees the reminder.
 */
package com.syneren.templateproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.syneren.peopledeputies.hangzhou.R;
import com.syneren.templateproject.modules.comment.web.WebViewFragment;
import com.syneren.templateproject.modules.mine.MineFragment;

import app.helper.AppNavigatorImpl;
import app.update.http.UpdateAppUtil;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The main screen: its tabs and their pages, the unread badge, the notifications reminder, the "Url" extra. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The open id from signIn, expected both as the openid query value of each web tab and as its
     * appopenid header.
     */
    private String token;
    private StubServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = AppRobot.startServer();
        // Signing in comes before any startMain, which needs this token.
        token = AppRobot.signIn(server, "13800000001");
        base = "http://127.0.0.1:" + server.port() + "/";
        AppRobot.grantManifestPermissions();
        // Notifications are on unless a test turns them off.
        notificationManager().setImportance(NotificationManager.IMPORTANCE_DEFAULT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The Robolectric shadow of the system NotificationManager, through which the tests set the
     * notification importance.
     */
    private static org.robolectric.shadows.ShadowNotificationManager notificationManager() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The fragment that the tab bar shows now. */
    private static Fragment shownTab(Activity main) {
        // Fragments are checked in the manager's order and the first one that is not hidden wins;
        // if none is shown the test fails.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f;
        }
        throw new AssertionError("no tab shown");
    }

    private static void clickTab(Activity main, int index) {
        // The tab layout's first child holds one view per tab, so index 4 clicks the fifth tab.
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        AppRobot.runUntil(() -> true, 0);
    }

    private static WebView webViewOf(Fragment tab) {
        WebView[] web = new WebView[1];
        // Polls for up to 30 s until the fragment's view holds a WebView that has loaded a URL;
        // the one-slot array carries the found view out of the lambda, which can only capture
        // effectively final locals.
        AppRobot.runUntil(() -> (web[0] = AppRobot.find(tab.requireView(), WebView.class)) != null
                && shadowOf(web[0]).getLastLoadedUrl() != null, 30_000);
        return web[0];
    }

    @Test
    public void eachWebTabLoadsItsServerPageWithTheToken() {
        Activity main = AppRobot.startMain(token, null);
        // One entry per tab index 0 to 3, and a null skips tab 1. With token "abc", tab 2 must
        // load base + "H5/index?openid=abc#pages/Home/IndexWork"; tab 4 is checked after the loop
        // as MineFragment.
        String[] pages = {"H5/Index?openid=" + token, null,
                "H5/index?openid=" + token + "#pages/Home/IndexWork",
                "H5/index?openid=" + token + "#pages/Directories/RegionList"};
        for (int tab = 0; tab < pages.length; tab++) {
            if (pages[tab] == null) continue;
            if (tab > 0) clickTab(main, tab); // the first tab is shown at start; choosing it again reloads it
            Fragment shown = shownTab(main);
            assertTrue(shown instanceof WebViewFragment);
            WebView web = webViewOf(shown);
            // Each web tab must load its page with the token both in the URL and in the appopenid
            // request header.
            assertEquals(base + pages[tab], shadowOf(web).getLastLoadedUrl());
            assertEquals(token, shadowOf(web).getLastAdditionalHttpHeaders().get("appopenid"));
        }
        clickTab(main, 4);
        assertTrue(shownTab(main) instanceof MineFragment);
    }

    @Test
    public void unreadImCountShowsOnTheMessageTab() {
        Activity main = AppRobot.startMain(token, null);
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);

        // The IM module reports its unread count through the host it was given at start.
        new AppNavigatorImpl().setUnreadCount(3);
        // The badge on tab 1 appears asynchronously, so the test polls for up to 5 s before
        // reading its text.
        AppRobot.runUntil(() -> tabs.getMsgView(1).getVisibility() == View.VISIBLE, 5_000);
        assertEquals("3", tabs.getMsgView(1).getText().toString());
        // The count shares its event key with the push's to-do refresh, which it must not set off on the home page.
        assertEquals(base + "H5/Index?openid=" + token, shadowOf(webViewOf(shownTab(main))).getLastLoadedUrl());

        // A count of zero must hide the badge again.
        new AppNavigatorImpl().setUnreadCount(0);
        AppRobot.runUntil(() -> tabs.getMsgView(1).getVisibility() != View.VISIBLE, 5_000);
    }

    @Test
    public void notificationsOffAreRemindedOncePerVersion() {
        // Importance NONE means notifications are off for the app, which is what makes the
        // reminder dialog appear when main starts.
        notificationManager().setImportance(NotificationManager.IMPORTANCE_NONE);
        AppRobot.startMain(token, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(AppRobot.visibleText(dialog.getWindow().getDecorView()).contains("需要开启消息推送通知"));

        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's positive button must open the system notification settings for this app's
        // package.
        Intent settings = AppRobot.nextStartedActivity(5_000);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Clearing the recorded dialogs means a null on the second start proves no new reminder
        // was shown.
        ShadowDialog.reset();
        AppRobot.startMain(token, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void urlExtraOpensThePageWithATitleBar() {
        String url = base + "H5/notice";
        // AppRobot.openPage opens the page with the URL; its WebView must load that exact URL and
        // the title bar must be shown.
        Activity page = AppRobot.openPage(token, url);
        WebView web = AppRobot.loadedWebView(page, 30_000);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(page.findViewById(R.id.title_view).isShown());
    }

    @Test
    public void updateIsCheckedOncePerProcess() throws Exception {
        // As in a new process: the tests share one, so its two once-per-process marks are cleared.
        CacheMemoryUtils.getInstance().remove("Cache_Memory_Key_Check_Update");
        // The flag is a static field, set through reflection with a null target, to switch the
        // automatic check back on.
        Field autoCheck = UpdateAppUtil.class.getDeclaredField("autoCheckEnabled");
        autoCheck.setAccessible(true);
        autoCheck.set(null, true);
        // Main is started twice, and the server must then have received exactly one
        // UpdateAndroidApp request.
        AppRobot.startMain(token, null);
        AppRobot.startMain(token, null);
        // Wait for the first request before counting, so a check still in flight is not missed.
        AppRobot.runUntil(() -> server.requests().stream().anyMatch(r -> r.contains("UpdateAndroidApp")), 10_000);
        assertEquals(1, server.requests().stream().filter(r -> r.contains("UpdateAndroidApp")).count());
    }
}
