/*
 * A scan screen built on CaptureActivity that adds a toolbar with a back button and handles
 * scanned text by intent action, the same way the decode screen does. An empty result is passed to
 * h() instead of closing the screen. GET_RESULT_ACTION returns the text to the caller as
 * RESULT_STRING, reusing the launching intent, and OPEN_URL_ACTION opens it through the Router.
 */
package cn.velrara.velrara.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.velrara.velrara.R;

import com.torlenex.android.common.util.AppContext;
import com.torlenex.android.router.Router;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import qrcode.CaptureActivity;

public class QrCodeScanActivity extends CaptureActivity {
    public static final String RESULT_KEY = "result_key";
    public static final String RESULT_STRING_KEY = "RESULT_STRING";
    public static final String OPEN_URL_ACTION = "open_url";
    public static final String GET_RESULT_ACTION = "get_result";

    @Retention(RetentionPolicy.SOURCE)
    @interface ScanMarker {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(R.layout.app_wrapper_qrcode_toolbar);
        findViewById(R.id.iv_nav_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void a(String obj) {
        if (TextUtils.isEmpty(obj)) {
            h();
        } else if (GET_RESULT_ACTION.equals(getIntent().getAction())) {//扫描结果返回
            Intent result = getIntent();
            result.putExtra(RESULT_STRING_KEY, obj);
            setResult(RESULT_OK, result);
            finish();
        } else if (OPEN_URL_ACTION.equals(getIntent().getAction())) {//扫描结果作为URL 进行跳转
            Router.from(this).to(obj);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Built from AppContext.getCurrentActivity(). The action should be one of the action
     * constants, as the source-only ScanMarker indicates.
     */
    public static Intent intentForScan(@ScanMarker String action) {
        Intent intent = new Intent(AppContext.getCurrentActivity(), QrCodeScanActivity.class);
        intent.setAction(action);
        return intent;
    }
}
