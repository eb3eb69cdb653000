/*
 * The account ("mine") page of the main screen. onResume, pull-to-refresh and the login broadcast
 * all run refreshData. refreshData asks MainActivity to reload user data, resets the avatars,
 * reads a version-control flag and, when logged in, loads balance and repayment totals. The
 * overridden hooks onCreditDeepLoaded, onLoginUserLoaded and onStatusChanged fill in the credit
 * card, display name and unread count from loaded data. The login receiver is registered on the
 * activity in onCreate and removed in onDestroy. Clicks send the user to other screens, most after
 * an analytics event.
 */
package cn.velrara.velrara.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;

import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.activity.MainActivity;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.api2.ProductApi;
import cn.velrara.velrara.net.model.AccountBalanceModel;
import cn.velrara.velrara.net.model.CgControlStatusModel;
import cn.velrara.velrara.net.model.CreditCycle;
import cn.velrara.velrara.net.model.CreditDeepModel;
import cn.velrara.velrara.net.model.HasOverDebtModel;
import cn.velrara.velrara.net.model.LoginUserModel;
import cn.velrara.velrara.net.model.SysVersionControlModel;
import cn.velrara.velrara.net.model.UserInfoModel;
import cn.velrara.velrara.router.interceptor.LoginInterceptor;
import cn.velrara.velrara.util.NumberUtils;
import cn.velrara.velrara.util.StatusBarUtil;
import cn.velrara.velrara.util.ToastUtil;
import cn.velrara.velrara.common.AuthGate;

import com.torlenex.android.router.Router;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@Layout(value = R.layout.app_fragment_user_account)
public class UserAccountFragment extends BaseFragment {

  public static UserAccountFragment newInstance() {
    return new UserAccountFragment();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Inherited field that names this page to the base fragment.
    pageName = "minePage";
    IntentFilter loginFilter = new IntentFilter("ACTION_TRC_LOGIN");
    // Higher priorities are delivered earlier for ordered broadcasts; the receiver is tied to the
    // activity and must be unregistered from that same activity in onDestroy.
    loginFilter.setPriority(99);
    getActivity().registerReceiver(loginReceiver, loginFilter);
  }

  @Id(value = R.id.swipeRefreshLayout_user_account)
  private SwipeRefreshLayout refreshLayout; // 刷新控件
  @Id(value = R.id.scrollview_user_account)
  private ScrollView scrollView; // 滚动视图
  @Id(value = R.id.iv_user_account_icon_mine)
  private ImageView avatarIcon; // 头像
  @Id(value = R.id.iv_user_account_icon_mine_of_top)
  private ImageView topAvatarIcon; // 头像

  public static final String TODO_STATUS = "TODO";
  public static final String HAD_BEEN_STATUS = "HADBEEN";
  public static final String VALID_KEY_VALUE = "1";
  public static final String MY_ORDER = "myorder";
  public static final int DEFAULT_CODE = 1045062;
  public static final int DEFAULT_FLAG = 1045062;
  @Id(value = R.id.rl_user_account_login_frame)
  private View loginFrame;

  @Override
  protected void initViews() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // From KitKat on, the refresh layout is padded by the status bar height so its content
      // begins below the status bar.
      refreshLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
    }
    refreshLayout.setOnRefreshListener(() -> {
      if (UserPrefs.isLoggedIn()) {
        // When logged in, the spinner is cleared after a fixed 500 ms whether or not the load has
        // finished.
        refreshLayout.postDelayed(new Runnable() {
          @Override
          public void run() {
            refreshLayout.setRefreshing(false);
          }
        }, 500);
        ((MainActivity) getActivity()).loadUserData();
      } else {
        ToastUtil.showToast("请先登录");
        refreshLayout.setRefreshing(false);

      }

      // Runs in both branches, so a logged-out pull still resets the page to its logged-out texts.
      refreshData();
    });
    scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

      @Override
      public void onScrollChanged() {
        // Refresh is only allowed at the very top, so dragging down inside scrolled content
        // scrolls the view instead of starting a refresh.
        refreshLayout.setEnabled(scrollView.getScrollY() == 0);

        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);
        // getLocalVisibleRect is true while any part of the inline login frame is on screen. The
        // top copy of the frame is then made invisible, and it appears once the inline frame
        // scrolls out of view.
        if (loginFrame.getLocalVisibleRect(scrollBounds)) {
          invisibleViewsById(new int[] { R.id.rl_user_account_login_frame_of_top });
        } else {
          showViewsById(new int[] { R.id.rl_user_account_login_frame_of_top });
        }
      }
    });

    // The certification entry starts hidden; refreshData shows it only when the version-control
    // response allows it.
    hideViewsById(new int[] { R.id.ll_user_account_credit_certification });
  }

  @Override
  public void onCreditDeepLoaded(CreditDeepModel creditDeepModel) {
    super.onCreditDeepLoaded(creditDeepModel);

    // Invalid credit shows a formatted 0, and credit.creditCurrent is only read when isValid is
    // true.
    setTextById(R.id.tv_user_account_balance,
        NumberUtils.formatAmount(creditDeepModel.isValid ? creditDeepModel.credit.creditCurrent : 0));
    updateCreditCard(creditDeepModel);

  }

  @Override
  public void onLoginUserLoaded(LoginUserModel loginUserModel) {
    if (UserPrefs.isLoggedIn()) {
      // The name is fetched again from getUserInfo instead of being taken from loginUserModel; API
      // errors leave the current text unchanged.
      AccountApi.getUserInfo().subscribe(new BaseObserver<UserInfoModel>() {
        @Override
        protected void onSuccess(UserInfoModel response) {
          if (response != null) {
            if (!TextUtils.isEmpty(response.nickname)) {
              setTextById(R.id.tv_user_account_login, response.nickname);
              setTextById(R.id.tv_user_account_login_of_top, response.nickname);
            } else {
              // With no nickname the masked phone is shown, which is empty when maskPhone cannot
              // cut the number.
              setTextById(R.id.tv_user_account_login, maskPhone(response.phone));
              setTextById(R.id.tv_user_account_login_of_top, maskPhone(response.phone));

            }
          }
        }

        @Override
        protected void onApiError(ErrorResponse errorResponse) {

        }

      });

      // A count of 3 shows "3项未认证", and 0 clears the text.
      setTextById(R.id.tv_user_account_credit_certification_info, loginUserModel.toAuthenticateCount == 0 ? ""
          : (loginUserModel.toAuthenticateCount + "项未认证"));
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    refreshData();
  }

  private void refreshData() {

    ((MainActivity) getActivity()).loadUserData();

    refreshLoginIcons();

    // As the code reads, hide == true shows the certification entry, and false, a null response or
    // an error hides it or leaves it as it was.
    ProductApi.getSysVersionControl(161, "FDKJ1002", "app").subscribe(new BaseObserver<SysVersionControlModel>() {
      @Override
      protected void onApiError(ErrorResponse errorResponse) {

      }

      @Override
      protected void onSuccess(SysVersionControlModel response) {
        if (response != null && response.hide) {
          showViewsById(new int[] { R.id.ll_user_account_credit_certification });
        } else {
          hideViewsById(new int[] { R.id.ll_user_account_credit_certification });
        }
      }
    });

    // The balance and credit-cycle requests are only made when logged in; logged out, the texts
    // are reset to placeholders.
    if (UserPrefs.isLoggedIn()) {

      AccountApi.getAccountBalance().subscribe(new BaseObserver<AccountBalanceModel>() {
        @Override
        protected void onApiError(ErrorResponse errorResponse) {
          ToastUtil.showToast(errorResponse.error.message);
        }

        @Override
        protected void onSuccess(AccountBalanceModel response) {
          setTextById(R.id.tv_user_account_fund_manage_money, NumberUtils.formatAmount(response.totalAmount));
          // Totals are cached in UserPrefs for other screens, in addition to the text shown here.
          UserPrefs.setTotalAmount(response.totalAmount);
          UserPrefs.setBalanceAmount(response.balanceAmount);
          UserPrefs.setFreezeAmount(response.freezeAmount);
        }
      });

      AccountApi.getCreditCycle().subscribe(new BaseObserver<CreditCycle>() {
        @Override
        protected void onSuccess(CreditCycle response) {
          double money = response.surplusFeeSum;
          setTextById(R.id.tv_user_account_repayment_money, NumberUtils.formatAmount(money));
          // Only the first bill cycle's hkDate is shown; an empty list shows "--" as the date.
          if (response.billCycleList.size() != 0) {

            setTextById(R.id.tv_user_account_repayment_time, "还款日 " + response.billCycleList.get(0).hkDate);
          } else {
            setTextById(R.id.tv_user_account_repayment_time, "还款日 --");
          }
        }

        @Override
        protected void onApiError(ErrorResponse errorResponse) {
          setTextById(R.id.tv_user_account_repayment_money, "--");
        }
      });

    } else {
      setTextById(R.id.tv_user_account_login, "登录/注册");
      setTextById(R.id.tv_user_account_login_of_top, "登录/注册");
      setTextById(R.id.tv_user_account_repayment_money, "--");
      setTextById(R.id.tv_user_account_repayment_time, "还款日 --");
    }
  }

  @Override
  public void onStatusChanged(int status) {
    super.onStatusChanged(status);
    // Any non-zero status is shown as the unread badge number, and zero hides the badge.
    if (status != 0) {
      showViewsById(new int[] { R.id.tv_user_account_news_count });
      setTextById(R.id.tv_user_account_news_count, status);
    } else {
      hideViewsById(new int[] { R.id.tv_user_account_news_count });
    }
  }

  private void refreshLoginIcons() {
    // Logged out, it hides the badge, credit image, info block and spacer and clears the amount
    // and order texts. Logged in, it only restores the avatar and the spacer; the other views are
    // shown again by the data callbacks.
    if (UserPrefs.isLoggedIn()) {

      avatarIcon.setImageResource(R.drawable.app_icon_user_login);
      topAvatarIcon.setImageResource(R.drawable.app_icon_user_login);
      showViewsById(new int[] { R.id.fl_user_account_space });
    } else {
      hideViewsById(new int[] { R.id.tv_user_account_news_count, R.id.iv_user_account_credit,
          R.id.ll_user_account_info, R.id.fl_user_account_space });
      avatarIcon.setImageResource(R.drawable.app_icon_user_unlogin);
      topAvatarIcon.setImageResource(R.drawable.app_icon_user_unlogin);

      setTextById(R.id.tv_user_account_repayment_money, "0.00");
      setTextById(R.id.tv_user_account_fund_manage_money, "");
      setTextById(R.id.tv_user_account_my_order_info, "");
      setTextById(R.id.tv_user_account_credit_certification_info, "");
    }
  }

  /**
   * 手机号脱敏
   */
  private String maskPhone(String phone) {
    // An 11-digit number such as "12345678901" becomes "123****8901". A null or shorter value
    // throws inside the try and returns "", and digits past the eleventh are dropped.
    String ret = "";
    try {
      String prefix = phone.substring(0, 3) + "****";
      ret = prefix + phone.substring(7, 11);
    } catch (Exception e) {
    }
    return ret;
  }

  private void updateCreditCard(CreditDeepModel creditDeepModel) {
    // Valid credit hides the apply-credit image and asks version control whether to show the info
    // block (shown when hide is true). Invalid credit hides the info block and shows the image
    // only to logged-in users.
    if (creditDeepModel.isValid) {
      ProductApi.getSysVersionControl(161, "FDKJ1001", "app").subscribe(new BaseObserver<SysVersionControlModel>() {
        @Override
        protected void onApiError(ErrorResponse errorResponse) {

        }

        @Override
        protected void onSuccess(SysVersionControlModel response) {
          if (response != null && response.hide) {
            showViewsById(new int[] { R.id.ll_user_account_info });
          } else {
            hideViewsById(new int[] { R.id.ll_user_account_info });
          }
        }
      });

      hideViewsById(new int[] { R.id.iv_user_account_credit });

    } else {
      if (UserPrefs.isLoggedIn()) {
        showViewsById(new int[] { R.id.iv_user_account_credit });
      } else {
        hideViewsById(new int[] { R.id.iv_user_account_credit });
      }
      hideViewsById(new int[] { R.id.ll_user_account_info });

    }

  }

  public void openRepayment() {
    // Both outcomes open a repayment screen. Only a successful response with hasOverDebt set leads
    // to the web page with hasBadDebt=true; errors fall back to the native repayment page.
    AccountApi.hasOverDebt().subscribe(new BaseObserver<HasOverDebtModel>() {
      @Override
      protected void onApiError(ErrorResponse errorResponse) {
        Router.from(getContext()).to("fyd://repayment");
      }

      @Override
      protected void onSuccess(HasOverDebtModel response) {
        if (response != null && response.hasOverDebt) {
          Router.from(getContext()).to(ServerUrls.WEB_ROOT_URL + "/creditPay?hasBadDebt=true");
        } else {
          Router.from(getContext()).to("fyd://repayment");
        }
      }
    });
  }

  private void gotoWithdraw() {
    ProductApi.getCgControlStatus().subscribe(new BaseObserver<List<CgControlStatusModel>>() {
      @Override
      protected void onApiError(ErrorResponse errorResponse) {
        // The flag is cleared before routing, so the withdraw screen never sees a stale true after
        // a failed check.
        UserPrefs.setCgAuthenticated(false);
        Router.from(getContext()).to("fyd://withdraw");
      }

      @Override
      protected void onSuccess(List<CgControlStatusModel> response) {
        if (response == null || response.size() == 0) {
          UserPrefs.setCgAuthenticated(false);
        } else {
          // Only the first entry's key is checked; "1" marks authenticated, and any other key, an
          // empty list or null gives false.
          if (VALID_KEY_VALUE.equals(response.get(0).key)) {
            UserPrefs.setCgAuthenticated(true);
          } else {
            UserPrefs.setCgAuthenticated(false);
          }
        }
        // Navigation happens after the flag is stored, so the withdraw screen reads the updated
        // value.
        Router.from(getContext()).to("fyd://withdraw");
      }
    });
  }

  /**
   * 设置
   */
  @Click(value = R.id.rl_setting)
  private void onSettingClick() {
    MobclickAgent.onEvent(getContext(), "pw_click_47");
    Router.from(getContext()).to("fyd://setting");
  }

  /**
   * 消息中心
   */
  @Click(value = R.id.rl_mine_message_center_item_view)
  void onMessageCenterClick() {
    MobclickAgent.onEvent(getContext(), "pw_click_48");
    Router.from(getContext()).withInterceptors(new Class[] { LoginInterceptor.class })
        .to("fydrn://host?module=fd_patch_velrara&page=messageCenter");
  }

  /**
   * 个人信息
   */
  @Click(value = { 2131296732, 2131296733, 2131297583, 2131297584, 2131297235 })
  private void onPersonalInfoClick() {
    MobclickAgent.onEvent(getContext(), "pw_click_49");
    Router.from(getContext()).to("fyd://personal_info");
  }

  /**
   * 提现
   */
  @Click(value = R.id.tv_user_account_withdraw)
  private void onWithdrawClick() {
    gotoWithdraw();
  }

  /**
   * 提额
   */
  @Click(value = R.id.tv_user_account_increase)
  private void onIncreaseAmountClick() {
    // Users with credit go to the web raise-amount list; the others go to the native
    // increase-amount screen.
    if (UserPrefs.isCredit()) {
      Router.from(getActivity()).to(ServerUrls.getIListUrl());
    } else {
      Router.from(getActivity()).to("fyd://increase_amount");
    }
  }

  /**
   * 还款
   */
  @Click(value = R.id.tv_user_account_repay)
  private void onRepayClick() {
    openRepayment();
  }

  @Click(value = 2131296731)
  private void onLoginClick() {
    // Leaves the next step to AuthGate's account status check rather than routing straight to
    // login.
    AuthGate.checkAccountStatus(getContext());
  }

  /**
   * 待还款
   */
  @Click(value = R.id.ll_user_account_money_info)
  private void onRepaymentInfoClick() {
    MobclickAgent.onEvent(getContext(), "pw_click_52");
    openRepayment();
  }

  /**
   * 基金理财
   */
  @Click(value = R.id.ll_user_account_fund_manage)
  private void onMoneyManagementClick() {
    MobclickAgent.onEvent(getContext(), "pw_click_53");
    Router.from(getContext()).to("fyd://money_management");
  }

  /**
   * 我的订单
   */
  @Click(value = R.id.ll_rechargeOrder)
  private void onMyOrderClick() {
    MobclickAgent.onEvent(getContext(), "pw_click_54");
    Router.from(getContext()).to("fyd://my_order");
  }

  /**
   * 优惠券
   */
  @Click(value = R.id.ll_user_account_coupon_info)
  private void onCouponClick() {
    Router.from(getContext()).to("fyd://coupon_center");
  }

  /**
   * 信用认证
   */
  @Click(value = R.id.ll_user_account_credit_certification)
  private void onCreditCertificationClick() {
    MobclickAgent.onEvent(getContext(), "pw_click_55");
    Router.from(getContext()).to("fyd://credit_certification");
  }

  /**
   * 邀请好友
   */
  @Click(value = R.id.ll_invitation_friend_info)
  private void onInviteClick() {
    MobclickAgent.onEvent(getContext(), "pw_click_56");
    Router.from(getContext()).to("fyd://invite");
  }

  /**
   * 帮助中心
   */
  @Click(value = R.id.ll_user_account_help_center)
  private void onHelpCenterClick() {
    MobclickAgent.onEvent(getContext(), "pw_click_57");
    Router.from(getContext()).to("fyd://help_center");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate; both use getActivity(), so the fragment must still
    // be attached here.
    getActivity().unregisterReceiver(loginReceiver);
  }

  BroadcastReceiver loginReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The filter only matches this action, so the check guards against any other intent that
      // reaches the receiver.
      if (intent.getAction().equals("ACTION_TRC_LOGIN")) {
        // 执行登录后逻辑
        refreshData();
      }
    }
  };
}
