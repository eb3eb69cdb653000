/*
 * Provides a developer screen of buttons with three jobs. Some open tool screens: the React Native
 * developer settings, a React Native host page, the config and test-view activities. Others switch
 * the server roots held as static state in ServerUrls. The rest start router routes. Each server
 * preset writes the base, web-root and mobile-root URLs and then toasts the base URL to show the
 * change. Web routes are built from ServerUrls getters, so where they lead depends on the preset
 * applied last.
 */
package cn.velrara.velrara.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import base.injectionview.Click;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.AppConfig;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.util.ToastUtil;

import com.facebook.react.devsupport.DevSettingsActivity;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.util.AppContext;
import com.torlenex.android.rn.RnHostActivity;
import com.torlenex.android.router.Router;
import com.torlenex.upgrade.SkipUpgradeCheck;

@Layout(R.layout.app_activity_test_enter)
@SkipUpgradeCheck
public class TestEnterActivity extends AppBaseActivity {
    public static final String LINK_TAG = "LINK";

    private SharedPreferences linkPreferences;
    private EditText urlEditText;

    /**
     * The context is the current foreground activity from AppContext, so no caller context is
     * needed. With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and
     * the activities above it are finished.
     */
    public static Intent createIntent() {
        Intent intent = new Intent(AppContext.getCurrentActivity(), TestEnterActivity.class);
        //  直接提到栈顶
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens a private preferences file named "Link".
        linkPreferences = getSharedPreferences("Link", MODE_PRIVATE);
        // This field is found here rather than injected with @Id, and applyCustomUrls reads it, so
        // it must be set before any button is pressed.
        urlEditText = findViewById(R.id.edit);
    }

    @Click(R.id.go_to_dev_settings)
    private void openDevSettings(){
        startActivity(new Intent(this,DevSettingsActivity.class));
    }

    @Click(R.id.open_privilege_pages)
    private void openPrivilegePages() {
        // The bundle with page=customer is passed together with the "pw_privilege_pages" name to
        // RnHostActivity.createIntent.
        Bundle args = new Bundle();
        args.putString("page", "customer");
        startActivity(RnHostActivity.createIntent(this, "pw_privilege_pages", args));
    }

    @Click(R.id.config)
    private void openConfig() {
        startActivity(ConfigActivity.createIntent(this));
    }

    @Click(R.id.test_view)
    private void openTestView() {
        startActivity(TestViewActivity.createIntent(this));
    }

    @Click(R.id.certification)
    private void openCertification() {
        // The target is the current web root plus "/certification"; with a root ending in "/#",
        // the path lands after the hash.
        Router.from(this).to(ServerUrls.getWebRootUrl() + "/certification");
    }

    @Click(R.id.apply_custom_urls)
    private void applyCustomUrls() {
        // The same typed text becomes all three roots, so one host serves the API, web and mobile
        // pages. The text is passed on as typed, including when it is empty, and the toast echoes
        // it.
        ServerUrls.setBaseUrl(urlEditText.getText().toString());
        ServerUrls.setWebRootUrl(urlEditText.getText().toString());
        ServerUrls.setMobileRootUrl(urlEditText.getText().toString());
        ToastUtil.showToast(urlEditText.getText().toString());
    }

    /**
     * 使用内网服务器1
     */
    @Click(R.id.use_intranet_server_A)
    private void useIntranetServerA() {
        // In each preset the web and mobile roots end in "/#", while the base URL has no hash.
        ServerUrls.setBaseUrl("http://10.200.141.65");
        ServerUrls.setWebRootUrl("http://10.200.141.65:85/#");
        ServerUrls.setMobileRootUrl("http://10.200.141.65:86/#");
        // Reads the static baseUrl field directly, so the toast shows the value the setter just
        // stored.
        ToastUtil.showToast(ServerUrls.baseUrl);
    }

    /**
     * 使用内网服务器2
     */
    @Click(R.id.use_intranet_server_B)
    private void useIntranetServerB() {
        // This preset uses https for the base and web roots but http for the mobile root.
        ServerUrls.setBaseUrl("https://10.200.141.56:85");
        ServerUrls.setWebRootUrl("https://10.200.141.56:85/#");
        ServerUrls.setMobileRootUrl("http://10.200.141.56:86/#");
        ToastUtil.showToast(ServerUrls.baseUrl);
    }

    @Click(R.id.use_intranet_server_C)
    private void useIntranetServerC() {
        ServerUrls.setBaseUrl("http://10.200.141.56:75");
        ServerUrls.setWebRootUrl("http://10.200.141.56:75/#");
        ServerUrls.setMobileRootUrl("http://10.200.141.56:86/#");
        ToastUtil.showToast(ServerUrls.baseUrl);
    }

    @Click(R.id.use_intranet_server_D)
    private void useIntranetServerD() {
        ServerUrls.setBaseUrl("http://10.200.141.10:85");
        ServerUrls.setWebRootUrl("http://10.200.141.10:85/#");
        ServerUrls.setMobileRootUrl("http://10.200.141.101:86/#");
        ToastUtil.showToast(ServerUrls.baseUrl);
    }

    @Click(R.id.use_online_server)
    private void useOnlineServer() {
        // Unlike the other presets, this one sets no URL itself: it names an environment in
        // AppConfig and lets ServerUrls.applyEnvironment derive the roots. It shows no toast.
        AppConfig.currentEnv = "online_out";
        ServerUrls.applyEnvironment();
    }

    @Click(R.id.use_staging_server_A)
    private void useStagingServerA() {
        // In both staging presets the mobile root uses a different port from the base and web
        // roots.
        ServerUrls.setBaseUrl("http://203.0.113.67:50033");
        ServerUrls.setWebRootUrl("http://203.0.113.67:50033/#");
        ServerUrls.setMobileRootUrl("http://203.0.113.67:50035/#");
        ToastUtil.showToast(ServerUrls.baseUrl);
    }

    @Click(R.id.use_staging_server_B)
    private void useStagingServerB() {
        ServerUrls.setBaseUrl("https://203.0.113.67:50059");
        ServerUrls.setWebRootUrl("https://203.0.113.67:50059/#");
        ServerUrls.setMobileRootUrl("https://203.0.113.67:50057/#");
        ToastUtil.showToast(ServerUrls.baseUrl);
    }

    @Click(R.id.use_production_server)
    private void useProductionServer() {
        // Here the web root adds a path segment before the hash, unlike the other presets.
        ServerUrls.setBaseUrl("https://pw.wallet.example");
        ServerUrls.setWebRootUrl("https://pw.wallet.example/wallet/#");
        ServerUrls.setMobileRootUrl("https://m.wallet.example/#");
        ToastUtil.showToast(ServerUrls.baseUrl);
    }

    @Click(R.id.use_server_E)
    private void useServerE() {
        ServerUrls.setBaseUrl("http://10.200.133.10:84");
        ServerUrls.setWebRootUrl("http://10.200.133.10:84/#");
        ServerUrls.setMobileRootUrl("http://10.200.133.10:81/#");
        ToastUtil.showToast(ServerUrls.baseUrl);
    }

    @Click(R.id.use_pre_release_server)
    private void usePreReleaseServer() {
        ServerUrls.setBaseUrl("http://pre-pw.wallet.example");
        ServerUrls.setWebRootUrl("http://pre-pw.wallet.example/#");
        ServerUrls.setMobileRootUrl("http://pre-m.wallet.example/#");
        ToastUtil.showToast(ServerUrls.baseUrl);
    }

    @Click(R.id.use_server_F)
    private void useServerF() {
        ServerUrls.setBaseUrl("http://10.200.133.5:85");
        ServerUrls.setWebRootUrl("http://10.200.133.5:85/#");
        ServerUrls.setMobileRootUrl("http://10.200.133.5:86/#");
        ToastUtil.showToast(ServerUrls.baseUrl);
    }

    @Click(R.id.use_server_G)
    private void useServerG() {
        ServerUrls.setBaseUrl("http://10.200.141.84:85");
        ServerUrls.setWebRootUrl("http://10.200.141.84:85/#");
        ServerUrls.setMobileRootUrl("http://10.200.141.84:86/#");
        ToastUtil.showToast(ServerUrls.baseUrl);
    }

    @Click(R.id.use_server_H)
    private void useServerH() {
        ServerUrls.setBaseUrl("http://10.200.141.113:85");
        ServerUrls.setWebRootUrl("http://10.200.141.113:85/#");
        // In presets H through K all three roots are the same URL.
        ServerUrls.setMobileRootUrl("http://10.200.141.113:85/#");
        ToastUtil.showToast(ServerUrls.baseUrl);
    }

    @Click(R.id.use_server_I)
    private void useServerI() {
        ServerUrls.setBaseUrl("http://10.200.142.62:85");
        ServerUrls.setWebRootUrl("http://10.200.142.62:85/#");
        ServerUrls.setMobileRootUrl("http://10.200.142.62:85/#");
        ToastUtil.showToast(ServerUrls.baseUrl);
    }

    @Click(R.id.use_server_J)
    private void useServerJ() {
        ServerUrls.setBaseUrl("http://10.200.133.22:9050");
        ServerUrls.setWebRootUrl("http://10.200.133.22:9050/#");
        ServerUrls.setMobileRootUrl("http://10.200.133.22:9050/#");
        ToastUtil.showToast(ServerUrls.baseUrl);
    }

    @Click(R.id.use_server_K)
    private void useServerK() {
        ServerUrls.setBaseUrl("http://10.200.133.10:85");
        ServerUrls.setWebRootUrl("http://10.200.133.10:85/#");
        ServerUrls.setMobileRootUrl("http://10.200.133.10:85/#");
        ToastUtil.showToast(ServerUrls.baseUrl);
    }



    @Click(R.id.route_scan_qr_code)
    private void openScanQrCode() {
        // The callback is registered before to() starts the route. The scanned text is read from
        // the "qrcode" key and shown only when the route reports success.
        Router.from(TestEnterActivity.this).setCallback(new Router.ResultCallback() {
            @Override
            public void onResult(boolean suc, Bundle b) {
                if (suc) {
                    ToastUtil.showToast(b.getString("qrcode"));
                }
            }
        }).to("fyd://scan_qrcode");
    }

    @Click(R.id.route_real_name_auth)
    private void openRealNameAuth() {
        Router.from(TestEnterActivity.this).to("fyd://real_name");
    }

    @Click(R.id.route_launch)
    private void openLaunchPage() {
        Router.from(TestEnterActivity.this).to("fyd://launch");
    }

    @Click(R.id.route_d)
    private void openRouteD() {
        // These routes come from ServerUrls getters, so they follow whichever server preset was
        // applied last.
        Router.from(TestEnterActivity.this).to(ServerUrls.getCertificationUrl());
    }

    @Click(R.id.route_e)
    private void openRouteE() {
        Router.from(TestEnterActivity.this).to(ServerUrls.getYysUrl());
    }

    @Click(R.id.route_f)
    private void openRouteF() {
        Router.from(TestEnterActivity.this).to(ServerUrls.getTbzfbAltUrl());
    }

    @Click(R.id.route_g)
    private void openRouteG() {
        Router.from(TestEnterActivity.this).to(ServerUrls.getJdUrl());
    }

    @Click(R.id.route_h)
    private void openRouteH() {
        Router.from(TestEnterActivity.this).to(ServerUrls.getYhUrl());
    }

    @Click(R.id.route_accumulation_fund_auth)
    private void openAccumulationFundAuth() {
        Router.from(TestEnterActivity.this).to("fyd://accumulation_fund_authentication");
    }

    @Click(R.id.route_choose_pic_bridge)
    private void openChoosePicBridge() {
        // A newly created WebView goes along as the "webView" extra, with a jsbridge URI whose
        // query carries fileSizeLimit=2000 and requestId=first.
        Router.from(TestEnterActivity.this).putExtra("webView", new WebView(this)).to("jsbridge://choosePic?fileSizeLimit=2000&requestId=first");
    }

    @Click(R.id.route_k)
    private void openRouteK() {
        Router.from(TestEnterActivity.this).to(ServerUrls.getWxUrl());
    }

    @Click(R.id.route_l)
    private void openRouteL() {
        Router.from(TestEnterActivity.this).to(ServerUrls.getInputFormUrl());
    }

    @Click(R.id.route_facial_recognition_auth)
    private void openFacialRecognitionAuth() {
        Router.from(TestEnterActivity.this).to("fyd://facial_recognition_authentication");
    }

    @Click(R.id.route_contact_auth)
    private void openContactAuth() {
        Router.from(TestEnterActivity.this).to("fyd://contact_authentication");
    }

}
