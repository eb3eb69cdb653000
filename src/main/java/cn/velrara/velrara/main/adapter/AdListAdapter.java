/*
 * Shows ad images from an AdListModel in a RecyclerView, with one row layout for every position.
 * onCreateViewHolder inflates that row and wraps it in an AdViewHolder. onBindViewHolder loads the
 * entry's imagePath into the row's image view and sets a click that routes to the entry's
 * hrefPath. getItemCount reads model.list directly, so the list must be non-null whenever the
 * RecyclerView asks for the count.
 */
package cn.velrara.velrara.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velrara.velrara.R;
import cn.velrara.velrara.net.model.AdListModel;
import cn.velrara.velrara.util.img.ImgView;

public class AdListAdapter extends RecyclerView.Adapter {

    private AdListModel model;
    private RecyclerView recyclerView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAdHolder((AdViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdHolder(parent, viewType);
    }

    public AdListAdapter(AdListModel model, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.model = model;
    }

    public AdViewHolder createAdHolder(ViewGroup parent, int viewType) {
        // Inflating against recyclerView with attachToRoot false gives the row the list's layout
        // params and leaves adding the row to RecyclerView.
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.app_type_one_picture, recyclerView, false);
        return new AdViewHolder(view);
    }

    public void bindAdHolder(AdViewHolder holder, final int position) {
        holder.imageView.reload(model.list.get(position).imagePath, true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the entry up again by the position captured at bind time, not by the
                // holder's current adapter position.
                com.torlenex.android.router.Router.from(recyclerView.getContext()).to(model.list.get(position).hrefPath);
            }
        });


    }

    @Override
    public int getItemCount() {
        return model.list.size();
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        private ImgView imageView;

        public AdViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_icon);
        }
    }


}
