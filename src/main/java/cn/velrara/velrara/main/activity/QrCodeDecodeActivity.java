/*
 * Wraps a QR scanning screen, adding a toolbar with a back button and a pick-from-gallery button.
 * It handles each decoded string according to the intent action set by intentForDecode. The
 * overridden a(boolean, String) receives each outcome: a failure is toasted and closes the screen,
 * GET_RESULT_ACTION returns the text to the caller as RESULT_STRING, and OPEN_URL_ACTION opens it
 * through the Router. The paused flag is cleared after the gallery is launched and set by onPause,
 * which lets openGallery tell whether the picker actually came to the front.
 */
package cn.velrara.velrara.main.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import base.PermissionActivity;

import cn.velrara.velrara.R;
import cn.velrara.velrara.util.ToastUtil;

import com.torlenex.android.common.util.AppContext;
import com.torlenex.android.router.Router;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import qrcode.scanqrcode.ScanQRCodeActivity;

public class QrCodeDecodeActivity extends ScanQRCodeActivity {
    public static final String RESULT_STRING_KEY = "RESULT_STRING";
    public static final String OPEN_URL_ACTION = "open_url";
    public static final String GET_RESULT_ACTION = "get_result";
    private View selectPicView;
    private boolean paused;

    /**
     * Source-only marker on intentForDecode's parameter showing that one of the action constants
     * is expected; nothing checks it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DecodeMarker {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(R.layout.app_wrapper_qrcode_toolbar);
        findViewById(R.id.iv_nav_back).setOnClickListener(v -> onBackPressed());

        selectPicView = findViewById(R.id.tv_select_pic);
        selectPicView.setOnClickListener(v ->
            openGallery()
        );
    }

    /**
     * When v is false, obj is shown as the toast text, so on that path it carries a message rather
     * than a decoded value. An action other than the two constants leaves the screen open and does
     * nothing.
     */
    @Override protected void a(boolean v, String obj) {
        if (!v) {
            ToastUtil.showToast(obj);
            finish();
        } else if (GET_RESULT_ACTION.equals(getIntent().getAction())) {//扫描结果返回
            // Reuses the launching intent as the result, so the caller gets back its own action
            // and extras along with RESULT_STRING.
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
     * Storage permission is requested first, and the pick intent starts only in onGranted.
     * onDenied does nothing, so a refusal just leaves the scanner running.
     */
    private void openGallery() {

        final Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        PermissionActivity.requestPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            "请在设置-应用-口袋钱包-权限中开启存储空间，以正常使用选择相册功能",
            new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    startActivityForResult(intent, 666);

                    // 相册打开后 onPause 会置为 true，否则视为未能打开
                    paused = false;
                    // After one second the check runs once, and the flag is reset either way so
                    // the next gallery attempt starts from false.
                    selectPicView.postDelayed(() -> {
                        if (!paused) {
                            ToastUtil.showToast("相册未打开,请检查APP打开相册权限是否被禁止");
                        }
                        paused = false;
                    }, 1000);
                }

                @Override
                public void onDenied() {
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
        e.e();
        e.a();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set on every pause, not only when the gallery opens, so any screen that comes to the
        // front within the one-second window counts as the picker having opened.
        paused = true;
        e.f();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The intent is built from AppContext.getCurrentActivity(), so this must be called while an
     * activity of the app is current.
     */
    public static Intent intentForDecode(@DecodeMarker String action) {
        Intent intent = new Intent(AppContext.getCurrentActivity(), QrCodeDecodeActivity.class);
        intent.setAction(action);
        return intent;
    }
}
