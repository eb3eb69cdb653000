/*
 * Shows a face-check prompt with the user's name highlighted. When the main layout is tapped, it
 * queries the face-check status and, once phone-state permission is granted, requests a liveness
 * license on a background executor. The worker sends message 1 or 2 to the handler, depending on
 * whether a cached license exists after the request. Message 1 hides the loading layout, asks for
 * camera permission and starts the liveness activity from the host activity; message 2 shows the
 * retry button and an error text. onDestroy drops any message still queued.
 */
package cn.velrara.velrara.main.fragment.verify;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.PermissionActivity;
import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.net.api2.IdCardApi;
import cn.velrara.velrara.util.BoundedExecutor;
import cn.velrara.velrara.util.ToastUtil;

import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 人脸识别
 */

@Layout(value = R.layout.app_fragment_testing)
public class FaceCertificationFragment extends BaseFragment {


    @Id(value = R.id.iv_face)
    private ImageView faceImage;

    @Id(value = R.id.loading_layout_barLinear)
    private LinearLayout loadingLayout;


    @Id(value = R.id.loading_layout_againWarrantyBtn)
    private Button retryButton;

    @Id(value = R.id.loading_layout_WarrantyText)
    private TextView statusText;

    @Id(value = R.id.loading_layout_WarrantyBar)
    private ProgressBar progressBar;

    @Id(value = R.id.rl_identification_info)
    private RelativeLayout identificationInfoLayout;

    // 请求code
    public static final int REQUEST_CODE_LIVENESS = 200;
    /**
     * Device id from the liveness library, fetched again on each checkLicense call and passed to
     * the network license request.
     */
    private String livenessToken;

    /**
     * Saved in initViews so the worker thread and the permission callback can reach the host
     * activity.
     */
    private Activity activity;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initViews() {
        super.initViews();
        activity = getActivity();

        // 闪烁效果
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(faceImage, "alpha", 0.5f, 1f);
        objectAnimator.setDuration(3000);
        objectAnimator.start();


        SpannableStringBuilder builder = new SpannableStringBuilder("为保障您的账户安全，请完成人脸识别\n证明是 ");
        builder.append(UserPrefs.getUserName()).append(" 本人使用");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#f57425"));
        // The fixed prefix is 22 characters, so index 22 is the first character of the appended
        // name. A 5-character name is coloured from 22 to 27, leaving " 本人使用" uncoloured.
        builder.setSpan(foregroundColorSpan, 22, 22 + UserPrefs.getUserName().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvUserNameWrapper = (TextView) findView(R.id.tv_user_name_wrapper);
        tvUserNameWrapper.setText(builder);
    }

    public static FaceCertificationFragment newInstance() {

        return new FaceCertificationFragment();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reports page start and end to analytics as the fragment becomes visible or hidden to the
     * user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MobclickAgent.onPageStart("ByStagesScreen");
        } else {
            MobclickAgent.onPageEnd("ByStagesScreen");
        }
    }


    /**
     * 授权结果处理
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // The handler is created with the fragment on the main thread, so results sent from
            // the worker run here, where views can be changed.
            switch (msg.what) {
                case 1:
                    // Skips all UI work if the fragment was detached while the license request
                    // ran.
                    if (getContext() == null) {
                        break;
                    }
                    loadingLayout.setVisibility(View.GONE);
                    PermissionActivity.requestPermissionFromContext(getContext(), Manifest.permission.CAMERA, "请求打开摄像头", new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // 进入活体检测页面
                            activity.startActivityForResult(new Intent(activity, LivenessActivity.class), REQUEST_CODE_LIVENESS);
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                    break;
                case 2:
                    // No valid license after the request: shows retry and the failure text, and
                    // hides the progress bar and identification info.
                    retryButton.setVisibility(View.VISIBLE);
                    statusText.setText("联网授权失败！请检查网络或找服务商");
                    progressBar.setVisibility(View.GONE);
                    identificationInfoLayout.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    };



    private void checkLicense() {

        // A fresh token is taken on every attempt, including retries.
        livenessToken = ConUtil.getUUIDString(activity);

        // Resets the loading layout to its in-progress state before the background request starts.
        loadingLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        statusText.setText("正在联网授权中...");
        progressBar.setVisibility(View.VISIBLE);

        // Keeps the blocking license request off the main thread.
        BoundedExecutor singleExecutor = new BoundedExecutor();
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {

                Manager livenessModel = new Manager(activity);
                LivenessLicenseManager manager = new LivenessLicenseManager(activity);
                livenessModel.registerLicenseManager(manager);

                // Blocking network call; its outcome is judged afterwards from the cached license,
                // not from a return value.
                livenessModel.takeLicenseFromNetwork(livenessToken);

                // A positive result from the cached-license check counts as licensed and leads to
                // the camera step.
                if (manager.checkCachedLicense() > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });


    }


    /**
     * 开始执行活体检测
     */
    @Click(value = R.id.tv_start)
    private void onStartButtonClick() {
        // Goes straight to the license check, without the status query and phone-state permission
        // request that onVerifyClick makes.
        checkLicense();
    }

    @Click(value = R.id.fl_main_fragment_layout)
    private void onVerifyClick() {
        // The status query and the permission request start together. A false result shows the
        // lock notice and finishes the activity after 500 ms, if it is still attached; a request
        // error finishes it at once.
        IdCardApi.getFaceCertificationStatus().subscribe(model -> {
                    if (!model.result) {
                        ToastUtil.showToast("您已连续3次检测失败，将锁定认证24小时。如需帮助请联系客服：400-000-0000");
                        getActivity().getWindow().getDecorView().postDelayed(() -> {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }

                        }, 500);
                    }
                },
                e -> {
                    getActivity().finish();
                });

        // The license check runs only after phone-state permission is granted; if it is denied, a
        // toast asks for it instead.
        PermissionActivity.requestPermissionFromContext(getContext(), Manifest.permission.READ_PHONE_STATE, "", new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                checkLicense();
            }

            @Override
            public void onDenied() {
                ToastUtil.showToast("请先开启读取手机状态权限");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 with no data brings back the retry button; any other result leaves
        // the screen unchanged.
        if (data == null && resultCode == 10) {
            retryButton.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued license results so the handler does not touch views after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
