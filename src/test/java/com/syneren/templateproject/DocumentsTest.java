/*
 * Tests what the app does with documents that pages link to. Each test starts the StubServer on a
 * free loopback port, signs phone 13800000001 in to get a token, and grants the manifest's
 * permissions. It then opens an H5 page and triggers a download, a JsBridge call or a long press.
 * The assertions check the file saved under the app's files folder, the preview's ProgressBar and
 * the TBSFileViewFragment arguments. They also check the VIEW intent and its FileProvider URI, the
 * toasts, and the rows written to MediaStore. The helpers read token and base, so they only work
 * after setUp. The preview paths call x5CoreInstalled first.
 */
package com.syneren.templateproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Environment;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.AppUtils;
import com.syneren.peopledeputies.hangzhou.R;
import com.syneren.templateproject.modules.comment.tbs.TBSFileViewFragment;

import app.common.helpers.TbsInitializer;
import app.helper.AppNavigatorImpl;
import app.view.ids.ViewIds;
import app.web.bridge2.JsBridge;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StubServer;

/** Documents a page links to: preview in the TBS reader, open in another app, save an image to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * The open_id that loginVerifyByApp returns in setUp. openPage stores it, so each page opens
     * as this signed-in user.
     */
    private String token;
    private StubServer server;
    private String base;

    /**
     * Order matters. startServer stores the server setting and resets shared state before signIn
     * posts to it. Permissions are granted as after an earlier start.
     */
    @Before
    public void setUp() throws Exception {
        server = AppRobot.startServer();
        token = AppRobot.signIn(server, "13800000001");
        base = "http://127.0.0.1:" + server.port() + "/";
        AppRobot.grantManifestPermissions();
    }

    /**
     * Stops this test's server. The next setUp starts its own on a new free port.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The bytes the server sends for the name, read from the same folder. Tests compare them with
     * what the app saved.
     */
    private static byte[] served(String name) throws Exception {
        return Files.readAllBytes(AppRobot.ROOT.resolve("stubs/server/files/" + name));
    }

    /**
     * Looks at the activity's top-level fragments, then one level of each one's child fragments,
     * and returns the first that matches. It returns null for anything nested deeper or not yet
     * added, so it also works as a runUntil condition.
     */
    private static Fragment child(Activity screen, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return c;
        }
        return null;
    }

    /**
     * Lets TBS's start-up finish, then reports it as the SDK does when its X5 core is installed: the reader needs
     * that core, which the SDK fetches from Tencent at run time and can't here.
     */
    private static void x5CoreInstalled() throws Exception {
        // A one-element array, because the lambda can only capture an effectively final variable.
        // The flag is set whatever ok says.
        boolean[] done = new boolean[1];
        // Waits up to 60 s for TBS's start-up to run its callback.
        TbsInitializer.INSTANCE.initWithCallback(ok -> { done[0] = true; return kotlin.Unit.INSTANCE; });
        AppRobot.runUntil(() -> done[0], 60_000);
        // The private static preInitCallback is fetched by reflection and told that view init
        // succeeded, as the SDK does once the core is loaded.
        Field callback = TbsInitializer.class.getDeclaredField("preInitCallback");
        callback.setAccessible(true);
        ((TbsInitializer.TbsPreInitCallback) callback.get(null)).onViewInitFinished(true);
    }

    /** A page's download of the URL, previewed: the screen once its reader fragment is there. */
    private Activity preview(String url) throws Exception {
        // TBS must report its core first, before the page starts the download that leads to the
        // reader.
        x5CoreInstalled();
        // The preview is started from the H5/files page, opened through the main screen's "Url"
        // extra.
        Activity page = AppRobot.openPage(token, base + "H5/files");
        WebView web = AppRobot.loadedWebView(page, 30_000);
        // Calls the web view's DownloadListener directly, as a click on a link would. It passes
        // user agent "agent", an empty content disposition, the pdf MIME type and a length of 587.
        shadowOf(web).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 587);
        Activity preview = AppRobot.start(AppRobot.nextStartedActivity(5_000)).get();
        // Returns only once the reader fragment exists, so callers can read its arguments and
        // view.
        AppRobot.runUntil(() -> child(preview, TBSFileViewFragment.class) != null, 30_000);
        return preview;
    }

    @Test
    public void previewDownloadsTheDocumentAndOpensItInTheReader() throws Exception {
        String url = base + "files/report.pdf";
        Activity preview = preview(url);
        // The app saves the download under url.hashCode() plus the link's extension, in
        // getFilesDir().
        File file = new File(preview.getFilesDir(), url.hashCode() + ".pdf");
        assertArrayEquals(served("report.pdf"), Files.readAllBytes(file.toPath()));
        // A finished download leaves the bar at 10_000.
        assertEquals(10_000, ((ProgressBar) preview.findViewById(R.id.progress_bar)).getProgress());
        Fragment reader = child(preview, TBSFileViewFragment.class);
        // The reader gets the saved file's path in ARGUMENT_FILE_PATH.
        assertEquals(file.getPath(), reader.requireArguments().getString(TBSFileViewFragment.ARGUMENT_FILE_PATH));
        // Without the X5 core the reader can't open the file: the screen says so and offers a retry.
        AppRobot.runUntil(() -> reader.requireView().findViewById(R.id.ll_error_handle).isShown(), 5_000);
        // visibleText collects only views that are shown, so this text shows the error layout is
        // on screen.
        assertTrue(AppRobot.visibleText(preview).contains("暂不支持预览该类型的文件"));
    }

    @Test
    public void aFileTheReaderRefusesOpensInAnotherApp() throws Exception {
        String url = base + "files/report.pdf";
        Activity preview = preview(url);
        // This test looks up the error layout from the reader fragment's own view.
        View errorScreen = child(preview, TBSFileViewFragment.class).requireView().findViewById(R.id.ll_error_handle);
        // Waits until the error layout is shown before tapping its button.
        AppRobot.runUntil(errorScreen::isShown, 5_000);

        // The button is found by its label anywhere inside the error layout.
        AppRobot.findText(errorScreen, "用其他应用打开").performClick();
        Intent view = AppRobot.nextStartedActivity(5_000);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The authority is blankj's utilcode FileProvider, and "files_path" maps to getFilesDir().
        // The read-grant flag lets the receiving app open the content URI.
        assertEquals(Uri.parse("content://" + preview.getPackageName() + ".utilcode.fileprovider/files_path/"
                + url.hashCode() + ".pdf"), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aLinkWithoutAnExtensionKeepsItsFileInTheAppsFolder() throws Exception {
        // The link has no extension, so the file is saved under the workTitle alone.
        Activity screen = openWithOtherApp(base + "files/agenda").get();
        // The open button becomes enabled only when the download has finished.
        AppRobot.runUntil(((Button) screen.findViewById(ViewIds.btn_open))::isEnabled, 10_000);
        assertArrayEquals(served("agenda"), Files.readAllBytes(new File(screen.getFilesDir(), "会议通知").toPath()));

        // The IM module asks the host to preview a file this way, whatever its link.
        x5CoreInstalled();
        String url = base + "files/agenda";
        // bindAccount with a URL and a title starts the preview screen.
        new AppNavigatorImpl().bindAccount(RuntimeEnvironment.getApplication(), url, "附件");
        Activity preview = AppRobot.start(AppRobot.nextStartedActivity(5_000)).get();
        AppRobot.runUntil(() -> child(preview, TBSFileViewFragment.class) != null, 30_000);
        // A link with no extension gives a file named only by the hash, with nothing appended.
        assertArrayEquals(served("agenda"), Files.readAllBytes(new File(preview.getFilesDir(), String.valueOf(url.hashCode())).toPath()));
    }

    @Test
    public void failedPreviewDownloadKeepsNoFileAndOpensNoReader() throws Exception {
        x5CoreInstalled();
        // The main screen is started first, with no "Url" extra, before the preview is asked for.
        AppRobot.startMain(token, null);
        String url = base + "files/gone.pdf";
        // The IM module asks the host to preview a file this way.
        new AppNavigatorImpl().bindAccount(RuntimeEnvironment.getApplication(), url, "附件");
        Activity preview = AppRobot.start(AppRobot.nextStartedActivity(5_000)).get();

        // Waits until the server has seen the request. Then 500 ms give the background download
        // time to fail, and a single runUntil pass idles the main looper to run what it posted.
        AppRobot.runUntil(() -> server.requests().contains("GET /files/gone.pdf"), 10_000);
        Thread.sleep(500);
        AppRobot.runUntil(() -> true, 0);
        // A failed download keeps no partial file, and no reader fragment is added.
        assertFalse(new File(preview.getFilesDir(), url.hashCode() + ".pdf").exists());
        assertEquals(null, child(preview, TBSFileViewFragment.class));
    }

    /**
     * Calls openFileByOtherApp on the JsBridge the page registers under "Android", with the
     * workTitle, path and fileFormat JSON. It returns the controller so tests can recreate or
     * destroy the screen.
     */
    private ActivityController<Activity> openWithOtherApp(String url) {
        Activity page = AppRobot.openPage(token, base + "H5/files");
        JsBridge bridge = (JsBridge) shadowOf(AppRobot.loadedWebView(page, 30_000)).getJavascriptInterface("Android");
        // The URLs used here contain no quotes, so plain concatenation gives valid JSON.
        bridge.openFileByOtherApp("{\"workTitle\":\"会议通知\",\"path\":\"" + url + "\",\"fileFormat\":\"docx\"}");
        return AppRobot.start(AppRobot.nextStartedActivity(5_000));
    }

    @Test
    public void openInAnotherAppOffersTheDownloadedFile() throws Exception {
        ActivityController<Activity> opened = openWithOtherApp(base + "files/notice.docx");
        Activity screen = opened.get();
        Button open = screen.findViewById(ViewIds.btn_open);
        AppRobot.runUntil(open::isEnabled, 10_000);
        assertEquals("用其他应用打开", open.getText().toString());
        // The name is the workTitle plus the URL's ".docx" extension.
        File file = new File(screen.getFilesDir(), "会议通知.docx");
        assertArrayEquals(served("notice.docx"), Files.readAllBytes(file.toPath()));

        open.performClick();
        Intent view = AppRobot.nextStartedActivity(5_000);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The MIME type comes from the docx extension.
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", view.getType());
        // The Chinese file name appears percent-encoded in the URI path, hence Uri.encode.
        assertEquals(Uri.parse("content://" + screen.getPackageName() + ".utilcode.fileprovider/files_path/"
                + Uri.encode("会议通知.docx")), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Turned, the screen keeps its one page.
        opened.recreate();
        // After recreate the fragment manager holds exactly one fragment, so the page is not added
        // twice.
        assertEquals(1, ((FragmentActivity) opened.get()).getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void closingTheScreenDuringItsDownloadEndsItQuietly() throws Exception {
        // A bare ServerSocket with a backlog of 1 on a free port. It replies only when the test
        // writes, so the download is still in flight.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ActivityController<Activity> screen = openWithOtherApp("http://127.0.0.1:" + slow.getLocalPort() + "/files/late.docx");
            try (Socket asked = slow.accept()) {
                // Reads the request, up to 8192 bytes, so the app's GET has arrived before the
                // screen goes.
                asked.getInputStream().read(new byte[8192]);
                // The screen is destroyed before any reply, so the 2-byte "ok" response arrives
                // after it is gone.
                screen.destroy();
                asked.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes(UTF_8));
            }
            Thread.sleep(500);
            AppRobot.runUntil(() -> true, 0);
            // A null toast also passes. Only the download-failure toast fails the test.
            assertNotEquals("下载失败", AppRobot.latestToast());
        }
    }

    @Test
    public void openInAnotherAppSaysWhenTheDownloadFails() {
        Activity screen = openWithOtherApp(base + "files/gone.docx").get();
        Button open = screen.findViewById(ViewIds.btn_open);
        // On failure the button's text changes to the failure message, and the button stays
        // disabled.
        AppRobot.runUntil(() -> "下载失败".equals(open.getText().toString()), 10_000);
        assertFalse(open.isEnabled());
        // No partial file is left under the title's name.
        assertFalse(new File(screen.getFilesDir(), "会议通知.docx").exists());
    }

    /** Long-presses the page on an image at the URL and chooses the save dialog's one item. */
    private void saveImage(String url) {
        Activity page = AppRobot.openPage(token, base + "H5/news");
        WebView web = AppRobot.loadedWebView(page, 30_000);
        // Makes the web view report an image at the URL under the press.
        shadowOf(web).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
                WebView.HitTestResult.IMAGE_TYPE, url));
        // The web view hands a long press to its listener; Robolectric's web view has no touch handling of its own.
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        // The press shows an AlertDialog whose first item is the save action.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("保存图片", dialog.getItems()[0].toString());
        dialog.clickOnItem(0);
    }

    @Test
    public void longPressOnAnImageSavesItToTheGallery() throws Exception {
        // External storage must report mounted, or the save isn't attempted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        saveImage(base + "files/photo.png");
        AppRobot.runUntil(() -> "保存成功".equals(AppRobot.latestToast()), 10_000);

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Reads the first image row with its id, display name and relative path.
        try (Cursor saved = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH},
                null, null, null)) {
            assertTrue(saved.moveToFirst());
            assertTrue(saved.getString(1).endsWith(".png"));
            // Images go under DCIM/ followed by the app's name.
            assertTrue(saved.getString(2).startsWith("DCIM/" + AppUtils.getAppName()));
            // The row's id gives the content URI, and reading it proves bytes were written.
            Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getLong(0));
            try (InputStream in = resolver.openInputStream(image)) {
                assertTrue(in.readAllBytes().length > 0);
            }
        }
    }

    @Test
    public void savingAnImageThatCannotBeDownloadedSaysSo() {
        // gone.png is not served, so the download fails.
        saveImage(base + "files/gone.png");
        AppRobot.runUntil(() -> "保存失败，图片类型不支持或者图片损坏".equals(AppRobot.latestToast()), 10_000);
        // The failure toast alone is not enough: no MediaStore insert may have happened.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().isEmpty());
    }
}
