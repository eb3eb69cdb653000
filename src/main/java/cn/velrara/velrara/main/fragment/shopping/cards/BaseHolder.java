/*
 * Base for home feed card holders: wraps the inflated item view and requires each subclass to bind
 * a HomeModel.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.velrara.velrara.net.model.HomeModel;

public abstract class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(HomeModel model);
}
