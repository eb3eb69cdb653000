/*
 * Shows one shopping subject: the router opens it from a URI carrying an id, and it pages that
 * subject's goods from GoodsApi into a two-column grid with an optional header image, a no-data
 * row and a footer. loadPage is the only place that fetches. The first view build, pull-to-refresh
 * and scrolling to the end all call it, and the loading flag keeps one request in flight at a
 * time. On success it updates commodities, subject, hasHeader, hasMore and currentPage. The
 * adapter and SpanSizeLookup read that same state to decide each row's type, binding and width.
 */
package cn.velrara.velrara.main.fragment.shopping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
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
import cn.velrara.velrara.net.model.ShopSubjectModel;
import cn.velrara.velrara.util.ToastUtil;
import cn.velrara.velrara.util.img.ImgView;

import java.util.ArrayList;
import java.util.List;

/**
 * The router matches this URI pattern and calls start, which reads the id from the URI's query
 * string.
 */
@com.torlenex.android.router.annotation.uri.UriPattern(uris = "fyd://url_fyd_goods_special")
public class ShopSubjectDetailFragment extends BaseFragment
		implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Key for the subject id in the argument bundle. newInstance writes it, and every request in
	 * loadPage reads it back.
	 */
	private static final String ARG_ID = "BUNDLE_ID";

	/**
	 * Row view types. SpanSizeLookup gives head, no-data and footer both grid columns, and gives a
	 * goods row one column.
	 */
	private static final int TYPE_HEAD = 0;
	private static final int TYPE_GOODS = 1;
	private static final int TYPE_NO_DATA = 2;
	private static final int TYPE_FOOTER = 3;

	private RecyclerView recyclerView;
	private ShopSubjectAdapter adapter;
	private SwipeRefreshLayout refreshLayout;

	/**
	 * Set after each successful page when that page came back full. It gates the load-more
	 * listener and picks the footer text.
	 */
	private boolean hasMore;
	/**
	 * Set before a request is subscribed and cleared in both callbacks, so refresh and load-more
	 * never start a second request meanwhile.
	 */
	private boolean loading;
	/**
	 * Only the first request shows the covering loading view. Either outcome clears this flag, so
	 * later pages load without the cover.
	 */
	private boolean firstLoad = true;
	/**
	 * Set once a response's subject has at least one image. It adds a head row at position 0 and
	 * shifts every goods row down by one.
	 */
	private boolean hasHeader = false;

	/**
	 * Goods from all loaded pages in order. It is cleared only when a page-1 request succeeds.
	 */
	public List<ShopSubjectModel.ShopCommodityListBean.ListBean> commodities = new ArrayList<>();

	// 数据分页
	private int pageSize = 10;
	/**
	 * Last page that loaded successfully. A failed request leaves it unchanged, so the next scroll
	 * to the end asks for the same next page again.
	 */
	private int currentPage = 1;

	/**
	 * Replaced with the subject from each successful response. The head row reads its images.
	 */
	public ShopSubjectModel.ShopCommoditySubjectDtoBean subject = new ShopSubjectModel.ShopCommoditySubjectDtoBean();

	@Keep
	public static void start(com.torlenex.android.router.Router router) {
		Context context = router.getContext();
		Uri uri = router.getUri();
		String id = uri.getQueryParameter("id");
		context.startActivity(FragmentHostActivity.newIntent(context, newInstance(id)));
	}

	public static ShopSubjectDetailFragment newInstance(String id) {
		Bundle args = new Bundle();
		args.putString(ARG_ID, id);

		ShopSubjectDetailFragment fragment = new ShopSubjectDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// The view is built and the first page requested only once per fragment instance. Later
		// calls return the cached rootView without reloading.
		View view = rootView;
		if (null == view) {
			rootView = LayoutInflater.from(getContext())
					.inflate(R.layout.app_fragment_comfortable_home, container, false);
			component = new LoadingViewController(rootView);

			// The title stays hidden until a successful response sets its text and shows it.
			invisibleViewsById(new int[]{R.id.tv_title});

			recyclerView = (RecyclerView) findView(R.id.recyclerView);
			GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
			layoutManager.setSpanSizeLookup(new SpanSizeLookup());
			recyclerView.setLayoutManager(layoutManager);
			adapter = new ShopSubjectAdapter();
			recyclerView.setAdapter(adapter);

			refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
			refreshLayout.setOnRefreshListener(this);
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
					int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
					int totalItemCount = manager.getItemCount();
					if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1) {

					}
				}
			});

			// Page 1 is requested before the load-more listener is attached, and firstLoad makes
			// it show the loading cover.
			loadPage(1);

			setupLoadMoreListener();
			view = rootView;
		}
		return view;
	}

	@Override
	public void onRefresh() {
		// A pull during an in-flight request only stops the spinner. The running request still
		// finishes and updates the list.
		if (!loading) {
			loadPage(1);
		} else {
			refreshLayout.setRefreshing(false);
		}
	}

	private void setupLoadMoreListener() {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// The cast holds because GridLayoutManager extends LinearLayoutManager. A load is
				// triggered when scrolling stops with the last row, the footer, visible. For
				// example, with a header and 10 goods there are 12 rows, so position 11 must be
				// visible.
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
					if (!loading && hasMore) {
						loadPage(currentPage + 1);
					}
				}
			}
		});
	}

	/**
	 * 分页加载
	 */
	private void loadPage(final int page) {
		if (!loading) {
			if (firstLoad) {
				component.showLoadingWithCover();
			}
			loading = true;
			GoodsApi.getShopSubjects(getArguments().getString(ARG_ID),page, pageSize)
					.subscribe(new BaseObserver<ShopSubjectModel>() {
						@Override
						protected void onApiError(ErrorResponse error) {
							// Only a failed first page replaces the screen with the error view. A
							// later page failing just shows a toast and keeps the goods already
							// listed.
							if (page == 1) {
								component.showError("请求失败", null);
							}
							firstLoad = false;
							loading = false;
							if (refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}
							ToastUtil.showToast(error.error.message);
						}

						@Override
						protected void onSuccess(ShopSubjectModel response) {
							component.hide();
							firstLoad = false;
							setTextById(R.id.tv_title,response.shopCommoditySubjectDto.name);
							showViewsById(new int[]{R.id.tv_title});
							// A subject with images makes the adapter add the head row on the next
							// notifyDataSetChanged.
							if (response.shopCommoditySubjectDto.image.size() != 0){
								hasHeader = true;
							}

							loading = false;
							if (refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}
							subject = response.shopCommoditySubjectDto;
							// A successful page 1 clears the list first, so a refresh replaces the
							// goods rather than appending duplicates.
							if (page == 1) {
								commodities.clear();
							}
							currentPage = page;
							// A full page means more may follow. With pageSize 10, 10 items keep
							// hasMore true and 7 items set it false, which stops load-more and
							// switches the footer text.
							hasMore = pageSize <= response.shopCommodityList.list.size();
							commodities.addAll(response.shopCommodityList.list);
							adapter.notifyDataSetChanged();
						}
					});
		}
	}


	public class ShopSubjectAdapter extends RecyclerView.Adapter {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder = null;
			LayoutInflater inflater = LayoutInflater.from(getContext());
			switch (viewType) {
				case TYPE_HEAD:
					holder = new HeadViewHolder(inflater.inflate(R.layout.app_type_head, parent, false));
					break;
				case TYPE_GOODS:
					holder = new GoodsViewHolder(inflater.inflate(R.layout.app_type_goods_subject_record, parent, false));
					break;
				case TYPE_NO_DATA:
					holder = new NoDataViewHolder(inflater.inflate(R.layout.app_type_no_data, parent, false));
					break;
				case TYPE_FOOTER:
					holder = new FooterViewHolder(inflater.inflate(R.layout.app_type_footer, parent, false));
					break;
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			// Converts the adapter position to a commodities index. With a header, position 1
			// binds commodity 0; without one, position 0 does.
			int pos;
			if (hasHeader) pos = position - 1;
			else pos = position;
			if (holder instanceof HeadViewHolder) {
				// The head row only exists at position 0, so this always shows the subject's first
				// image.
				if (subject.image.size() != 0){
					((HeadViewHolder) holder).headImage.reload(subject.image.get(position).imagePath, true);
				}
			} else if (holder instanceof GoodsViewHolder) {
				GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
				goodsViewHolder.nameText.setText(commodities.get(pos).shopCommodityName);
				goodsViewHolder.image.reload(commodities.get(pos).shopCommodityImg.fileUrl, true);
				// The tag carries the bound commodity so the click listener reads the holder's
				// current item after recycling, not one captured at an earlier bind.
				goodsViewHolder.image.setTag(commodities.get(pos));
				// A zero price shows as empty text. Otherwise it is shown to two decimals, e.g.
				// 12.5 becomes "￥12.50". The reference price below gets no currency sign.
				if (commodities.get(pos).shopPrice != 0) {
					goodsViewHolder.priceText.setText("￥"+String.format("%.2f", commodities.get(pos).shopPrice));
				}else {
					goodsViewHolder.priceText.setText("");
				}
				if (commodities.get(pos).originalPrice != 0) {
					goodsViewHolder.referencePriceText.setText(String.format("%.2f", commodities.get(pos).originalPrice));
				}else {
					goodsViewHolder.referencePriceText.setText("");
				}
				goodsViewHolder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShopSubjectModel.ShopCommodityListBean.ListBean commodity =
								(ShopSubjectModel.ShopCommodityListBean.ListBean) v.getTag();
						// Opens the goods detail page with the commodity id as goodId, and does
						// nothing when the id is empty.
						if (!TextUtils.isEmpty(commodity.id)) {
							com.torlenex.android.router.Router.from(v.getContext())
									.setParam("goodId", commodity.id)
									.to("fyd://url_fyd_goods_detail");
						}
					}
				});
			} else if (holder instanceof FooterViewHolder) {
				FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
				footerViewHolder.footerImage.setImageResource(R.drawable.app_icon_footer);
				// The footer text follows hasMore from the last successful page.
				if (hasMore) {
					footerViewHolder.footerText.setText("加载中...");
				} else {
					footerViewHolder.footerText.setText("别拉了，到底了！");
				}
			} else if (holder instanceof NoDataViewHolder) {
				NoDataViewHolder noDataViewHolder = (NoDataViewHolder) holder;
			}
		}

		@Override
		public int getItemCount() {
			// Commodities plus one footer row, plus one more row when a header is shown.
			if (hasHeader) {
				return commodities.size() + 2;
			} else {
				return commodities.size() + 1;
			}
		}

		@Override
		public int getItemViewType(int position) {
			// The order of checks matters. With no goods, position 0 is the no-data row even when
			// hasHeader is set, and the footer follows at position 1. With header and 3 goods,
			// rows are head 0, goods 1–3 and footer 4.
			if (position == 0 && commodities.size() != 0 && hasHeader) {
				return TYPE_HEAD;
			} else if (position == 0 && commodities.size() == 0) {
				return TYPE_NO_DATA;
			} else if (position == (hasHeader ? commodities.size() + 1 : commodities.size())) {
				return TYPE_FOOTER;
			}
			return TYPE_GOODS;
		}
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {
		private ImageView footerImage;
		private TextView footerText;

		FooterViewHolder(View itemView) {
			super(itemView);
			footerImage = itemView.findViewById(R.id.footerImageView);
			footerText = itemView.findViewById(R.id.footerTextView);
		}
	}

	class GoodsViewHolder extends RecyclerView.ViewHolder {
		private ImgView image;
		private TextView nameText;
		private TextView priceText;
		private FakeTextView referencePriceText;

		@SuppressLint("WrongViewCast")
		public GoodsViewHolder(View itemView) {
			super(itemView);
			image = itemView.findViewById(R.id.banner1_img);
			nameText = itemView.findViewById(R.id.banner1_name);
			priceText = itemView.findViewById(R.id.banner1_price);
			referencePriceText = itemView.findViewById(R.id.banner1_referencePrice);
		}
	}

	class NoDataViewHolder extends RecyclerView.ViewHolder {

		public NoDataViewHolder(View itemView) {
			super(itemView);
		}
	}

	class HeadViewHolder extends RecyclerView.ViewHolder {
		private ImgView headImage;

		public HeadViewHolder(View itemView) {
			super(itemView);
			headImage = itemView.findViewById(R.id.headImageView);
		}
	}


	private class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
		@Override
		public int getSpanSize(int position) {
			int spanSize = 1;
			// Asks the adapter for the row type, so widths always match the type chosen by
			// getItemViewType.
			switch (adapter.getItemViewType(position)) {
				case TYPE_HEAD:
					spanSize = 2;
					break;
				case TYPE_GOODS:
					spanSize = 1;
					break;
				case TYPE_NO_DATA:
					spanSize = 2;
					break;
				case TYPE_FOOTER:
					spanSize = 2;
					break;
			}
			return spanSize;
		}
	}
}
