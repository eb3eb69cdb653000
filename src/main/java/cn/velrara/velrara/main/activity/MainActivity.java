package cn.velrara.velrara.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import base.injectionview.Click;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.App;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.dialog.ScoreDialog;
import cn.velrara.velrara.main.dialog.UpdateDialog;
import cn.velrara.velrara.main.fragment.CreditServiceFragment;
import cn.velrara.velrara.main.fragment.DiscoveryFragment;
import cn.velrara.velrara.main.fragment.HomeFragment;
import cn.velrara.velrara.main.fragment.UserAccountFragment;
import cn.velrara.velrara.main.fragment.shopping.ShoppingFragment;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.CreditCycle;
import cn.velrara.velrara.net.model.BankInfoStatusModel;
import cn.velrara.velrara.net.model.CreditDeepModel;
import cn.velrara.velrara.net.model.LoginUserModel;
import cn.velrara.velrara.net.model.UnAuthenticationModel;
import cn.velrara.velrara.net.model.ShowScoreDialogModel;
import cn.velrara.velrara.net.model.UnreadMsgModel;

import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.UriPattern;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The main screen: a tab bar over the five tabs home, credit-card service, discovery, mall and
 * mine. Opened by `fyd://main?page=home|discovery|mall`, by pushes and by the launcher.
 */
@UriPattern(uris = "fyd://main")
@Layout(R.layout.app_activity_main)
public class MainActivity extends AppBaseActivity implements DiscoveryFragment.OnFragmentInteractionListener {
    public static final int PAGE_HOME = 0;
    public static final int PAGE_CREDIT_CARD = 1;
    public static final int PAGE_DISCOVERY = 2;
    public static final int PAGE_MALL = 3;
    public static final int PAGE_MINE = 4;

    public static final String ACTION_PUSH = "cn.velrara.velrara.action.PUSH";
    private static final String EXTRA_PAGE = "page";
    private static final String EXTRA_LINK = "link";
    private static final String EXTRA_SHOW_SCORE = "showScore";
    private static final String EXTRA_TOKEN = "token";
    private static final String PUSH_TOKEN = UUID.randomUUID().toString();
    private static final String TAB_TAG = "tab";

    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_credit_card, R.id.tab_discovery,
            R.id.tab_mall, R.id.tab_mine};

    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    private int currentPage = -1;

    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PUSH_TOKEN.equals(intent.getStringExtra(EXTRA_TOKEN))) {
                handleIntent(intent);
            }
        }
    };

    public static Intent intentForPage(Context context, int page) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent intentForPageWithScore(int page, boolean showScore) {
        return intentForPage(App.instance, page).putExtra(EXTRA_SHOW_SCORE, showScore);
    }

    /**
     * Serves both a broadcast to the running main screen and a start of it: the action reaches the
     * receiver registered in onCreate and, through the manifest's intent filter, the activity.
     */
    public static Intent intentForPush(Context context, String link, boolean showScore) {
        Intent intent = new Intent(ACTION_PUSH);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_LINK, link);
        intent.putExtra(EXTRA_SHOW_SCORE, showScore);
        intent.putExtra(EXTRA_TOKEN, PUSH_TOKEN);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Keep
    public static void start(Router router) {
        String page = router.getParameter("page");
        int index = PAGE_HOME;
        if ("discovery".equals(page)) {
            index = PAGE_DISCOVERY;
        } else if ("mall".equals(page)) {
            index = PAGE_MALL;
        }
        router.getContext().startActivity(intentForPage(router.getContext(), index));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "mainPage";
        registerReceiver(pushReceiver, new IntentFilter(ACTION_PUSH));
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < TAB_IDS.length; i++) {
                tabs[i] = getSupportFragmentManager().findFragmentByTag(TAB_TAG + i);
                if (tabs[i] != null) {
                    restored.hide(tabs[i]);
                    tabs[i].setUserVisibleHint(false);
                }
            }
            restored.commitAllowingStateLoss();
        }
        selectPage(getIntent().getIntExtra(EXTRA_PAGE, PAGE_HOME));
        handleIntent(getIntent());
        UpdateDialog.checkUpdate(this, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra(EXTRA_PAGE)) {
            selectPage(intent.getIntExtra(EXTRA_PAGE, PAGE_HOME));
        }
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserData();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    private void handleIntent(Intent intent) {
        String link = intent.getStringExtra(EXTRA_LINK);
        if (!TextUtils.isEmpty(link) && PUSH_TOKEN.equals(intent.getStringExtra(EXTRA_TOKEN))) {
            intent.removeExtra(EXTRA_LINK);
            Router.from(this).to(link);
        }
        // Callers that must not be interrupted by the rating prompt pass showScore=false.
        if (intent.getBooleanExtra(EXTRA_SHOW_SCORE, true)) {
            showScoreDialog();
        }
    }

    /**
     * Asks a logged-in user who has not rated yet, when the server says so, to rate the app in a
     * market (MarketsActivity).
     */
    private void showScoreDialog() {
        if (!UserPrefs.isLoggedIn() || UserPrefs.hasShowedScore()) {
            return;
        }
        AccountApi.getShowScoreDialog().subscribe(new BaseObserver<ShowScoreDialogModel>() {
            @Override
            protected void onSuccess(ShowScoreDialogModel model) {
                if ("1".equals(model.evaluation) && !isFinishing()) {
                    new ScoreDialog(MainActivity.this, () -> startActivity(MarketsActivity.newIntent(MainActivity.this))).show();
                }
            }

            @Override
            protected void onApiError(ErrorResponse e) {
            }
        });
    }

    @Click({R.id.tab_home, R.id.tab_credit_card, R.id.tab_discovery, R.id.tab_mall, R.id.tab_mine})
    private void onTabClick(View view) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == view.getId()) {
                selectPage(i);
            }
        }
    }

    public void selectPage(int page) {
        if (page < 0 || page >= TAB_IDS.length || page == currentPage) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentPage >= 0 && tabs[currentPage] != null) {
            transaction.hide(tabs[currentPage]);
            tabs[currentPage].setUserVisibleHint(false);
        }
        if (tabs[page] == null) {
            tabs[page] = createTab(page);
            if (tabs[page] != null) {
                transaction.add(R.id.main_container, tabs[page], TAB_TAG + page);
                // A tab added after the start is handed the user's data too (onResume loads it for
                // the first one); the answers arrive after this transaction has run.
                if (currentPage >= 0) {
                    loadUserData();
                }
            }
        } else {
            transaction.show(tabs[page]);
        }
        transaction.commitAllowingStateLoss();
        // The shown tab is told so once its view exists (page statistics, the credit-card tab's
        // repayment hint).
        Fragment shown = tabs[page];
        if (shown != null) {
            findViewById(R.id.main_container).post(() -> shown.setUserVisibleHint(true));
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == page);
        }
        currentPage = page;
    }

    private Fragment createTab(int page) {
        switch (page) {
            case PAGE_HOME:
                return HomeFragment.newInstance();
            case PAGE_CREDIT_CARD:
                return CreditServiceFragment.newInstance();
            case PAGE_DISCOVERY:
                return DiscoveryFragment.newInstance();
            case PAGE_MALL:
                return ShoppingFragment.newInstance(PAGE_MALL);
            case PAGE_MINE:
                return UserAccountFragment.newInstance();
        }
        return null;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /** The tabs whose views exist, which the loaded data is handed to. */
    private List<BaseFragment> shownTabs() {
        List<BaseFragment> shown = new ArrayList<>();
        for (Fragment tab : tabs) {
            if (tab instanceof BaseFragment && tab.getView() != null) {
                shown.add((BaseFragment) tab);
            }
        }
        return shown;
    }

    /**
     * Reloads the logged-in user's data: stores the certification flags the gates read and hands
     * the user to the tabs.
     */
    public void loadUserData() {
        if (!UserPrefs.isLoggedIn()) {
            return;
        }
        AccountApi.loginUser(UserPrefs.getDeviceToken()).subscribe(new BaseObserver<LoginUserModel>() {
            @Override
            protected void onSuccess(LoginUserModel user) {
                UserPrefs.setUserId(user.id);
                UserPrefs.setCellphone(user.cellphone);
                UserPrefs.setRealNameAuthenticated(user.authenticationRealName);
                UserPrefs.setContactsAuthenticated(user.contactCertification);
                UserPrefs.setOperatorAuthenticated(user.operatorCertification);
                UserPrefs.setFaceAuthenticated(user.faceCertification);
                UserPrefs.setSesameCredit(user.sesameCredit);
                UserPrefs.setTaobaoAuthenticated(user.taobaoCertification);
                UserPrefs.setJingdongAuthenticated(user.jingdongCertification);
                UserPrefs.setCentralBankAuthenticated(user.centralBank);
                UserPrefs.setWeixinAuthenticated(user.weixinCertification);
                UserPrefs.setProvidentAuthenticated(user.accumulationFund);
                UserPrefs.setPersonalAuthenticated(user.personalInformationCertification);
                for (BaseFragment tab : shownTabs()) {
                    tab.onLoginUserLoaded(user);
                }
                loadCertifications(user);
            }

            @Override
            protected void onApiError(ErrorResponse e) {
            }
        });
    }

    /**
     * The certifications still missing: stores whether all are done and whether the credit apply
     * steps for personal information and contacts are required, then loads the credit the tabs
     * show with them.
     */
    private void loadCertifications(LoginUserModel user) {
        AccountApi.getUnAuthentication(user.cellphone).subscribe(new BaseObserver<UnAuthenticationModel>() {
            @Override
            protected void onSuccess(UnAuthenticationModel model) {
                UserPrefs.setAllAuth(model.allAuth2);
                boolean personalInfo = false;
                boolean contact = false;
                if (model.neededAuthDatas != null) {
                    for (UnAuthenticationModel.NeededAuthDatasBean needed : model.neededAuthDatas) {
                        personalInfo |= needed.required && needed.name.contains("个人信息");
                        contact |= needed.required && needed.name.contains("联系人");
                    }
                }
                UserPrefs.setPersonalInfoRequired(personalInfo);
                UserPrefs.setContactRequired(contact);
                loadCreditData(user.id);
            }

            @Override
            protected void onApiError(ErrorResponse e) {
                loadCreditData(user.id);
            }
        });
    }

    /**
     * The user's credit, bank card, bills and unread count: stores the credit balance and card flag
     * the account gates read, and hands the rest to the tabs (HomeFragment stores the credit flag).
     */
    private void loadCreditData(String userId) {
        AccountApi.getCreditDeep(userId).subscribe(new BaseObserver<CreditDeepModel>() {
            @Override
            protected void onSuccess(CreditDeepModel model) {
                UserPrefs.setCreditBalance(model.credit.creditCurrent);
                for (BaseFragment tab : shownTabs()) {
                    tab.onCreditDeepLoaded(model);
                }
            }

            @Override
            protected void onApiError(ErrorResponse e) {
            }
        });
        AccountApi.getBankInfoStatus().subscribe(new BaseObserver<BankInfoStatusModel>() {
            @Override
            protected void onSuccess(BankInfoStatusModel bank) {
                UserPrefs.setHasBindBankCard(bank.status == 1);
            }

            @Override
            protected void onApiError(ErrorResponse e) {
            }
        });
        AccountApi.getCreditCycle().subscribe(new BaseObserver<CreditCycle>() {
            @Override
            protected void onSuccess(CreditCycle cycle) {
                for (BaseFragment tab : shownTabs()) {
                    tab.onCreditCycleLoaded(cycle);
                }
            }

            @Override
            protected void onApiError(ErrorResponse e) {
            }
        });
        AccountApi.getUnreadMsg().subscribe(new BaseObserver<UnreadMsgModel>() {
            @Override
            protected void onSuccess(UnreadMsgModel unread) {
                for (BaseFragment tab : shownTabs()) {
                    tab.onStatusChanged(unread.number);
                }
            }

            @Override
            protected void onApiError(ErrorResponse e) {
            }
        });
    }
}
