/*
 * Base adapter for data-binding rows. getItemViewType returns the subclass's getItemType, and
 * RecyclerView passes that value to createBindingViewHolder as a layout resource id, so subclasses
 * must return layout ids. Each row is inflated with DataBindingUtil and wrapped in a
 * BindingViewHolder. Binding asks getBindingData for the row's object, passing the row's own
 * Context, and hands that object to the holder.
 */
package cn.velrara.velrara.main.adapter;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class DataBindingAdapter extends RecyclerView.Adapter {

    protected abstract int getItemType(int position);

    protected abstract Object getBindingData(int position, Context context);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BindingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBindingViewHolder(parent, viewType);
    }

    public BindingViewHolder createBindingViewHolder(ViewGroup parent, int layoutId) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new BindingViewHolder<>(binding);
    }

    public void bindItem(BindingViewHolder viewHolder, int position) {
        viewHolder.bindData(getBindingData(position, viewHolder.getBinding().getRoot().getContext()));
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }
}
