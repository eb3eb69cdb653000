/*
 * Base for feed cards whose bindAt takes a tab position and a size along with the model.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.view.View;

import cn.velrara.velrara.net.model.HomeModel;

public abstract class ParameterizedHolder extends BaseHolder {
    public ParameterizedHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindAt(HomeModel model, int tabPosition, int size);
}
