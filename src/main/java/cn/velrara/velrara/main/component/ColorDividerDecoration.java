/*
 * Draws thin lines over each visible RecyclerView item and reserves space below it. onDrawOver
 * walks the attached children after they are drawn and paints two rects per child with one paint
 * whose color comes from a resource: a horizontal one at the child's top edge and a two-pixel
 * vertical one on its right edge. getItemOffsets adds dividerHeight pixels under every item.
 */
package cn.velrara.velrara.main.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.velrara.velrara.R;

public class ColorDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final int dividerHeight = 2;

    public ColorDividerDecoration(Context context) {
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.view_driver));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        int left, right, top, bottom;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The horizontal bounds widen the child by its side margins. The vertical bounds run
            // from the child's top plus its top margin to dividerHeight pixels beyond it.
            left = child.getLeft() - layoutParams.leftMargin;
            right = child.getRight() + layoutParams.rightMargin;
            top = child.getTop() + layoutParams.topMargin;
            c.drawRect(left, top + dividerHeight, right, top, dividerPaint);

            top = child.getTop() - layoutParams.topMargin;
            bottom = child.getBottom() + layoutParams.bottomMargin;
            // This strip straddles the right edge: with getRight() 300 and no margin, it spans 299
            // to 301.
            left = child.getRight() + layoutParams.rightMargin - 1;
            right = left + 2;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }
}
