/*
 * Draws grid lines over the visible children of a RecyclerView in a fixed light grey. onDrawOver
 * decides which edges of each child get a lineWidth-thick rect, using the child's index among
 * attached views and the span count. It then delegates to the per-edge helpers, which turn the
 * child's bounds and margins into a rect.
 */
package cn.velrara.velrara.main.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private int spanCount = 2;
    private Paint dividerPaint;
    private static final int lineWidth = 2;

    /**
     * spanCount must be nonzero, since onDrawOver takes the index modulo it and a zero would throw
     * ArithmeticException.
     */
    public GridDividerDecoration(int spanCount) {
        this.spanCount = spanCount;
        dividerPaint = new Paint();
        dividerPaint.setColor(Color.parseColor("#f4f4f4"));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
            // Indexes 0, spanCount, 2*spanCount and so on get both a bottom and a right line.
            // Other children get only a bottom line, and the last attached child gets none unless
            // it falls at such an index.
            if (i % spanCount == 0) {
                drawBottomDivider(c, childView, layoutParams);
                drawRightDivider(c, childView, layoutParams);
            } else {
                if (i == childCount - 1) {
                    continue;
                }
                drawBottomDivider(c, childView, layoutParams);
            }
        }
    }

    private void drawLeftDivider(Canvas c, View childView, RecyclerView.LayoutParams layoutParams) {
        int top = childView.getTop() - layoutParams.topMargin;
        int bottom = childView.getBottom() + layoutParams.bottomMargin;
        int left = childView.getLeft() - layoutParams.leftMargin + lineWidth;
        int right = left + lineWidth;
        c.drawRect(right, top, left, bottom, dividerPaint);
    }

    private void drawRightDivider(Canvas c, View childView, RecyclerView.LayoutParams layoutParams) {
        int top = childView.getTop() - layoutParams.topMargin;
        int bottom = childView.getBottom() + layoutParams.bottomMargin;
        // The line starts lineWidth past the child's right edge less its right margin: with
        // getRight() 300 and no margin, it covers 302 to 304.
        int left = childView.getRight() - layoutParams.rightMargin + lineWidth;
        int right = left + lineWidth;
        c.drawRect(left, top, right, bottom, dividerPaint);
    }

    private void drawTopDivider(Canvas c, View childView, RecyclerView.LayoutParams layoutParams) {
        int top = childView.getTop() - layoutParams.topMargin + lineWidth;
        int bottom = top + lineWidth;
        int left = childView.getLeft() - layoutParams.leftMargin;
        int right = childView.getRight() - layoutParams.rightMargin;
        c.drawRect(left, bottom, right, top, dividerPaint);
    }

    private void drawBottomDivider(Canvas c, View childView, RecyclerView.LayoutParams layoutParams) {
        // Like the right line, the bottom line sits lineWidth below the child's bottom less its
        // bottom margin, and it spans the child's width between its margins.
        int top = childView.getBottom() - layoutParams.bottomMargin + lineWidth;
        int bottom = top + lineWidth;
        int left = childView.getLeft() - layoutParams.leftMargin;
        int right = childView.getRight() - layoutParams.rightMargin;
        c.drawRect(left, top, right, bottom, dividerPaint);
    }
}
