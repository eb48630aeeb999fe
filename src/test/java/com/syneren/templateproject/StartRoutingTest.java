/*
 * Runs the app's launch under Robolectric against a local StubServer and checks where the splash
 * screen, InitActivity, sends the user. With no token stored it opens LoginActivity and finishes
 * itself. With a token in TokenConfig it opens MainActivity and passes on the launcher's
 * androidData extra unchanged. Each test starts a fresh server and grants the manifest permissions
 * before launching, and tearDown stops the server afterwards.
 */
package com.syneren.templateproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.syneren.templateproject.datasource.local.ServerConfig;
import com.syneren.templateproject.datasource.local.TokenConfig;
import com.syneren.templateproject.modules.login.LoginActivity;
import com.syneren.templateproject.modules.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The start job: App, then the splash, its start-up steps, then login or main by the stored token. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRobot.startServer();
        AppRobot.grantManifestPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withoutTokenTheSplashOpensLoginAndCloses() {
        Activity splash = AppRobot.launch().get();
        assertTrue(splash instanceof InitActivity);

        // Waits up to 30 000 ms for the splash to start its next screen.
        Intent next = AppRobot.nextStartedActivity(30_000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Opening login also finishes the splash, so it leaves the back stack.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withStoredTokenTheSplashOpensMainWithTheLaunchExtras() {
        // With no server stored the app talks to production, over HTTPS.
        assertEquals("https://api.example:443/", new ServerConfig().buildServers().get("云生产").getUrl());
        // Storing a token before launch is what separates this case from the login case above.
        new TokenConfig().set("a-token");
        Intent launcher = new Intent(Intent.ACTION_MAIN).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), InitActivity.class)
                .putExtra("androidData", "{}");
        AppRobot.start(launcher);

        Intent next = AppRobot.nextStartedActivity(30_000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{}", next.getStringExtra("androidData"));
    }
}
