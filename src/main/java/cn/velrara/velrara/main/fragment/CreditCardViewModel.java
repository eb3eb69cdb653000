/*
 * Data-binding view model for the credit card panel. It holds a CreditDeepModel and a CreditCycle,
 * which a fragment replaces through the setters; each setter notifies bound views. The drawable
 * getters map the card type to drawable ids. Each click handler logs an analytics event and then
 * routes to a page; the repayment and withdraw handlers first call an API and use the answer to
 * choose or prepare the target.
 */
package cn.velrara.velrara.main.fragment;

import android.content.Context;
import android.databinding.Bindable;
import android.text.TextUtils;
import android.view.View;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.api2.ProductApi;
import cn.velrara.velrara.net.model.CgControlStatusModel;
import cn.velrara.velrara.net.model.CreditCycle;
import cn.velrara.velrara.net.model.CreditDeepModel;
import cn.velrara.velrara.net.model.HasOverDebtModel;
import cn.velrara.velrara.router.interceptor.LoginInterceptor;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CreditCardViewModel extends ObservableViewModel {

    /**
     * The first control status key must equal this value for checkWithdrawStatus to store the
     * authenticated flag as true.
     */
    public static final String ENABLED_STATUS = "1";


    /**
     * Starts as an empty model so the drawable getters and click handlers can read cardType and
     * isValid before any data arrives. These members read it without a null check, so it is kept
     * non-null.
     */
    private CreditDeepModel deepModel;

    private CreditCycle cycle;

    /**
     * Used by every analytics event and route for the model's whole lifetime.
     */
    private Context context;

    public CreditCardViewModel(Context context) {
        this.context = context;
        deepModel = new CreditDeepModel();
        cycle = new CreditCycle();
    }


    /**
     * An empty cardType and any type outside the four cases both fall back to the gold background,
     * so a null type or "SILVER" still yields app_bg_credit_card_gold.
     */
    public int getCardBackgroundRes() {
        int res = R.drawable.app_bg_credit_card_gold;
        String cardType = deepModel.cardType;
        if (!TextUtils.isEmpty(cardType)) {
            switch (cardType) {
                case "COMMON":
                    res = R.drawable.app_bg_credit_card_normal;
                    break;
                case "GOLD":
                    res = R.drawable.app_bg_credit_card_gold;
                    break;
                case "PLATINUM":
                    res = R.drawable.app_bg_credit_card_platinum;
                    break;
                case "DIAMOND":
                    res = R.drawable.app_bg_credit_card_diamond;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * Unlike the card background, there is no fallback here: an empty or unknown card type returns
     * 0, meaning no drawable.
     */
    public int getLevelImageRes() {
        int res = 0;
        String cardType = deepModel.cardType;
        if (!TextUtils.isEmpty(cardType)) {
            switch (cardType) {
                case "COMMON":
                    res = R.drawable.app_img_level_normal;
                    break;
                case "GOLD":
                    res = R.drawable.app_img_level_gold;
                    break;
                case "PLATINUM":
                    res = R.drawable.app_img_level_platinum;
                    break;
                case "DIAMOND":
                    res = R.drawable.app_img_level_diamond;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * Same mapping as getLevelImageRes but to the badge background drawables; an empty or unknown
     * type again returns 0.
     */
    public int getLevelBackgroundRes() {
        int res = 0;
        String cardType = deepModel.cardType;
        if (!TextUtils.isEmpty(cardType)) {
            switch (cardType) {
                case "COMMON":
                    res = R.drawable.app_img_level_normal_bg;
                    break;
                case "GOLD":
                    res = R.drawable.app_img_level_gold_bg;
                    break;
                case "PLATINUM":
                    res = R.drawable.app_img_level_platinum_bg;
                    break;
                case "DIAMOND":
                    res = R.drawable.app_img_level_diamond_bg;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(context, "pw_click_38");
        com.torlenex.android.router.Router.from(context)
                .withInterceptors(new Class[]{LoginInterceptor.class})
                .to("fydrn://host?module=fd_patch_velrara&page=messageCenter");
    }

    @Bindable
    public CreditDeepModel getCreditDeepModel() {
        return deepModel;
    }

    /**
     * Replaces the whole model and notifies binding observers under a fixed property id, so
     * expressions bound to this getter are read again.
     */
    public void setCreditDeepModel(CreditDeepModel deepModel) {
        this.deepModel = deepModel;
        notifyPropertyChanged(2);
    }

    @Bindable
    public CreditCycle getCreditCycle() {
        return cycle;
    }

    public void setCreditCycle(CreditCycle cycle) {
        this.cycle = cycle;
        notifyPropertyChanged(1);
    }

    public void openLevelRules(View view) {
        MobclickAgent.onEvent(context, "pw_click_39");
        com.torlenex.android.router.Router.from(context).to("fyd://level_rules");
    }

    public void onWithdrawClick(View view) {
        MobclickAgent.onEvent(context, "pw_click_40");
        checkWithdrawStatus();
    }

    /**
     * A valid deep model routes to the list URL from ServerUrls; otherwise the native
     * increase-amount page opens.
     */
    public void onIncreaseAmountClick(View view) {
        MobclickAgent.onEvent(context, "pw_click_41");
        if (deepModel.isValid) {
            com.torlenex.android.router.Router.from(context)
                    .to(ServerUrls.getIListUrl());
        } else {
            com.torlenex.android.router.Router.from(context).to("fyd://increase_amount");
        }
    }

    /**
     * Only a non-null answer with hasOverDebt true opens the web credit-pay page with
     * hasBadDebt=true. A false answer, a null body or an API error opens the native repayment
     * page.
     */
    public void onRepaymentClick(View view) {
        MobclickAgent.onEvent(context, "pw_click_42");
        AccountApi.hasOverDebt().subscribe(new BaseObserver<HasOverDebtModel>() {
            @Override
            protected void onApiError(ErrorResponse errorResponse) {
                com.torlenex.android.router.Router.from(context).to("fyd://repayment");
            }

            @Override
            protected void onSuccess(HasOverDebtModel data) {
                if (data != null && data.hasOverDebt) {
                    com.torlenex.android.router.Router.from(context).to(ServerUrls.webRootUrl + "/creditPay?hasBadDebt=true");
                } else {
                    com.torlenex.android.router.Router.from(context).to("fyd://repayment");
                }
            }
        });
    }


    /**
     * Every outcome ends on WITHDRAW_URL; the request only decides the stored flag, which is
     * written before the route. The flag is true only when the list is non-empty and its first
     * element's key equals ENABLED_STATUS; later elements are not checked.
     */
    private void checkWithdrawStatus() {
        ProductApi.getCgControlStatus().subscribe(new BaseObserver<List<CgControlStatusModel>>() {
            @Override
            protected void onApiError(ErrorResponse errorResponse) {
                UserPrefs.setCgAuthenticated(false);
                com.torlenex.android.router.Router.from(context).to(CreditServiceFragment.WITHDRAW_URL);
            }

            @Override
            protected void onSuccess(List<CgControlStatusModel> data) {
                if (data == null || data.size() == 0) {
                    UserPrefs.setCgAuthenticated(false);
                } else {
                    if (ENABLED_STATUS.equals(data.get(0).key)) {
                        UserPrefs.setCgAuthenticated(true);
                    } else {
                        UserPrefs.setCgAuthenticated(false);
                    }
                }
                com.torlenex.android.router.Router.from(context).to(CreditServiceFragment.WITHDRAW_URL);
            }
        });
    }

}
