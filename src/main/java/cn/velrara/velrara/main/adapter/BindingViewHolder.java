package cn.velrara.velrara.main.adapter;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

/**
 * Generic RecyclerView ViewHolder for data binding.
 */
public class BindingViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

    protected T binding;

    /**
     * The binding is kept for the holder's whole life and reused on every bindData call.
     */
    public BindingViewHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;

    }

    public T getBinding() {
        return binding;
    }


    public void bindData(Object data) {
        // set the data on binding variable id 5, then apply the pending bindings
        binding.setVariable(5, data);
        binding.executePendingBindings();
    }
}
