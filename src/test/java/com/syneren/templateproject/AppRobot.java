package com.syneren.templateproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config2.Protocol;
import com.blankj.utilcode.util.Utils;
import com.syneren.peopledeputies.hangzhou.R;
import app.config2.ServerInfo;
import com.syneren.templateproject.datasource.local.ServerConfig;
import com.syneren.templateproject.datasource.local.TokenConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** Drives the app under Robolectric as a person would: server stand-in, stored server setting, looper, screens. */
final class AppRobot {
    /**
     * Stub data and served files are found from here. The project.root property overrides it; the
     * default is the parent of the working directory.
     */
    static final Path ROOT = Path.of(System.getProperty("project.root", ".."));

    private AppRobot() {
    }

    /**
     * Starts the server stand-in on a free loopback port and stores it as the app's server setting. Tests share
     * one process, so blankj's Utils is first pointed at this test's Application, and FileProvider forgets the
     * folders of an earlier test's data directory, as in a fresh process; and the TBS SDK is told not to download
     * its X5 core, which only Tencent's servers (out of reach here) have: pages then open in the system WebView.
     */
    static StubServer startServer() {
        return startServer(ROOT.resolve("stubs/server/data.json"));
    }

    /** The same, on another data file (its APK file beside it). */
    static StubServer startServer(Path dataFile) {
        Utils.init(RuntimeEnvironment.getApplication());
        try {
            // FileProvider keeps its path strategies in a static map. Clearing it stops a provider
            // built on an earlier test's data directory from being reused.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // If the field is missing, the test fails at once instead of running with a stale
            // cache.
            throw new AssertionError(e);
        }
        com.tencent.smtt.sdk.QbSdk.disAllowThirdAppDownload();
        // Each test's clock starts at the same time: an earlier test's click would hold this one's back.
        com.tencent.qcloud.tim.uikit.utils.DoubleClickUtils.mLastClickTime = 0;
        // Port 0 lets the system pick a free port; server.port() reads back the one chosen.
        StubServer server = StubServer.start(0, dataFile);
        // Stored before returning, so anything started afterwards uses this server's address.
        new ServerConfig().set(new ServerInfo(Protocol.HTTP, "127.0.0.1", server.port()));
        return server;
    }

    /** Runs the main looper, giving background threads time, until the condition holds. */
    static void runUntil(BooleanSupplier done, long timeoutMillis) {
        // This is a wall-clock deadline. Time spent in idle() and in the condition counts, so a
        // slow pass can overrun by one round.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Background results arrive as main-looper posts, so the looper is idled on every
            // pass, not just once.
            shadowOf(Looper.getMainLooper()).idle();
            // The check comes after idling, so a timeout of 0 still runs the looper once. Callers
            // use runUntil(() -> true, 0) as a single flush.
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // Gives background threads time to post their results without busy-spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    static Intent nextStartedActivity(long timeoutMillis) {
        Intent[] found = new Intent[1];
        // getNextStartedActivity removes the intent it returns. Each start is reported once and in
        // order, and an earlier start that nobody consumed comes out first.
        runUntil(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                timeoutMillis);
        return found[0];
    }

    /** Grants what the manifest asks for, as a person who already allowed it at an earlier start. */
    static void grantManifestPermissions() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(requested);
    }

    /** Starts the launcher activity the manifest names, as the home screen would. */
    static ActivityController<Activity> launch() {
        // Null if the manifest names no launcher activity; start would then fail.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> start(Intent intent) {
        try {
            // Needs an explicit intent, because getComponent() is null for an implicit one.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() creates, starts and resumes the activity and makes its window visible, so
            // isShown checks work.
            return (ActivityController<Activity>) Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the app from the launcher with a stored sign-in token, as after an earlier login, and returns the main
     * screen. A URL goes in the launcher's "Url" extra, which the app hands on to the main screen.
     */
    static Activity startMain(String token, String url) {
        // Stored before launch, so the app starts already signed in.
        new TokenConfig().set(token);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (url != null) launcher.putExtra("Url", url);
        // The launcher screen's own next screen is the main one, which can take up to 30 s.
        start(launcher);
        return start(nextStartedActivity(30_000)).get();
    }

    /** Opens the URL as the main screen does for its "Url" extra, and returns that page's screen. */
    static Activity openPage(String token, String url) {
        startMain(token, url);
        // The main screen opens the Url extra as the next activity.
        return start(nextStartedActivity(10_000)).get();
    }

    /** The last code the server stand-in "sent by SMS" to the phone. */
    static String smsCode(StubServer server, String phone) {
        List<String> log = server.smsLog();
        // Pattern.quote keeps a '+' in the phone literal. For example, "SMS to 13800000001: code
        // 1234" gives 1234.
        Pattern pattern = Pattern.compile("SMS to " + Pattern.quote(phone) + ": code (\\d+)");
        // Searches newest first, so a resent code wins over an older one.
        for (int i = log.size() - 1; i >= 0; i--) {
            Matcher m = pattern.matcher(log.get(i));
            if (m.find()) return m.group(1);
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** Signs the phone in on the server stand-in as the login screen does, and stores the token as the app does. */
    static String signIn(StubServer server, String phone) throws IOException {
        // The JSON is built by concatenation, so the phone must contain no quote or backslash.
        post(server, "api/Platform/HZRD/sendCodeByApp", "{\"mobile\":\"" + phone + "\",\"fn_type\":1}");
        String reply = post(server, "api/Platform/HZRD/loginVerifyByApp",
                "{\"account\":\"" + phone + "\",\"verifycode\":\"" + smsCode(server, phone) + "\"}");
        // Only a token of letters, digits and underscores matches.
        Matcher m = Pattern.compile("\"open_id\":\"(\\w+)\"").matcher(reply);
        if (!m.find()) throw new AssertionError(reply);
        new TokenConfig().set(m.group(1));
        return m.group(1);
    }

    private static String post(StubServer server, String path, String json) throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        // The status is not checked; getInputStream throws IOException on a 4xx or 5xx reply.
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** With a stored token: starts the app, which opens the main screen, and taps the tab with the title. */
    static Activity openMainTab(String title) {
        launch();
        Activity main = start(nextStartedActivity(30_000)).get();
        View tab = findText(main.getWindow().getDecorView(), title);
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        // One idle lets the tab switch take place before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The first text view that shows the text, or null. */
    static TextView findText(View root, String text) {
        // contentEquals also matches styled text such as a Spannable, which equals would not. The
        // search is depth-first, so the first match in tree order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of the type in the tree, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        // isInstance also matches subclasses of the type.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until a web view of the activity has loaded a URL, and returns that web view. */
    static android.webkit.WebView loadedWebView(Activity activity, long timeoutMillis) {
        android.webkit.WebView[] found = new android.webkit.WebView[1];
        // Searches again on every pass, because the web view may be added late. getLastLoadedUrl
        // stays null until a URL is loaded.
        runUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), android.webkit.WebView.class)) != null
                && shadowOf(found[0]).getLastLoadedUrl() != null, timeoutMillis);
        return found[0];
    }

    /** The text of the last toast shown (blankj's ToastUtils puts it in a view of its own), or null. */
    static String latestToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        // An empty text means the toast carries its own view, so its text is collected from that
        // view.
        if (text != null && !text.isEmpty()) return text;
        return toast.getView() == null ? null : visibleTextOf(toast.getView()).trim();
    }

    private static String visibleTextOf(View view) {
        StringBuilder out = new StringBuilder();
        // Joins the text of every descendant TextView with no separators, whether visible or not.
        if (view instanceof TextView) out.append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(visibleTextOf(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The texts a person can see on the activity's screen, one a line. */
    static String visibleText(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    static String visibleText(View root) {
        StringBuilder out = new StringBuilder();
        collectText(root, out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        // isShown is false if any ancestor is hidden, so the whole hidden subtree is skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // An empty field shows its hint in brackets: a blank field with hint "phone" gives
            // "[phone]".
            if (text != null && text.length() > 0) out.append(text).append('\n');
            else if (hint != null && hint.length() > 0) out.append('[').append(hint).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectText(group.getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG file. */
    static void screenshot(Activity activity, Path file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out has size 0, which createBitmap rejects, so the
        // minimum is 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file.toFile())) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Signs in on the login screen with the code the stand-in "sends by SMS", agrees on the privacy page, and
     * returns the screen that follows.
     */
    static Activity signIn(StubServer server, Activity login, String phone) {
        ((android.widget.EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_button_code).performClick();
        // Waits until a code is logged; smsCode fails if there is none.
        AppRobot.runUntil(() -> !server.smsLog().isEmpty(), 10_000);
        ((android.widget.EditText) login.findViewById(R.id.et_password)).setText(AppRobot.smsCode(server, phone));
        login.findViewById(R.id.tv_login).performClick();
        // Login opens the privacy page for a result, so its intent is kept to deliver that result
        // back.
        Intent privacyIntent = AppRobot.nextStartedActivity(10_000);
        Activity privacy = AppRobot.start(privacyIntent).get();
        // Robolectric's WebView fetches nothing: it records the URL, and the page "finishes" here.
        android.webkit.WebView page = AppRobot.loadedWebView(privacy, 30_000);
        String url = shadowOf(page).getLastLoadedUrl();
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        AppRobot.runUntil(() -> privacy.findViewById(R.id.tv_agree).isShown(), 5_000);
        System.out.println("== " + privacy.getClass().getName() + " " + url);
        System.out.print(AppRobot.visibleText(privacy));
        privacy.findViewById(R.id.tv_agree).performClick();
        // Robolectric does not pass results between activities on its own, so the privacy screen's
        // result is handed to login here.
        shadowOf(login).receiveResult(privacyIntent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        return AppRobot.start(AppRobot.nextStartedActivity(10_000)).get();
    }
}
