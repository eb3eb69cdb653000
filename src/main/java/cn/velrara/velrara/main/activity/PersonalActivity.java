/*
 * Profile screen that, each time it resumes, redraws the header for the login state and fetches
 * the user's account and bank details from AccountApi. The two requests run independently: each
 * success fills its own part of the layout, and each API error shows the server's message as a
 * toast. Phone, name and ID card number are shown only partly through the masking helpers, and the
 * loaded UserInfoModel is kept so the nickname editor can start from the current value.
 */
package cn.velrara.velrara.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.fragment.SetNicknameFragment;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.BankInfoModel;
import cn.velrara.velrara.net.model.UserInfoModel;
import cn.velrara.velrara.router.interceptor.LoginInterceptor;
import cn.velrara.velrara.util.ToastUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.Interceptors;
import com.torlenex.android.router.annotation.uri.UriPattern;

@Layout(value = R.layout.app_activity_personal)
@Interceptors(value = LoginInterceptor.class)
@UriPattern(value = "fyd://personal_info")
public class PersonalActivity extends AppBaseActivity {

    @Id(value = R.id.iv_user_account_icon_mine)
    private ImageView avatarIcon;


    private UserInfoModel userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "personalPage";

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume rather than onCreate picks up changes made on screens opened from
        // here, such as a new nickname.
        updateHeader();
        loadUserInfo();
    }

    private void loadUserInfo() {
        AccountApi.getUserInfo().subscribe(new BaseObserver<UserInfoModel>() {
            @Override
            protected void onApiError(ErrorResponse errorStatus) {
                ToastUtil.showToast(errorStatus.error.message);
            }

            @Override
            protected void onSuccess(UserInfoModel response) {
                if (response != null) {
                    userInfo = response;
                    // An empty or missing nickname falls back to the masked phone number.
                    if(!TextUtils.isEmpty(response.nickname)){
                        setTextById(R.id.tv_nickname, response.nickname);
                    }else {
                        setTextById(R.id.tv_nickname, maskPhone(response.phone));
                    }

                    setTextById(R.id.tv_phone, maskPhone(response.phone));
                }

                // Names of two or more characters keep the first and star the rest; a
                // one-character name is shown as is.
                if (response != null && response.realName != null && response.realName.length() > 1) {
                    setTextById(R.id.tv_username, maskName(response.realName, 1));
                } else if (response != null) {
                    setTextById(R.id.tv_username, response.realName);
                }

                if (response != null && response.idCardNo != null) {
                    showMaskedIdCard(response);
                }
            }
        });

        AccountApi.getBankInfo().subscribe(new BaseObserver<BankInfoModel>() {
            @Override
            protected void onApiError(ErrorResponse errorStatus) {
                ToastUtil.showToast(errorStatus.error.message);
            }

            @Override
            protected void onSuccess(BankInfoModel response) {
                // The bank row is shown only when a bank name came back; otherwise it is hidden,
                // which also hides a row shown on an earlier resume.
                if (response == null || TextUtils.isEmpty(response.bankName)){
                    hideViewsById(new int[]{R.id.ll_back_info});
                }else {
                    showViewsById(new int[]{R.id.ll_back_info});
                    setTextById(R.id.tv_bank_num, response.bankName);
                }
            }
        });
    }

    private void updateHeader() {
        setTextById(R.id.activity_title, "个人资料");
        if (UserPrefs.isLoggedIn()) {
            avatarIcon.setImageResource(R.drawable.app_icon_user_login);
        } else {
            avatarIcon.setImageResource(R.drawable.app_icon_user_unlogin);
        }
    }

    /**
     * Puts the placeholder image into the view only when flag is false; a true flag leaves the
     * view untouched.
     */
    private void setImageIfFlag(int viewId, boolean flag, int placeholder) {
        if (!flag) {
            ImageView imageView = (ImageView) findView(viewId);
            imageView.setImageResource(placeholder);
        }
    }

    /**
     * Keeps the first prefixLen characters and replaces each remaining one with *, so "ABCD" with
     * 1 becomes "A***". A null name, or one shorter than prefixLen, logs the exception and returns
     * an empty string.
     */
    private String maskName(String fullname, int prefixLen) {
        String name = "";

        try {
            String prefix = fullname.substring(0, prefixLen);

            String maskSuffix = "";
            for (int i = 0; i < fullname.length() - prefixLen; i++) {
                maskSuffix += "*";
            }

            name = prefix + maskSuffix;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return name;
    }

    private void showMaskedIdCard(UserInfoModel usr) {
        try {
            // Keeps characters 0 to 2 and 6 to 13, puts *** in place of 3 to 5, then adds one *
            // per character past index 13; an 18-character number becomes 3 characters, ***, 8
            // characters and ****. Numbers shorter than 14 characters throw, and the field keeps
            // its earlier text.
            String prefixPart = usr.idCardNo.substring(0, 3) + "***";
            String suffixPart = usr.idCardNo.substring(6, 14);
            String maskSuffix = "";
            for (int i = 0; i < usr.idCardNo.length() - 14; i++) {
                maskSuffix += "*";
            }

            setTextById(R.id.tv_user_idcard, prefixPart + suffixPart + maskSuffix);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private String maskPhone(String phoneNum) {
        String name = "";
        try {
            // Needs at least 11 characters: "13812345678" becomes "138****5678", and anything
            // after the eleventh character is dropped.
            String prefix = phoneNum.substring(0, 3) + "****";
            name = prefix + phoneNum.substring(7, 11);
        } catch (Exception e) {
            // too short or missing number: show nothing
        }
        return name;
    }

    @Click(value = R.id.account_ll)
    private void onRecentSituationClick(){
        Router.from(this).to("fyd://update_recent_situation");
    }

    @Click(value = R.id.activity_left_img)
    private void onBackClick() {
        finish();
    }

    @Click(value = R.id.modify_ll)
    private void onNicknameClick(){
        // userInfo stays null until the first profile request succeeds, so until then the editor
        // starts with an empty nickname.
        FragmentHostActivity.startFragment(this, SetNicknameFragment.newInstance(userInfo!=null?userInfo.nickname:""));
    }
}
