/*
 * Overrides onMeasure to force both dimensions to EXACTLY, derived from one incoming size and the
 * ratio, so the image's own size never decides the view's size. The ratio comes from XML in the
 * three-argument constructor and can be changed later through setAspect. The one-argument
 * constructor keeps 1.0 and width-based, which gives a square.
 */
package base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.velrara.velrara.R;

/**
 * An ImageView with a fixed aspect ratio. When widthBased, the height is width * ratio;
 * otherwise the width is height * ratio. The ratio comes from the Ratio attributes (ratio_r,
 * based_in_width) or from {@link #setAspect(boolean, float)}.
 */
public class FixRatioImageView extends ImageView {

    private boolean widthBased = true;
    private float ratio = 1.0f;

    public FixRatioImageView(Context context) {
        super(context);
    }

    public FixRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Ratio);
        ratio = a.getFloat(R.styleable.Ratio_ratio_r, 1.0f);
        widthBased = a.getBoolean(R.styleable.Ratio_based_in_width, true);
        a.recycle();
    }

    public void setAspect(boolean widthBased, float ratio) {
        this.widthBased = widthBased;
        this.ratio = ratio;
        // requestLayout makes the new ratio take effect on the next measure pass; without it the
        // view keeps its old size until something else lays it out again.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (widthBased) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(originWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) Math.ceil(originWidth * ratio), MeasureSpec.EXACTLY));
        } else {
            // E.g. height 200 and ratio 1.5 give width ceil(300.0) = 300.
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) Math.ceil(originHeight * ratio), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(originHeight, MeasureSpec.EXACTLY));
        }
    }
}
