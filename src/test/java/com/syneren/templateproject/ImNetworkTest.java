/*
 * Exercises the IM HTTP client and two IM base pages after a full app start. Setup gets an openid
 * from the local StubServer over plain HTTP, stores it as the token, launches the app, follows the
 * splash to MainActivity and waits for the IM login. It then wraps ApiClient's error handler so
 * each ApiError passed to it is recorded in handed before the default handling runs. API calls go
 * through call, which subscribes a Result via RxHelper and waits until success or an error marks
 * it done.
 */
package com.syneren.templateproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.bus.EventBus;
import app.data.model.PageResult;
import app.im.api.IdRes;
import app.im.api.ImApi;
import app.rx.RxHelper;

import com.google.gson.JsonParser;
import com.project.net.http.ApiClient;
import com.project.net.http.callback.ResponseCallback;
import com.project.net.http.error.ApiError;
import com.project.net.http.error.handler.DefaultErrorHandler;
import com.syneren.module.im.bean.Deputy;
import com.syneren.module.im.bean.request.BindFriendsRequest;
import com.syneren.module.im.bean.request.GetSingleSearchPageRequest;
import com.syneren.module.im.bean.request.PageDataRequest;
import com.syneren.module.im.common.activity.ContainerActivity;
import com.syneren.module.im.common.activity.EditContentActivity;
import com.syneren.module.im.fragment.directory.DirectorySearchIMFragment;
import com.syneren.templateproject.datasource.local.TokenConfig;
import com.syneren.templateproject.modules.main.MainActivity;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import com.project.net.http.response.model.ApiResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The IM network client and the IM bases, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImNetworkTest {
    /**
     * The same number both requests the code and logs in.
     */
    private static final String PHONE = "13800000001";
    private StubServer server;
    /**
     * Errors the global handler saw, in order; tests compare them with what each callback
     * received.
     */
    private final List<ApiError> handed = new ArrayList<>();

    /** A signed-in user starts the app: the splash sets up the IM client and opens the main screen. */
    @Before
    public void setUp() throws Exception {
        server = AppRobot.startServer();
        AppRobot.grantManifestPermissions();
        // A stored token before launch lets the splash treat the user as already signed in.
        new TokenConfig().set(signIn());
        AppRobot.launch();
        // The splash may take a while, so it gets up to thirty seconds to start the main screen.
        Intent main = AppRobot.nextStartedActivity(30_000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main signs the user in to IM, which the IM pages check.
        AppRobot.start(main);
        AppRobot.runUntil(() -> TUIKitConfigs.getConfigs().getGeneralConfig().isLogin(), 10_000);
        // Installed after startup, so only the tests' own calls are recorded; calling super keeps
        // the default handling.
        ApiClient.errorHandler = new DefaultErrorHandler() {
            @Override
            public void handle(ApiError error) {
                handed.add(error);
                super.handle(error);
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String signIn() throws IOException {
        post("/api/Platform/HZRD/sendCodeByApp", "{\"mobile\":\"" + PHONE + "\"}");
        // The code is read from the server's record of the code it sent, and the openid is taken
        // from data.open_id in the reply.
        String reply = post("/api/Platform/HZRD/loginVerifyByApp",
                "{\"account\":\"" + PHONE + "\",\"verifycode\":\"" + AppRobot.smsCode(server, PHONE) + "\"}");
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("open_id").getAsString();
    }

    private String post(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        // Turning on output makes HttpURLConnection send a POST; a non-2xx reply would throw from
        // getInputStream.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** What one call's callback heard. */
    static final class Result<T> extends ResponseCallback<T> {
        boolean done;
        T data;
        String message;
        ApiError failure;
        ApiError error;
        ApiError any;

        @Override
        public void onSuccess(T data, String msg) {
            this.data = data;
            this.message = msg;
            done = true;
        }

        @Override
        public void onFailure(ApiError error) {
            failure = error;
        }

        @Override
        public void onError(ApiError error) {
            this.error = error;
        }

        @Override
        public void onAnyError(ApiError error) {
            any = error;
            done = true;
        }
    }

    private static <T> Result<T> call(Observable<ApiResponse<T>> request) {
        Result<T> result = new Result<>();
        RxHelper.subscribe(request, result);
        // Waits up to ten seconds for the callback to mark the call done.
        AppRobot.runUntil(() -> result.done, 10_000);
        return result;
    }

    private static ImApi api() {
        return ApiClient.create(ImApi.class);
    }

    @Test
    public void deputySearchFiltersByKeywordAndPages() {
        PageDataRequest<GetSingleSearchPageRequest> request = new PageDataRequest<>();
        request.data = new GetSingleSearchPageRequest("王");
        request.offset = 1;
        // With limit 1, the total still counts both matches for the keyword but only one row comes
        // back.
        request.limit = 1;
        Result<PageResult<Deputy>> page = call(api().getSingleSearchPageDeputies(request));

        assertEquals("成功", page.message);
        assertEquals(2, page.data.total);
        assertEquals(1, page.data.rows.size());
        assertEquals("王小明", page.data.rows.get(0).nick);
        assertEquals(1, page.data.rows.get(0).singleIdentifierType);
        // A successful call never reaches the error handler.
        assertTrue(handed.isEmpty());
    }

    @Test
    public void failureKickedAndBrokenCallsReachTheCallbackAfterTheErrorHandler() {
        Result<Void> unknown = call(api().bindFriends(new BindFriendsRequest("nobody")));
        // An unknown account comes back as a failure with code 0 and the server's message; the
        // same error goes to onAnyError and first to the handler.
        assertEquals(0, unknown.failure.getCode());
        assertEquals("该用户不存在", unknown.failure.getMessage());
        assertEquals(unknown.failure, unknown.any);
        assertEquals(List.of(unknown.failure), handed);

        // An unknown token makes the server answer code 202, delivered through onFailure rather
        // than onError.
        new TokenConfig().set("an-expired-token");
        Result<Void> kicked = call(api().bindFriends(new BindFriendsRequest("u002")));
        assertEquals(202, kicked.failure.getCode());
        assertNull(kicked.error);
        assertEquals(kicked.failure, handed.get(1));

        // With the server stopped the connection fails, so the error arrives through onError with
        // CODE_EXCEPTION and onFailure stays unused.
        server.stop();
        Result<Void> broken = call(api().bindFriends(new BindFriendsRequest("u002")));
        assertNull(broken.failure);
        assertEquals(ApiError.CODE_EXCEPTION, broken.error.getCode());
        assertEquals(broken.error, handed.get(2));
    }

    @Test
    public void routePathOpensItsFragmentWhoseListSearchesTheDirectory() {
        // The route path alone decides which fragment the container shows.
        ContainerActivity.launch(RuntimeEnvironment.getApplication(), "/module_im/fragment/DirectorySearchIMFragment", null);
        Activity container = AppRobot.start(AppRobot.nextStartedActivity(10_000)).get();
        DirectorySearchIMFragment search = (DirectorySearchIMFragment) ((FragmentActivity) container)
                .getSupportFragmentManager().findFragmentById(IdRes.content);

        // The unfiltered list loads first and holds everyone.
        AppRobot.runUntil(() -> AppRobot.visibleText(container).contains("赵六"), 10_000);
        String all = AppRobot.visibleText(container);
        assertTrue(all, all.startsWith("搜索\n") && all.contains("张三") && all.contains("王小明"));

        EditText box = container.findViewById(IdRes.et_search);
        box.setText("王");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRobot.runUntil(() -> !AppRobot.visibleText(container).contains("赵六"), 10_000);
        String found = AppRobot.visibleText(container);
        assertTrue(found, found.contains("王五") && found.contains("王小明") && !found.contains("张三"));
        // The typed keyword ends up in the nested list fragment's field.
        assertEquals("王", search.deputyListFragment.keyword);
    }

    @Test
    public void editPageCountsTheWordsAndHandsBackTheText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditContentActivity.class);
        // Length 10 is the limit shown after the slash, and the two-character content gives 2/10.
        EditContentActivity.putParams(intent, new EditContentActivity.Builder().setTitle("编辑群公告").setLength(10).setContent("开会"));
        EditContentActivity page = (EditContentActivity) AppRobot.start(intent).get();
        TextView count = page.findViewById(IdRes.tv_num);
        assertEquals("编辑群公告", ((TextView) page.findViewById(IdRes.tv_tool_title)).getText().toString());
        assertEquals("2/10", count.getText().toString());

        // Empty text is refused with a toast and the page stays open.
        page.editText.setText("");
        shadowOf(page).clickMenuItem(IdRes.action_submit);
        assertEquals("请输入内容", AppRobot.latestToast());
        assertFalse(page.isFinishing());

        List<String> posted = new ArrayList<>();
        // Subscribing before submitting catches the text the page posts on the bus.
        EventBus.getInstance().toObservable(String.class).subscribe(posted::add);
        page.editText.setText("明天九点开会");
        // The count follows the text as it changes, here six characters.
        assertEquals("6/10", count.getText().toString());
        shadowOf(page).clickMenuItem(IdRes.action_submit);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("明天九点开会", shadowOf(page).getResultIntent().getStringExtra("ResultText"));
        assertEquals(List.of("明天九点开会"), posted);
        assertTrue(page.isFinishing());
    }
}
