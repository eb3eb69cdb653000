/*
 * Renders one home-page module as a horizontal row of icon tiles, each with a title and an image.
 * bind rebuilds the row's children from the model's list, and each tile is tagged with its list
 * entry. onClick reads that tag back and routes to the entry's link. The two constructors inflate
 * different card layouts.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.net.model.HomeModel;
import cn.velrara.velrara.util.img.ImgView;

/**
 * 图标矩阵
 */
public class GridHolder2 extends BaseHolder implements View.OnClickListener {
    /**
     * Taken from the parent and used both for inflating tiles and for routing.
     */
    Context context;
    private LinearLayout container;
    boolean separate = false;

    /**
     * Uses the titled layout and leaves the separator view at its layout default.
     */
    public GridHolder2(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_type_npic_title, parent, false));
        context = parent.getContext();
        container = itemView.findViewById(R.id.lineaLayout);
    }

    /**
     * Uses the untitled layout, stores the flag, and always makes the separator view visible.
     */
    public GridHolder2(ViewGroup parent, boolean separate) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_type_npic, parent, false));
        this.separate = separate;
        itemView.findViewById(R.id.view_separate).setVisibility(View.VISIBLE);
        context = parent.getContext();
        container = itemView.findViewById(R.id.lineaLayout);
    }

    @Override
    public void bind(HomeModel data) {
        // An empty list hides the whole tile row instead of leaving a blank strip.
        if (data.list.size() == 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            container.setOrientation(LinearLayout.HORIZONTAL);
            // Old tiles are removed first, because a recycled holder would otherwise add new tiles
            // after the ones from an earlier bind.
            container.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 0; i < data.list.size(); i++) {
                View itemView = inflater.inflate(R.layout.app_item_grid_digital, container, false);
                ((TextView) itemView.findViewById(R.id.title)).setText(data.list.get(i).title);
                ((ImgView) itemView.findViewById(R.id.img)).reload(data.list.get(i).imgSrc, true);
                // The tag carries the entry that onClick needs, so one listener serves every tile.
                itemView.setTag(data.list.get(i));
                itemView.setOnClickListener(this);
                container.addView(itemView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        HomeModel.ListBean data = (HomeModel.ListBean) v.getTag();
        // Entries with a null or empty link do nothing when tapped.
        if (!TextUtils.isEmpty(data.link)) {
            com.torlenex.android.router.Router.from(context).to(data.link);
        }
    }
}
