package com.syneren.templateproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.os.Looper;
import android.util.Size;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.FragmentActivity;

import app.web.bridge2.JsBridge;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syneren.peopledeputies.hangzhou.R;
import com.syneren.templateproject.datasource.local.TokenConfig;
import com.syneren.templateproject.modules.comment.CustomQrCodeActivity;
import com.syneren.ui.qrcode.QrCodeFragment;
import com.syneren.ui.qrcode.ScanView;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Lazy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import stubs.server.StubServer;

/**
 * Sign-in to an activity by its QR code: the page asks through the bridge, the scanner opens on the camera, a frame
 * goes through QRCodeAnalyzer, and the server stand-in's answer is shown and handed back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanSignInTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    private String token;
    private WebView page;
    private Activity scanner;

    @Before
    public void setUp() throws Exception {
        server = AppRobot.startServer();
        AppRobot.grantManifestPermissions();
        // Added before launch, so the camera is already there when CameraX looks for cameras.
        addBackCamera();
        // The scan line loops for ever; its frames wait for the clock, which the test doesn't move, rather than
        // following one another at once.
        ShadowChoreographer.setPaused(true);
        token = signIn(PHONE);
        // Stored before launch, so main opens signed in without going through the login screen.
        new TokenConfig().set(token);
        AppRobot.launch();
        Activity main = AppRobot.start(AppRobot.nextStartedActivity(30_000)).get();
        page = AppRobot.loadedWebView(main, 30_000);
    }

    @After
    public void tearDown() {
        // CameraX keeps one provider for the process; the next test has a new Application and camera.
        AppRobot.runUntil(ProcessCameraProvider.shutdown()::isDone, 10_000);
        server.stop();
    }

    /** The device's back camera, as Robolectric's CameraManager gives it to CameraX. */
    private static void addBackCamera() {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(camera);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[] {CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 640, 480));
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        // Every size is offered in all three formats, so preview, analysis and capture can share a
        // size.
        for (Size size : new Size[] {new Size(1280, 720), new Size(640, 480), new Size(640, 360), new Size(320, 240)}) {
            sizes.addOutputSize(ImageFormat.PRIVATE, size).addOutputSize(ImageFormat.YUV_420_888, size)
                    .addOutputSize(0x21 /* JPEG, as the HAL names it: BLOB */, size);
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", camera);
    }

    /**
     * Runs the main looper a frame at a time until the condition holds: while the scan line moves, each frame holds
     * the main thread's other messages back until it is drawn.
     */
    private static void runFramesUntil(BooleanSupplier done, long timeoutMillis) {
        AppRobot.runUntil(() -> {
            // 16 ms is about one frame at 60 Hz.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return done.getAsBoolean();
        }, timeoutMillis);
    }

    private String post(String path, String json) throws Exception {
        // Before a sign-in there is no token, and the header is sent empty.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port() + path))
                .header("Content-Type", "application/json").header("appopenid", token == null ? "" : token)
                .POST(HttpRequest.BodyPublishers.ofString(json)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    /** Signs in with the code the stand-in "sends by SMS", as the login screen does, and returns the token. */
    private String signIn(String phone) throws Exception {
        post("/api/Platform/HZRD/sendCodeByApp", "{\"mobile\":\"" + phone + "\"}");
        String reply = post("/api/Platform/HZRD/loginVerifyByApp",
                "{\"account\":\"" + phone + "\",\"verifycode\":\"" + AppRobot.smsCode(server, phone) + "\"}");
        // \w+ stops at the closing quote; a token with any other character would not match and the
        // assert fails.
        Matcher m = Pattern.compile("\"open_id\":\"(\\w+)\"").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    /** The page asks to scan; the scanner opens, and its camera analysis is returned. */
    private ImageAnalysis.Analyzer openScanner() throws Exception {
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("Android");
        bridge.scanQRCode("{\"from\":\"activity-page\"}");
        scanner = AppRobot.start(AppRobot.nextStartedActivity(10_000)).get();
        assertTrue(scanner instanceof CustomQrCodeActivity);
        assertEquals("扫描代表码进行活动签到", ((TextView) scanner.findViewById(R.id.label)).getText().toString());
        QrCodeFragment fragment = (QrCodeFragment) ((FragmentActivity) scanner).getSupportFragmentManager()
                .findFragmentById(R.id.fragment);
        // The backing field of a Kotlin lazy property; getValue creates the use case if the
        // fragment has not used it yet. Renaming the property breaks this at run time.
        Field field = QrCodeFragment.class.getDeclaredField("analysisUseCase$delegate");
        field.setAccessible(true);
        ImageAnalysis analysis = (ImageAnalysis) ((Lazy<?>) field.get(fragment)).getValue();
        // getInstance completes asynchronously; the test waits for it, so the get() below does not
        // block.
        AppRobot.runUntil(() -> ProcessCameraProvider.getInstance(scanner).isDone(), 10_000);
        ProcessCameraProvider cameras = ProcessCameraProvider.getInstance(scanner).get();
        // Once the preview is laid out it binds the camera.
        runFramesUntil(() -> cameras.isBound(analysis), 10_000);
        // The analyzer CameraX hands each frame to.
        Field analyzer = ImageAnalysis.class.getDeclaredField("mSubscribedAnalyzer");
        analyzer.setAccessible(true);
        return (ImageAnalysis.Analyzer) analyzer.get(analysis);
    }

    /** A camera frame of a QR code: YUV_420_888 whose luminance is the generated code, dark on light. */
    static final class QrFrame implements ImageProxy {
        /**
         * QRCodeWriter scales the code, with its quiet zone, to 300 by 300.
         */
        final int size = 300;
        final byte[] luminance = new byte[size * size];
        volatile boolean closed;

        QrFrame(String text) throws Exception {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            for (int y = 0; y < size; y++) {
                // 0 is dark and 255 is light; the cast stores 255 as -1, which reads back as 255
                // once treated as unsigned.
                for (int x = 0; x < size; x++) luminance[y * size + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }

        private static PlaneProxy plane(byte[] data, int rowStride, int pixelStride) {
            return new PlaneProxy() {
                public int getRowStride() {
                    return rowStride;
                }

                public int getPixelStride() {
                    return pixelStride;
                }

                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(data);
                }
            };
        }

        public PlaneProxy[] getPlanes() {
            // 4:2:0 halves both chroma dimensions: 150 x 150 = 22,500 bytes with a row stride of
            // 150. The value 128 carries no colour, so the frame is grey.
            byte[] chroma = new byte[size * size / 4];
            Arrays.fill(chroma, (byte) 128);
            return new PlaneProxy[] {plane(luminance, size, 1), plane(chroma, size / 2, 1), plane(chroma, size / 2, 1)};
        }

        public void close() {
            // The test checks this to see that the analyzer closed the frame. volatile because it
            // may be set on another thread than the one that reads it.
            closed = true;
        }

        public Rect getCropRect() {
            return new Rect(0, 0, size, size);
        }

        public void setCropRect(Rect rect) {
        }

        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        public int getHeight() {
            return size;
        }

        public int getWidth() {
            return size;
        }

        public ImageInfo getImageInfo() {
            return null;
        }

        public Image getImage() {
            return null;
        }
    }

    private String pageScript() {
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Test
    public void scannedActivityCodeSignsInAndThePageGetsTheAnswer() throws Exception {
        ImageAnalysis.Analyzer analyzer = openScanner();
        // The scan line's view, taken off its window and put back, sweeps again.
        ScanView scan = AppRobot.find(scanner.getWindow().getDecorView(), ScanView.class);
        ViewGroup parent = (ViewGroup) scan.getParent();
        parent.removeView(scan);
        parent.addView(scan);
        runFramesUntil(() -> scan.getChildCount() == 1, 5_000);
        QrFrame frame = new QrFrame("HZRD-ACT-001");
        // Called directly on the test thread, with no camera frame behind it.
        analyzer.analyze(frame);

        runFramesUntil(() -> pageScript() != null, 15_000);
        assertEquals("javascript:scanQRCodeResult(\"「示例代表活动一」签到成功\")", pageScript());
        assertEquals(Set.of(PHONE), server.signIns("act001"));
        assertEquals("「示例代表活动一」签到成功", AppRobot.latestToast());
        // The analyzer closes the frame once it has used it.
        assertTrue(frame.closed);
    }

    @Test
    public void sameCodeAgainWithinFiveSecondsIsDropped() throws Exception {
        ImageAnalysis.Analyzer analyzer = openScanner();
        // Counts the dialogs already shown, so the check at the end counts only those from these
        // scans.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A code the server doesn't know: its refusal reaches the page.
        analyzer.analyze(new QrFrame("HZRD-ACT-999"));
        runFramesUntil(() -> pageScript() != null, 15_000);
        assertEquals("javascript:scanQRCodeResult(\"签到失败，无效的签到码\")", pageScript());

        QrFrame again = new QrFrame("HZRD-ACT-999");
        analyzer.analyze(again);
        // The main clock moves only 16 ms per frame, so this repeat falls well within five seconds
        // and is closed without a sign-in.
        runFramesUntil(() -> again.closed, 10_000);
        // A different code is not dropped.
        analyzer.analyze(new QrFrame("HZRD-ACT-002"));
        // pageScript() is not null here: the first answer already set it.
        runFramesUntil(() -> pageScript().contains("示例代表活动二"), 15_000);
        assertEquals("javascript:scanQRCodeResult(\"「示例代表活动二」签到成功\")", pageScript());
        // One "提交中..." dialog a sign-in sent: none for the repeated code.
        assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void secondSignInIsRefusedWithTheServersMessage() throws Exception {
        // Signed in to it before, on another scan.
        post("/api/ActivityManage/ActivityAttendance/AttendenceSignFromScan", "{\"scandata\":\"HZRD-ACT-003\"}");
        ImageAnalysis.Analyzer analyzer = openScanner();
        analyzer.analyze(new QrFrame("HZRD-ACT-003"));

        runFramesUntil(() -> pageScript() != null, 15_000);
        String refusal = "签到失败，您已签到「示例代表活动三」，请勿重复签到";
        assertEquals("javascript:scanQRCodeResult(\"" + refusal + "\")", pageScript());
        assertEquals(refusal, AppRobot.latestToast());
        // The refused scan adds no second sign-in.
        assertEquals(Set.of(PHONE), server.signIns("act003"));
    }
}
