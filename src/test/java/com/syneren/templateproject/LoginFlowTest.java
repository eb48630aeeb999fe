/*
 * Runs the login screen in Robolectric against a local StubServer. setUp launches the app and
 * requires its first screen to be LoginActivity. The full flow sends an SMS code, types the code
 * that the server logged, and taps login, which starts the privacy page for result 10001.
 * loginThroughPrivacy finishes that page by hand and feeds RESULT_OK back, after which a token is
 * stored and MainActivity opens. The other tests check empty fields, a wrong code, destroying the
 * screen mid-request, the response converter's handling of null fields, and the logout-message
 * dialog.
 */
package com.syneren.templateproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syneren.peopledeputies.hangzhou.R;
import com.syneren.templateproject.datasource.local.TokenConfig;
import com.syneren.templateproject.datasource.local.UserNameConfig;
import com.syneren.templateproject.modules.login.LoginActivity;
import com.syneren.templateproject.modules.login.PrivacyFragment;
import com.syneren.templateproject.modules.main.MainActivity;

import java.lang.annotation.Annotation;

import net.elrarix.ResponseConverterFactory;
import net.elrarix.ResultCode;
import net.elrarix.ResultException;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The login job through LoginActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    /**
     * Kept alongside the activity so that a test can destroy the screen through its lifecycle.
     */
    private ActivityController<Activity> loginScreen;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        server = AppRobot.startServer();
        AppRobot.grantManifestPermissions();
        AppRobot.launch();
        loginScreen = AppRobot.start(AppRobot.nextStartedActivity(30_000));
        login = loginScreen.get();
        assertTrue(login instanceof LoginActivity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * The phone must be filled in first; an empty phone is refused before any request.
     */
    private void sendCode() {
        type(R.id.et_phone, PHONE);
        TextView codeButton = login.findViewById(R.id.tv_button_code);
        // The wait that follows needs both the server's SMS log and the button's countdown text,
        // so the request has been answered and the UI has reacted.
        codeButton.performClick();
        // The code has gone out and the button counts down.
        AppRobot.runUntil(() -> !server.smsLog().isEmpty() && codeButton.getText().toString().startsWith("重发("),
                10_000);
    }

    /** Taps login, agrees on the privacy page and hands its result back to the login screen. */
    private void loginThroughPrivacy() {
        login.findViewById(R.id.tv_login).performClick();
        Intent privacyIntent = AppRobot.nextStartedActivity(10_000);
        assertEquals(PrivacyFragment.class, privacyIntent.getSerializableExtra("FRAGMENT_CLASS"));
        // The privacy page is started for a result, with request code 10001.
        assertEquals(10001, shadowOf(login).getNextStartedActivityForResult().requestCode);
        Activity privacy = AppRobot.start(privacyIntent).get();
        // The stand-in's privacy page loads; its agree bar shows once the page has finished.
        WebView page = AppRobot.loadedWebView(privacy, 30_000);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + server.port() + "/privacy.html", url);
        // The agree bar stays hidden until the page reports that it has finished.
        assertEquals(View.GONE, privacy.findViewById(R.id.ll_bottom).getVisibility());
        // Robolectric's WebView does not load content, so onPageFinished is called by hand on the
        // page's client with the loaded URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        AppRobot.runUntil(() -> privacy.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE, 5_000);
        privacy.findViewById(R.id.tv_agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        assertTrue(privacy.isFinishing());
        // Robolectric does not hand a finished activity's result back on its own, so RESULT_OK is
        // delivered to the login screen here; that continues the login.
        shadowOf(login).receiveResult(privacyIntent, Activity.RESULT_OK, null);
    }

    @Test
    public void codeThenPrivacyThenLoginStoresTokenAndOpensMain() {
        sendCode();
        // The code button stays disabled while the countdown runs.
        assertFalse(login.findViewById(R.id.tv_button_code).isEnabled());
        type(R.id.et_password, AppRobot.smsCode(server, PHONE));

        loginThroughPrivacy();

        Intent main = AppRobot.nextStartedActivity(10_000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A successful login stores a token and the phone as the user name, then closes the login
        // screen.
        assertNotNull(new TokenConfig().get());
        assertEquals(PHONE, new UserNameConfig().get());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() {
        // No phone was typed, so the tap must only toast an error.
        login.findViewById(R.id.tv_button_code).performClick();
        AppRobot.runUntil(() -> ShadowToast.getLatestToast() != null, 5_000);
        assertEquals("手机号不能为空", AppRobot.latestToast());
        assertTrue(login.findViewById(R.id.tv_button_code).isEnabled());
        // The SMS log is empty and the button still enabled, so the check happened before any
        // request.
        assertTrue(server.smsLog().isEmpty());
    }

    @Test
    public void emptyCodeKeepsThePrivacyPageClosed() {
        type(R.id.et_phone, PHONE);
        login.findViewById(R.id.tv_login).performClick();
        AppRobot.runUntil(() -> ShadowToast.getLatestToast() != null, 5_000);
        assertEquals("验证码不能为空", AppRobot.latestToast());
        // With a phone but no code, login must not start the privacy page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStoresNoToken() {
        sendCode();
        String code = AppRobot.smsCode(server, PHONE);
        // Picks a code that surely differs from the real one: 111111 if the real code is 000000,
        // else 000000.
        type(R.id.et_password, code.equals("000000") ? "111111" : "000000");

        loginThroughPrivacy();

        // The toast must carry the server's own error text; no token is stored and no activity is
        // started.
        AppRobot.runUntil(() -> "验证码错误".equals(AppRobot.latestToast()), 10_000);
        assertNull(new TokenConfig().get());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void closingTheScreenDuringARequestEndsItQuietly() throws Exception {
        type(R.id.et_phone, PHONE);
        login.findViewById(R.id.tv_button_code).performClick();
        // The screen is destroyed while the code request is in flight; the sleep lets the reply
        // come back before the pending work runs.
        loginScreen.destroy();
        Thread.sleep(500);
        AppRobot.runUntil(() -> true, 0);
        // No toast may appear from a reply that arrives after the screen is gone.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aReplyWhoseCodeOrMessageIsNullStillGivesItsDataOrItsError() throws Exception {
        // Builds the app's converter directly for String bodies, without any network.
        Converter<ResponseBody, ?> converter = new ResponseConverterFactory(new Gson()).responseBodyConverter(
                String.class, new Annotation[0], new Retrofit.Builder().baseUrl("http://127.0.0.1/").build());
        // Code 100 with a null message still yields the data field.
        assertEquals("a-token", converter.convert(
                ResponseBody.Companion.create("{\"code\":100,\"message\":null,\"data\":\"a-token\"}", null)));
        // A null code with no data must fail with a ResultException carrying ResultCode.ERROR.
        ResultException refused = assertThrows(ResultException.class,
                () -> converter.convert(ResponseBody.Companion.create("{\"code\":null,\"message\":null}", null)));
        assertEquals(ResultCode.ERROR, refused.getCode());
    }

    @Test
    public void logoutMessageIsShownInADialog() {
        // The logout message is passed in through the extras that LogoutBundleFactory builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtras(LoginActivity.LogoutBundleFactory.createArguments("您的账号已在其他设备登录"));
        AppRobot.start(intent);
        // Starting the activity is enough to show the dialog; it must be showing with the message
        // in its window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(AppRobot.visibleText(dialog.getWindow().getDecorView()).contains("您的账号已在其他设备登录"));
    }
}
