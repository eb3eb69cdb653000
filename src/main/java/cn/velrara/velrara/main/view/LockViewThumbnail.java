/*
 * Small preview of a pattern lock: a square grid of GestureCircleView children, built once in the
 * first measure pass and placed with RelativeLayout rules. setChosenNumber first calls reset to
 * return every circle to NORMAL, then marks the circles whose numbers it receives as DONE.
 */
package cn.velrara.velrara.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class LockViewThumbnail extends RelativeLayout {
    private static final String TAG = LockViewThumbnail.class.getSimpleName();
    private List<Integer> chosenNumbers;
    private GestureCircleView[] circles;
    private int gridSize = 3;
    private int size;
    private int height;
    private int circleSize;
    private Paint linePaint;
    private int circleMargin;

    public LockViewThumbnail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        chosenNumbers = new ArrayList<>();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public LockViewThumbnail(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The grid side is the smaller of the width and height spec sizes.
        size = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        if (size > height) {
            size = height;
        }
        // Children are created only on the first measure and reused on later passes, so a later
        // size change does not resize the circles.
        if (circles == null) {
            // The side is split into three circles and four margins, each margin a fifth of a
            // circle. A side of 380 gives circleSize 100 and margin 20, and 20 + 3 × (100 + 20)
            // fills the 380.
            circleSize = (int) (size / (gridSize + (gridSize + 1) * 0.2f));
            circles = new GestureCircleView[gridSize * gridSize];
            linePaint.setStrokeWidth(circleSize * 0.33f);
            circleMargin = (int) (circleSize * 0.2f);
            for (int i = 0; i < circles.length; i++) {
                circles[i] = new GestureCircleView(getContext());
                // Ids start at 1 because the RIGHT_OF and BELOW rules need a valid id of an
                // earlier child. setChosenNumber uses the same 1-based numbering.
                circles[i].setId(i+1);
                LayoutParams mParam = new LayoutParams(circleSize, circleSize);
                mParam.rightMargin = circleMargin;
                mParam.bottomMargin = circleMargin;
                mParam.leftMargin = 0;
                mParam.topMargin = 0;
                // 不是每行第一个的放在前一个的右边
                if (i % gridSize != 0) {
                    mParam.addRule(RIGHT_OF, circles[i - 1].getId());
                } else {// 每一行的第一个元素才需要设置leftMargin
                    mParam.leftMargin = circleMargin;
                }
                // 第一行以外的放在上一行的下方，第一行才需要设置topMargin
                if (i > gridSize - 1) {
                    mParam.addRule(BELOW, circles[i - gridSize].getId());
                } else {
                    mParam.topMargin = circleMargin;
                }

                addView(circles[i], mParam);
            }
        }
    }

    /**
     * Numbers run from 1 to 9 and map to circles[n - 1]. The grid must already have been measured,
     * since circles is null before then. A duplicate number just marks the same circle again.
     */
    public void setChosenNumber(List<Integer> chosenNumber){
        reset();
        for (Integer integer : chosenNumber) {
            circles[integer-1].setStatus(GestureCircleView.Status.DONE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }



    public void reset() {
        for (GestureCircleView c : circles) {
            c.setStatus(GestureCircleView.Status.NORMAL);
        }
        invalidate();
    }


}
