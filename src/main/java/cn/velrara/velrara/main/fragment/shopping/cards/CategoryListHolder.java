/*
 * Shows a card of category entries, each a title and an image inflated into one container, and
 * opens an entry's link when it is tapped.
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
import cn.velrara.velrara.util.img.ImgView;

import com.torlenex.android.router.Router;

public class CategoryListHolder extends BaseHolder implements View.OnClickListener {
    /**
     * Field initializers run after the superclass constructor, so itemView is already the inflated
     * layout here.
     */
    private Context context = itemView.getContext();
    private LinearLayout container = itemView.findViewById(R.id.root);

    public CategoryListHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_type_category_list, parent, false));
    }

    @Override
    public void bind(HomeModel model) {

        if (model != null) {
            // Rows are rebuilt from scratch on each bind so a recycled holder does not keep the
            // previous model's entries; a null model leaves the old rows in place.
            container.removeAllViews();
            for (int i = 0; i < model.list.size(); i++) {
                View item = LayoutInflater.from(context).inflate(R.layout.app_type_category, container, false);
                ((TextView) item.findViewById(R.id.title)).setText(model.list.get(i).title);
                ((ImgView) item.findViewById(R.id.img)).reload(model.list.get(i).imgSrc, true);
                // The tag carries the bean so the shared onClick knows which entry was tapped.
                item.setTag(model.list.get(i));
                item.setOnClickListener(this);
                container.addView(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        HomeModel.ListBean item = (HomeModel.ListBean) v.getTag();
        Router.from(context).to(item.link);
    }
}
