/*
 * Shows one shop category's goods in a pull-to-refresh, two-column grid. The category id comes
 * from the fragment arguments, set by newInstance or by a router URI through start. loadPage
 * fetches one page through GoodsApi, clears goodsList on page 1 and appends on later pages, then
 * redraws CategoryAdapter. Next pages load when the list stops scrolling at its last item. The
 * loading flag keeps a single request in flight across refresh, scroll and the first load.
 */
package cn.velrara.velrara.main.fragment.shopping;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velrara.velrara.main.activity.FragmentHostActivity;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.main.component.LoadingViewController;
import cn.velrara.velrara.main.view.FakeTextView;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.GoodsApi;
import cn.velrara.velrara.net.model.GoodsCategoryListModel;
import cn.velrara.velrara.util.NumberUtils;
import cn.velrara.velrara.util.ToastUtil;
import cn.velrara.velrara.util.img.ImgView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城商品分类详情
 */
@com.torlenex.android.router.annotation.uri.UriPattern(uris = "fyd://url_fyd_goods_category")
public class ShopCategoryDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key under which newInstance stores the category id that loadPage sends with every
     * request.
     */
    private static final String BUNDLE_ID_KEY = "BUNDLE_ID";
    private static final int TYPE_HEAD = 0x00;
    private static final int TYPE_GOODS = 0x01;
    private static final int TYPE_EMPTY = 0x02;
    private static final int TYPE_FOOTER = 0x03;


    /**
     * Set in onCreateView before loadPage runs, because both request callbacks call it.
     */
    private CategoryAdapter adapter;
    /**
     * loading is true from the start of a request until either callback clears it. hasMore is set
     * only by a successful response and is read by the scroll listener and the footer text.
     */
    private boolean loading, hasMore;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Only while true does loadPage cover the screen with the loading view. Either callback clears
     * it, so later pages and refreshes load without the cover.
     */
    private boolean firstLoad = true;
    /**
     * Holds every page received since the last page-1 load, in server order. The adapter reads it
     * through an offset of one because position 0 is the head or a blank cell.
     */
    public List<GoodsCategoryListModel.ShopCommodityListBean.ListBean> goodsList = new ArrayList<>();

    private RecyclerView recyclerView;
    /**
     * Also the threshold for hasMore: a page with fewer than 10 items ends paging.
     */
    private int pageSize = 10;
    /**
     * Updated only on success, so a failed next page is requested again with the same number on
     * the next scroll.
     */
    private int currentPage = 1;
    /**
     * Replaced by each successful response, possibly with null. getItemViewType checks for null
     * before showing the head.
     */
    public GoodsCategoryListModel.ShopCommodityCategoryDtoBean categoryDto = new GoodsCategoryListModel.ShopCommodityCategoryDtoBean();

    public static ShopCategoryDetailFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_ID_KEY, id);

        ShopCategoryDetailFragment fragment = new ShopCategoryDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Keep
    public static void start(com.torlenex.android.router.Router router) {
        Context context = router.getContext();
        context.startActivity(FragmentHostActivity.newIntent(context, newInstance(router.getUri().getQueryParameter("id"))));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView lives past a view teardown. When the view is recreated the existing tree is
        // returned, so the list, listeners and data are not rebuilt or reloaded.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.app_fragment_comfortable_home, container, false);
            component = new LoadingViewController(rootView);
            // The title stays hidden until the first successful response fills it in.
            invisibleViewsById(new int[]{R.id.tv_title});
            recyclerView = rootView.findViewById(R.id.recyclerView);
            // Two spans per row. GridSpanSizeLookup lets head and footer rows span both columns.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            manager.setSpanSizeLookup(new GridSpanSizeLookup());

            recyclerView.setLayoutManager(manager);
            adapter = new CategoryAdapter();
            recyclerView.setAdapter(adapter);


            swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
            swipeRefreshLayout.setOnRefreshListener(this);

            // Starts the first load while the loading cover is shown, before the scroll listener
            // is attached.
            loadPage(1);
            addLoadMoreListener();
        }
        return rootView;
    }



    @Override
    public void onRefresh() {
        // 仅在非加载数据时允许响应
        if (!loading) {
            loadPage(1);
        } else {
            // A refresh gesture during another request is cancelled rather than queued, so the
            // spinner does not hang.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void addLoadMoreListener() {
        // 加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // The cast works because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                // Fires only once scrolling settles with the adapter's last item in view. With 12
                // goods that is position 13, the footer.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    // 如果有部分数据正在加载，或者请求已经结束的时候，则不允许继续请求数据
                    if (loading || !hasMore) {
                        return;
                    }
                    loadPage(currentPage + 1);
                }
            }
        });
    }

    private void loadPage(final int page) {
        // Second guard against overlapping requests, for the first load and any caller that skips
        // the listeners' own checks.
        if (loading) {
            return;
        }
        // 只有进入页面的初次加载才显示 loading
        if (firstLoad) {
            component.showLoadingWithCover();
        }
        loading = true;
        GoodsApi.getGoodsCategoryList(getArguments().getString(BUNDLE_ID_KEY), page,pageSize).subscribe(new BaseObserver<GoodsCategoryListModel>() {
            @Override
            protected void onSuccess(GoodsCategoryListModel model) {
                // Reached for both page 1 and later pages. Only the first response ever hides the
                // initial cover.
                firstLoad = false;
                component.hide();
                if (model.shopCommodityCategoryDto!=null) {
                    setTextById(R.id.tv_title, model.shopCommodityCategoryDto.name);
                }
                showViewsById(new int[]{R.id.tv_title});
                loading = false;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                categoryDto = model.shopCommodityCategoryDto;
                // 如果是刷新
                if (page == 1) {
                    goodsList.clear();
                }
                currentPage = page;

                // Example with pageSize 10: a page of 10 items sets hasMore and allows another
                // request; a page of 7 clears it and stops paging.
                hasMore = pageSize <= model.shopCommodityList.list.size();
                goodsList.addAll(model.shopCommodityList.list);

                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onApiError(ErrorResponse errorResponse) {
                firstLoad = false;
                // A failed later page only shows a toast and keeps the goods already listed. A
                // failed first page replaces the content with the error view.
                if (page == 1) {
                    component.showError("请求失败", null);
                }
                loading = false;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtil.showToast(errorResponse.error.message);
            }
        });
    }



    // 尾部ViewHolder
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private ImageView footerImage;
        private TextView footerText;

        public FooterViewHolder(View view) {
            super(view);
            footerImage = view.findViewById(R.id.footerImageView);
            footerText = view.findViewById(R.id.footerTextView);
        }
    }

    // 头部ViewHolder
    class HeadViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled from the category's first image when the head row is bound.
         */
        private ImgView headImage;

        public HeadViewHolder(View view) {
            super(view);
            headImage = view.findViewById(R.id.headImageView);
        }
    }

    // 空列表ViewHolder
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    //商品spanSize代理类
    public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            switch (adapter.getItemViewType(position)) {
                case TYPE_HEAD:
                case TYPE_EMPTY:
                case TYPE_FOOTER:
                    return 2;
                case TYPE_GOODS:
                    return 1;
                default:
                    return 1;
            }
        }
    }

    // 商品ViewHolder
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private ImgView image;
        private TextView name;
        private TextView price;
        private FakeTextView originalPrice;

        public GoodsViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.contentImageView);
            name = view.findViewById(R.id.nameTextView);
            price = view.findViewById(R.id.priceTextView);
            originalPrice = view.findViewById(R.id.priceTextViewOrigin);
        }
    }


    /**
     * Lays out the rows as position 0 for the head or a blank cell, positions 1 to n for goods,
     * then a footer when n is 3 or more. All content comes from the fragment's goodsList,
     * categoryDto and hasMore.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {
        // 创建一个View，并且将其填充进ViewHolder
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View view;
            switch (viewType) {
                case TYPE_HEAD:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.app_type_head, parent, false);
                    holder = new HeadViewHolder(view);
                    break;
                case TYPE_GOODS:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.app_type_goods_category_record, parent, false);
                    holder = new GoodsViewHolder(view);
                    break;
                case TYPE_EMPTY:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.app_type_no_data, parent, false);
                    holder = new EmptyViewHolder(view);
                    break;
                case TYPE_FOOTER:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.app_type_footer, parent, false);
                    holder = new FooterViewHolder(view);
                    break;
            }
            return holder;
        }

        // 给 ViewHolder 设置数据
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Shifts the adapter position past row 0. Position 5 shows goodsList item 4.
            int currentItem = position - 1;
            if (holder instanceof HeadViewHolder) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                //从数组里取数据
                if (!TextUtils.isEmpty(categoryDto.image.get(position).fileUrl)) {
                    headViewHolder.headImage.reload(categoryDto.image.get(position).fileUrl, true);
                }

            } else if (holder instanceof GoodsViewHolder) {
                // Position 0 falls through to the goods type when there is no head image, and this
                // hides it.
                if (currentItem != -1) {
                    holder.itemView.setVisibility(View.VISIBLE);
                    GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
                    goodsViewHolder.name.setText(goodsList.get(currentItem).shopCommodityName);
                    goodsViewHolder.image.reload(goodsList.get(currentItem).shopCommodityImg.fileUrl, true);
                    // The item is stored on the view, and the click handler reads it back. A
                    // recycled holder therefore opens the goods it currently shows, not the one it
                    // was first bound to.
                    goodsViewHolder.image.setTag(goodsList.get(currentItem));
                    // A zero price leaves the text empty instead of showing a formatted zero. The
                    // original price below follows the same rule.
                    if (goodsList.get(currentItem).shopPrice != 0) {
                        goodsViewHolder.price.setText("￥" + NumberUtils.formatMoney(goodsList.get(currentItem).shopPrice));
                    } else {
                        goodsViewHolder.price.setText("");
                    }
                    if (goodsList.get(currentItem).originalPrice != 0) {
                        goodsViewHolder.originalPrice.setText(NumberUtils.formatMoney(goodsList.get(currentItem).originalPrice));
                    } else {
                        goodsViewHolder.originalPrice.setText("");
                    }


                    //cell的点击事件（就是跳转页面）
                    goodsViewHolder.image.setOnClickListener((view) -> {
                        GoodsCategoryListModel.ShopCommodityListBean.ListBean tag = (GoodsCategoryListModel.ShopCommodityListBean.ListBean) view.getTag();
                        // Items without an id do nothing when tapped. Otherwise the goods detail
                        // URI opens with the id as "goodId".
                        if (!TextUtils.isEmpty(tag.id)) {
                            String id = tag.id;
                            com.torlenex.android.router.Router.from(view.getContext())
                                    .setParam("goodId",tag.id)
                                    .to("fyd://url_fyd_goods_detail");

                        }
                    });
                } else {
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.footerImage.setImageResource(R.drawable.app_icon_footer);
                // The footer tells the user whether scrolling further will load another page or
                // the list has ended.
                if (hasMore) {
                    footerViewHolder.footerText.setText("加载中...");
                } else {
                    footerViewHolder.footerText.setText("别拉了，到底了！");
                }
            } else if (holder instanceof EmptyViewHolder) {
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            }

        }

        // 获取列表长度（+2的原因是，加上头和尾）
        @Override
        public int getItemCount() {
            // Examples: no goods gives 0 rows, so no empty row is ever requested. 2 goods give 3
            // rows (position 0 plus 2 goods). 12 goods give 14 rows (position 0, 12 goods and the
            // footer at position 13).
            if (goodsList.size() == 0) {
                return 0;
            } else if (goodsList.size() < 3) {
                return goodsList.size() + 1;
            }
            return goodsList.size() + 2;
        }

        // 取集合中取数据，通过position当做游标，这是为了显示在首位的是头ViewHolder
        @Override
        public int getItemViewType(int position) {
            int type;
            System.out.println(position);

            // The head needs a category with a non-empty image list. Without one, position 0 is
            // typed as goods and left blank.
            if (position == 0 && goodsList.size()!=0 && categoryDto != null && categoryDto.image != null && categoryDto.image.size() != 0) {
                type = TYPE_HEAD;
            } else if (position == 0 && goodsList.size() == 0) {
                type = TYPE_EMPTY;
            } else if (position == goodsList.size() + 1 && goodsList.size() >= 3) {
                type = TYPE_FOOTER;
            } else {
                type = TYPE_GOODS;
            }
            return type;
        }
    }


}
