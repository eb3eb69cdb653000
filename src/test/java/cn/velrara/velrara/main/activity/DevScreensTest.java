package cn.velrara.velrara.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.widget.EditText;

import com.torlenex.android.common.config.ConfigStore;
import com.torlenex.android.common.util.Base64Util;
import com.torlenex.android.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.net.api2.AppApi;
import cn.velrara.velrara.net.client.ApiClient2;
import cn.velrara.velrara.net.model.AppUpdateModel;
import cn.velrara.velrara.stub.server.StubServer;
import cn.velrara.velrara.util.ApiCallback;

@RunWith(RobolectricTestRunner.class)
public class DevScreensTest {

    @Test
    public void setConfigStoresTheDeveloperSettingsAndClearConfigDropsThem() {
        Application app = RuntimeEnvironment.getApplication();
        String content = Base64Util.encode("{\"RN_DEBUG_MODULES\":\"fd_patch_velrara\"}");
        assertTrue(Router.from(app).to("fyd://set_config?content=" + Uri.encode(content)));
        assertEquals("fd_patch_velrara", ConfigStore.getString("RN_DEBUG_MODULES", ""));

        assertTrue(Router.from(app).to("fyd://clear_config"));
        assertEquals("", ConfigStore.getString("RN_DEBUG_MODULES", ""));
    }

    @Test
    public void theCustomUrlPointsTheAppAtAServer() throws Exception {
        StubServer server = new StubServer(0).start();
        try {
            Activity enter = Robolectric.buildActivity(TestEnterActivity.class).setup().get();
            ((EditText) enter.findViewById(R.id.edit)).setText(server.url());
            enter.findViewById(R.id.apply_custom_urls).performClick();
            assertEquals(server.url(), ServerUrls.baseUrl);

            // The app's next call goes to that server.
            final AppUpdateModel[] answer = {null};
            ApiClient2.request(AppApi.checkAppUpdate(), new ApiCallback<AppUpdateModel>() {
                @Override
                public void onSuccess(AppUpdateModel data) {
                    answer[0] = data;
                }

                @Override
                public void onFailure(String error) {
                    throw new AssertionError(error);
                }
            });
            for (long end = System.currentTimeMillis() + 10000; answer[0] == null && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertEquals("2.7.3.0", answer[0].version);
        } finally {
            server.stop();
        }
    }

    @Test
    public void theTestViewShowsTheChannel() {
        Activity view = Robolectric.buildActivity(TestViewActivity.class).setup().get();
        assertEquals("official", ((EditText) view.findViewById(R.id.device_id)).getText().toString());
    }
}
