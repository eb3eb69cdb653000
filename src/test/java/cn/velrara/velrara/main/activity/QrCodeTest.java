/*
 * Tests QR decoding with real codes: ZXing draws a code into a bitmap, which is compressed to PNG
 * and registered under a content URI with the shadow content resolver, and the decode screen's
 * gallery request is answered with that URI. The scan-link test goes through the router with a
 * callback and relays the decode screen's result back to the main activity. The other tests build
 * the decode screen directly, whose intent action picks whether the decoded text is opened as a
 * link or returned. Native graphics mode makes the bitmap pixels and PNG compression real, which
 * decoding needs.
 */
package cn.velrara.velrara.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torlenex.android.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.stub.server.StubServer;

/** QR codes: the scan link answers its caller with a gallery picture's code, decoded for real. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        app = RuntimeEnvironment.getApplication();
        // Storage and camera permissions are granted before any screen asks for them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theScanLinkAnswersItsCallerWithTheTextOfAGalleryPicture() throws Exception {
        Activity main = AppStarter.follow(MainActivity.intentForPage(app, MainActivity.PAGE_HOME));
        List<Bundle> answers = new ArrayList<>();
        // Each callback asserts success and keeps its bundle, so exactly one answer is expected.
        Router.from(main).setCallback((ok, bundle) -> {
            assertTrue(ok);
            answers.add(bundle);
        }).to("fyd://scan_qrcode");
        ShadowLooper.idleMainLooper();
        // The router started the decode screen for a result; the request is kept to relay the
        // answer.
        ShadowActivity.IntentForResult toScan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QrCodeDecodeActivity.class.getName(), toScan.intent.getComponent().getClassName());
        // GET_RESULT_ACTION makes the screen return the text instead of opening it.
        assertEquals(QrCodeDecodeActivity.GET_RESULT_ACTION, toScan.intent.getAction());

        // The camera stand-in decodes nothing; 相册 picks a picture of a code.
        QrCodeDecodeActivity scanner = decode(toScan.intent, picture("pay.png", qrCode("https://velrara.example/pay?id=42")));
        assertTrue(scanner.isFinishing());
        // Delivering the decode screen's result to main is what fires the router callback above.
        shadowOf(main).receiveResult(toScan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        assertEquals("https://velrara.example/pay?id=42", answers.get(0).getString("qrcode"));
    }

    private Uri picture(String name, Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the pixels come back
        // unchanged.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Any path works once it is registered; the name only keeps pictures apart.
        Uri uri = Uri.parse("content://media/external/images/" + name);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    private static Bitmap qrCode(String text) throws Exception {
        // Encodes into a 240 by 240 matrix, matching the bitmap below pixel for pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Set modules become black and the rest white, the contrast a decoder reads.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** Opens the decode screen, picks the picture in the gallery and returns the screen. */
    private QrCodeDecodeActivity decode(Intent intent, Uri picture) {
        QrCodeDecodeActivity screen = Robolectric.buildActivity(QrCodeDecodeActivity.class, intent).setup().get();
        // Tapping the picture button starts a gallery pick for a result.
        screen.findViewById(cn.velrara.velrara.R.id.tv_select_pic).performClick();
        ShadowActivity.IntentForResult toGallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, toGallery.intent.getAction());
        // Answers the pick with RESULT_OK and the picture's URI; the screen has already decided
        // and finished by the time this returns, which callers check right after.
        shadowOf(screen).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        return screen;
    }

    @Test
    public void aCodeScannedToOpenIsOpenedAsALink() throws Exception {
        // OPEN_URL_ACTION makes the decoded text be opened as a link, so a help-centre link should
        // start HelpCenterActivity.
        Intent intent = new Intent(app, QrCodeDecodeActivity.class).setAction(QrCodeDecodeActivity.OPEN_URL_ACTION);
        QrCodeDecodeActivity screen = decode(intent, picture("code.png", qrCode("fyd://help_center")));
        assertTrue(screen.isFinishing());
        assertEquals(HelpCenterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPictureWithoutACodeIsRefusedWithTheReason() {
        // An all-white 120 by 120 picture has no code to find, so decoding fails.
        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        Intent intent = new Intent(app, QrCodeDecodeActivity.class).setAction(QrCodeDecodeActivity.GET_RESULT_ACTION);
        QrCodeDecodeActivity screen = decode(intent, picture("blank.png", blank));
        assertTrue(screen.isFinishing());
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        // Failure finishes the screen with RESULT_CANCELED after the reason is toasted.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
