/*
 * Shows a shopping page made of a list of home entries, a row of category tiles and five
 * single-image banners, all fed by network calls. initViews first paints the list from a cache
 * kept per channel, then fetches fresh data and writes it back to the cache only when it differs
 * from what is shown. Categories and banners come from separate ad-list requests, each named by
 * its own code. Their click handlers send users who are not logged in to the login route, and
 * route marked links through an OAuth page instead of opening them directly. A swipe refresh
 * reruns all three loads.
 */
package cn.velrara.velrara.main.fragment.shopping;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cache.AppInitializer;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.fragment.shopping.cards.HomeAdapter;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AdApi;
import cn.velrara.velrara.net.api2.GoodsApi;
import cn.velrara.velrara.net.model.AdListModel;
import cn.velrara.velrara.net.model.HomeModel;
import cn.velrara.velrara.util.img.ImgView;

import com.torlenex.android.router.Router;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//商城
@Layout(value = R.layout.app_fragment_dynamic)
public class ShoppingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Argument key under which newInstance stores the channel; channelKey reads it back to build
     * the cache key, so both must use this same constant.
     */
    public static final String CHANNEL_ID = "ChannelId";

    @Id(value=R.id.swipeRefreshLayout) protected SwipeRefreshLayout refreshLayout;
    @Id(value=R.id.recyclerView) private RecyclerView recyclerView;
    @Id(value=R.id.category_view) private LinearLayout categoryView;
    @Id(value=R.id.tv_title_pre) private TextView titlePrefixView;
    @Id(value=R.id.tv_title_suf) private TextView titleSuffixView;
    /**
     * Five banner slots, each filled by its own ad-list request in loadBanners and showing only
     * the first item of that list.
     */
    @Id(value=R.id.ad_202) private ImgView adBanner202;
    @Id(value=R.id.ad_203) private ImgView adBanner203;
    @Id(value=R.id.ad_204) private ImgView adBanner204;
    @Id(value=R.id.ad_205) private ImgView adBanner205;
    @Id(value=R.id.ad_206) private ImgView adBanner206;

    /**
     * Recreated on every showHomeList call rather than updated in place.
     */
    private HomeAdapter adapter;
    /**
     * Rows currently on screen. They are replaced by the cached list or a fetched list, and
     * loadHomeList compares new fetches against them to skip redundant redraws and cache writes.
     */
    private List<HomeModel> homeList = new ArrayList<>();


    /**
     * Passes the channel through the argument Bundle so channelKey can read it later. A fragment
     * built with the bare constructor has no arguments, and channelKey would then fail on the null
     * Bundle.
     */
    public static ShoppingFragment newInstance(int channelId) {
        Bundle args = new Bundle();
        args.putInt(CHANNEL_ID, channelId);

        ShoppingFragment fragment = new ShoppingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "mallPage";
    }

    /**
     * Wires the refresh listener and the fixed titles, then starts three independent loads. Their
     * callbacks may finish in any order, since each touches only its own views.
     */
    @Override protected void initViews() {
        refreshLayout.setOnRefreshListener(this);

        titlePrefixView.setText("推荐");

        titleSuffixView.setText("专题");

        // A non-empty cached list for this channel is shown first. With or without a cache,
        // loadHomeList then fetches fresh data, so the network request starts only after the cache
        // read reports back.
        AppInitializer.load(new AppInitializer.Callback<List<HomeModel>>() {
            @Override
            public void onLoaded(List<HomeModel> result) {
                if (result != null && result.size() != 0 ) {
                    homeList = result;
                    showHomeList();
                }
                loadHomeList();
            }
        }, channelKey());

        loadCategories();//分类列表
        loadBanners();//专题广告
    }

    /**
     * Fetches the home list and redraws only when it is not equal to homeList. For example, if the
     * cache held three entries and the server returns an equal three, nothing is redrawn or saved.
     * If one entry changed, the list is replaced, shown and written under the channel's cache key.
     * Failures are ignored and leave the current list on screen.
     */
    private void loadHomeList() {
        GoodsApi.getHomeBanners()
                .subscribe( list -> {
                    if (!list.equals(this.homeList)) {
                        this.homeList = list;
                        showHomeList();
                        AppInitializer.save(channelKey(), list);
                    }
                }, throwable -> {
                });
    }

    /**
     * Builds one tile per item of the category ad list. A null or empty response returns early and
     * keeps the tiles already shown.
     */
    private void loadCategories() {
        AdApi.getAdList("PWAPPBAN0201").subscribe(new BaseObserver<AdListModel>() {
            @Override protected void onSuccess(AdListModel model) {
                if (model == null || model.list.size() == 0) return;

                // Old tiles are cleared first, so a refresh replaces the row instead of appending
                // a second copy.
                categoryView.removeAllViews();
                for (int i=0; i < model.list.size(); i++) {

                    // Copied into a final local so the click listener reports this tile's own
                    // index to analytics.
                    final int position = i;

                    View view = LayoutInflater.from(context).inflate(R.layout.app_type_category, categoryView, false);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For any tile, users who are not logged in go to the login route
                            // before the link is looked at.
                            if (!UserPrefs.isLoggedIn()) {
                                Router.with(recyclerView.getContext()).open("fyd://login_native");
                            } else {
                                // The item is read back from the tag set further down, so setTag
                                // has to run for every tile before it can be clicked.
                                AdListModel.ListBean item = (AdListModel.ListBean) v.getTag();
                                if (item.hrefPath != null && item.hrefPath.contains("acmeshop")) {
                                    if (!UserPrefs.isLoggedIn()) {
                                        Router.with(recyclerView.getContext()).open("fyd://login_native");
                                    } else {
                                        trackCategoryClick(position);//友盟
                                        // Links containing "acmeshop" are not opened directly.
                                        // They go through the OAuth page, with the target
                                        // Base64-encoded as return_url. Base64.NO_WRAP adds no
                                        // line breaks, and the result is then escaped for the
                                        // query; "ab" encodes as "YWI%3D".
                                        Router.with(recyclerView.getContext()).open(ServerUrls.OAUTH_BASE_URL + "/oauth?appId=YOUR_APP_ID&return_url=" + android.net.Uri.encode(android.util.Base64.encodeToString(item.hrefPath.getBytes(), android.util.Base64.NO_WRAP)));
                                    }
                                } else {
                                    trackCategoryClick(position);//友盟
                                    // Other links are handed to Router unchanged; a null hrefPath
                                    // also takes this branch.
                                    Router.with(context).open(item.hrefPath);
                                }
                            }
                        }
                    });
                    TextView titleTV = view.findViewById(R.id.title);
                    titleTV.setText(model.list.get(i).adContent);

                    ImgView imgView = view.findViewById(R.id.img);
                    imgView.reload(model.list.get(i).imagePath, true);

                    view.setTag(model.list.get(i));

                    categoryView.addView(view);
                }
            }
            @Override protected void onApiError(ErrorResponse error) {
            }
        });
    }

    /**
     * Maps a tile index to its analytics event: index 0 sends pw_click_28 and index 4 sends
     * pw_click_32. A sixth tile or any later one falls to default and sends an empty event id.
     */
    private void trackCategoryClick(int position) {
        String eventId;
        switch (position) {
            case 0:
                eventId = "pw_click_28";
                break;
            case 1:
                eventId = "pw_click_29";
                break;
            case 2:
                eventId = "pw_click_30";
                break;
            case 3:
                eventId = "pw_click_31";
                break;
            case 4:
                eventId = "pw_click_32";
                break;
            default:
                eventId = "";
        }
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Fires five independent requests, one per banner slot, with the same handling but its own
     * code, view and event id, from pw_click_33 for slot 202 to pw_click_37 for slot 206. A slot
     * keeps its previous image and click handler when its response is null, empty or an error.
     * Unlike the category tiles, a banner checks login only for links containing the marker
     * substring; other links open without that check.
     */
    private void loadBanners() {
        AdApi.getAdList("PWAPPBAN0202").subscribe(new BaseObserver<AdListModel>() {
            @Override protected void onSuccess(AdListModel model) {
                if (model != null && model.list.size() != 0) {
                    adBanner202.reload(model.list.get(0).imagePath, true);
                    adBanner202.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener captures model, so a click reads the first item of the
                            // response that set this handler.
                            if (model.list.get(0).hrefPath != null && model.list.get(0).hrefPath.contains("acmeshop")) {
                                if (!UserPrefs.isLoggedIn()) {
                                    Router.with(recyclerView.getContext()).open("fyd://login_native");
                                } else {
                                    MobclickAgent.onEvent(context, "pw_click_33");
                                    // Same OAuth redirect as the category tiles: the target is
                                    // Base64-encoded and query-escaped as return_url.
                                    Router.with(recyclerView.getContext()).open(ServerUrls.OAUTH_BASE_URL + "/oauth?appId=YOUR_APP_ID&return_url=" + android.net.Uri.encode(android.util.Base64.encodeToString(model.list.get(0).hrefPath.getBytes(), android.util.Base64.NO_WRAP)));
                                }
                            } else {
                                MobclickAgent.onEvent(context, "pw_click_33");
                                // Unmarked links, including a null hrefPath, open directly and are
                                // logged whether or not the user is logged in.
                                Router.with(context).open(model.list.get(0).hrefPath);
                            }
                        }
                    });
                }
            }
            @Override protected void onApiError(ErrorResponse error) {}
        });
        // Slot 203 with event pw_click_34; its handling matches slot 202.
        AdApi.getAdList("PWAPPBAN0203").subscribe(new BaseObserver<AdListModel>() {
            @Override protected void onSuccess(AdListModel model) {
                if (model != null && model.list.size() != 0) {
                    adBanner203.reload(model.list.get(0).imagePath, true);
                    adBanner203.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (model.list.get(0).hrefPath != null && model.list.get(0).hrefPath.contains("acmeshop")) {
                                if (!UserPrefs.isLoggedIn()) {
                                    Router.with(recyclerView.getContext()).open("fyd://login_native");
                                } else {
                                    MobclickAgent.onEvent(context, "pw_click_34");
                                    Router.with(recyclerView.getContext()).open(ServerUrls.OAUTH_BASE_URL + "/oauth?appId=YOUR_APP_ID&return_url=" + android.net.Uri.encode(android.util.Base64.encodeToString(model.list.get(0).hrefPath.getBytes(), android.util.Base64.NO_WRAP)));
                                }
                            } else {
                                MobclickAgent.onEvent(context, "pw_click_34");
                                Router.with(context).open(model.list.get(0).hrefPath);
                            }
                        }
                    });
                }
            }
            @Override protected void onApiError(ErrorResponse error) {}
        });
        // Slot 204 with event pw_click_35; its handling matches slot 202.
        AdApi.getAdList("PWAPPBAN0204").subscribe(new BaseObserver<AdListModel>() {
            @Override protected void onSuccess(AdListModel model) {
                if (model != null && model.list.size() != 0) {
                    adBanner204.reload(model.list.get(0).imagePath, true);
                    adBanner204.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (model.list.get(0).hrefPath != null && model.list.get(0).hrefPath.contains("acmeshop")) {
                                if (!UserPrefs.isLoggedIn()) {
                                    Router.with(recyclerView.getContext()).open("fyd://login_native");
                                } else {
                                    MobclickAgent.onEvent(context, "pw_click_35");
                                    Router.with(recyclerView.getContext()).open(ServerUrls.OAUTH_BASE_URL + "/oauth?appId=YOUR_APP_ID&return_url=" + android.net.Uri.encode(android.util.Base64.encodeToString(model.list.get(0).hrefPath.getBytes(), android.util.Base64.NO_WRAP)));
                                }
                            } else {
                                MobclickAgent.onEvent(context, "pw_click_35");
                                Router.with(context).open(model.list.get(0).hrefPath);
                            }
                        }
                    });
                }
            }
            @Override protected void onApiError(ErrorResponse error) {}
        });
        // Slot 205 with event pw_click_36; its handling matches slot 202.
        AdApi.getAdList("PWAPPBAN0205").subscribe(new BaseObserver<AdListModel>() {
            @Override protected void onSuccess(AdListModel model) {
                if (model != null && model.list.size() != 0) {
                    adBanner205.reload(model.list.get(0).imagePath, true);
                    adBanner205.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (model.list.get(0).hrefPath != null && model.list.get(0).hrefPath.contains("acmeshop")) {
                                if (!UserPrefs.isLoggedIn()) {
                                    Router.with(recyclerView.getContext()).open("fyd://login_native");
                                } else {
                                    MobclickAgent.onEvent(context, "pw_click_36");
                                    Router.with(recyclerView.getContext()).open(ServerUrls.OAUTH_BASE_URL + "/oauth?appId=YOUR_APP_ID&return_url=" + android.net.Uri.encode(android.util.Base64.encodeToString(model.list.get(0).hrefPath.getBytes(), android.util.Base64.NO_WRAP)));
                                }
                            } else {
                                MobclickAgent.onEvent(context, "pw_click_36");
                                Router.with(context).open(model.list.get(0).hrefPath);
                            }
                        }
                    });
                }
            }
            @Override protected void onApiError(ErrorResponse error) {}
        });
        // Slot 206 with event pw_click_37; its handling matches slot 202.
        AdApi.getAdList("PWAPPBAN0206").subscribe(new BaseObserver<AdListModel>() {
            @Override protected void onSuccess(AdListModel model) {
                if (model != null && model.list.size() != 0) {
                    adBanner206.reload(model.list.get(0).imagePath, true);
                    adBanner206.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (model.list.get(0).hrefPath != null && model.list.get(0).hrefPath.contains("acmeshop")) {
                                if (!UserPrefs.isLoggedIn()) {
                                    Router.with(recyclerView.getContext()).open("fyd://login_native");
                                } else {
                                    MobclickAgent.onEvent(context, "pw_click_37");
                                    Router.with(recyclerView.getContext()).open(ServerUrls.OAUTH_BASE_URL + "/oauth?appId=YOUR_APP_ID&return_url=" + android.net.Uri.encode(android.util.Base64.encodeToString(model.list.get(0).hrefPath.getBytes(), android.util.Base64.NO_WRAP)));
                                }
                            } else {
                                MobclickAgent.onEvent(context, "pw_click_37");
                                Router.with(context).open(model.list.get(0).hrefPath);
                            }
                        }
                    });
                }
            }
            @Override protected void onApiError(ErrorResponse error) {}
        });
    }

    /**
     * Cache key per channel: channel 7 gives "channel-7". Both AppInitializer.load and
     * AppInitializer.save use it, so each channel keeps its own cached list.
     */
    @NonNull
    private String channelKey() {
        return "channel-"+ getArguments().getInt(CHANNEL_ID);
    }

    /**
     * Sets a fresh layout manager and adapter on every call instead of updating the old ones.
     * Callers must assign homeList first, because the adapter receives that field.
     */
    protected void showHomeList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomeAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        
        adapter.setItems(this.homeList);
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden at once rather than when the loads finish, since the loads below
        // report nothing back to this method.
        refreshLayout.setRefreshing(false);

        // Reruns only the network loads and does not read the cache again, so the current list
        // stays until a different one arrives.
        loadHomeList();
        loadCategories();
        loadBanners();

    }
}
