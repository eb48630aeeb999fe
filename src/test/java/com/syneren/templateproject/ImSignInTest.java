/*
 * Checks that the app signs the IM kit in with the account the server maps to each phone number,
 * and that an IM message reaches its receiver. waitForImUser polls V2TIMManager until the expected
 * account is logged in. One test logs in through the login screen; the other stores a token
 * fetched over plain HTTP and starts InitActivity, so that the main screen signs in to IM. In that
 * test u002 sends u001 a text, logs out, and then u001 starts and must find one unread
 * conversation. Kit callbacks write their result into one-element arrays, which are read right
 * after each call.
 */
package com.syneren.templateproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.im.api.IMKit;
import com.syneren.templateproject.datasource.local.TokenConfig;
import com.syneren.templateproject.modules.main.MainActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** IM sign-in after the app's login (with the IM account the server stand-in gives), and a message between two users. */
@RunWith(RobolectricTestRunner.class)
public class ImSignInTest {
    /**
     * Started for each test in setUp, stopped in tearDown; serverToken and post address it through
     * its port.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRobot.startServer();
        AppRobot.grantManifestPermissions();
    }

    @After
    public void tearDown() {
        // IM is signed out before the server stops, so the next test's kit starts logged out.
        IMKit.INSTANCE.logout();
        server.stop();
    }

    private static void waitForImUser(String account) {
        // Waits up to 10 s for the SDK's login user to equal the account; the UIKit login flag
        // must then also be set.
        AppRobot.runUntil(() -> account.equals(V2TIMManager.getInstance().getLoginUser()), 10_000);
        assertTrue(TUIKitConfigs.getConfigs().getGeneralConfig().isLogin());
    }

    @Test
    public void loginSignsTheUserInToImAndImLogoutSignsOut() {
        AppRobot.launch();
        Activity login = AppRobot.start(AppRobot.nextStartedActivity(30_000)).get();
        // Signing in must land on MainActivity, which signs u001 into IM.
        Activity main = AppRobot.signIn(server, login, "13800000001");
        assertTrue(main instanceof MainActivity);
        waitForImUser("u001");

        IMKit.INSTANCE.logout();
        // Logout clears the UIKit login flag at once; no wait is needed.
        assertFalse(TUIKitConfigs.getConfigs().getGeneralConfig().isLogin());
    }

    @Test
    public void messageOneUserSendsStandsUnreadInTheOthersConversations() throws IOException {
        // The token is fetched over HTTP, without the login screen, and handed to startWithToken.
        startWithToken(serverToken("13800000002"));
        waitForImUser("u002");
        C2CChatManagerKit chat = C2CChatManagerKit.getInstance();
        // The chat target is u001 as a person chat (type 1), so the text goes to the other user.
        chat.setCurrentChatInfo(new ChatInfo("张三", 1, "u001"));
        Object[] sent = new Object[1];
        chat.sendMessage(MessageInfoUtil.buildTextMessage("明天上午开会"), false, callback(sent));
        // onError stores a String and onSuccess stores the kit's data, so a non-null value that is
        // not a String means the send succeeded; otherwise the error text becomes the assertion
        // message.
        assertTrue(String.valueOf(sent[0]), sent[0] != null && !(sent[0] instanceof String));
        // Signing u002 out lets u001 sign in on the same device next.
        IMKit.INSTANCE.logout();

        // The other user starts the app on this device: the IM kit is started and signed in again.
        startWithToken(serverToken("13800000001"));
        waitForImUser("u001");
        Object[] loaded = new Object[1];
        ConversationManagerKit.getInstance().loadConversation(callback(loaded));
        // On success the kit hands over a ConversationProvider, whose data source holds the
        // conversation list.
        List<ConversationInfo> conversations = ((ConversationProvider) loaded[0]).getDataSource();
        assertEquals(1, conversations.size());
        ConversationInfo conversation = conversations.get(0);
        assertEquals("u002", conversation.getId());
        assertFalse(conversation.isGroup());
        // The sent text must be u001's one unread message, and the last message keeps its text in
        // getExtra.
        assertEquals(1, conversation.getUnRead());
        assertEquals("明天上午开会", conversation.getLastMessage().getExtra());
        int[] total = new int[1];
        ConversationManagerKit.getInstance().addUnreadWatcher(count -> total[0] = count);
        // total is read straight after addUnreadWatcher, so the watcher must already have reported
        // the current count of 1.
        assertEquals(1, total[0]);
    }

    /** Starts the app with the token stored, as after an earlier login, and opens the main screen it routes to. */
    private static void startWithToken(String token) {
        // Storing the token stands for an earlier login, so InitActivity must route to
        // MainActivity instead of the login screen.
        new TokenConfig().set(token);
        AppRobot.start(new Intent(RuntimeEnvironment.getApplication(), InitActivity.class));
        Intent main = AppRobot.nextStartedActivity(30_000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        AppRobot.start(main);
    }

    /** Keeps what the kit answers: its data, or the error's message. */
    private static IUIKitCallBack callback(Object[] result) {
        return new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                result[0] = data;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                result[0] = errMsg;
            }
        };
    }

    /** Logs the phone's user in on the server stand-in, as the login screen does, and returns the token. */
    private String serverToken(String phone) throws IOException {
        // Sends the SMS code for the phone first, so that the server has a code that
        // AppRobot.smsCode can read back for the verify call.
        post("api/Platform/HZRD/sendCodeByApp", "{\"mobile\":\"" + phone + "\",\"fn_type\":1}");
        String reply = post("api/Platform/HZRD/loginVerifyByApp",
                "{\"account\":\"" + phone + "\",\"verifycode\":\"" + AppRobot.smsCode(server, phone) + "\"}");
        // The token is the open_id value in the reply, captured as word characters; the raw reply
        // is the message if it is absent.
        Matcher token = Pattern.compile("\"open_id\":\"(\\w+)\"").matcher(reply);
        assertTrue(reply, token.find());
        return token.group(1);
    }

    private String post(String path, String json) throws IOException {
        // Posts the JSON body without setting a content type. For an error status,
        // HttpURLConnection.getInputStream throws an IOException, which the test methods declare.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
