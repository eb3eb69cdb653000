/*
 * Binds a row of home icons from HomeIconModel entries, each with an image, an optional corner
 * badge and a link. The badge shows while its text has not been recorded in UserPrefs; opening the
 * icon records it, so the badge is gone at the next bind. Links marked needLogin=true open only
 * for a logged-in user and otherwise lead to the login route.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.net.model.HomeIconModel;
import cn.velrara.velrara.util.img.ImgView;

import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.List;

public class IconAdapter extends RecyclerView.Adapter {
    private static final String NEW_TAG = "new";
    /**
     * Owned by the adapter; setIcons copies entries into it rather than keeping the caller's list.
     */
    private List<HomeIconModel> icons = new ArrayList<>();
    private RecyclerView recycler;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((IconHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public IconAdapter(RecyclerView recycler) {
        this.recycler = recycler;
    }

    public IconHolder createHolder(ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_type_icon_of_home, parent, false));
    }

    public void bindHolder(IconHolder holder, int position) {

        final HomeIconModel model = icons.get(position);
        holder.icon.reload(model.imagePath, true);


        // No badge text, or text already recorded as seen, hides the badge; recycled holders need
        // this explicit GONE because a previous icon may have shown it.
        if (model != null && !TextUtils.isEmpty(model.cornerMarkContent)) {
            if (!UserPrefs.isCornerMarkContent(model.cornerMarkContent)) {

                holder.cornerMark.setVisibility(View.VISIBLE);
                holder.cornerText.setText(model.cornerMarkContent);
            } else {
                holder.cornerMark.setVisibility(View.GONE);
            }

        } else {
            holder.cornerMark.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // A null hrefPath makes the tap do nothing.
            if (model.hrefPath != null) {
                if (model.hrefPath.contains("needLogin=true")) {
                    if (UserPrefs.isLoggedIn()) {
                        // The badge text is recorded only when the link actually opens, so a
                        // logged-out tap sent to login keeps the badge.
                        UserPrefs.addCornerMarkContent(model.cornerMarkContent);
                        Router.from(recycler.getContext()).to(model.hrefPath);
                    } else {
                        Router.from(recycler.getContext()).to("fyd://login_native");
                    }
                } else {
                    UserPrefs.addCornerMarkContent(model.cornerMarkContent);
                    Router.from(recycler.getContext()).to(model.hrefPath);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    public void setIcons(List<HomeIconModel> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        // Refreshes through the adapter attached to the recycler passed to the constructor.
        recycler.getAdapter().notifyDataSetChanged();
    }

    /**
     * Holds the icon image plus the badge container and its text view.
     */
    public class IconHolder extends RecyclerView.ViewHolder {
        private ImgView icon;
        private View cornerMark;
        private TextView cornerText;

        public IconHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_home_icon);
            cornerMark = itemView.findViewById(R.id.view_corner_mark);
            cornerText = itemView.findViewById(R.id.tv_corner_txt);
        }
    }
}
