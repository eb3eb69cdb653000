/*
 * Drives the shopping home page: each HomeModel becomes one row whose holder class is chosen by
 * the model's numeric type. One extra row is appended after the models and shown with a separator
 * holder. That row is never bound to a model. Types without a mapping fall back to a white
 * TextView that shows the type number. Data is swapped in with setModels or setModel, and both
 * refresh the whole list.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velrara.velrara.net.model.HomeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商城 Adapter
 */
public class ShoppingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HomeModel> models = new ArrayList<>();
    private LoadMoreHolder loadMoreHolder;
    private Map<String, Offset> spans = new ArrayMap<String, Offset>();

    public ShoppingAdapter(RecyclerView recyclerView) {
        loadMoreHolder = new LoadMoreHolder(recyclerView);
        loadMoreHolder.setState(LoadMoreHolder.STATE_END);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type number selects its BaseHolder subclass here, and onBindViewHolder relies on
        // that cast.
        BaseHolder holder;
        switch (viewType) {
            case 0:
                holder = new BannerHolder(parent);
                break;
            case 1:
                holder = new CustomTopicHolder(parent);
                break;
            case 2:
                holder = new HeadlineHolder(parent);
                break;
            case 3:
                holder = new CategoryListHolder(parent);
                break;
            case 6:
                holder = new VerticalListHolder(parent);
                break;
            // Types 42 and 43 share the same titled tile-row holder.
            case 42:
                holder = new GridHolder2(parent);
                break;
            case 43:
                holder = new GridHolder2(parent);
                break;
            case 7:
                holder = new GridHolder(parent, 2);
                break;
            case 5:
                holder = new TopicBannerHolder(parent);
                break;
            case -1:
                SeparatorHolder separatorHolder = new SeparatorHolder(parent);
                holder = separatorHolder;
                break;
            // Unknown types still get a visible row showing the raw type number, instead of
            // failing to create a holder.
            default:
                holder = new BaseHolder(new TextView(parent.getContext())) {
                    @Override
                    public void bind(HomeModel data) {
                        TextView textView = (TextView) itemView;
                        textView.setBackgroundColor(Color.WHITE);
                        textView.setText("type:" + viewType);
                    }
                };
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The trailing row has no model behind it, so it is skipped here; calling models.get on
        // that position would go out of range.
        if (position != getItemCount() - 1) {
            HomeModel model = models.get(position);
            ((BaseHolder) holder).bind(model);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the model count, so an empty model list still yields the single trailing
        // row.
        return models.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the extra last row is the separator
        if (position == getItemCount() - 1) {
            return -1;
        }

        return models.get(position).type;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy.
     */
    public void setModels(List<HomeModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    /**
     * Clears the current list in place, which also empties a list handed in earlier through
     * setModels.
     */
    public void setModel(HomeModel model) {
        this.models.clear();
        this.models.add(model);
        notifyDataSetChanged();
    }

    /**
     * A start and end pair of positions, used as the value type of the spans map.
     */
    class Offset {
        public int start;
        public int end;

        public Offset(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
