/*
 * Drives the app's web screen under Robolectric against a local StubServer. Each test signs in for
 * a token, opens a server page with AppRobot.openPage and waits for its WebView. Robolectric's
 * shadow WebView neither renders pages nor runs scripts. So the tests call the view's
 * WebViewClient, WebChromeClient and download listener themselves, then read back the last loaded
 * URL or evaluated JavaScript. The JsBridge registered as "Android" is taken from the shadow. Its
 * location path gets an AMapLocation built in the test, delivered through listeners found by
 * reflection. The server's request log shows which calls the bridge made.
 */
package com.syneren.templateproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.syneren.module.im.activity.ChatActivity;
import com.syneren.peopledeputies.hangzhou.R;
import com.syneren.templateproject.modules.comment.tbs.TbsFragment;

import app.web.bridge2.JsBridge;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** A server page in the app's web screen: loading, its error page, history, title, downloads and the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * The sign-in token, which the first page load must send as the appopenid header.
     */
    private String token;
    private StubServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = AppRobot.startServer();
        token = AppRobot.signIn(server, "13800000001");
        // Pages are addressed on loopback at the server's port, so every URL built from base
        // reaches that server.
        base = "http://127.0.0.1:" + server.port() + "/";
        AppRobot.grantManifestPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A request for the page itself, as the web view reports it with an error. */
    private static WebResourceRequest mainFrame(String url) {
        // Fixed answers for everything but the URL: a main-frame GET with no redirect, no gesture
        // and no headers.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** The page finishes loading what the web view was last told to load, and its scripts run. */
    private static void finishLoading(WebView web) {
        // The shadow never completes a load itself, so the client's onPageFinished is called with
        // the last loaded URL. The tests below show that the screen injects its changeInfo script
        // into the bundled error pages at this point.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void failedLoadShowsTheErrorPageAndBackClosesIt() throws Exception {
        String url = base + "H5/missing";
        Activity page = AppRobot.openPage(token, url);
        WebView web = AppRobot.loadedWebView(page, 30_000);
        // The token reaches the page through an extra header on the load, not through the URL.
        assertEquals(token, shadowOf(web).getLastAdditionalHttpHeaders().get("appopenid"));

        // The stand-in has no such page: the web view reports its 404.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, mainFrame(url),
                new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", Map.of(), null));
        // A 404 on the main frame replaces the page with the bundled error404.html asset.
        assertEquals("file:///android_asset/error404.html", shadowOf(web).getLastLoadedUrl());
        finishLoading(web);
        // Once that asset finishes, the screen fills it through changeInfo with a message and the
        // code 404.
        assertEquals("javascript:changeInfo('抱歉！您要访问的页面弄丢了','404')",
                shadowOf(web).getLastEvaluatedJavascript());

        // No page before the failed one: back closes the screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backGoesThroughThePagesHistoryBeforeClosing() throws Exception {
        Activity page = AppRobot.openPage(token, base + "H5/list");
        WebView web = AppRobot.loadedWebView(page, 30_000);
        // The person follows a link on the page.
        shadowOf(web).pushEntryToHistory(base + "H5/list");
        shadowOf(web).pushEntryToHistory(base + "H5/detail");

        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());

        Thread.sleep(600); // a second press within 500 ms is taken as the same one
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void titleComesFromThePage() {
        Activity page = AppRobot.openPage(token, base + "H5/notice");
        WebView web = AppRobot.loadedWebView(page, 30_000);
        // The title arrives through the chrome client, as the web view would report the page's
        // title, and the screen copies it into its title bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "会议通知");
        assertEquals("会议通知", ((TextView) page.findViewById(R.id.titleViewTitleText)).getText().toString());
    }

    @Test
    public void documentsGoToThePreviewAndOtherFilesToTheOtherBrowserPage() {
        Activity page = AppRobot.openPage(token, base + "H5/files");
        WebView web = AppRobot.loadedWebView(page, 30_000);

        String doc = base + "files/notice.docx";
        // A .docx with a Word MIME type counts as a document: the screen starts a fragment host
        // with TbsFragment as the class and the URL in its argument bundle.
        shadowOf(web).getDownloadListener().onDownloadStart(doc, "agent", "", "application/msword", 947);
        Intent preview = AppRobot.nextStartedActivity(5_000);
        assertEquals(TbsFragment.class, preview.getSerializableExtra("FRAGMENT_CLASS"));
        assertEquals(doc, ((Bundle) preview.getParcelableExtra("FRAGMENT_ARGUMENT")).getString("ARGUMENT_URL"));

        String zip = base + "files/all.zip";
        // A zip is not previewed. The screen loads errorCode.html and, once loaded, passes the
        // file URL and a copy-the-link message to changeInfo. It starts no activity.
        shadowOf(web).getDownloadListener().onDownloadStart(zip, "agent", "", "application/zip", 10);
        assertEquals("file:///android_asset/errorCode.html", shadowOf(web).getLastLoadedUrl());
        finishLoading(web);
        assertEquals("javascript:changeInfo('" + zip + "','请复制链接并使用其他浏览器打开')",
                shadowOf(web).getLastEvaluatedJavascript());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static JsBridge bridgeOf(WebView web) {
        // The screen registers its JsBridge under the name "Android", so page scripts reach it as
        // window.Android.
        return (JsBridge) shadowOf(web).getJavascriptInterface("Android");
    }

    @Test
    public void locationGoesBackToThePage() throws Exception {
        Activity page = AppRobot.openPage(token, base + "H5/sign");
        WebView web = AppRobot.loadedWebView(page, 30_000);
        JsBridge bridge = bridgeOf(web);

        // Starts a location request; the fix below is then handed to the listeners that the
        // bridge's client registered.
        bridge.getLocation();
        AMapLocation fix = new AMapLocation("gps");
        // Error code 0 marks a success, which the bridge forwards as onLocation with latitude,
        // longitude and address as JSON.
        fix.setErrorCode(0);
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        fix.setAddress("示例路1号");
        for (AMapLocationListener l : listenersOf(bridge)) l.onLocationChanged(fix);
        AppRobot.runUntil(() -> true, 0);
        assertEquals("javascript:window._appfuns_.onLocation({\"latitude\":30.25,\"longitude\":120.17,"
                + "\"address\":\"示例路1号\"})", shadowOf(web).getLastEvaluatedJavascript());

        // A second request with non-zero code 12 goes to onLocationError instead, with the error
        // info at the start of the message.
        bridge.getLocation();
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(12);
        failed.setErrorInfo("缺少定位权限");
        for (AMapLocationListener l : listenersOf(bridge)) l.onLocationChanged(failed);
        AppRobot.runUntil(() -> true, 0);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript()
                .startsWith("javascript:window._appfuns_.onLocationError(\"缺少定位权限"));
    }

    /**
     * The listeners that the bridge's AMap client holds (in its location manager), to be handed a location as the
     * client would: the device and AMap's servers are out of reach here.
     */
    private static List<AMapLocationListener> listenersOf(JsBridge bridge) {
        List<AMapLocationListener> found = new ArrayList<>();
        // Polls for up to 5 000 ms in case the listener is registered after getLocation returns; a
        // pass that finds none returns false and tries again.
        AppRobot.runUntil(() -> {
            try {
                // The bridge's location field holds an object whose client field is the location
                // client searched below.
                Object client = field(field(bridge, "location"), "client");
                for (Field f : client.getClass().getDeclaredFields()) {
                    f.setAccessible(true);
                    Object manager = f.get(client);
                    // Only fields whose runtime class lies under com.loc. are searched; null and
                    // other fields of the client are skipped.
                    if (manager == null || !manager.getClass().getName().startsWith("com.loc.")) continue;
                    for (Field g : manager.getClass().getDeclaredFields()) {
                        g.setAccessible(true);
                        // Every collection field of that manager is scanned; only its
                        // AMapLocationListener elements are kept.
                        if (g.get(manager) instanceof Collection<?> list) {
                            for (Object o : list) if (o instanceof AMapLocationListener l) found.add(l);
                        }
                    }
                }
            } catch (ReflectiveOperationException e) {
                // Wraps reflection failures in an AssertionError, since the checked exception
                // cannot leave the lambda, so the test fails.
                throw new AssertionError(e);
            }
            return !found.isEmpty();
        }, 5_000);
        return found;
    }

    /**
     * Looks only at fields declared on the owner's own runtime class; an inherited field gives
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void bindFriendOpensTheChatOfAPersonTheImServerKnows() {
        Activity page = AppRobot.openPage(token, base + "H5/deputy");
        JsBridge bridge = bridgeOf(AppRobot.loadedWebView(page, 30_000));

        // A payload without identifier yields the 该用户不存在 toast and starts no chat.
        bridge.bindFriend("{\"deputyName\":\"李四\"}");
        AppRobot.runUntil(() -> "该用户不存在".equals(AppRobot.latestToast()), 10_000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With an identifier, the bridge posts a BindFriends request containing it, then opens
        // ChatActivity with id u002, name 李四 and type 1.
        bridge.bindFriend("{\"identifier\":\"u002\",\"deputyName\":\"李四\"}");
        Intent chat = AppRobot.nextStartedActivity(10_000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u002", chat.getStringExtra("id"));
        assertEquals("李四", chat.getStringExtra("name"));
        assertEquals(1, chat.getIntExtra("type", 0));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /api/IM/BindFriends") && r.contains("u002")));
    }

    @Test
    public void aPayloadThatIsNotJsonDoesNothing() {
        Activity page = AppRobot.openPage(token, base + "H5/deputy");
        JsBridge bridge = bridgeOf(AppRobot.loadedWebView(page, 30_000));
        // The request count is taken before the calls; an equal count afterwards means neither
        // malformed payload reached the server.
        int before = server.requests().size();

        bridge.bindFriend("not json");
        // Neither bridge method may act on text that does not parse as JSON: no activity and no
        // request.
        bridge.openFileByOtherApp("{path:");
        AppRobot.runUntil(() -> true, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(before, server.requests().size());
    }
}
