/*
 * Renders one home-page module as a vertical stack of product rows, each with an image, a title, a
 * price and a monthly-payment text. bind rebuilds the stack from the model's list and tags each
 * row with its entry. onClick uses that tag to route to the entry's link.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.net.model.HomeModel;
import cn.velrara.velrara.util.NumberUtils;
import cn.velrara.velrara.util.img.ImgView;

/**
 * 竖着列表的
 */
public class VerticalListHolder extends BaseHolder implements View.OnClickListener {
    private LinearLayout container;
    private Context context;

    public VerticalListHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_type_vertical_list, parent, false));
        container = itemView.findViewById(R.id.ll_container);
        context = itemView.getContext();
    }

    @Override
    public void bind(HomeModel data) {
        // A null model leaves the rows from the last bind in place.
        if (data != null) {
            // Clears rows from an earlier bind, since the holder may be recycled.
            container.removeAllViews();
            for (int i = 0; i < data.list.size(); i++) {
                View item = LayoutInflater.from(context).inflate(R.layout.app_type_mall_vertical_list, container, false);
                ((ImgView) item.findViewById(R.id.iv_img)).reload(data.list.get(i).imgSrc, true);
                ((TextView) item.findViewById(R.id.tv_title)).setText(data.list.get(i).title);
                TextView tvPrice = item.findViewById(R.id.tv_price);
                // A price of 0 sets no text, so the price view keeps the text from the freshly
                // inflated layout; a price of 12.5, for example, is formatted with the currency
                // sign prefixed.
                if (data.list.get(i).price != 0) {
                    tvPrice.setText("￥ " + NumberUtils.formatMoney(Double.valueOf(data.list.get(i).price)));
                }
                ((TextView) item.findViewById(R.id.tv_installment)).setText(data.list.get(i).monthlyPayment);
                item.setOnClickListener(this);
                // The tag carries the entry that onClick reads back.
                item.setTag(data.list.get(i));
                container.addView(item);
            }
        }
    }


    @Override
    public void onClick(View v) {
        HomeModel.ListBean listBean = (HomeModel.ListBean) v.getTag();
        // Unlike the tile rows, the link is routed without checking whether it is empty.
        com.torlenex.android.router.Router.from(context).to(listBean.link);
    }
}
