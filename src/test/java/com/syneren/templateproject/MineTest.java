/*
 * Runs the Mine tab against a StubServer: before each test it signs in as the user with phone
 * 13800000002 and opens the tab labelled "设置" in MainActivity. The tests read the profile views,
 * follow the about link to its WebView, and drive the password page through a table of inputs and
 * the toast each must produce.
 */
package com.syneren.templateproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneren.peopledeputies.hangzhou.R;
import com.syneren.templateproject.modules.mine.ResetPasswordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The Mine tab: the signed-in user's profile, and the password change it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private StubServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppRobot.startServer();
        AppRobot.grantManifestPermissions();
        // The profile values asserted below are those the server holds for this phone.
        AppRobot.signIn(server, "13800000002");
        main = AppRobot.openMainTab("设置");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileShowsTheSignedInUsersDataAndThePlaceholderHead() {
        TextView name = main.findViewById(R.id.tv_name);
        // The profile comes from the server, so the test polls for up to 10 s until the name is
        // shown.
        AppRobot.runUntil(() -> name.isShown() && "李四".contentEquals(name.getText()), 10_000);
        assertEquals("测试用户二", ((TextView) main.findViewById(R.id.tv_info)).getText().toString());
        ImageView head = main.findViewById(R.id.iv_head);
        // The head image must be created from the default-head mipmap, so no picture of the user
        // is shown.
        assertEquals(R.mipmap.ic_default_head, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aboutOpensTheServersPage() {
        main.findViewById(R.id.tv_tech_support).performClick();
        Activity about = AppRobot.start(AppRobot.nextStartedActivity(5_000)).get();
        assertEquals("http://127.0.0.1:" + server.port() + "/api/HomeHtmlView/AboutUs",
                shadowOf(AppRobot.loadedWebView(about, 30_000)).getLastLoadedUrl());
    }

    @Test
    public void eachPasswordCheckStopsTheChangeAndAValidOneReachesTheServer() {
        main.findViewById(R.id.tv_modify_pwd).performClick();
        Intent intent = AppRobot.nextStartedActivity(5_000);
        // The password page is a host activity that receives the fragment class to show in its
        // FRAGMENT_CLASS extra.
        assertEquals(ResetPasswordFragment.class, intent.getSerializableExtra("FRAGMENT_CLASS"));
        Activity page = AppRobot.start(intent).get();
        // Each row holds old password, new password, confirmation and the expected toast, and each
        // fails at a later check than the row before. Row 3's five-character "12345" trips the
        // six-character minimum; only the last row reaches the server.
        String[][] cases = {
                {"", "", "", "请输入原密码！"},
                {"old-pass", "", "", "请输入新密码！"},
                {"old-pass", "12345", "12345", "新密码不能少于6位"},
                {"old-pass", "123456", "", "请输入确认新密码！"},
                {"old-pass", "123456", "654321", "两次密码输入不一致！"},
                {"old-pass", "123456", "123456", "密码修改成功"},
        };
        for (String[] c : cases) {
            ((EditText) page.findViewById(R.id.et_old_password)).setText(c[0]);
            ((EditText) page.findViewById(R.id.et_new_password)).setText(c[1]);
            ((EditText) page.findViewById(R.id.et_sure_password)).setText(c[2]);
            // The save button in the title bar submits the form.
            page.findViewById(R.id.title_view_save).performClick();
            AppRobot.runUntil(() -> c[3].equals(AppRobot.latestToast()), 10_000);
            // The page may finish only on the success toast, so every failed check leaves it open
            // for the next row.
            assertEquals(c[3].equals("密码修改成功"), page.isFinishing());
        }
        assertTrue(page.isFinishing());
    }
}
