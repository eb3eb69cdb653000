/*
 * Feeds the home RecyclerView a flat list of HomeModel sections plus one extra slot at the end.
 * View type 0 gets a BannerHolder with mall handling on; any other type, and the last slot with
 * type -1, gets a holder on an empty layout whose bind does nothing.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velrara.velrara.R;
import cn.velrara.velrara.net.model.HomeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HomeModel> items = new ArrayList<>();
    private Map<String, Range> sections = new ArrayMap<>();
    private LoadMoreHolder helper;

    public HomeAdapter(RecyclerView recyclerView) {
        helper = new LoadMoreHolder(recyclerView);
        helper.setState(1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            holder = new BannerHolder(parent, true);
        } else {
            holder = new BaseHolder((ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.app_type_null, parent, false)) {
                @Override
                public void bind(HomeModel model) {

                }
            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The final slot has no model behind it, so binding stops there; rows whose type is not 0
        // are hidden.
        if (position != getItemCount() - 1) {
            if (items.get(position).type == 0) {
                HomeModel model = items.get(position);
                ((BaseHolder) holder).bind(model);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list: with 3 models the count is 4, and position 3 is the end slot
        // that getItemViewType types as -1.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? -1 : items.get(position).type;
    }

    public void setItems(List<HomeModel> items) {
        // Keeps the caller's list itself, so a later setItem clears and refills that same list.
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setItem(HomeModel item) {
        items.clear();
        items.add(item);
        this.notifyDataSetChanged();
    }

    class Range {
        public int start;
        public int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
