/*
 * Holds one ad entry and a Context so that a click can open the entry's hrefPath through the
 * router's from/to call.
 */
package cn.velrara.velrara.main.adapter;

import android.content.Context;
import android.view.View;

import cn.velrara.velrara.net.model.AdListModel;

public class AdItemClick {

    public AdListModel.ListBean item;
    private Context context;

    public AdItemClick(AdListModel.ListBean item, Context context) {
        this.item = item;
        this.context = context;
    }


    public void onClick(View v) {
        com.torlenex.android.router.Router.from(context).to(item.hrefPath);
    }

}
