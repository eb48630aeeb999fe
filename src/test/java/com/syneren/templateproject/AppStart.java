package com.syneren.templateproject;

import android.app.Activity;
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
            // Empty by default. Without -Dapp.phone the sign-in is skipped and the screen after
            // the launcher is shown.
            String phone = System.getProperty("app.phone", "");
            // Only signs in when the screen has the login phone field.
            if (!phone.isEmpty() && screen.findViewById(R.id.et_phone) != null) {
                screen = AppRobot.signIn(server, screen, phone);
            }
            System.out.println("== " + screen.getClass().getName());
            System.out.print(AppRobot.visibleText(screen));
            // A relative path resolves against the working directory; the absolute path is printed
            // so the file can be found.
            Path png = Path.of(System.getProperty("app.screenshot", "target/app-start.png")).toAbsolutePath();
            AppRobot.screenshot(screen, png);
            System.out.println("== screenshot: " + png);
        } finally {
            // Stopped even if a step fails, so the port and server threads do not outlive the run.
            server.stop();
        }
    }
}
