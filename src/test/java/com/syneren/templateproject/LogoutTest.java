package com.syneren.templateproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.project.net.http.ApiClient;
import com.project.net.http.callback.ResponseCallback;
import com.project.net.http.response.model.ApiResponse;
import com.syneren.peopledeputies.hangzhou.R;
import com.syneren.templateproject.datasource.local.TokenConfig;
import com.syneren.templateproject.modules.login.LoginActivity;
import com.syneren.templateproject.modules.main.MainActivity;

import app.rx.RxHelper;
import io.reactivex.Observable;
import retrofit2.http.POST;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServer;

/** Logout from the Mine tab, and the forced logout when the server answers "signed out" (202). */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /** A token the stand-in doesn't know, as after it restarted: its routes that need a login answer 202. */
    private static final String STALE_TOKEN = "token-of-an-earlier-server-run";
    /**
     * Started afresh in setUp and stopped in tearDown, so one test's sign-ins and tokens are not
     * seen by the next.
     */
    private StubServer server;

    /** An IM server call, made through the IM network stack to a route that needs a login. */
    interface ImProbe {
        /**
         * A route that needs a login, so with STALE_TOKEN the reply is 202.
         */
        @POST("api/Home/GetCurrentRoleInfo")
        Observable<ApiResponse<Object>> roleInfo();
    }

    @Before
    public void setUp() throws Exception {
        server = AppRobot.startServer();
        AppRobot.grantManifestPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The login screen opens, the token is gone and the message (if any) shows in a dialog. */
    private static void assertOnLoginScreen(Intent next, String message) {
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout clears the stored token before the login screen opens.
        assertNull(new TokenConfig().get());
        AppRobot.start(next);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null message means the logout was asked for by the user, so the login screen must show
        // no dialog at all.
        if (message == null) {
            assertNull(dialog);
        } else {
            assertTrue(dialog.isShowing());
            assertTrue(AppRobot.visibleText(dialog.getWindow().getDecorView()).contains(message));
        }
    }

    @Test
    public void logoutFromMineAfterConfirmingOpensTheLoginScreen() throws Exception {
        AppRobot.signIn(server, "13800000001");
        Activity main = AppRobot.openMainTab("设置");
        main.findViewById(R.id.tv_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppRobot.visibleText(confirm.getWindow().getDecorView()).contains("是否退出当前账号?"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent next = AppRobot.nextStartedActivity(10_000);
        assertTrue(main.isFinishing());
        // Drops the confirm dialog, so that getLatestAlertDialog below can only find a dialog the
        // login screen shows.
        ShadowAlertDialog.reset();
        assertOnLoginScreen(next, null);
    }

    @Test
    public void aSignedOutReplyToAnAppCallLogsOutWithTheServersMessage() {
        // Set without signing in, so the first call main makes carries a token the server rejects.
        new TokenConfig().set(STALE_TOKEN);
        Activity main = AppRobot.openMainTab("设置");
        // No tap happens here: the 202 reply alone must finish main and start the login screen.
        Intent next = AppRobot.nextStartedActivity(10_000);
        assertTrue(main.isFinishing());
        assertOnLoginScreen(next, "登录已失效，请重新登录");
    }

    @Test
    public void aSignedOutReplyToAnImCallLogsOutTheSameWay() {
        new TokenConfig().set(STALE_TOKEN);
        AppRobot.launch();
        // The splash has started the IM client (IMKit.init) before it opens the main screen.
        assertEquals(MainActivity.class.getName(), AppRobot.nextStartedActivity(30_000).getComponent().getClassName());
        // onSuccess is left empty, so the logout checked below can only come from the shared 202
        // handling.
        RxHelper.subscribe(ApiClient.create(ImProbe.class).roleInfo(), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
            }
        });
        assertOnLoginScreen(AppRobot.nextStartedActivity(10_000), "登录已失效，请重新登录");
    }
}
