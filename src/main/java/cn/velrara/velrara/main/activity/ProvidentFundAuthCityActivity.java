/*
 * Lets the user pick a provident-fund city and returns its full code and name to the caller with
 * RESULT_OK. The city list arrives serialized in the launching intent. onCreate flattens it into
 * hot-city and all-city lists, fills a three-column grid adapter, and sets up a single-column
 * search list that replaces the city panel while in search mode. A scroll listener moves a
 * floating section title and shows or hides the A–Z side bar. Side-bar touches jump to a section,
 * with a second alignment step when the target lies below the screen. A location broadcast
 * receiver, registered in onResume and released in onStop, fills in the located-city row.
 */
package cn.velrara.velrara.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.baidu.location.LocationService;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.main.adapter.BaseListAdapter;
import cn.velrara.velrara.main.adapter.ClickViewHolder;
import cn.velrara.velrara.main.adapter.OnItemClickListener;
import cn.velrara.velrara.main.adapter.ViewHolderHelper;
import cn.velrara.velrara.main.city.CityListAdapter;
import cn.velrara.velrara.main.view.ClearEditText;
import cn.velrara.velrara.main.view.ListSideBar;
import cn.velrara.velrara.net.model.CityListModel;
import cn.velrara.velrara.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@Layout(value = R.layout.app_activity_provident_fund_auth_city)
public class ProvidentFundAuthCityActivity extends AppBaseActivity implements OnItemClickListener {
    /**
     * Extra key under which createIntent stores the serialized city list that onCreate reads back.
     */
    private static final String EXTRA_CITY_LIST = "cityListModel";
    @Id(value = R.id.search)
    private ClearEditText searchInput;
    @Id(value = R.id.viewCity)
    private View cityPanel;
    @Id(value = R.id.recycleView)
    private RecyclerView cityRecycler;
    @Id(value = R.id.listSideBar)
    private ListSideBar sideBar;
    @Id(value = R.id.titleView)
    private TextView sectionTitle;
    @Id(value = R.id.recycleViewForSearch)
    private RecyclerView searchRecycler;
    private List<CityListModel.HotcityBean> hotCities;
    private List<CityListModel.FundCitysBean.CityBean> allCities;
    /**
     * The same list instance is given to searchAdapter, and its item count reads this list, so
     * filling it and notifying is enough to refresh the search results.
     */
    private List<CityListModel.FundCitysBean.CityBean> searchResults;
    private CityListAdapter cityAdapter;
    private CityGridAdapter searchAdapter;
    private LocationReceiver locationReceiver;
    /**
     * When true, the search list is showing in place of the city panel, and back returns to the
     * panel instead of leaving.
     */
    private boolean searchMode = false;
    private boolean searching = false;
    /**
     * Tag values that scroll handling reads from item views; TAG_SECTION_HEADER marks a section
     * header whose top pushes the floating title.
     */
    private static final int TAG_HOT_HEADER = 1;
    private static final int TAG_SECTION_HEADER = 2;
    private static final int SPAN_COUNT = 3;
    /**
     * Set when a side-bar jump targets a position below the visible range, so that alignListener
     * finishes the alignment on the next scroll callback.
     */
    private boolean pendingScroll = false;
    /**
     * Only the most recent alignment listener stays attached; each new side-bar jump removes the
     * previous one.
     */
    private RecyclerView.OnScrollListener alignListener;

    /**
     * Stays empty until LocationReceiver delivers a city; it is placed at adapter position 0.
     */
    private String locatedCity = "";

    /**
     * The model is put in as a Serializable extra, and onCreate reads its hotcity and fundCitys
     * lists directly, so the caller must pass a loaded model.
     */
    public static Intent createIntent(Activity activity, CityListModel cityListModel) {
        Intent intent = new Intent(activity, ProvidentFundAuthCityActivity.class);
        intent.putExtra(EXTRA_CITY_LIST, cityListModel);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "publicFundOauthCityPage";
        CityListModel cityList = (CityListModel) getIntent().getSerializableExtra(EXTRA_CITY_LIST);
        hotCities = new ArrayList<>();
        hotCities.addAll(cityList.hotcity);
        allCities = new ArrayList<>();
        searchResults = new ArrayList<>();
        // City groups are flattened into one list that both the grid and the search filter use.
        for (CityListModel.FundCitysBean fundCitysBean : cityList.fundCitys) {
            allCities.addAll(fundCitysBean.city);
        }
        ArrayList<String> sideBarData = new ArrayList<>();
        // Side-bar letters are always the full A to Z, whatever initials the cities have.
        for (char c = 'A'; c <= 'Z'; c++) {
            sideBarData.add(c + "");
        }
        sideBar.setData(sideBarData);
        searchRecycler.setLayoutManager(new GridLayoutManager(this, 1));
        searchAdapter = new CityGridAdapter(this);
        searchAdapter.setItems(searchResults);
        searchRecycler.setAdapter(searchAdapter);

        // 给热门城市占位
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 2 to hotCities.size()+1 are hot cities and take one span each, so
                // three share a row; with 5 hot cities, positions 2 to 6 are single-span and every
                // other position fills a whole row.
                if (1 < position && position <= hotCities.size() + 1) return 1;
                return SPAN_COUNT;
            }
        });
        cityAdapter = new CityListAdapter(this);
        cityAdapter.setItemClickListener(this);
        cityRecycler.setLayoutManager(gridLayoutManager);
        // The adapter is filled before it is attached, so the span lookup and first layout see the
        // full item order.
        populateCityAdapter();
        cityRecycler.setAdapter(cityAdapter);

        // 滚动时更新顶部悬浮的分组标题
        cityRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // While any of the first hotCities.size()+1 positions is the top item, the title
                // and side bar are hidden.
                if (firstVisibleItem < (hotCities.size() + 1)) {
                    sectionTitle.setVisibility(View.GONE);
                    sideBar.setVisibility(View.GONE);
                } else {
                    sectionTitle.setVisibility(View.VISIBLE);
                    sideBar.setVisibility(View.VISIBLE);
                    // The child at the top edge supplies the title text through its content
                    // description.
                    View itemView = recyclerView.findChildViewUnder(recyclerView.getPaddingLeft(), 0);
                    if (itemView != null && itemView.getContentDescription() != null) {
                        sectionTitle.setText(itemView.getContentDescription());
                    }
                    // The child just under the title's bottom edge decides whether the title is
                    // pushed up.
                    View sectionView = recyclerView.findChildViewUnder(recyclerView.getPaddingLeft(), sectionTitle.getMeasuredHeight());
                    if (sectionView != null && sectionView.getTag() != null) {
                        int itemTag = (int) sectionView.getTag();
                        // For example, with a 40px title and a section header whose top is at
                        // 25px, top is -15, so the title slides up 15px as the next header meets
                        // it.
                        int top = sectionView.getTop() - sectionTitle.getMeasuredHeight();
                        if (itemTag == TAG_SECTION_HEADER) {
                            if (sectionView.getTop() > 0) {
                                sectionTitle.setTranslationY(top);
                            } else {
                                sectionTitle.setTranslationY(0);
                            }
                        } else if (itemTag == 3) {
                            sectionTitle.setTranslationY(0);
                        }
                    }
                }
            }
        });

        // 侧边字母栏：跳转到对应字母的城市分组
        sideBar.setTextView((TextView) findViewById(R.id.popupTxtView));
        sideBar.setOnTouchingLetterChangedListener(new ListSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                BaseListAdapter adapter = (BaseListAdapter) cityRecycler.getAdapter();
                // The value returned by getItemType is used as an adapter position, and -1 means
                // the letter has no section.
                final int position = adapter.getItemType(s);
                if (position != -1) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) cityRecycler.getLayoutManager();
                    int firstItem = layoutManager.findFirstVisibleItemPosition();
                    int lastItem = layoutManager.findLastVisibleItemPosition();
                    // A target above or at the first visible item is brought to the top by
                    // scrollToPosition alone.
                    if (position <= firstItem) {
                        cityRecycler.scrollToPosition(position);
                    } else if (position <= lastItem) {
                        // A target that is already visible is aligned to the top by scrolling by
                        // its child's top offset.
                        int top = cityRecycler.getChildAt(position - firstItem).getTop();
                        cityRecycler.scrollBy(0, top);
                    } else {
                        // For a target below the screen, scrollToPosition only brings it into view
                        // at the bottom, so pendingScroll asks alignListener for a second scroll
                        // that aligns it to the top.
                        cityRecycler.scrollToPosition(position);
                        pendingScroll = true;
                    }
                    if (alignListener != null) {
                        cityRecycler.removeOnScrollListener(alignListener);
                    }
                    alignListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            if (pendingScroll) {
                                pendingScroll = false;
                                // The child index is recomputed after the first scroll and checked
                                // against the visible children before reading its top.
                                int n = position - layoutManager.findFirstVisibleItemPosition();
                                if (0 <= n && n < recyclerView.getChildCount()) {
                                    int top = recyclerView.getChildAt(n).getTop();
                                    recyclerView.scrollBy(0, top);
                                }
                            }
                        }
                    };
                    cityRecycler.addOnScrollListener(alignListener);

                }
            }
        });
        // The located city arrives later through the resp_location broadcast.
        LocationService.start(context2, "city_list");
    }

    /**
     * The item order here fixes the positions used elsewhere: 0 is the located city, 1 the hot
     * header, 2 to hotCities.size()+1 the hot cities, and then all cities.
     */
    private void populateCityAdapter() {
        cityAdapter.addItemFirst(locatedCity);
        cityAdapter.setLocationCount(1);
        cityAdapter.insertItem(TAG_HOT_HEADER, "热门城市");
        cityAdapter.setHotCityCount(1);
        for (CityListModel.HotcityBean hotcityBean : hotCities) {
            cityAdapter.addItem(hotcityBean);
        }
        cityAdapter.setCityCount(hotCities.size());
        for (CityListModel.FundCitysBean.CityBean cityBean : allCities) {
            cityAdapter.addItem(cityBean);
        }
        cityAdapter.setGridCount(allCities.size());
    }

    @Override
    public void onBackPressed() {
        // Back leaves search mode first, and only a second press leaves the screen.
        if (searchMode) {
            searchMode = false;
            searchRecycler.setVisibility(View.GONE);
            cityPanel.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Click(value = R.id.iv_back)
    public void onBackClick() {
        if (searchMode) {
            searchMode = false;
            searchRecycler.setVisibility(View.GONE);
            cityPanel.setVisibility(View.VISIBLE);
        } else {
            // The toolbar back button calls finish() directly outside search mode.
            finish();
        }
    }

    @Click(value = R.id.imgV_searchImage)
    public void onSearchClick() {
        // An empty query shows a toast and changes no state.
        if (TextUtils.isEmpty(searchInput.getText())) {
            ToastUtil.showToast("请输入地址名");
            return;
        }
        if (searching) return;
        searching = true;
        final String input = searchInput.getText().toString();
        searchResults.clear();
        searching = false;
        // Matching is a plain substring test on the city name, so a one-character query lists
        // every city whose name contains it; search mode opens even with zero matches.
        if (allCities.size() != 0) {
            for (CityListModel.FundCitysBean.CityBean cityBean : allCities) {
                if (cityBean.name.contains(input)) {
                    searchResults.add(cityBean);
                }
            }
            searchAdapter.notifyDataSetChanged();
            searchMode = true;
            searchRecycler.getAdapter().notifyDataSetChanged();
            searchRecycler.setVisibility(View.VISIBLE);
            cityPanel.setVisibility(View.GONE);
        } else {
            // The no-city toast is shown only when the city list itself is empty.
            searchMode = false;
            ToastUtil.showToast("很抱歉，暂无该城市的信息，请重新输入");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is registered on each resume and released in onStop, so it only listens
        // while the screen is visible.
        locationReceiver = new LocationReceiver();
        registerReceiver(locationReceiver, new IntentFilter("resp_location"));
    }

    /**
     * Adapter for the search results; its item count is read straight from searchResults.
     */
    class CityGridAdapter extends BaseListAdapter {

        CityGridAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Every result uses the hot-city cell layout with view type 0, and the activity is
            // passed in as the click listener.
            return new HotCityViewHolder(LayoutInflater.from(context).inflate(R.layout.app_type_adapter_public_fund_grid, parent, false), 0, ProvidentFundAuthCityActivity.this);
        }

        @Override
        protected void bindItem(ViewHolderHelper helper, int position, Object data) {
            bindCityName(helper, position, (CityListModel.FundCitysBean.CityBean) data);
        }


        /**
         * Clicks on the name are handled here instead of in onItemClick, and they return the same
         * two extras.
         */
        protected void bindCityName(ViewHolderHelper helper, int position,final CityListModel.FundCitysBean.CityBean data) {
            ((HotCityViewHolder) helper.getHolder()).hotCityView.setText(data.name);
            ((HotCityViewHolder) helper.getHolder()).hotCityView.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.putExtra(ProvidentFundAuthActivity.CITY_FULL_CODE_KEY, data.fullcode);
                intent.putExtra(ProvidentFundAuthActivity.CITY_NAME_KEY, data.name);
                setResult(RESULT_OK, intent);
                finish();
            });
        }

        @Override
        public void onHelperCreated(ViewHolderHelper helper) {
        }

        @Override
        public int getItemType(Object data) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return searchResults.size();
        }
    }

    class HotCityViewHolder extends ClickViewHolder {
        private TextView hotCityView;

        HotCityViewHolder(View itemView, int viewType, OnItemClickListener onItemClickListener) {
            super(itemView, viewType, onItemClickListener);
            this.hotCityView = itemView.findViewById(R.id.adapterHotCity);

        }
    }

    @Override
    public void onItemClick(View view, int position) {

        // Hot-city cells and city-name rows are told apart by the clicked view's id; each returns
        // the item's full code and name and closes the picker.
        if (view.getId() == R.id.adapterHotCity) {
            CityListModel.HotcityBean data = (CityListModel.HotcityBean) cityAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra(ProvidentFundAuthActivity.CITY_FULL_CODE_KEY, data.fullcode);
            intent.putExtra(ProvidentFundAuthActivity.CITY_NAME_KEY, data.name);
            setResult(RESULT_OK, intent);
            finish();
        }
        if (view.getId() == R.id.adapterName) {
            CityListModel.FundCitysBean.CityBean data = (CityListModel.FundCitysBean.CityBean) cityAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra(ProvidentFundAuthActivity.CITY_FULL_CODE_KEY, data.fullcode);
            intent.putExtra(ProvidentFundAuthActivity.CITY_NAME_KEY, data.name);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("resp_location".equals(intent.getAction())) {
                // A missing LocationCity extra becomes an empty string.
                locatedCity = intent.getExtras().getString("LocationCity", "");
                // Position 0 is the located-city slot set up in populateCityAdapter, so it is
                // replaced in place and only that row is redrawn.
                cityAdapter.getItems().set(0, locatedCity);
                cityAdapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
        }
        // The field is set to null so that onDestroy does not unregister the same receiver a
        // second time.
        locationReceiver = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This only unregisters when onStop has not already done so.
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
        }
        locationReceiver = null;
    }
}
