/*
 * LinearLayoutManager that sizes its RecyclerView to the full content by measuring every item
 * during onMeasure, instead of using only the visible area. Each item is fetched from the
 * recycler, measured into the shared childSize array and recycled. Its size plus margins is added
 * along the scroll axis, while the first item sets the cross-axis size. EXACTLY specs then replace
 * the computed size.
 */
package cn.velrara.velrara.main.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 使用LinearLayoutManager布局recyclerView
 * 里面有嵌套recyclerView 导致界面显示不全的问题
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = FullyLinearLayoutManager.class.getSimpleName();

    /**
     * Scratch pair of width and height, written by measureFirstItem and read right after each
     * call; it keeps the last values between calls.
     */
    private int[] childSize = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        /**
         * 最终显示界面大小
         */
        int layoutWidth = 0;
        int layoutHeight = 0;
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i = i + 1) {
            // The helper measures the item at each position, so the total is the sum of the item
            // sizes. If measuring fails, childSize keeps the values from the previous measure.
            measureFirstItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            // Example: vertical orientation with three items 100 px tall and 5 px top and bottom
            // margins gives a height of 330, while the width comes from the first item alone.
            if (getOrientation() == HORIZONTAL) {
                layoutWidth = layoutWidth + childSize[0];
                if (i == 0) {
                    layoutHeight = childSize[1];
                }
            } else {
                layoutHeight = layoutHeight + childSize[1];
                if (i == 0) {
                    layoutWidth = childSize[0];
                }
            }
        }
        // EXACTLY falls through to the empty UNSPECIFIED case, which has no effect. AT_MOST takes
        // the default branch and keeps the summed size without clamping it to the limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY://match_parent
                layoutWidth = widthSize;
            case View.MeasureSpec.UNSPECIFIED:
                break;
            default:
                break;
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                layoutHeight = heightSize;
            case View.MeasureSpec.UNSPECIFIED:
                break;
            default:
                break;
        }
        // With no items both sizes stay 0 unless a spec is EXACTLY.
        setMeasuredDimension(layoutWidth, layoutHeight);
    }

    /**
     * 预先测量指定位置的Item视图，用于得到Item的大小。
     */
    private void measureFirstItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        try {
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                // The parent padding is passed so the child specs account for it, and the item's
                // own layout width and height decide the final mode.
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                // Margins are added so the caller sums the space each item really takes.
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                // Returns the view to the recycler so layout can reuse it.
                recycler.recycleView(view);
            }
        } catch (Exception e) {
            // A failure is only printed; the caller then reuses whatever childSize held before.
            ThrowableExtension.printStackTrace(e);
        }

    }
}
