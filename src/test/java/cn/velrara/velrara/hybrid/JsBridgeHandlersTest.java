package cn.velrara.velrara.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Base64;

import javax.imageio.ImageIO;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.common.base.PicturesActivity;
import cn.velrara.velrara.main.activity.QrCodeDecodeActivity;
import cn.velrara.velrara.stub.server.StubServer;
import cn.xiaoneng.uiapi.Ntalker;

/** The jsbridge:// links of the stand-in server's bridge page, clicked in a running web page. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeHandlersTest {
    private StubServer server;
    private Application app;
    private WebViewActivity web;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        app = RuntimeEnvironment.getApplication();
        Activity top = AppStarter.launch();
        web = WebPages.open(top, "#/bridge.html");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rightTextButtonOpensItsLink() {
        // The query values are URI-encoded so the Chinese label and the full link each stay one
        // parameter; the link adds exactly one button.
        assertTrue(WebPages.click(web, "jsbridge://configRightTxt?rightTxt=" + Uri.encode("帮助")
                + "&rightLink=" + Uri.encode(server.url() + "/web/link.html")));
        assertEquals(1, WebPages.toolbarButtons(web).getChildCount());

        // The button is found by its label, and clicking it should start a new WebViewActivity
        // whose "url" extra is the rightLink value.
        WebPages.toolbarButton(web, "帮助").performClick();
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "/web/link.html", next.getStringExtra("url"));
    }

    @Test
    public void shareButtonSharesThePagesItem() {
        String item = "{\"title\":\"测试页\",\"link\":\"" + server.url() + "/web/link.html\",\"content\":\"分享一个页面\"}";
        // The item is passed as URL-safe Base64 without padding in the params value, and the
        // button it adds is an image rather than text.
        WebPages.click(web, "jsbridge://add_share_item?params="
                + Base64.getUrlEncoder().withoutPadding().encodeToString(item.getBytes()));
        assertTrue(WebPages.toolbarButtons(web).getChildAt(0) instanceof ImageView);

        WebPages.toolbarButtons(web).getChildAt(0).performClick();
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("测试页", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the item's content, a newline and then its link, and the title
        // becomes the subject.
        assertEquals("分享一个页面\n" + server.url() + "/web/link.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void customerServiceButtonStartsTheChat() {
        // Storage permission is granted and the chat client is logged out before the link is
        // clicked; a non-null last setting id afterwards shows the chat was started.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Ntalker.getBaseInstance().logout();
        WebPages.click(web, "jsbridge://xiaonengService");

        WebPages.toolbarButtons(web).getChildAt(0).performClick();
        assertNotNull(Ntalker.getBaseInstance().getLastSettingId());
    }

    @Test
    public void idCardPictureChosenByThePageIsUploadedAndAnswered() throws Exception {
        // The upload runs as a logged-in user and picking needs the camera permission; the link's
        // goPage value comes back as the first argument of onSelectIdCard.
        AppStarter.login("13800138000", "abc123456");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WebPages.click(web, "jsbridge://choosePic?fileSizeLimit=1024&requestId=r2&sideType=front&goPage=confirm");
        choosePicture();

        String js = WebPages.awaitJsAnswer(web);
        assertTrue(js, js.startsWith("javascript:onSelectIdCard('confirm','"));
        // The answer has the form javascript:onSelectIdCard('confirm','<payload>'), so dropping
        // the prefix and the last two characters (the closing quote and parenthesis) leaves
        // Base64, which is decoded with the MIME decoder and parsed as JSON with side and url.
        String b64 = js.substring("javascript:onSelectIdCard('confirm','".length(), js.length() - 2);
        JsonObject info = new JsonParser().parse(new String(Base64.getMimeDecoder().decode(b64), "UTF-8")).getAsJsonObject();
        assertEquals("front", info.get("side").getAsString());
        // The url must lie under the StubServer's /files/ path, showing the picture was uploaded
        // there.
        assertTrue(info.toString(), info.get("url").getAsString().startsWith(server.url() + "/files/"));
    }

    @Test
    public void failedUploadIsToldAndNotAnswered() throws Exception {
        // The stand-in's upload token is no storage-service token: the upload SDK refuses it.
        AppStarter.login("13800138000", "abc123456");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WebPages.click(web, "jsbridge://choosePic?fileSizeLimit=1024&requestId=r1");
        choosePicture();

        // Polls for up to 10 seconds, idling the main looper every 20 ms, because the failure
        // toast arrives asynchronously after the upload attempt.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // No javascript: answer reached the page: the last loaded URL is still the bridge page
        // itself.
        assertEquals(server.url() + "/web/bridge.html", WebPages.loadedUrl(web));
    }

    @Test
    public void cancelledChoiceUploadsNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WebPages.click(web, "jsbridge://choosePic?fileSizeLimit=1024&requestId=r1");
        // Here the picker is cancelled instead of answered.
        Intent next = shadowOf(web).getNextStartedActivity();
        PicturesActivity pictures = Robolectric.buildActivity(PicturesActivity.class, next).setup().get();
        Intent pick = shadowOf(pictures).getNextStartedActivityForResult().intent;
        shadowOf(pictures).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // The looper then runs 20 rounds of 20 ms, about 400 ms, so any upload or toast would have
        // time to appear before the checks.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(server.url() + "/web/bridge.html", WebPages.loadedUrl(web));
    }

    @Test
    public void scannedCodeIsAnsweredToThePage() {
        WebPages.click(web, "jsbridge://scan_qrcode");
        // The scan screen is started for a result only once the looper has run the work the click
        // posted.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(QrCodeDecodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Only in this mode does the scan screen hand back what it read instead of opening it.
        assertEquals(QrCodeDecodeActivity.GET_RESULT_ACTION, scan.intent.getAction());

        // The scan screen hands back what it read.
        Intent result = new Intent(scan.intent).putExtra(QrCodeDecodeActivity.RESULT_STRING_KEY, "ab 1");
        shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK, result);
        assertEquals("javascript:onScanResult('ab\\u00201')", WebPages.awaitJsAnswer(web));
    }

    /** The user picks a PNG in the system picker that PicturesActivity opens. */
    private void choosePicture() throws Exception {
        // An 8x8 RGB PNG is written to a temp file that is deleted when the JVM exits.
        File png = File.createTempFile("pick", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);

        // Must run right after a choosePic click: the next started activity has to be
        // PicturesActivity, which starts the system picker for a result, and that result is
        // answered with the file's URI as the user's pick.
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(PicturesActivity.class.getName(), next.getComponent().getClassName());
        PicturesActivity pictures = Robolectric.buildActivity(PicturesActivity.class, next).setup().get();
        Intent pick = shadowOf(pictures).getNextStartedActivityForResult().intent;
        shadowOf(pictures).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }
}
