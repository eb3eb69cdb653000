/*
 * Overrides only onMeasure: it rebuilds both measure specs from one incoming size and the ratio,
 * then lets FrameLayout measure its children inside that exact box. The ratio and base side are
 * read once in the three-argument constructor. The one-argument constructor keeps 1.0 and
 * width-based, which gives a square.
 */
package base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.velrara.velrara.R;

/**
 * A FrameLayout with a fixed aspect ratio. When widthBased, the height is width * ratio;
 * otherwise the width is height * ratio. The ratio comes from the Ratio attributes (ratio_r,
 * based_in_width).
 */
public class FixRatioFrameLayout extends FrameLayout {

    private boolean widthBased = true;
    private float ratio = 1.0f;

    public FixRatioFrameLayout(Context context) {
        super(context);
    }

    public FixRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Ratio);
        ratio = a.getFloat(R.styleable.Ratio_ratio_r, 1.0f);
        widthBased = a.getBoolean(R.styleable.Ratio_based_in_width, true);
        // recycle returns the TypedArray to the framework's pool, so it must not be read
        // afterwards.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (widthBased) {
            // E.g. width 300 and ratio 0.333 give height ceil(99.9) = 100; Math.ceil rounds up so
            // the height never falls short of width * ratio.
            super.onMeasure(MeasureSpec.makeMeasureSpec(originWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) Math.ceil(originWidth * ratio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) Math.ceil(originHeight * ratio), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(originHeight, MeasureSpec.EXACTLY));
        }
    }
}
