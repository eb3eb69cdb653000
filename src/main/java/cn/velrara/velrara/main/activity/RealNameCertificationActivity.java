/*
 * Runs ID-card real-name verification. It authorizes an ID-card quality license in the background,
 * hosts a photo fragment and an info fragment in one container, collects front and back card
 * images from capture results, uploads them and routes to a result page. onCreate sets up the
 * fragments and, once READ_PHONE_STATE is granted, starts license authorization; the outcome
 * returns to the UI through handler. frontImage and backImage are the shared state:
 * onActivityResult fills them, the instance-state callbacks carry them across recreation, and
 * submitIdCards needs both before uploading. After a successful upload the info fragment replaces
 * the photo fragment on screen.
 */
package cn.velrara.velrara.main.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.PermissionActivity;
import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.main.fragment.verify.IdCardPhotoFragment;
import cn.velrara.velrara.main.fragment.verify.IdCardInfoFragment;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.IdCardApi;
import cn.velrara.velrara.net.model.IDCardInfoModel;
import cn.velrara.velrara.util.BoundedExecutor;
import cn.velrara.velrara.util.ToastUtil;

import com.megvii.idcardlib.util.Util;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.idcardquality.bean.IDCardAttr;
import com.megvii.licensemanager.Manager;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

import java.util.Map;

@Layout(value = R.layout.app_activity_real_name_certification)
@UriPattern(uris = "fyd://real_name")
public class RealNameCertificationActivity extends AppBaseActivity {

    /**
     * Request codes for the capture flow; onActivityResult accepts a result only when its code is
     * one of these three and the result is RESULT_OK.
     */
    public static final int REQUEST_FRONT = 100;
    public static final int REQUEST_FRONT_FRAGMENT = 55;
    public static final int REQUEST_BACK = 66;
    public static final String FRONT_IMG_KEY = "idCardFrontImg";
    public static final String BACK_IMG_KEY = "idCardBackImg";
    public static final int SIDE_COUNT = 2;

    private static final String TAG = RealNameCertificationActivity.class.getSimpleName();

    /**
     * Raw image bytes from capture results. Each stays null until its side has been captured.
     */
    public byte[] frontImage;
    public byte[] backImage;

    @Id(value = R.id.loading_layout_barLinear) private LinearLayout loadingLayout;
    @Id(value = R.id.loading_layout_againWarrantyBtn) private Button reauthButton;
    @Id(value = R.id.loading_layout_WarrantyBar) private ProgressBar loadingBar;
    @Id(value = R.id.loading_layout_WarrantyText) private TextView loadingText;
    @Id(value = R.id.progressImg) private ImageView progressImage;

    /**
     * A fresh value from Util.getUUIDString each time authorization starts; it is passed to
     * takeLicenseFromNetwork.
     */
    private String requestId;
    private IDCardAttr.IDCardSide idCardSide;
    private IdCardPhotoFragment frontFragment;
    private IdCardInfoFragment backFragment;

    // 1：联网授权成功，2：联网授权失败
    @SuppressLint("HandlerLeak") Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 hides the whole loading overlay. Message 2 keeps the overlay up but
            // replaces the spinner with the retry button and an error text.
            if (msg.what == 1) {
                reauthButton.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            } else if (msg.what == 2) {
                reauthButton.setVisibility(View.VISIBLE);
                loadingText.setText("联网授权失败，请点击按钮重新授权");
                loadingBar.setVisibility(View.GONE);
            }
        }
    };

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "realNameCertificationPage";
        setTextById(R.id.activity_title, "实名认证");

        setupFragments();

        // Authorization starts only after the permission is granted. onDenied does nothing, so in
        // that case the license is never fetched.
        PermissionActivity.requestPermission(this,
            Manifest.permission.READ_PHONE_STATE,
            "",
            new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    startLicenseAuth();
                }

                @Override
                public void onDenied() {
                }
            });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        base.log.LogHelper.logWithTag(TAG, "onSaveInstanceState");
        // Only non-null images are saved, so a side not yet captured simply has no key in the
        // bundle.
        if (frontImage != null) {
            outState.putByteArray(FRONT_IMG_KEY, frontImage);
        }
        if (backImage != null) {
            outState.putByteArray(BACK_IMG_KEY, backImage);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        base.log.LogHelper.logWithTag(TAG, "onRestoreInstanceState");
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            // Only fields that are still null are restored, so bytes already set in this instance
            // win over the saved copies.
            if (frontImage == null) {
                frontImage = savedInstanceState.getByteArray(FRONT_IMG_KEY);
            }
            if (backImage == null) {
                backImage = savedInstanceState.getByteArray(BACK_IMG_KEY);
            }
        }
    }

    /**
     * Bound to the retry button as well as called from onCreate, so every retry creates a new
     * requestId and resets the overlay to its loading state.
     */
    @Click(value = R.id.loading_layout_againWarrantyBtn)
    private void startLicenseAuth() {
        // 生成 requestId
        requestId = Util.getUUIDString(this);

        loadingLayout.setVisibility(View.VISIBLE);
        reauthButton.setVisibility(View.GONE);
        loadingText.setText("正在联网授权...");
        loadingBar.setVisibility(View.VISIBLE);


        // The license work is handed to a BoundedExecutor. Its outcome is posted through handler
        // rather than applied directly, so the views are only changed from handleMessage.
        new BoundedExecutor().execute(() -> {
            Manager mLicenseManager = new Manager(RealNameCertificationActivity.this);
            IDCardQualityLicenseManager mLicenseInfo =
                new IDCardQualityLicenseManager(RealNameCertificationActivity.this);

            base.log.LogHelper.logWithTag(TAG, "license version " + mLicenseInfo.getVersion());
            mLicenseManager.registerLicenseManager(mLicenseInfo);
            mLicenseManager.takeLicenseFromNetwork(requestId);
            // A positive cached-license value counts as success and sends message 1. Zero or a
            // negative value sends message 2, which shows the retry button.
            if (mLicenseInfo.checkCachedLicense() > 0) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Fragments are first looked up by their simple class name, so after recreation the ones the
     * FragmentManager restored are reused instead of being added twice. When both are already
     * added nothing changes, and a restored screen keeps whichever fragment was showing.
     */
    protected void setupFragments() {
        if (frontFragment == null) {
            frontFragment = (IdCardPhotoFragment) getSupportFragmentManager()
                .findFragmentByTag(IdCardPhotoFragment.class.getSimpleName());
        }
        if (frontFragment == null) {
            frontFragment = IdCardPhotoFragment.newInstance();
        }
        if (backFragment == null) {
            backFragment = (IdCardInfoFragment) getSupportFragmentManager()
                .findFragmentByTag(IdCardInfoFragment.class.getSimpleName());
        }
        if (backFragment == null) {
            backFragment = IdCardInfoFragment.newInstance();
        }
        if (frontFragment.isAdded() && backFragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!frontFragment.isAdded()) {
            transaction.add(R.id.container, frontFragment, frontFragment.getClass().getSimpleName());
        }
        if (!backFragment.isAdded()) {
            transaction.add(R.id.container, backFragment, backFragment.getClass().getSimpleName());
        }
        // A fresh setup always starts on the photo fragment with the info fragment hidden.
        transaction.hide(backFragment);
        transaction.show(frontFragment).commit();
    }

    @Click(value = R.id.app_iv_title_back)
    private void onBackClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        base.log.LogHelper.logWithTag(TAG, "onActivityResult");

        // Flushes pending fragment transactions so the isAdded checks below also see fragments
        // added just before the result arrived.
        getSupportFragmentManager().executePendingTransactions();

        if ((resultCode == RESULT_OK)
            && (requestCode == REQUEST_FRONT
            || requestCode == REQUEST_FRONT_FRAGMENT
            || requestCode == REQUEST_BACK)) {
            // A missing "side" extra reads as 0 and is treated as the front; any non-zero value
            // means the back.
            idCardSide = data.getIntExtra("side", 0) == 0
                ? IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT
                : IDCardAttr.IDCardSide.IDCARD_SIDE_BACK;
            if (idCardSide.equals(IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT)) {
                frontImage = data.getByteArrayExtra("idcardImg");
                // For a front image, REQUEST_FRONT_FRAGMENT passes the bytes to
                // backFragment.uploadFrontImage, while the other two codes decode the bytes and
                // display them in frontFragment. Each path returns early, so the back-side branch
                // below is skipped.
                if (requestCode == REQUEST_FRONT_FRAGMENT) {
                    if (frontFragment != null && frontFragment.isAdded()) {
                        backFragment.uploadFrontImage(frontImage);
                        return;
                    }
                } else {
                    if (frontFragment != null && frontFragment.isAdded()) {
                        Bitmap bitMap = decodeBitmap(frontImage);
                        frontFragment.showFrontImage(bitMap);
                        return;
                    }
                }
            }
            // For a back image, REQUEST_BACK passes the bytes to backFragment.uploadBackImage,
            // while REQUEST_FRONT or REQUEST_FRONT_FRAGMENT only display them through
            // frontFragment.showBackImage.
            if (idCardSide.equals(IDCardAttr.IDCardSide.IDCARD_SIDE_BACK)) {
                backImage = data.getByteArrayExtra("idcardImg");
                if (requestCode == REQUEST_BACK) {
                    if (frontFragment != null && frontFragment.isAdded()) {
                        backFragment.uploadBackImage(backImage);
                    }
                } else {
                    if (frontFragment != null && frontFragment.isAdded()) {
                        frontFragment.showBackImage(decodeBitmap(backImage));
                    }
                }
            }
        }
    }

    /**
     * bis must be non-null. An empty array yields null, and BitmapFactory also returns null for
     * bytes it cannot decode, so callers may pass null on to the fragment.
     */
    public Bitmap decodeBitmap(byte[] bis) {
        Bitmap bitmap = null;
        if (bis.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
        }
        return bitmap;
    }

    /**
     * If either side is missing, it shows a toast and sends nothing. On success it dismisses the
     * loading indicator, gives the parsed card data to the info fragment and brings that fragment
     * to the front. On error it toasts the server message, and the photo fragment stays visible.
     */
    public void submitIdCards() {

        if (frontImage == null || backImage == null) {
            ToastUtil.showToast("图片不能为空");
            return;
        }

        showLoading();
        Map map = new ArrayMap();
        map.put("front", frontImage);
        map.put("back", backImage);

        IdCardApi.uploadIdCardImages(frontImage, backImage)
            .subscribe(new BaseObserver<IDCardInfoModel>() {
                @Override
                protected void onApiError(ErrorResponse error) {
                    ToastUtil.showToast(error.error.message);
                    dismissLoading();
                }

                @Override
                protected void onSuccess(IDCardInfoModel data) {
                    dismissLoading();
                    if (backFragment != null && backFragment.isAdded()) {
                        backFragment.showInfo(data);
                    }
                    getSupportFragmentManager().beginTransaction()
                        .hide(frontFragment)
                        .show(backFragment)
                        .commit();
                }
            });
    }

    /**
     * Routes to the certification result page on success, or to the fail page carrying reason on
     * failure, then closes this screen either way.
     */
    public void finishWithResult(boolean isSuccess, String reason) {
        if (isSuccess) {
            Router.from(this).to(ServerUrls.getCertificationResultUrl());
        } else {
            Router.from(this).to(ServerUrls.getCertificationFailUrl(reason));
        }

        finish();
    }

    /**
     * Switches back to the photo fragment, reversing the swap that submitIdCards makes on success.
     */
    public void showResultFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(backFragment);
        transaction.show(frontFragment);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        // Removes any queued license messages so handleMessage does not touch views of a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
