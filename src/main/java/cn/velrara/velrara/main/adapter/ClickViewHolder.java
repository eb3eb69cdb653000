/*
 * Row holder that makes its whole item view clickable and forwards each click to an
 * OnItemClickListener with the holder's current adapter position. Each holder creates a
 * ViewHolderHelper linked back to itself, so the helper can also resolve positions through this
 * holder.
 */
package cn.velrara.velrara.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ClickViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected Context context;
    protected ViewHolderHelper helper;
    protected OnItemClickListener itemClickListener;
    public int position;

    public ClickViewHolder(View itemView, int position, OnItemClickListener itemClickListener) {
        super(itemView);
        this.context = itemView.getContext();
        this.itemClickListener = itemClickListener;
        itemView.setOnClickListener(this);

        helper = new ViewHolderHelper(itemView);
        helper.setHolder(this);
        // The position stored here is the one given at construction, and onClick never reads it.
        this.position = position;
    }

    public ClickViewHolder(View itemView, OnItemClickListener itemClickListener) {
        super(itemView);
        this.context = itemView.getContext();
        this.itemClickListener = itemClickListener;
        itemView.setOnClickListener(this);

        helper = new ViewHolderHelper(itemView);
        helper.setHolder(this);
    }

    public ViewHolderHelper getHelper() {
        return helper;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == itemView.getId()) {
            if (itemClickListener != null) {
                // getAdapterPosition follows pending moves and can be RecyclerView.NO_POSITION.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
