/*
 * Category list screen. createIntent passes the category id under EXTRA_ID. onCreate registers a
 * pull-to-refresh listener and a scroll listener on the list, then runs the first load. Scrolling
 * to the end of the list calls loadMore, which shows a toast.
 */
package cn.velrara.velrara.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.util.ToastUtil;

@Layout(value = R.layout.app_activity_goods_category)
public class GoodsCategoryActivity extends AppBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static final String EXTRA_ID = "id";

    @Id(value = R.id.swipeRefreshLayout)
    protected SwipeRefreshLayout refreshLayout;
    @Id(value = R.id.recyclerView)
    private RecyclerView recyclerView;

    /**
     * Only builds the intent; the caller starts it, so the caller chooses startActivity or a
     * request code.
     */
    public static Intent createIntent(final FragmentActivity activity, final String categoryId) {
        Intent intent = new Intent(activity, GoodsCategoryActivity.class);
        intent.putExtra(EXTRA_ID, categoryId);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "goodsCategoryPage";
        setupListeners();
    }

    private void setupListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once nothing is left below. This check runs on
                // every scroll callback while the list is at the bottom, so loadMore can be called
                // several times.
                if (!recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Runs after both listeners are in place.
        loadData();
    }

    private void loadData() {

    }

    @Override
    public void onRefresh() {

    }

    private void loadMore() {
        ToastUtil.showToast("加载更多...");
    }
}
