package cn.velrara.velrara.main.activity;

import static cn.velrara.velrara.AppStarter.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torlenex.android.router.Router;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.stub.server.StubServer;

/** Face check: the licence refusal from the app's start, then the liveness result behind it. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // Real name done, face not yet.
        AppStarter.login("13700137000", "zxc123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the liveness screen hands back: its verdict, the five pictures and the delta. */
    private Intent liveness(String delta) throws Exception {
        HashMap<String, byte[]> images = new HashMap<>();
        for (String key : new String[]{"image_action1", "image_action2", "image_action3", "image_best", "image_env"}) {
            images.put(key, new byte[]{1, 2, 3});
        }
        JSONObject result = new JSONObject();
        result.put("result", app.getString(R.string.verify_success));
        result.put("resultcode", R.string.verify_success);
        return new Intent().putExtra("result", result.toString()).putExtra("images", images).putExtra("delta", delta);
    }

    @Test
    public void fromTheMainScreenTheFaceCheckStopsAtTheRefusedLicenceWithARetryButton() {
        Activity main = AppStarter.follow(MainActivity.intentForPage(app, MainActivity.PAGE_MINE));
        Router.from(main).to("fyd://facial_recognition_authentication");
        Activity page = AppStarter.follow(shadowOf(main).getNextStartedActivity());
        assertTrue(page instanceof FaceCertificationActivity);
        assertTrue(text(page, R.id.tv_user_name_wrapper).startsWith("为保障您的账户安全"));

        page.findViewById(R.id.fl_main_fragment_layout).performClick();
        View retry = page.findViewById(R.id.loading_layout_againWarrantyBtn);
        waitWithClock(() -> retry.isShown());
        assertEquals("联网授权失败！请检查网络或找服务商", text(page, R.id.loading_layout_WarrantyText));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.rl_identification_info).getVisibility());

        // The retry button asks again and is refused again; the liveness screen never opens.
        page.findViewById(R.id.tv_start).performClick();
        assertEquals(View.GONE, retry.getVisibility());
        waitWithClock(() -> retry.isShown());
        assertTrue(!page.isFinishing() && shadowOf(page).getNextStartedActivity() == null);
    }

    @Test
    public void behindTheLicenceAPassedLivenessIsStored() throws Exception {
        FaceCertificationActivity page = Robolectric.buildActivity(FaceCertificationActivity.class).setup().get();
        page.onActivityResult(200, Activity.RESULT_OK, liveness("delta-1"));
        waitWithClock(() -> "认证成功".equals(text(page, R.id.txtStatus)));
        assertTrue(UserPrefs.isFaceAuthenticated());
        assertEquals("下一步", text(page, R.id.result_next));
        assertTrue(AppStarter.answer(AccountApi.loginUser("")).faceCertification);
    }

    @Test
    public void threeFailedChecksLockTheFaceCheck() throws Exception {
        FaceCertificationActivity page = Robolectric.buildActivity(FaceCertificationActivity.class).setup().get();
        for (int i = 1; i <= 3; i++) {
            // Without a delta the server rejects the check.
            page.onActivityResult(200, Activity.RESULT_OK, liveness(""));
            String label = i < 3 ? "重新认证" : "关闭";
            waitWithClock(() -> label.equals(text(page, R.id.result_next)));
            assertEquals("认证失败", text(page, R.id.txtStatus));
            if (i < 3) {
                page.findViewById(R.id.result_next).performClick();
                ShadowLooper.idleMainLooper();
                assertTrue(page.findViewById(R.id.fl_main_fragment_layout).isShown());
            }
        }
        page.findViewById(R.id.result_next).performClick();
        assertTrue(page.isFinishing());

        FaceCertificationActivity again = Robolectric.buildActivity(FaceCertificationActivity.class).setup().get();
        again.findViewById(R.id.fl_main_fragment_layout).performClick();
        waitWithClock(again::isFinishing);
        assertEquals("您已连续3次检测失败，将锁定认证24小时。如需帮助请联系客服：400-000-0000", ShadowToast.getTextOfLatestToast());
    }
}
