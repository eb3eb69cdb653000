/*
 * Reports zero items, so a RecyclerView using it shows nothing, and with a zero count it is never
 * asked to create or bind a holder.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class NullAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
