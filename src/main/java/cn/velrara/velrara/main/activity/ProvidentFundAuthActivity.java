/*
 * Collects provident-fund login details for a chosen city and passes them on to the result screen.
 * On creation it loads the city list that the city picker needs. It also sets up a login-type
 * spinner with three default labels and fetches the user's maximum credit increase. When the
 * picker returns a city, onActivityResult calls loadCityDetail, which stores the city's fund
 * detail, replaces the spinner labels with that city's tab descriptions and rebuilds one input row
 * per field of the selected tab. selectedTab is shared by the spinner listener, rebuildFieldViews
 * and submitAuth, and fieldInputs stays index-aligned with the selected tab's field list so
 * submitAuth can read each value by field index.
 */
package cn.velrara.velrara.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import base.log.LogHelper;
import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.component.LoadingViewController;
import cn.velrara.velrara.main.view.ClearEditText;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.api2.ProvidentFundApi;
import cn.velrara.velrara.net.model.CityFundDetailModel;
import cn.velrara.velrara.net.model.CityListModel;
import cn.velrara.velrara.net.model.LoginUserModel;
import cn.velrara.velrara.net.model.ProvidentFundCommitModel;
import com.torlenex.android.common.util.DensityUtil;
import cn.velrara.velrara.util.NumberUtils;
import cn.velrara.velrara.util.ServiceChatUtil;
import cn.velrara.velrara.util.ToastUtil;

import com.torlenex.android.router.annotation.uri.UriPattern;

import java.util.ArrayList;
import java.util.List;

/**
 * 公积金认证
 */
@Layout(value = R.layout.app_activity_provident_fund_auth_input)
@UriPattern(uris = "fyd://accumulation_fund_authentication")
public class ProvidentFundAuthActivity extends AppBaseActivity {

    /**
     * Request code for the city picker; onActivityResult reads the city name and full code from
     * that picker's result under the two keys below.
     */
    public static final int REQUEST_CITY = 0x1024;
    /**
     * A RESULT_OK result under this request code makes onActivityResult finish this screen.
     */
    public static final int REQUEST_FINISH = 0x1025;
    public static final String CITY_FULL_CODE_KEY = "cityFullCode";
    public static final String CITY_NAME_KEY = "cityName";

    /**
     * Spinner labels, shared with loginTypeAdapter; the three defaults are replaced by the
     * selected city's tab descriptions, so spinner position equals tab index.
     */
    List<String> loginTypes = new ArrayList<>();

    /**
     * Index of the chosen tab in the city's tabs list; it starts at 0 to match the spinner's
     * initial selection.
     */
    private int selectedTab = 0;
    /**
     * One editor per field of the selected tab, in field order, including fields whose rows are
     * never shown; submitAuth relies on index i here matching field i.
     */
    private List<ClearEditText> fieldInputs = new ArrayList<>();
    private String cityCode = "";
    private boolean cityChanged = false;
    private String selectedCityName = "";

    @Id(value = R.id.editCode)
    private ClearEditText codeInput;
    @Id(value = R.id.refreshCode)
    private View refreshCodeButton;
    @Id(value = R.id.imgCode)
    private ImageView codeImage;
    @Id(value = R.id.txtCode)
    private TextView codeText;
    @Id(value = R.id.spinner)
    private Spinner loginTypeSpinner;
    @Id(value = R.id.tabsLayout)
    private LinearLayout tabsContainer;
    @Id(value = R.id.maxAmount)
    private TextView maxAmountText;
    private LoadingViewController loadingView;
    /**
     * Filled by loadCityList and passed to the city picker, which reads its hot and fund city
     * lists.
     */
    private CityListModel cityList;
    private ArrayAdapter<String> loginTypeAdapter;
    /**
     * Stays null until a city's detail has loaded; submitAuth and rebuildFieldViews both check it.
     */
    private CityFundDetailModel fundDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "publicFundOauthPage";
        loadingView = new LoadingViewController(this);
        setTextById(R.id.tv_title, "公积金认证");
        // setupLoginTypes must run here, before any city detail can load, because loadCityDetail
        // calls notifyDataSetChanged on loginTypeAdapter.
        loadCityList();
        setupLoginTypes();
        loadMaxAmount();
    }

    private void loadCityList() {
        // The covering loader blocks the page until the city list arrives, because the picker
        // cannot be opened usefully without it.
        loadingView.showLoadingWithCover();
        ProvidentFundApi.getCityList().subscribe(new BaseObserver<CityListModel>() {
            @Override
            protected void onApiError(ErrorResponse errorResponse) {
                // The error view's action retries by calling this method again, which shows the
                // loader once more.
                loadingView.showError(errorResponse.error.message, v -> {
                    loadCityList();
                });
            }

            @Override
            protected void onSuccess(CityListModel cityListModel) {
                // A null body is handled like an API error, with the same retry action.
                if (cityListModel == null) {
                    loadingView.showError("数据有误，请重试", v -> {
                        loadCityList();
                    });
                    return;
                }
                loadingView.hide();
                cityList = cityListModel;
            }
        });
    }

    private void setupLoginTypes() {
        loginTypes.add("用户名");
        loginTypes.add("客户号");
        loginTypes.add("市民邮箱");
        // The adapter's drop-down view is built in code instead of inflated, so that the current
        // selection can be highlighted.
        loginTypeAdapter = new ArrayAdapter<String>(this, R.layout.app_checked_textview_provident_login_type, loginTypes) {
            TextView mTextView;
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View view;
                // A new 50dp row with 15dp left padding is built only when there is no recycled
                // view; recycled rows keep their styling and only get new colour and text below.
                if (convertView == null)
                {
                    mTextView = new TextView(ProvidentFundAuthActivity.this);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtil.dpToPx(50));
                    mTextView.setLayoutParams(lp);
                    mTextView.setBackgroundResource(R.drawable.app_default_select_item_bg);
                    mTextView.setGravity(Gravity.CENTER_VERTICAL);
                    mTextView.setPadding((int) DensityUtil.dpToPx(15), 0, 0, 0);
                    mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.font_normal));
                    mTextView.setTextSize(30);
                    view = mTextView;
                }
                else
                {
                    view = convertView;
                }
                mTextView = (TextView) view;
                // The currently selected entry is drawn in a darker colour and all other entries
                // in grey, so the colour must be set on every bind.
                if (position == loginTypeSpinner.getSelectedItemPosition()) {
                    mTextView.setTextColor(Color.parseColor("#332f28"));
                } else {
                    mTextView.setTextColor(Color.parseColor("#8b8b8b"));
                }
                mTextView.setText(loginTypes.get(position));
                return mTextView;
            }
        };
        loginTypeAdapter.setDropDownViewResource(android.R.layout.select_dialog_item);
        loginTypeSpinner.setAdapter(loginTypeAdapter);
        loginTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilding only on a real change skips the spinner's initial selection callback,
                // where position 0 already equals selectedTab.
                if (selectedTab != position) {
                    selectedTab = position;
                    rebuildFieldViews();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadMaxAmount() {
        AccountApi.loginUser(UserPrefs.getUserId()).subscribe(new BaseObserver<LoginUserModel>() {
            @Override
            protected void onApiError(ErrorResponse errorResponse) {
                // On failure a fixed default amount is shown instead of an error.
                maxAmountText.setText("最高可增加30000元额度");
            }

            @Override
            protected void onSuccess(LoginUserModel loginUserModel) {
                StringBuilder stringBuilder = new StringBuilder();
                // For example, an amount formatted by NumberUtils as 50,000 displays as
                // 最高可增加50,000元额度.
                stringBuilder.append("最高可增加").append(NumberUtils.formatMoney(loginUserModel.accumulationFundAmount)).append("元额度");
                maxAmountText.setText(stringBuilder.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Click(value = R.id.iv_back)
    public void onBackClick() {
        onBackPressed();
    }

    @Click(value = R.id.linSelectCity)
    public void openCityPicker() {
        // Passes whatever cityList holds at this moment, so the picker depends on loadCityList
        // having succeeded.
        startActivityForResult(ProvidentFundAuthCityActivity.createIntent(this, cityList), REQUEST_CITY);
    }

    @Click(value = R.id.btnSubmit)
    public void submitAuth() {
        if (fundDetail == null) {
            ToastUtil.showToast("请先选择城市");
            return;
        }
        // Only the first data entry is used, and the tab is picked by the spinner index.
        CityFundDetailModel.DataBean.TabsBean tabsBean = fundDetail.data.get(0).tabs.get(selectedTab);
        ProvidentFundCommitModel commitModel = new ProvidentFundCommitModel(tabsBean.website, tabsBean.sort, tabsBean.type);
        for (int i = 0; i < tabsBean.field.size(); i ++) {
            String parameterCode = tabsBean.field.get(i).parameterCode;
            // Fields with these three parameter codes are skipped, so their editors are neither
            // checked nor copied.
            if("cell_phone_num".equals(parameterCode) || "name".equals(parameterCode) || "id_card_num".equals(parameterCode)) {
                continue;
            }
            // This works because rebuildFieldViews adds an editor for every field, even hidden
            // ones, before deciding whether to show it.
            String input = fieldInputs.get(i).getText().toString();
            // The first empty field stops submission with a toast built from that field's
            // parameterMessage.
            if (TextUtils.isEmpty(input)) {
                ToastUtil.showToast(tabsBean.field.get(i).parameterMessage + "不能为空");
                return;
            }
            // Only account, password and employee_num are copied into the model; any other
            // non-empty field is checked but not sent.
            if (parameterCode.equals("account")) {
                commitModel.account = input;
            } else if (parameterCode.equals("password")) {
                commitModel.password = input;
            } else if (parameterCode.equals("employee_num")) {
                commitModel.employee_num = input;
            }
        }
        startActivityForResult(ProvidentFundAuthResultActivity.intentWithModel(this, commitModel), 1);
    }

    @Click(value = R.id.imgHelp)
    private void onHelpClick() {
        ServiceChatUtil.startServiceChat(this, "公积金认证", null);
    }

    private void loadCityDetail(String code) {
        if (code == null) {
            // Tapping the error reopens the city picker instead of retrying, since there is no
            // code to retry with.
            loadingView.showError("数据错误，请重新选择城市", v -> {
                startActivityForResult(ProvidentFundAuthCityActivity.createIntent(this, cityList), REQUEST_CITY);
            });
            return;
        }
        cityCode = code;
        loadingView.showLoadingWithCover();
        ProvidentFundApi.getCityFundDetail(code).subscribe(new BaseObserver<CityFundDetailModel>() {
            @Override
            protected void onApiError(ErrorResponse errorResponse) {
                // On an API error, tapping the message also reopens the picker rather than
                // requesting the same city again.
                loadingView.showError(errorResponse.error.message, v -> {
                    startActivityForResult(ProvidentFundAuthCityActivity.createIntent(ProvidentFundAuthActivity.this,cityList), REQUEST_CITY);
                });
            }

            @Override
            protected void onSuccess(CityFundDetailModel cityFundDetailModel) {
                loadingView.hide();
                fundDetail = cityFundDetailModel;
                // The city name is shown from the response, overwriting the name set from the
                // picker result.
                CityFundDetailModel.DataBean dataBean = cityFundDetailModel.data.get(0);
                setTextById(R.id.tv_select_city, dataBean.name);
                // The labels are cleared and refilled in place because the adapter holds this same
                // list; selectedTab keeps its current value.
                loginTypes.clear();
                for(CityFundDetailModel.DataBean.TabsBean tabsBean : dataBean.tabs) {
                    loginTypes.add(tabsBean.descript);
                }
                loginTypeAdapter.notifyDataSetChanged();
                rebuildFieldViews();
            }
        });
    }

    private void rebuildFieldViews() {
        try {
            if (selectedTab < 0) {
                return;
            }
            // The container and fieldInputs are cleared together so that the editor list matches
            // the new field list.
            tabsContainer.removeAllViews();
            fieldInputs.clear();
            // Each row is 40dp tall with 15dp margins on the left, top and right.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DensityUtil.dpToPx(40));
            lp.setMargins((int) DensityUtil.dpToPx(15), (int) DensityUtil.dpToPx(15), (int) DensityUtil.dpToPx(15), 0);
            if (fundDetail != null) {
                for (CityFundDetailModel.DataBean.TabsBean.FieldBean fieldBean : fundDetail.data.get(0).tabs.get(selectedTab).field) {
                    String fieldName = fieldBean.parameterName;
                    LinearLayout itemsLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.app_activity_provident_fund_auth_tabs_item, null);
                    TextView txtName = itemsLayout.findViewById(R.id.txtName);
                    ClearEditText editContent = itemsLayout.findViewById(R.id.editContent);
                    // Every field other than the one named 密码 gets the visible-password text
                    // variation, which shows the text plainly; the password field keeps the input
                    // type from its layout.
                    if (!"密码".equals(fieldName)) {
                        editContent.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    // The editor is recorded before the hidden-field check so that fieldInputs
                    // stays aligned with field indexes.
                    fieldInputs.add(editContent);
                    // Rows for these three field names are built but never added to the screen.
                    if ("手机号".equals(fieldName) || "姓名".equals(fieldName) || "身份证".equals(fieldName)) {
                        continue;
                    }
                    txtName.setText(fieldBean.parameterName);
                    editContent.setHint(fieldBean.parameterMessage);
                    tabsContainer.addView(itemsLayout, lp);
                }
            }
        } catch (Exception e) {
            LogHelper.e(e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_FINISH) {
            finish();
        } else if (requestCode == REQUEST_CITY && data != null) {
            cityChanged = false;
            // The city name is shown at once, before its detail loads.
            setTextById(R.id.tv_select_city, data.getStringExtra(CITY_NAME_KEY));
            loadCityDetail(data.getStringExtra(CITY_FULL_CODE_KEY));
        }
    }
}
