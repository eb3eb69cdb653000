/*
 * Lets the user capture both sides of an ID card and displays them, inside
 * RealNameCertificationActivity. Each capture button asks for camera permission, then has the host
 * start IDCardScanActivity with side 0 or 1, so the scan result goes to the host. On each resume,
 * the images the host keeps in frontImage and backImage are decoded with the host's decodeBitmap
 * and shown. Confirm hands off to the host's submitIdCards. Entering and leaving the page are
 * reported to LanleViaAgent in onResume and onPause.
 */
package cn.velrara.velrara.main.fragment.verify;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import base.PermissionActivity;
import base.log.LogHelper;
import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.main.activity.RealNameCertificationActivity;

import com.lanlevia.xbehavior.sdk.ActionName;
import com.lanlevia.xbehavior.sdk.LanleViaAgent;
import com.lanlevia.xbehavior.sdk.PageName;
import com.megvii.idcardlib.IDCardScanActivity;

/**
 * 照片校验界面
 */
@Layout(value = R.layout.app_fragment_idcard)
public class IdCardPhotoFragment extends BaseFragment {
    @Id(value = R.id.idcard_front)
    private ImageView frontImage;
    @Id(value = R.id.idcard_back)
    private ImageView backImage;
    private static final String SIDE_FRONT = "front";
    private static final String SIDE_BACK = "back";

    public static IdCardPhotoFragment newInstance() {
        return new IdCardPhotoFragment();
    }

    private RealNameCertificationActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        activity = (RealNameCertificationActivity) getActivity();
        super.initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        LanleViaAgent.onEnteringPage(PageName.ID_VERIFY);
        LogHelper.logWithTag(RealNameCertificationActivity.class.getSimpleName(), "Fragment onResume");
        // Re-reads the host's stored images on every resume, so the pictures reappear after
        // returning from the scanner or after recreation. A side with no stored image is skipped.
        if (((RealNameCertificationActivity) getActivity()).frontImage != null) {
            showFrontImage(((RealNameCertificationActivity) getActivity()).decodeBitmap(((RealNameCertificationActivity) getActivity()).frontImage));
        }

        if (((RealNameCertificationActivity) getActivity()).backImage != null) {
            showBackImage(((RealNameCertificationActivity) getActivity()).decodeBitmap(((RealNameCertificationActivity) getActivity()).backImage));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LanleViaAgent.onLeavingPage(PageName.ID_VERIFY);
    }

    /**
     * 打开身份证正面拍照界面
     */
    @Click(value = R.id.frontScan)
    private void openFrontCamera() {
        LanleViaAgent.onClick(ActionName.Click.VERIFY_ID_PIC_FRNT);
        PermissionActivity.requestPermission(getActivity(), Manifest.permission.CAMERA,
                "需要授权使用摄像头", new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent1 = new Intent(activity, IDCardScanActivity.class);
                        intent1.putExtra("side", 0 );
                        intent1.putExtra("isvertical", isVertical);
                        // Both sides use request code 100; only the "side" extra tells them apart.
                        activity.startActivityForResult(intent1, 100);
                    }

                    @Override
                    public void onDenied() {

                    }
                });
    }

    /**
     * 打开身份证反面拍照界面
     */
    @Click(value = R.id.backScan)
    private void openBackCamera() {
        LanleViaAgent.onClick(ActionName.Click.VERIFY_ID_PIC_BAK);
        PermissionActivity.requestPermission(getActivity(), Manifest.permission.CAMERA,
                "需要授权使用摄像头", new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent2 = new Intent(activity, IDCardScanActivity.class);
                        intent2.putExtra("side", 1 );
                        intent2.putExtra("isvertical", isVertical);
                        activity.startActivityForResult(intent2, 100);
                    }

                    @Override
                    public void onDenied() {

                    }
                });

    }

    /**
     * Defaults to false and is passed to the scanner as the "isvertical" extra for both sides.
     */
    boolean isVertical = false;

    /**
     * 展示身份证正面图片
     */
    public void showFrontImage(Bitmap bitmap) {
        // A null bitmap is ignored, leaving any previously shown image in place.
        if (bitmap != null) {
            frontImage.setImageBitmap(bitmap);
        }
    }

    /**
     * 展示身份证背面图片
     */
    public void showBackImage(Bitmap bitmap) {
        if (bitmap != null) {
            backImage.setImageBitmap(bitmap);
        }
    }

    @Click(value = R.id.btn_pic_confirm)
    private void onNextClick() {
        activity.submitIdCards();
    }
}
