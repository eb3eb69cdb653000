/*
 * Shows a list of ad banners, one inflated card per item, each loading its image and routing a tap
 * to its link. Clicks are logged as analytics events by position before navigation. Links that
 * contain a fixed marker substring need a logged-in user. For those links the URL is
 * Base64-encoded and wrapped in an oauth route on the web root. Items come from setItems or
 * setItem, which both refresh the RecyclerView's attached adapter.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.net.model.AdListModel;
import cn.velrara.velrara.util.img.ImgView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告专区
 */

public class AdListAdapter extends RecyclerView.Adapter {
    /**
     * Backing data; setItems replaces this reference with the caller's list rather than copying
     * it.
     */
    private List<AdListModel.ListBean> items = new ArrayList<>();
    /**
     * Supplies the Context for routing and analytics, and gives access to the attached adapter for
     * change notifications.
     */
    private RecyclerView recyclerView;
    /**
     * Built with the list as parent and put straight into the end state; the footer is not part of
     * getItemCount.
     */
    private LoadMoreHolder footer;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AdViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AdListAdapter(final RecyclerView list) {
        this.recyclerView = list;
        footer = new LoadMoreHolder(list);
        footer.setState(LoadMoreHolder.STATE_END);
    }

    /**
     * Every view type gets the same card layout, so viewType is ignored.
     */
    public AdViewHolder createHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_type_auslese_of_home,
                parent, false);
        return new AdViewHolder(view);
    }

    /**
     * The click listener captures this row's item and position at bind time.
     */
    public void bindHolder(AdViewHolder holder, final int position) {
        final AdListModel.ListBean item = items.get(position);
        holder.image.reload(item.imagePath, true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marker links go through a login check first; every other link, including a null
                // one, is tracked and routed as is.
                if (item.hrefPath != null && item.hrefPath.contains("tairanmall")) {
                    if (!UserPrefs.isLoggedIn()) {
                        // A user who is not logged in is sent to the native login route, and no
                        // click event is recorded.
                        com.torlenex.android.router.Router.from(recyclerView.getContext()).to("fyd://login_native");
                    } else {
                        trackClick(position);
                        // The target is encoded twice: first its bytes become Base64 with no line
                        // breaks, then Uri.encode escapes characters such as '+', '/' and '=' so
                        // the result is safe as the return_url query value.
                        com.torlenex.android.router.Router.from(recyclerView.getContext())
                                .to(ServerUrls.webRootUrl + "/oauth?appId=YOUR_APP_ID&return_url=" + Uri.encode(Base64.encodeToString(item.hrefPath.getBytes(), Base64.NO_WRAP)));
                    }
                } else {
                    trackClick(position);
                    com.torlenex.android.router.Router.from(recyclerView.getContext()).to(item.hrefPath);
                }
            }
        });
    }

    /**
     * Maps row positions 0 to 5 to the event ids pw_click_19 to pw_click_24. For example, position
     * 2 sends pw_click_21. Any other position keeps the initial value of id.
     */
    private void trackClick(int position) {
        String id = "";
        switch (position) {
            case 0:
                id = "pw_click_19";
                break;
            case 1:
                id = "pw_click_20";
                break;
            case 2:
                id = "pw_click_21";
                break;
            case 3:
                id = "pw_click_22";
                break;
            case 4:
                id = "pw_click_23";
                break;
            case 5:
                id = "pw_click_24";
                break;
        }
        MobclickAgent.onEvent(recyclerView.getContext(), id);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Requires an adapter to be set on the RecyclerView, because getAdapter() returns null
     * otherwise.
     */
    public void setItems(List<AdListModel.ListBean> items) {
        this.items = items;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Clears the current list in place, so a list handed in earlier through setItems is emptied as
     * well.
     */
    public void setItem(AdListModel.ListBean item) {
        this.items.clear();
        this.items.add(item);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Holds only the image view of the card; the click listener is set on the whole itemView.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private ImgView image;

        public AdViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.home_auslese_img);
        }
    }
}
