/*
 * Inflates a fixed separator layout as a feed card; bind does nothing, so the card looks the same
 * for every model.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.velrara.velrara.R;
import cn.velrara.velrara.net.model.HomeModel;

public class SeparatorHolder extends BaseHolder {
    public SeparatorHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_type_separate, parent, false));
    }

    @Override
    public void bind(HomeModel model) {

    }
}
