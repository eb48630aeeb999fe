package com.syneren.templateproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syneren.peopledeputies.hangzhou.R;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/**
 * The README's start command (not a test): starts the server stand-in, stores it as the app's server, starts
 * the Application and the launcher activity as Android would, follows the screens it opens, then prints the
 * visible text and writes a screenshot. With -Dapp.phone=NUMBER it also signs in on the login screen with the
 * code the stand-in "sends by SMS" and agrees to the privacy page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = AppRobot.startServer();
        try {
            AppRobot.grantManifestPermissions();
            Activity screen = AppRobot.launch().get();
            System.out.println("== " + screen.getClass().getName());
            screen = AppRobot.start(AppRobot.nextStartedActivity(30_000)).get();
            String phone = System.getProperty("app.phone", "");
            if (!phone.isEmpty() && screen.findViewById(R.id.et_phone) != null) {
                screen = signIn(server, screen, phone);
            }
            System.out.println("== " + screen.getClass().getName());
            System.out.print(AppRobot.visibleText(screen));
            Path png = Path.of(System.getProperty("app.screenshot", "target/app-start.png")).toAbsolutePath();
            AppRobot.screenshot(screen, png);
            System.out.println("== screenshot: " + png);
        } finally {
            server.stop();
        }
    }

    private static Activity signIn(StubServer server, Activity login, String phone) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_button_code).performClick();
        AppRobot.runUntil(() -> !server.smsLog().isEmpty(), 10_000);
        ((EditText) login.findViewById(R.id.et_password)).setText(AppRobot.smsCode(server, phone));
        login.findViewById(R.id.tv_login).performClick();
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
        shadowOf(login).receiveResult(privacyIntent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        return AppRobot.start(AppRobot.nextStartedActivity(10_000)).get();
    }
}
