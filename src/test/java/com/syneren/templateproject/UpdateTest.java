/*
 * Checks the app's update prompt against a local StubServer whose data file lists a current
 * release. loginScreenWithRelease copies that data into a temporary folder, replacing the version
 * and the constraint flag. It then starts the server on the copy and opens the screen the splash
 * routes to. updateDialog taps the tech-support line and waits for the alert that names v1.2.0.
 * The tests cover three cases: an optional prompt downloads into the cache and opens the package
 * installer, a forced prompt cannot be dismissed, and the "设置" tab with unedited data shows only a
 * toast.
 */
package com.syneren.templateproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.syneren.peopledeputies.hangzhou.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The update check against the stand-in's current release: the dialog, the download and the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The server's own data file is only read here; tests write edited copies elsewhere, so it is
     * unchanged between runs.
     */
    private static final Path DATA = AppRobot.ROOT.resolve("stubs/server/data.json");
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Started inside each test rather than in setUp, because each test serves different data;
     * tearDown stops it.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The stand-in with a copy of its data whose current release is newer than the app, and the login screen. */
    private Activity loginScreenWithRelease(String version, boolean forced) throws Exception {
        Path data = dir.getRoot().toPath().resolve("data.json");
        // Plain text replacement relies on the file holding exactly "version": "1.0.0" and
        // "constraint": false with that spacing; otherwise the copy keeps the original values. For
        // example, version 1.2.0 with forced true yields "version": "1.2.0" and "constraint":
        // true.
        Files.writeString(data, Files.readString(DATA)
                .replace("\"version\": \"1.0.0\"", "\"version\": \"" + version + "\"")
                .replace("\"constraint\": false", "\"constraint\": " + forced));
        // Keeps the copy's layout the same as the server's own folder, where update.apk sits
        // beside data.json.
        Files.copy(DATA.resolveSibling("update.apk"), data.resolveSibling("update.apk"));
        server = AppRobot.startServer(data);
        AppRobot.grantManifestPermissions();
        AppRobot.launch();
        // launch() opens the splash; the activity it starts next is then started here and returned
        // as the screen under test.
        return AppRobot.start(AppRobot.nextStartedActivity(30_000)).get();
    }

    private static AlertDialog updateDialog(Activity screen) {
        screen.findViewById(R.id.tv_tech_support).performClick();
        // The check runs asynchronously, so this polls for up to 10 000 ms until an alert dialog
        // exists.
        AppRobot.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10_000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The expected text is fixed at v1.2.0, so this helper only fits tests that pass version
        // 1.2.0.
        assertTrue(AppRobot.visibleText(dialog.getWindow().getDecorView()).contains("发现新版本：v1.2.0"));
        return dialog;
    }

    @Test
    public void aNewerReleaseFromTheLoginScreenDownloadsAndOpensTheInstaller() throws Exception {
        Activity login = loginScreenWithRelease("1.2.0", false);
        AlertDialog dialog = updateDialog(login);
        // An optional update stays cancelable and keeps its 取消 negative button.
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Confirming the dialog downloads the file, then hands it to the installer as an
        // ACTION_VIEW of the package-archive type.
        Intent install = AppRobot.nextStartedActivity(10_000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download lands in the cache directory under a name ending in _<version>.apk. Exactly
        // one such file must exist, and its bytes must equal the served update.apk.
        File[] apks = login.getCacheDir().listFiles((d, name) -> name.endsWith("_1.2.0.apk"));
        assertEquals(1, apks.length);
        assertArrayEquals(Files.readAllBytes(DATA.resolveSibling("update.apk")), Files.readAllBytes(apks[0].toPath()));
        ProgressDialog progress = null;
        // Keeps the last ProgressDialog shown; after a finished download its progress must read
        // 100 and it must be closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) progress = (ProgressDialog) d;
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() throws Exception {
        AlertDialog dialog = updateDialog(loginScreenWithRelease("1.2.0", true));
        // With constraint true the dialog is not cancelable, the negative button is GONE, and a
        // back press leaves it showing.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void noNewerReleaseFromMineSaysTheAppIsTheLatest() throws Exception {
        server = AppRobot.startServer();
        AppRobot.grantManifestPermissions();
        // Signs in with a test phone number so that the main screen and its tabs can be opened.
        AppRobot.signIn(server, "13800000001");
        Activity main = AppRobot.openMainTab("设置");
        main.findViewById(R.id.tv_update_app).performClick();
        // Polls up to 10 000 ms for the "当前已是最新版本" toast, which comes from the unedited data's
        // release.
        AppRobot.runUntil(() -> "当前已是最新版本".equals(AppRobot.latestToast()), 10_000);
        // No dialog shown during the test may mention 新版本, so no update prompt appeared alongside
        // the toast.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(AppRobot.visibleText(d.getWindow().getDecorView()).contains("新版本"));
        }
    }
}
