/*
 * Shows ID card data read from scans and submits it for real-name verification inside
 * RealNameCertificationActivity. The host passes scan bytes to uploadFrontImage or
 * uploadBackImage. Each server-parsed response is merged into infoModel by updateInfo and
 * displayed by fillInfo. infoModel is saved into the arguments Bundle in onPause and restored in
 * onActivityCreated. Each onResume runs checkCompareTime, which chooses between two submit
 * endpoints. A validity-date check in fillInfo decides whether the confirm button submits or just
 * switches to the result fragment.
 */
package cn.velrara.velrara.main.fragment.verify;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import base.log.LogHelper;
import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.activity.RealNameCertificationActivity;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.api2.IdCardApi;
import cn.velrara.velrara.net.model.CompareTimeModel;
import cn.velrara.velrara.net.model.IDCardInfoModel;
import cn.velrara.velrara.net.model.TwoElementsCertificationModel;
import cn.velrara.velrara.util.DateUtils;
import cn.velrara.velrara.util.ToastUtil;

import com.lanlevia.xbehavior.sdk.ActionName;
import com.lanlevia.xbehavior.sdk.LanleViaAgent;
import com.megvii.idcardlib.IDCardScanActivity;

import java.util.HashMap;
import java.util.Map;

@Layout(value = R.layout.app_fragment_idcardinfo)
public class IdCardInfoFragment extends BaseFragment {

    @Id(value = R.id.idcard_name)
    TextView nameText;
    @Id(value = R.id.idcard_number)
    TextView numberText;
    @Id(value = R.id.idcard_sexy)
    TextView genderText;
    @Id(value = R.id.idcard_nation)
    TextView raceText;
    @Id(value = R.id.idcard_birthday)
    TextView birthText;
    @Id(value = R.id.idcard_address)
    TextView addressText;
    @Id(value = R.id.cb_readed)
    CheckBox agreeCheckBox;

    @Id(value = R.id.idcard_issuing)
    TextView issuingText;
    @Id(value = R.id.idcard_validity_time)
    TextView validityText;


    /**
     * Host activity, cast in onCreate, so this fragment needs RealNameCertificationActivity as its
     * host.
     */
    private RealNameCertificationActivity activity;

    public IdCardInfoFragment() {
        // An empty Bundle is set at construction, so getArguments() in onPause is non-null and
        // onActivityCreated can look up "info".
        Bundle args = new Bundle();
        this.setArguments(args);
    }


    public static IdCardInfoFragment newInstance() {
        return new IdCardInfoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (RealNameCertificationActivity) getActivity();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // The model is restored only when infoModel is still null, so a model already set by
        // showInfo or an upload is not replaced by a stale copy.
        if (args != null && infoModel == null) {
            infoModel = args.getParcelable("info");
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        checkCompareTime();
        LogHelper.logWithTag(RealNameCertificationActivity.class.getSimpleName(), "2 onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the current model, which may be null, under "info" so it survives fragment
        // recreation along with the arguments.
        getArguments().putParcelable("info", infoModel);
    }

    /**
     * Starts true. It becomes false only after checkCompareTime receives status 0, and it is left
     * as it was on an API error.
     */
    private boolean useTwoElements = true;

    /**
     * 打开身份证正面扫描界面
     */
    @Click(value = R.id.frontimg)
    private void onFrontScan() {
        Intent intent = new Intent(activity, IDCardScanActivity.class);
        // Side 0 with request code 55 here, and side 1 with 66 below. The scanner is started by
        // the host, so the results arrive in the host's onActivityResult.
        intent.putExtra("side", 0 );
        intent.putExtra("isvertical", false);
        activity.startActivityForResult(intent, 55);
    }

    /**
     * 打开身份证反面扫描界面
     */
    @Click(value = R.id.backimg)
    private void onBackScan() {
        Intent intent = new Intent(activity, IDCardScanActivity.class);
        intent.putExtra("side", 1 );
        intent.putExtra("isvertical", false);
        activity.startActivityForResult(intent, 66);
    }

    @Click(value = R.id.btn_confirm)
    public void onConfirmClick() {
        // isSubmitMode true shows loading and submits. False goes to the host's result fragment
        // without submitting.
        if (isSubmitMode) {

            if (getActivity() != null) {
                ((AppBaseActivity) getActivity()).showLoading();
            }

            submitVerify();
        } else {
            activity.showResultFragment();
        }

    }

    private void checkCompareTime() {
        // Runs on every onResume and answers asynchronously. A confirm tap before the answer
        // arrives uses the previous useTwoElements value.
        AccountApi.checkCertification(UserPrefs.getUserAccount())
                .subscribe(new BaseObserver<CompareTimeModel>() {
                    @Override
                    protected void onApiError(ErrorResponse error) {
                    }

                    @Override
                    protected void onSuccess(CompareTimeModel data) {
                        if (data != null) {
                            if (data.status == 0) {
                                //关
                                useTwoElements = false;
                            } else {
                                useTwoElements = true;
                            }
                        }
                    }
                });

    }

    /**
     * Set by the validity-date response in fillInfo: status 0 makes it false, any other status
     * makes it true.
     */
    private boolean isSubmitMode = true;

    private void submitVerify() {
        // The two-element endpoint is used when the switch is on or the user is not yet real-name
        // authenticated. For example, with switch status 0 and an already authenticated user,
        // submitIdCardAgain is called instead.
        if (useTwoElements || !UserPrefs.isRealNameAuthenticated()) {
            //提交二要素认证信息
            AccountApi.submitIdCardInfo(infoModel)
                    .subscribe(new BaseObserver<TwoElementsCertificationModel>() {
                        @Override
                        protected void onApiError(ErrorResponse error) {
                            LanleViaAgent.onSubmit(ActionName.Submit.VERIFY_ID, false, error.error.message);
                            ((AppBaseActivity) getActivity()).dismissLoading();
                            // Both error handlers pass the server message to the host, which
                            // finishes with a failed result.
                            activity.finishWithResult(false, error.error.message);
                        }

                        @Override
                        protected void onSuccess(TwoElementsCertificationModel data) {
                            LanleViaAgent.onSubmit(ActionName.Submit.VERIFY_ID, true, "实名认证成功");
                            ((AppBaseActivity) getActivity()).dismissLoading();
                            activity.finishWithResult(true, "");
                        }
                    });
        } else {
            AccountApi.submitIdCardAgain(infoModel)
                    .subscribe(new BaseObserver<CompareTimeModel>() {
                        @Override
                        protected void onApiError(ErrorResponse error) {
                            LanleViaAgent.onSubmit(ActionName.Submit.VERIFY_ID, false, error.error.message);
                            ((AppBaseActivity) getActivity()).dismissLoading();
                            activity.finishWithResult(false, error.error.message);
                        }

                        @Override
                        protected void onSuccess(CompareTimeModel data) {
                            LanleViaAgent.onSubmit(ActionName.Submit.VERIFY_ID, true, "实名认证成功");
                            ((AppBaseActivity) getActivity()).dismissLoading();
                            if (data != null) {
                                // On the resubmit path only status 1 counts as passed; any other
                                // status finishes with a failed result and an empty message.
                                if (data.status == 1) {
                                    //通过
                                    activity.finishWithResult(true, "");
                                } else {
                                    //失败
                                    activity.finishWithResult(false, "");
                                }
                            }

                        }
                    });
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogHelper.logWithTag(RealNameCertificationActivity.class.getSimpleName(), "2 setUserVisibleHint");
        // Repaints the views from the stored model whenever this page becomes visible. This is
        // skipped while nothing has been scanned yet.
        if (isVisibleToUser && infoModel != null) {
            fillInfo(infoModel);
        }
    }

    private void fillInfo(IDCardInfoModel data) {
        // Only non-empty fields overwrite a view, so a partial response leaves earlier values on
        // screen.
        if (data != null) {
            if (!TextUtils.isEmpty(data.name)) {
                nameText.setText(data.name);
            }

            if (!TextUtils.isEmpty(data.idCardNumber)) {
                numberText.setText(data.idCardNumber);
            }

            if (!TextUtils.isEmpty(data.gender)) {
                genderText.setText(data.gender);
            }

            if (!TextUtils.isEmpty(data.race)) {
                raceText.setText(data.race);
            }

            if (!TextUtils.isEmpty(data.address)) {
                addressText.setText(data.address);
            }

            if (!TextUtils.isEmpty(data.issuedBy)) {
                issuingText.setText(data.issuedBy);
            }

            if (!TextUtils.isEmpty(data.validDate)) {
                validityText.setText(data.validDate);

                // Sends the 10 characters at indices 11..20; for a value shaped
                // "AAAAAAAAAA-BBBBBBBBBB" that is the B part. A value shorter than 21 characters
                // is not sent.
                if (data.validDate.length() >= 21) {
                AccountApi.validateData(data.validDate.substring(11, 21))
                        .subscribe(new BaseObserver<CompareTimeModel>() {
                            @Override
                            protected void onApiError(ErrorResponse error) {
                            }

                            @Override
                            protected void onSuccess(CompareTimeModel data) {
                                if (data != null) {
                                    // Status 0 shows the hint, relabels the button "返回" and turns
                                    // off submission, so confirm only opens the result fragment.
                                    // Any other status restores "确定" and submission.
                                    if (data.status == 0) {
                                        //展示文本
                                        showViewsById(R.id.tv_idcard_info_hint);
                                        setTextById(R.id.btn_confirm, "返回");
                                        isSubmitMode = false;
                                    } else {
                                        hideViewsById(R.id.tv_idcard_info_hint);
                                        setTextById(R.id.btn_confirm, "确定");
                                        isSubmitMode = true;

                                    }
                                }
                            }
                        });
                }

            }

            // A birth value of 0 is treated as absent and leaves the current text.
            if (data.birth != 0) {
                //设置生日
                birthText.setText(DateUtils.formatDate(data.birth));
            }
        }
    }

    private IDCardInfoModel infoModel;

    /**
     * The first response is adopted as the model object itself. Later responses overwrite only
     * non-empty strings and a non-zero birth, so the front and back scans combine into one model.
     */
    private void updateInfo(IDCardInfoModel data) {
        if (data == null) {
            return;
        }
        if (infoModel == null) {
            infoModel = data;
            return;
        }
        if (!TextUtils.isEmpty(data.name)) infoModel.name = data.name;
        if (!TextUtils.isEmpty(data.idCardNumber)) infoModel.idCardNumber = data.idCardNumber;
        if (!TextUtils.isEmpty(data.gender)) infoModel.gender = data.gender;
        if (!TextUtils.isEmpty(data.race)) infoModel.race = data.race;
        if (!TextUtils.isEmpty(data.address)) infoModel.address = data.address;
        if (!TextUtils.isEmpty(data.issuedBy)) infoModel.issuedBy = data.issuedBy;
        if (!TextUtils.isEmpty(data.validDate)) infoModel.validDate = data.validDate;
        if (data.birth != 0) infoModel.birth = data.birth;
    }

    public void showInfo(IDCardInfoModel data) {
        // Unlike updateInfo, this replaces the whole model, dropping any earlier merged fields.
        infoModel = data;

        fillInfo(data);
    }


    public void uploadFrontImage(byte[] data) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("side", "front");
        // The parsed response is merged into the model and then displayed. fillInfo gets the raw
        // response, but because empty fields are skipped, the screen agrees with the merged model.
        IdCardApi.uploadIdCardSide("front", data)
                .subscribe(new BaseObserver<IDCardInfoModel>() {
                    @Override
                    protected void onApiError(ErrorResponse error) {
                        //上传失败
                        ToastUtil.showToast(error.error.message);
                    }

                    @Override
                    protected void onSuccess(IDCardInfoModel data) {
                        // 重新获得信息
                        updateInfo(data);
                        fillInfo(data);
                        LogHelper.log("reget idcard info success");
                    }
                });
    }

    public void uploadBackImage(byte[] data) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("side", "back");
        // Back side: same merge and display as the front side, with a toast on error.
        IdCardApi.uploadIdCardSide("back", data)
                .subscribe(new BaseObserver<IDCardInfoModel>() {
                    @Override
                    protected void onApiError(ErrorResponse error) {
                        ToastUtil.showToast(error.error.message);
                    }

                    @Override
                    protected void onSuccess(IDCardInfoModel data) {
                        updateInfo(data);
                        fillInfo(data);
                    }
                });
    }


}
