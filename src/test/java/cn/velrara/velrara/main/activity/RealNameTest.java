/*
 * Tests real-name certification against a stub server, recording every router URL through a
 * wrapped route rewriter. The first test reaches the page from the main screen and finds the
 * licence check refused, with a retry that asks the server again. The others build the page
 * directly and supply both ID-card sides through IDCardScanActivity, whose own picture pick is
 * answered with a small PNG registered under a content URI. After the pictures are confirmed, the
 * server's reading of the card fills the fields, and confirming stores real-name status, checked
 * through the login-user API. A reseeded server with a long-term validity and an account whose
 * card is expired cover the other branches.
 */
package cn.velrara.velrara.main.activity;

import static cn.velrara.velrara.AppStarter.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.megvii.idcardlib.IDCardScanActivity;
import com.torlenex.android.router.RouteRewriter;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.stub.server.StubServer;
import cn.velrara.velrara.util.DateUtils;

/** Real-name check: the licence refusal from the app's start, then the ID-card steps behind it. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private StubServer server;
    private Application app;
    /**
     * URLs seen by the router during a test; the expired-card test relies on it staying empty.
     */
    private final List<String> routed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        app = RuntimeEnvironment.getApplication();
        // Phone-state and camera permissions are granted before the page or scanner asks for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // The existing rewriter is kept and delegated to, so routing still works while being
        // recorded.
        RouteRewriter rewriter = RouterConfig.getInstance().getRouteRewriter();
        RouterConfig.getInstance().setRouteRewriter(router -> {
            routed.add(router.getUrl());
            return rewriter.rewrite(router);
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts to TextView, so an id of another view type throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fromTheMainScreenTheIdCardCheckStopsAtTheRefusedLicenceWithARetryButton() {
        AppStarter.login("13800138000", "abc123456");
        Activity main = AppStarter.follow(MainActivity.intentForPage(app, MainActivity.PAGE_MINE));
        Router.from(main).to("fyd://real_name");
        Activity page = AppStarter.follow(shadowOf(main).getNextStartedActivity());
        assertTrue(page instanceof RealNameCertificationActivity);

        View retry = page.findViewById(R.id.loading_layout_againWarrantyBtn);
        // The retry button shows only once the licence server's refusal has arrived.
        waitUntil("the server's answer", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals("联网授权失败，请点击按钮重新授权", text(page, R.id.loading_layout_WarrantyText));

        // Retrying asks the licence server again, which refuses again.
        retry.performClick();
        // The click hides the button at once, before the new request is answered.
        assertEquals(View.GONE, retry.getVisibility());
        waitUntil("the server's answer", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_layout_barLinear).getVisibility());
    }

    /** Takes a side through the scan stand-in, which hands back the picture it is given. */
    private void scan(Activity host, int button, String uri) {
        host.findViewById(button).performClick();
        // The host's scan button starts the scanner for a result; the request is kept for relaying
        // its answer.
        ShadowActivity.IntentForResult toScan = shadowOf(host).getNextStartedActivityForResult();
        ActivityController<IDCardScanActivity> scanner = Robolectric.buildActivity(IDCardScanActivity.class, toScan.intent).setup();
        // The scanner in turn asks for a picture, and that request is answered below.
        ShadowActivity.IntentForResult toPick = shadowOf(scanner.get()).getNextStartedActivityForResult();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 86 by 54 picture is enough, since the scanner returns whatever picture it is
        // handed.
        Bitmap.createBitmap(86, 54, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(png.toByteArray()));
        // Registering the bytes before answering matters: the scanner reads the URI while handling
        // this result.
        shadowOf(scanner.get()).receiveResult(toPick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        assertTrue(scanner.get().isFinishing());
        // The scanner's result code and intent are relayed to the host as its own
        // onActivityResult.
        shadowOf(host).receiveResult(toScan.intent, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
    }

    @Test
    public void behindTheLicenceBothSidesGoUpAndTheConfirmedInfoIsStored() {
        AppStarter.login("13800138000", "abc123456");
        RealNameCertificationActivity page = Robolectric.buildActivity(RealNameCertificationActivity.class).setup().get();

        page.findViewById(R.id.btn_pic_confirm).performClick();
        // Confirming before any picture is taken is refused with a toast.
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());

        scan(page, R.id.frontScan, "content://pictures/front.png");
        scan(page, R.id.backScan, "content://pictures/back.png");
        // Both image fields on the page must hold bytes before confirming.
        assertTrue(page.frontImage.length > 0 && page.backImage.length > 0);
        page.findViewById(R.id.btn_pic_confirm).performClick();

        // Waiting on the card number field shows the server's reading has been applied.
        waitUntil("the server's answer", () -> "110101199003071233".equals(text(page, R.id.idcard_number)));
        assertEquals("张伟", text(page, R.id.idcard_name));
        assertEquals("2015.06.01-2035.06.01", text(page, R.id.idcard_validity_time));
        assertTrue(page.findViewById(R.id.btn_confirm).isShown());

        page.findViewById(R.id.btn_confirm).performClick();
        waitUntil("the server's answer", page::isFinishing);
        assertTrue(routed.toString(), routed.contains(ServerUrls.getCertificationResultUrl()));
        // The login-user API is asked directly, so the flag reflects what the server stored.
        assertTrue(AppStarter.answer(AccountApi.loginUser("")).authenticationRealName);
    }

    @Test
    public void aLongTermCardIsShownAndConfirmed() throws Exception {
        // The default server is stopped and replaced with one whose first seeded user's scanned
        // card has a long-term validity, set before the server starts.
        server.stop();
        server = AppStarter.startServer(seed -> seed.getAsJsonArray("users").get(0).getAsJsonObject()
                .getAsJsonObject("idCardScan").addProperty("valid_date", "2015.06.01-长期"));
        AppStarter.login("13800138000", "abc123456");
        RealNameCertificationActivity page = Robolectric.buildActivity(RealNameCertificationActivity.class).setup().get();
        scan(page, R.id.frontScan, "content://pictures/front.png");
        scan(page, R.id.backScan, "content://pictures/back.png");
        page.findViewById(R.id.btn_pic_confirm).performClick();

        waitUntil("the server's answer", () -> "2015.06.01-长期".equals(text(page, R.id.idcard_validity_time)));
        // The fields after the validity are filled in too.
        assertEquals(DateUtils.formatDate(636739200000L), text(page, R.id.idcard_birthday));
        page.findViewById(R.id.btn_confirm).performClick();
        waitUntil("the server's answer", page::isFinishing);
        assertTrue(AppStarter.answer(AccountApi.loginUser("")).authenticationRealName);
    }

    @Test
    public void anExpiredCardIsShownWithTheHintAndOnlyLeadsBackToThePictures() {
        // A different account, one whose scanned card the server reports as expired.
        AppStarter.login("13700137000", "zxc123456");
        RealNameCertificationActivity page = Robolectric.buildActivity(RealNameCertificationActivity.class).setup().get();
        scan(page, R.id.frontScan, "content://pictures/front.png");
        scan(page, R.id.backScan, "content://pictures/back.png");
        page.findViewById(R.id.btn_pic_confirm).performClick();

        View hint = page.findViewById(R.id.tv_idcard_info_hint);
        waitUntil("the server's answer", () -> hint.getVisibility() == View.VISIBLE);
        // For an expired card the confirm button offers a way back instead of confirming.
        assertEquals("返回", text(page, R.id.btn_confirm));
        page.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.findViewById(R.id.btn_pic_confirm).isShown());
        // Going back returns to the picture step without finishing the page and without routing
        // anywhere.
        assertTrue(!page.isFinishing() && routed.isEmpty());
    }
}
