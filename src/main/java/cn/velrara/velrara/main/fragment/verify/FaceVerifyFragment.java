/*
 * Shows the result of a face liveness check inside FaceCertificationActivity and decides where the
 * user goes next. The host calls submitLiveness with captured images and a delta string; the
 * upload result sets the livenessPassed and verified flags, the status texts, a sound and the
 * label on the next button. showResult takes a JSON result instead and derives verified by
 * comparing text. handleNextAction branches first on the button label, then on the two flags. On
 * full success it asks the server about bank card binding before finishing the activity. One
 * MediaPlayer is reused for every sound and released in onDestroy.
 */
package cn.velrara.velrara.main.fragment.verify;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.log.LogHelper;
import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.activity.FaceCertificationActivity;
import cn.velrara.velrara.main.view.FaceProgressBar;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.api2.IdCardApi;
import cn.velrara.velrara.net.model.BankInfoStatusModel;
import cn.velrara.velrara.net.model.CanDoFaceCertificationModel;
import cn.velrara.velrara.net.model.StatusModel;
import cn.velrara.velrara.util.ToastUtil;

import com.lanlevia.xbehavior.sdk.ActionName;
import com.lanlevia.xbehavior.sdk.LanleViaAgent;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.megvii.livenesslib.LivenessActivity;
import com.torlenex.android.router.Router;

import io.reactivex.functions.Consumer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体检测状态页面
 */
@Layout(value = R.layout.app_fragment_test_result)
public class FaceVerifyFragment extends BaseFragment {
    private static final String TAG = FaceVerifyFragment.class.getSimpleName();
    /**
     * Host activity, cast in initViews. Attaching this fragment to any other activity type fails
     * with a ClassCastException there.
     */
    private FaceCertificationActivity activity;

    public static FaceVerifyFragment newInstance() {
        return new FaceVerifyFragment();
    }

    @Id(value = R.id.rl_progress)
    private RelativeLayout progressLayout;
    @Id(value = R.id.result_next)
    private TextView nextButton;
    @Id(value = R.id.faceBar)
    private FaceProgressBar faceProgressBar;
    @Id(value = R.id.progressImg)
    private ImageView progressImage;

    @Id(value = R.id.txtStatus)
    private TextView statusText;

    @Id(value = R.id.txtStatusDes)
    private TextView statusDesc;

    @Id(value = R.id.tv_face_error)
    private TextView errorText;


    @Override
    protected void initViews() {
        super.initViews();
        activity = (FaceCertificationActivity) getActivity();
        showChecking();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the page becomes visible, the status views go back to the checking state.
            showChecking();
        }
    }

    /**
     * Readies the page for a new attempt. With both flags false and an empty label,
     * handleNextAction matches neither special label and falls through to backToFace, unless the
     * host's shouldStay is set.
     */
    public void reset() {
        showChecking();
        verified = false;
        livenessPassed = false;
        nextButton.setText("");
        progressImage.setVisibility(View.INVISIBLE);
        faceProgressBar.reset();
    }

    private void showChecking() {
        statusText.setText("检测中");
        statusText.setTextColor(Color.GRAY);
        statusDesc.setText("验证并加密传输数据中...");
        statusText.setVisibility(View.VISIBLE);
        statusDesc.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.INVISIBLE);
        // The progress area stays hidden until submitLiveness or showResult makes it visible.
        progressLayout.setVisibility(View.INVISIBLE);
    }


    public void submitLiveness(Map<String, byte[]> images, final String delta) {
        Map<String, String> params = new ArrayMap<>();
        params.put("delta", delta);
        progressLayout.setVisibility(View.VISIBLE);
        // faceProgressBar.showResult is called three times in this flow: (true, true) while
        // uploading, (false, true) on success and (false, false) on failure.
        faceProgressBar.showResult(true, true, progressImage);

        IdCardApi.uploadDeltaImages(delta, images).subscribe(new BaseObserver<StatusModel>() {
            @Override
            protected void onApiError(ErrorResponse errorResponse) {
                // API error path: the same failure display as the failure branch of onSuccess,
                // plus a toast and a log of the server message.
                LanleViaAgent.onSubmit(ActionName.Submit.BIOMETRIC_AUTH, false, errorResponse.error.message);
                livenessPassed = false;
                faceProgressBar.showResult(false, false, progressImage);
                statusText.setText("认证失败");
                statusText.setTextColor(Color.GRAY);
                statusText.setVisibility(View.VISIBLE);
                statusDesc.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                // The button label is set asynchronously. Until the status query answers, it keeps
                // its previous text.
                queryRetryStatus();

                playSound(R.raw.meglive_failed);
                ToastUtil.showToast(errorResponse.error.message);
                LogHelper.logWithTag(TAG,errorResponse.error.message);
            }

            @Override
            protected void onSuccess(StatusModel data) {
                // Only a status of exactly "failure" counts as failed. Any other value, null
                // included, takes the success branch, because "failure".equals(null) is false.
                boolean isFailed = "failure".equals(data.status);
                if (!isFailed) {
                    LanleViaAgent.onSubmit(ActionName.Submit.BIOMETRIC_AUTH, true, "活体检测成功");
                    faceProgressBar.showResult(false, true, progressImage);
                    // The success display appears 2000 ms after the response. The auto-advance is
                    // queued 8000 ms after that, so handleNextAction runs about 10 s after the
                    // response unless the user taps first.
                    faceProgressBar.postDelayed(() -> {
                        statusText.setTextColor(Color.parseColor("#525252"));
                        statusText.setText("认证成功");
                        UserPrefs.setFaceAuthenticated(true);
                        showViewsById(R.id.tvSeconds);
                        setTextOfView(statusDesc,"后自动跳转到下一页");
                        errorText.setVisibility(View.INVISIBLE);
                        livenessPassed = true;
                        verified = true;
                        playSound(R.raw.meglive_success);
                        // "下一步" matches neither special label in handleNextAction, so the flags
                        // decide the next step.
                        nextButton.setText("下一步");
                        autoNextAction = () -> {
                            // Skips the delayed action once the fragment is no longer added,
                            // because handleNextAction needs the host activity.
                            if (isAdded()) {
                                handleNextAction();
                            }
                        };
                        nextButton.postDelayed(autoNextAction, 8000);
                    }, 2000);
                } else {
                    livenessPassed = false;
                    faceProgressBar.showResult(false, false, progressImage);
                    statusText.setText("认证失败");
                    statusText.setTextColor(Color.GRAY);
                    statusText.setVisibility(View.VISIBLE);
                    statusDesc.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    queryRetryStatus();

                    playSound(R.raw.meglive_failed);
                }
            }
        });

    }

    /**
     * Chooses the label shown after a failure. A false result or a request error gives "关闭", which
     * closes the activity. A true result gives "重新认证", which handleNextAction maps to backToFace.
     */
    private void queryRetryStatus() {
        IdCardApi.getFaceCertificationStatus().subscribe((Consumer<CanDoFaceCertificationModel>) status -> {
            if (!status.result) {
                nextButton.setText("关闭");
            } else {
                nextButton.setText("重新认证");
            }
        },(Consumer<Throwable>) e-> {
            nextButton.setText("关闭");
        });
    }


    /**
     * handleNextAction reaches the bank card check only when both verified and livenessPassed are
     * true. livenessPassed also starts false, as a Java default.
     */
    private boolean verified = false;
    private boolean livenessPassed;
    /**
     * Kept so onNextClick can cancel a pending auto-advance.
     */
    private Runnable autoNextAction;

    public void showResult(JSONObject result) {
        try {
            // verified is true only when the "result" text equals the verify_success string
            // resource.
            verified = result.getString("result").equals(getResources().getString(R.string.verify_success));
            progressLayout.setVisibility(View.VISIBLE);
            faceProgressBar.setVisibility(View.VISIBLE);
            faceProgressBar.showResult(false, false, progressImage);
            statusText.setText(result.getString("result"));
            statusText.setTextColor(Color.GRAY);
            statusDesc.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            showViewsById(R.id.tv_face_error);

            // resultcode is compared against string resource ids, so the JSON must carry those id
            // values. Only verify_success plays the success sound; every other code plays the
            // failure sound.
            int resultCode = result.getInt("resultcode");
            if (resultCode == R.string.verify_success) {
                playSound(R.raw.meglive_success);
            } else if (resultCode == R.string.liveness_detection_failed_not_video) {
                playSound(R.raw.meglive_failed);
            } else if (resultCode == R.string.liveness_detection_failed_timeout) {
                playSound(R.raw.meglive_failed);
            } else if (resultCode == R.string.liveness_detection_failed) {
                playSound(R.raw.meglive_failed);
            } else {
                playSound(R.raw.meglive_failed);
            }
            // result_next is the same view as nextButton. On failure, the "重新认证" label routes the
            // next tap to backToFace; on success the label is left unchanged.
            if (!verified) {
                setTextById(R.id.result_next, "重新认证");
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void launchLivenessActivity() {
        Intent i = new Intent(activity, LivenessActivity.class);
        // The result is delivered to the host activity, under FaceCertificationFragment's request
        // code.
        activity.startActivityForResult(i, FaceCertificationFragment.REQUEST_CODE_LIVENESS);
    }


    @Click(value = R.id.result_next)
    private void onNextClick() {
        // Cancels the pending auto-advance first, so a manual tap does not run handleNextAction a
        // second time.
        nextButton.removeCallbacks(autoNextAction);
        autoNextAction = null;
        handleNextAction();
    }

    private void handleNextAction() {
        // The label text is checked before anything else. "重新认证" wins even when shouldStay is set.
        if ("重新认证".equals(nextButton.getText().toString())) {
            //重新认证
            activity.backToFace();
        } else if ("关闭".equals(nextButton.getText().toString()) || ((FaceCertificationActivity) getActivity()).shouldStay) {
            //直接关闭
            getActivity().finish();

        } else {
            // Reached only when the label is neither special label and shouldStay is false.
            if (!verified) {
                //重新认证
                activity.backToFace();
            } else {
                if (!livenessPassed) {
                    activity.backToFace();
                } else {
                    //检查银行卡信息
                    AccountApi.getBankInfoStatus()
                            .subscribe(new BaseObserver<BankInfoStatusModel>() {
                                @Override
                                protected void onApiError(ErrorResponse error) {
                                    // On a request error the flag is recorded as false, and the
                                    // activity stays open.
                                    UserPrefs.setHasBindBankCard(false);
                                }

                                @Override
                                protected void onSuccess(BankInfoStatusModel data) {
                                    // A null body or any status other than 1 means no card is
                                    // bound: the flag is recorded, the certification URL is opened
                                    // through Router, and the activity finishes. Status 1 records
                                    // true and finishes.
                                    if (data == null || data.status != 1) {
                                        UserPrefs.setHasBindBankCard(false);
                                        Router.from(getContext()).to(ServerUrls.getCertificationUrl());
                                        activity.finish();
                                    }else{
                                        UserPrefs.setHasBindBankCard(true);
                                        activity.finish();
                                    }
                                }
                            });
                }
            }
        }
    }


    private MediaPlayer mediaPlayer = null;


    private void playSound(int resId) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // reset stops any sound still playing and clears the previous data source, so the single
        // player can load the next resource.
        mediaPlayer.reset();
        try {
            AssetFileDescriptor fd = getResources().openRawResourceFd(resId);
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field lets a later playSound create a fresh player.
            mediaPlayer = null;
        }
    }
}
