/*
 * Turns a credit model and the login state into what the home credit card shows: its background,
 * label, amount and action text. It also sends clicks from the card's views to other screens,
 * mostly after logging an analytics event. getActionText returns the button text and also sets
 * raiseAmountEnabled, which onActionClick reads later, so the text has to be computed before that
 * click is handled. loggedIn is only set through setLoggedIn and only read by
 * onLoginDiscoveryClick; the other checks ask UserPrefs directly.
 */
package cn.velrara.velrara.main.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.common.AuthGate;
import cn.velrara.velrara.net.model.CreditDeepModel;
import cn.velrara.velrara.router.interceptor.LoginInterceptor;
import cn.velrara.velrara.util.NumberUtils;

import com.torlenex.android.router.Router;
import com.umeng.analytics.MobclickAgent;

public class CreditCardViewHelper extends ObservableViewModel {
  private static final String TAG = CreditCardViewHelper.class.getSimpleName();

  /**
   * Copied in from outside by setLoggedIn; it is not synced with UserPrefs.
   */
  private boolean loggedIn;
  /**
   * Written only by getActionText; true means the action button leads to the raise-amount list
   * instead of the account status check.
   */
  private boolean raiseAmountEnabled;

  private Context context;

  public CreditCardViewHelper(Context context) {
    this.context = context;
  }

  public void setLoggedIn(boolean loggedIn) {
    this.loggedIn = loggedIn;
  }

  /**
   * A null, empty or unknown type keeps the gold default, so "SILVER" gives the gold background
   * while "COMMON" gives the normal one.
   */
  public int getCardBackground(String creditType) {
    int ret = R.drawable.app_bg_home_credit_card_gold_of_new;
    if (!TextUtils.isEmpty(creditType)) {
      switch (creditType) {
        case "COMMON":
          ret = R.drawable.app_bg_home_credit_card_norma_of_new;
          break;
        case "GOLD":
          ret = R.drawable.app_bg_home_credit_card_gold_of_new;
          break;
        case "PLATINUM":
          ret = R.drawable.app_bg_home_credit_card_platinum_of_new;
          break;
        case "DIAMOND":
          ret = R.drawable.app_bg_home_credit_card_diamond_of_new;
          break;
      }
    }
    return ret;
  }

  /**
   * isValid is checked before isExist, so a model with both set gets the valid label; a null model
   * gives an empty label.
   */
  public String getAvailableLabel(CreditDeepModel model) {
    String availableLabel = "";
    if (model != null) {
      if (model.isValid) {
        availableLabel = "可用额度(元)";
      } else if (model.isExist) {
        availableLabel = "可用额度";
      } else {
        availableLabel = "最高可申请额度(元)";
      }
    }
    return availableLabel;
  }

  /**
   * A null model and a model with no credit both show the fixed default "50,000.00". Otherwise
   * valid credit formats credit.creditCurrent and existing but invalid credit formats
   * invalidAmount.
   */
  public String getAvailableAmountText(CreditDeepModel model) {
    String availableAmount = "50,000.00";
    if (model != null) {
      if (model.isValid) {
        availableAmount = NumberUtils.formatAmount(model.credit.creditCurrent);
      } else if (model.isExist) {
        availableAmount = NumberUtils.formatAmount(model.invalidAmount);
      } else {
        availableAmount = "50,000.00";
      }
    }

    return availableAmount;
  }

  /**
   * Logged out always gives the claim text with raise disabled. Logged in with valid credit, or
   * with no model at all, gives the raise text and enables raising unless every authorization is
   * done. In that case the text is empty and raiseAmountEnabled keeps whatever value it had
   * before.
   */
  public String getActionText(CreditDeepModel creditDeepModel) {
    String ret = "";
    if (UserPrefs.isLoggedIn()) {
      if (creditDeepModel != null) {
        if (creditDeepModel.isValid) {
          if (UserPrefs.isAllAuth()) {
            ret = "";
          } else {
            raiseAmountEnabled = true;
            ret = "提额";
          }
        } else if (creditDeepModel.isExist) {
          raiseAmountEnabled = false;
          ret = "立即激活";
        } else {
          raiseAmountEnabled = false;
          ret = "领取额度";
        }
      } else {
        if (UserPrefs.isAllAuth()) {
          ret = "";
        } else {
          raiseAmountEnabled = true;
          ret = "提额";
        }
      }
    } else {
      raiseAmountEnabled = false;
      ret = "领取额度";
    }
    return ret;
  }

  @Override
  public void onClick(View v) {
    MobclickAgent.onEvent(context, "pw_click_2");
    // LoginInterceptor sits in front of the message center route, so this route passes through the
    // login check before the page opens.
    Router.from(context).withInterceptors(new Class[] { LoginInterceptor.class })
        .to("fydrn://host?module=fd_patch_velrara&page=messageCenter");
  }

  public void onMessagesClick(View v) {
    MobclickAgent.onEvent(context, "pw_click_13");
    Router.from(context).to("fyd://messages?page=platform");
  }

  public void onDiscoveryClick(View v) {
    // Logged-out users go to native login and no click event is logged; only the logged-in path is
    // counted.
    if (!UserPrefs.isLoggedIn()) {
      Router.from(context).to("fyd://login_native");
    } else {
      MobclickAgent.onEvent(context, "pw_click_5");
      Router.from(context).to("fyd://main?page=discovery");
    }
  }

  public void onMallClick(View v) {
    MobclickAgent.onEvent(context, "pw_click_6");
    Router.from(context).to("fyd://main?page=mall");
  }

  public void onFundClick(View v) {
    MobclickAgent.onEvent(context, "pw_click_7");
    Router.from(context).to(ServerUrls.getCouponCenterUrl());
  }

  public void onRechargeClick(View v) {
    MobclickAgent.onEvent(context, "pw_click_8");
    Router.from(context).to("fyd://recharge");
  }

  public void onActionClick(View v) {
    // Depends on the flag left by the last getActionText call; while it is false, the account
    // status check decides where the user goes.
    if (raiseAmountEnabled) {
      Router.from(context).to(ServerUrls.getIListUrl());
    } else {
      AuthGate.checkAccountStatus(context);
    }
  }

  public void onLoginDiscoveryClick(View v) {
    // Uses the stored loggedIn field rather than UserPrefs, so its result depends on the last
    // setLoggedIn call.
    if (!loggedIn) {
      AuthGate.checkAccountStatus(context);
    } else {
      MobclickAgent.onEvent(context, "pw_click_4");
      Router.from(context).to("fyd://main?page=discovery");
    }
  }

}
