/*
 * Acts as the footer row of a paged list, with three states set by setState: loading (spinner plus
 * text), end (text only) and hidden. The holder inflates its own layout and binds its views by
 * injection. Until a state is set, the row is invisible. adjustHeight and fitHeight resize the row
 * from measured sizes, so they only give meaningful heights after a layout pass.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.injectionview.Id;
import base.injectionview.ViewInjector;

import cn.velrara.velrara.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadMoreHolder extends RecyclerView.ViewHolder {

    @Id(R.id.progressbar)
    private ProgressBar progressBar;

    @Id(R.id.tvLoadMore)
    private TextView label;

    /**
     * The list container, whose measured height adjustHeight uses.
     */
    private ViewGroup parent;
    /**
     * Values accepted by setState and checked at compile time through the State annotation.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_END = 1;
    public static final int STATE_HIDDEN = 2;

    @IntDef({STATE_LOADING, STATE_END, STATE_HIDDEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    public LoadMoreHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_type_loadmore, parent, false));
        // Must run before setState, because it assigns progressBar and label from their @Id
        // resource ids.
        ViewInjector.inject(itemView, this);
        // Invisible rather than gone, so the row still takes up its space.
        itemView.setVisibility(View.INVISIBLE);
        this.parent = parent;
    }

    /**
     * Stretches the footer to fill what remains of the container below paddingTop, but never
     * shrinks it below its first child. For example, a 1800px container with paddingTop 600 and a
     * 150px child gives 1200; with paddingTop 1700 it gives 150.
     */
    public void adjustHeight(int paddingTop) {
        int containerHeight = parent.getMeasuredHeight();
        int minChildHeight = ((ViewGroup) itemView).getChildAt(0).getMeasuredHeight();

        int delta = containerHeight - paddingTop;
        int threshold = delta >= minChildHeight ? delta : minChildHeight;

        itemView.getLayoutParams().height = threshold;
    }

    /**
     * Shrinks the footer back to exactly its first child's measured height.
     */
    public void fitHeight() {
        int minChildHeight = ((ViewGroup) itemView).getChildAt(0).getMeasuredHeight();
        itemView.getLayoutParams().height = minChildHeight;
    }

    public void setState(@State int state) {
        switch (state) {
            case STATE_END:
                itemView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                label.setText("别拉了，到底了！");
                break;
            case STATE_LOADING:
                itemView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                label.setText("加载中...");
                break;
            // Only the row's visibility changes, so the spinner and the text keep whatever an
            // earlier state left.
            case STATE_HIDDEN:
                itemView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
