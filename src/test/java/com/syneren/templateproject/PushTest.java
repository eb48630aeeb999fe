/*
 * Tests push end to end against a StubServer. signIn launches the app, runs the GeTui services its
 * start-up queued, logs in with the SMS code the server logged and returns the intent that opens
 * main. deliver starts GeTuiIntentService with a JSON payload that payload builds, and
 * tapLatestNotification fires the newest notification's PendingIntent and expects
 * HuaweiPushRoutActivity. The tests check the stored and uploaded client id, the notification's
 * content, where taps lead with main running or not, bad payloads, turning push off and on, and
 * the Huawei and Xiaomi registration paths. HuaweiLauncher records badge calls in a static field.
 */
package com.syneren.templateproject;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.widget.EditText;

import app.push.PushHelper;
import com.flyco.tablayout.CommonTabLayout;
import com.huawei.hms.push.HmsMessageService;
import com.igexin.sdk.GTIntentService;
import com.syneren.peopledeputies.hangzhou.R;
import com.syneren.templateproject.datasource.local.PushConfig;
import com.syneren.templateproject.modules.main.MainActivity;
import com.syneren.templateproject.push.GeTuiIntentService;
import com.syneren.templateproject.push.HuaWeiPushService;
import com.syneren.templateproject.push.HuaweiPushRoutActivity;
import com.syneren.templateproject.push.WakeLockActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import stubs.server.StubServer;

/** Push: registration, a delivered message's notification, and where a tap on it leads. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Used for the SMS lookup, the login, and server.device to read what the server stored for
     * this user.
     */
    private static final String PHONE = "13800000001";
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppRobot.startServer();
        AppRobot.grantManifestPermissions();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the services the push SDK stand-in has started since the last call. */
    private void runStartedServices(Class<? extends Service> type) {
        // Takes each queued service intent until none remain, creating the service and handing it
        // one start command, so every start queued before the call is run once.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Starts the app from the launcher (its start-up registers for push), lets GeTui hand over the client id, signs
     * in with the code the stand-in "sent", agrees to the privacy page, and returns the intent that opens main.
     */
    private Intent signIn() {
        AppRobot.launch();
        // The first screen started after launch is the login screen, waited for up to 30 s.
        Activity login = AppRobot.start(AppRobot.nextStartedActivity(30_000)).get();
        // Running GeTui's services before login stores the client id, so login can send it to the
        // server.
        runStartedServices(GeTuiIntentService.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.tv_button_code).performClick();
        // Wait until the server has logged an SMS before reading the code.
        AppRobot.runUntil(() -> !server.smsLog().isEmpty(), 10_000);
        ((EditText) login.findViewById(R.id.et_password)).setText(AppRobot.smsCode(server, PHONE));
        login.findViewById(R.id.tv_login).performClick();
        // Login starts a screen for a result; answering RESULT_OK to login stands for agreeing
        // without running that screen.
        shadowOf(login).receiveResult(AppRobot.nextStartedActivity(10_000), Activity.RESULT_OK, null);
        Intent main = AppRobot.nextStartedActivity(10_000);
        // The returned main intent is not started here; tests that need main running start it
        // themselves.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** GeTui hands the app a pass-through message, as its SDK does. */
    private void deliver(String payload) {
        // The payload goes in as UTF-8 bytes under GTIntentService.EXTRA_PAYLOAD.
        Intent intent = new Intent(app, GeTuiIntentService.class).putExtra(GTIntentService.EXTRA_PAYLOAD,
                payload.getBytes(UTF_8));
        Robolectric.buildService(GeTuiIntentService.class, intent).create().startCommand(0, 1);
    }

    private static String payload(int bizType, String bizId) {
        // For example, payload(1001, "N7") gives a message with bizType 1001 and bizID "N7";
        // bizType selects the route, and bizID ends up in the page URL.
        return "{\"title\":\"新通知\",\"message\":\"请及时查看\",\"appCorner\":2,\"bizType\":" + bizType
                + ",\"bizID\":\"" + bizId + "\",\"msgType\":1,\"isSlient\":false}";
    }

    private List<Notification> notifications() {
        // Every notification posted so far, oldest first.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the latest notification and starts the screen it opens; returns that screen's controller. */
    private ActivityController<Activity> tapLatestNotification() throws Exception {
        List<Notification> all = notifications();
        // The last entry is the newest; an empty list would throw here.
        all.get(all.size() - 1).contentIntent.send();
        Intent route = AppRobot.nextStartedActivity(10_000);
        // Every tap must first go through HuaweiPushRoutActivity, which then decides what to open.
        assertEquals(HuaweiPushRoutActivity.class.getName(), route.getComponent().getClassName());
        return AppRobot.start(route);
    }

    @Test
    public void registrationStoresTheClientIdAndLoginSendsIt() {
        signIn();
        String clientId = new PushConfig().get();
        assertNotNull(clientId);
        // The client id stored locally must equal the pushID the server recorded for this phone at
        // login.
        assertEquals(clientId, server.device(PHONE).get("pushID"));
    }

    @Test
    public void messageBecomesANotificationWhoseTapOpensTheServersPage() throws Exception {
        AppRobot.start(signIn());
        // Main is running and the screen is marked as off before the message arrives.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        deliver(payload(1001, "N7"));

        // The first notification is this message's, since none was posted earlier in the test.
        Notification notification = notifications().get(0);
        assertEquals("channel_1", notification.getChannelId());
        assertEquals("新通知", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("请及时查看", notification.extras.getString(Notification.EXTRA_TEXT));
        // The screen was off: the wake-up screen lights it.
        assertEquals(WakeLockActivity.class.getName(), AppRobot.nextStartedActivity(5_000).getComponent().getClassName());

        // The route screen starts the page and finishes; the page loads the notice detail for
        // bizID N7.
        Activity route = tapLatestNotification().get();
        Activity page = AppRobot.start(AppRobot.nextStartedActivity(10_000)).get();
        assertEquals("http://127.0.0.1:" + server.port() + "/H5/index#pages/Notice/Detail?id=N7",
                shadowOf(AppRobot.loadedWebView(page, 30_000)).getLastLoadedUrl());
        assertTrue(route.isFinishing());
    }

    @Test
    public void imMessageTapOpensTheImTab() throws Exception {
        ActivityController<Activity> main = AppRobot.start(signIn());
        // Type 2049 is the one whose tap must lead to the IM tab.
        deliver(payload(2049, "IM1"));

        tapLatestNotification();
        Intent toIm = AppRobot.nextStartedActivity(10_000);
        assertTrue(toIm.getBooleanExtra("ToIM", false));
        // The ToIM intent is handed to the running main as a new intent, which must select tab 1.
        main.newIntent(toIm);
        assertEquals(1, ((CommonTabLayout) main.get().findViewById(R.id.tab_layout)).getCurrentTab());
    }

    @Test
    public void coldStartTapGoesThroughTheSplashToTheServersPage() {
        signIn();
        // Main is not running: the payload goes to the splash, which hands it to main.
        HuaweiPushRoutActivity.Launcher.start(app, payload(1001, "N8"));
        Activity route = AppRobot.start(AppRobot.nextStartedActivity(10_000)).get();
        Intent splash = AppRobot.nextStartedActivity(10_000);
        // With main not running, the route opens InitActivity and finishes itself.
        assertEquals(InitActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(route.isFinishing());
        // The splash opens main, and main then opens the notice page for N8.
        AppRobot.start(splash);
        AppRobot.start(AppRobot.nextStartedActivity(30_000));
        Activity page = AppRobot.start(AppRobot.nextStartedActivity(10_000)).get();
        assertEquals("http://127.0.0.1:" + server.port() + "/H5/index#pages/Notice/Detail?id=N8",
                shadowOf(AppRobot.loadedWebView(page, 30_000)).getLastLoadedUrl());
    }

    @Test
    public void payloadThatIsNotJsonAndRouteWithoutPageEndOnTheirOwnBranches() {
        AppRobot.start(signIn());

        // A payload that is not JSON still opens the route screen, which must finish and start
        // nothing else.
        PushHelper.INSTANCE.handleBusinessPush(app, "这不是JSON");
        Activity route = AppRobot.start(AppRobot.nextStartedActivity(10_000)).get();
        assertTrue(route.isFinishing());
        AppRobot.runUntil(() -> true, 0);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The server knows the type but has no page for it: main comes to the front.
        PushHelper.INSTANCE.handleBusinessPush(app, payload(1002, "M1"));
        route = AppRobot.start(AppRobot.nextStartedActivity(10_000)).get();
        Intent next = AppRobot.nextStartedActivity(10_000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Main comes forward without the ToIM extra, so it stays on its current tab.
        assertFalse(next.hasExtra("ToIM"));
        assertTrue(route.isFinishing());
    }

    @Test
    public void turnedOffPushShowsNothingUntilTurnedOnAgain() {
        // No sign-in is needed: turning push off must suppress the notification for a delivered
        // message.
        PushHelper.INSTANCE.turnOffPush(app);
        deliver(payload(1001, "N9"));
        assertTrue(notifications().isEmpty());

        PushHelper.INSTANCE.turnOnPush(app);
        deliver(payload(1001, "N9"));
        // After turning push on, the same message yields exactly one notification.
        assertEquals(1, notifications().size());
    }

    /** The launcher's badge provider on a Huawei phone: keeps what the app last asked of it. */
    public static class HuaweiLauncher extends ContentProvider {
        /**
         * Static so that the test can read it after the provider instance created by Robolectric
         * has handled the call.
         */
        static Bundle lastBadge;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Only change_badge calls are recorded; every call returns null.
            if ("change_badge".equals(method)) lastBadge = extras;
            return null;
        }

        /**
         * Returning true lets the provider finish loading when Robolectric sets it up.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void huaweiPhoneRegistersWithHmsAndBadgesThisAppsLauncher() {
        // The HUAWEI brand makes initPush take the HMS path.
        ShadowBuild.setBrand("HUAWEI");
        // Registered under the Huawei launcher's authority, so badge calls reach this provider.
        Robolectric.setupContentProvider(HuaweiLauncher.class, "com.huawei.android.launcher.settings");
        PushHelper.INSTANCE.initPush(app);
        // initPush must start a service with the HMS messaging action; running HuaWeiPushService
        // on it must store the token from EXTRA_TOKEN.
        Intent token = shadowOf(app).getNextStartedService();
        assertEquals(HmsMessageService.ACTION_MESSAGING_EVENT, token.getAction());
        Robolectric.buildService(HuaWeiPushService.class, token).create().startCommand(0, 1);
        assertEquals(token.getStringExtra(HmsMessageService.EXTRA_TOKEN), new PushConfig().get());

        Bundle message = new Bundle();
        // The data string is JSON whose androidData field holds the payload as a string;
        // JSONObject.quote escapes the payload's own quotes.
        message.putString("data", "{\"androidData\":" + org.json.JSONObject.quote(payload(1001, "N1")) + "}");
        Robolectric.buildService(HuaWeiPushService.class, new Intent(HmsMessageService.ACTION_MESSAGING_EVENT)
                .putExtra(HmsMessageService.EXTRA_MESSAGE, message)).create().startCommand(0, 1);

        assertEquals(1, notifications().size());
        // The badge must name this app's package and InitActivity as the class it belongs to.
        assertEquals(app.getPackageName(), HuaweiLauncher.lastBadge.getString("package"));
        assertEquals(InitActivity.class.getName(), HuaweiLauncher.lastBadge.getString("class"));
    }

    @Test
    public void xiaomiPhoneRegistersWithMiPushOnlyInTheMainProcess() {
        ShadowBuild.setBrand("Xiaomi");
        // A process at this pid named with the ":pushservice" suffix, so the app looks as if it
        // runs outside its main process.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":pushservice", Process.myPid(), null);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(List.of(process));
        PushHelper.INSTANCE.initPush(app);
        AppRobot.runUntil(() -> true, 0);
        // In that process no client id may be stored.
        assertNull(new PushConfig().get());

        // Renaming the process to the package name makes it the main process, and registration
        // must then store an id within 5 s.
        process.processName = app.getPackageName();
        PushHelper.INSTANCE.initPush(app);
        AppRobot.runUntil(() -> new PushConfig().get() != null, 5_000);
    }
}
