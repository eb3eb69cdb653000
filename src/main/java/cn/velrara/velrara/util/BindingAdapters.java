/*
 * Supplies data-binding adapters so layout attributes can load a remote image into an ImageView,
 * set up a RecyclerView, or set an image resource.
 */
package cn.velrara.velrara.util;

import android.annotation.SuppressLint;
import android.databinding.BindingAdapter;
import android.support.annotation.IntegerRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.velrara.velrara.main.adapter.BaseListAdapter;
import cn.velrara.velrara.main.component.ColorDividerDecoration;

public class BindingAdapters {

    @BindingAdapter("img_url")
    public static void bindImageUrl(ImageView mImageView, String imageUrl) {
        // A null or empty URL returns early and leaves whatever image the view already shows.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        cn.velrara.velrara.main.fragment.shopping.cards.ImageLoader.loadSimple(mImageView, imageUrl);
    }

    @BindingAdapter({"adapter", "layoutManager"})
    public static void bindAdapter(RecyclerView recyclerView, BaseListAdapter adapter,
                                   RecyclerView.LayoutManager layoutManager) {
        // With a null adapter nothing is configured, not even the layout manager. Each call adds
        // one more divider decoration to the view, so binding the same RecyclerView twice gives it
        // two decorations.
        if (adapter != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new ColorDividerDecoration(recyclerView.getContext()));
            recyclerView.setAdapter(adapter);
        }
    }

    @SuppressLint("ResourceType")
    @BindingAdapter("drawable")
    public static void bindImageRes(ImageView imageView, @IntegerRes int resId) {
        imageView.setImageResource(resId);
    }

}
