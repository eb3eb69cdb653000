/*
 * Shows a card holding a nested grid of products, each with an image, a title and a styled
 * monthly-payment line, and opens an item's link on tap. The constructor builds the inner grid
 * once, with the given column count, a divider decoration and an anonymous adapter that reads the
 * holder's model field. bind swaps that field and asks the inner adapter to redraw, so the outer
 * holder and the inner adapter share one model.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.main.component.ColorDividerDecoration;
import cn.velrara.velrara.net.model.HomeModel;

import com.torlenex.android.router.Router;

public class GridHolder extends BaseHolder implements View.OnClickListener {
    private Context context = itemView.getContext();
    private RecyclerView recycler = itemView.findViewById(R.id.grid_recycler);
    /**
     * Shared with the inner adapter; it must be set by bind before the grid is laid out, since
     * getItemCount reads model.list.
     */
    private HomeModel model;

    public GridHolder(ViewGroup parent, int spanCount) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_type_grid, parent, false));
        recycler.setLayoutManager(new GridLayoutManager(context, spanCount));
        recycler.addItemDecoration(new ColorDividerDecoration(context));
        recycler.setAdapter(new RecyclerView.Adapter() {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindHolder((BannerItemHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            public BannerItemHolder createHolder(ViewGroup parent, int viewType) {

                return new BannerItemHolder(LayoutInflater.from(context).inflate(R.layout.app_type_home_banner, parent, false));

            }

            public void bindHolder(BannerItemHolder holder, final int position) {

                holder.title.setText(model.list.get(position).title);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#2b2b2b"));
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                SpannableStringBuilder builder = new SpannableStringBuilder(model.list.get(position).monthlyPayment);
                // Inserts a space after the first two characters, then drops the character now at
                // index 4, which is the original fourth one: "ABCDEF" becomes "AB CEF".
                // monthlyPayment needs at least four characters for this delete.
                builder.insert(2, " ").delete(4, 5);
                // The first three characters, the two leading ones plus the space, are dark gray
                // at 12dp; from index 3 to the end the text is bold.
                builder.setSpan(colorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(sizeSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(styleSpan, 3, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.installment.setText(builder);
                ImageLoader.loadSimple(holder.image, model.list.get(position).imgSrc);
                // The bean rides on the view tag so the one shared onClick can find which item was
                // tapped.
                holder.itemView.setTag(model.list.get(position));
                holder.itemView.setOnClickListener(GridHolder.this);
            }

            @Override
            public int getItemCount() {
                return model.list.size();
            }
        });
    }

    @Override
    public void bind(HomeModel model) {

        this.model = model;
        recycler.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        HomeModel.ListBean bean = (HomeModel.ListBean) v.getTag();
        Router.from(context).to(bean.link);
    }

    /**
     * Caches the three views of one grid cell so bindHolder does not search the layout each time.
     */
    class BannerItemHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;
        private TextView installment;

        public BannerItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.home_banner_img);
            title = itemView.findViewById(R.id.home_banner_title);
            installment = itemView.findViewById(R.id.home_banner_installment);

        }
    }
}
