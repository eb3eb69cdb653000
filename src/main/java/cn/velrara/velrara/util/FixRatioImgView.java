/*
 * Image view that derives one measured side from the other using a ratio, taken from XML
 * attributes, from setter calls, or, when ratio_from_drawable is set, from the intrinsic size of
 * the current drawable. The constructor reads the attributes, every setImageDrawable may recompute
 * the ratio and request a layout, and onMeasure applies it.
 */
package cn.velrara.velrara.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.velrara.velrara.R;
import cn.velrara.velrara.util.img.ImgView;

/**
 * 修复比例的图像
 */
public class FixRatioImgView extends ImgView {

    /**
     * When true, width is kept and height = width * ratio; otherwise height is kept and width =
     * height * ratio.
     */
    private boolean widthBased = true;
    private boolean ratioFromDrawable = false;
    private float ratio = 1.0f;

    public FixRatioImgView(Context context) {
        super(context);
    }

    public FixRatioImgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixRatioImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.Ratio);
        ratio = b.getFloat(R.styleable.Ratio_ratio_r, 1.0f);
        widthBased = b.getBoolean(R.styleable.Ratio_based_in_width, true);
        ratioFromDrawable = b.getBoolean(R.styleable.Ratio_ratio_from_drawable, false);
        b.recycle();
        // Only has effect when ratio_from_drawable was set in XML; the single-argument constructor
        // keeps the defaults and never reaches this.
        setRatioByDrawableRatio(getDrawable());
    }

    public void setRatioAndRefresh(boolean widthBased, float ratio) {
        this.widthBased = widthBased;
        this.ratio = ratio;
        this.ratioFromDrawable = false;
        // Refresh the view
        if (getVisibility() == VISIBLE) {
            requestLayout();
        }
    }

    /**
     * Unlike setRatioAndRefresh, leaves ratioFromDrawable untouched and requests no layout, so the
     * new ratio shows at the next measure and a later drawable may overwrite it.
     */
    public void setRatioQuietly(boolean widthBased, float ratio) {
        this.widthBased = widthBased;
        this.ratio = ratio;
    }

    private void setRatioByDrawableRatio(Drawable drawable) {
        if (!ratioFromDrawable) {
            return;
        }
        if (drawable == null) {
            return;
        }
        if (!ratioFromDrawable) {
            return;
        }
        if (widthBased) {
            // Example: a 200x100 drawable gives 100/200 = 0.5, so a 300 px wide view is measured
            // 150 px high.
            ratio = 1.0f * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        } else {
            // 宽高比
            ratio = 1.0f * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originHeight = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        if (widthBased) {
            width = MeasureSpec.makeMeasureSpec(originWidth, MeasureSpec.EXACTLY);
            // ceil rounds fractional sizes up: width 300 with ratio 0.333 gives 99.9, so the
            // height is 100.
            height = MeasureSpec.makeMeasureSpec((int) Math.ceil(originWidth * ratio), MeasureSpec.EXACTLY);
        } else {
            width = MeasureSpec.makeMeasureSpec((int) Math.ceil(originHeight * ratio), MeasureSpec.EXACTLY);
            height = MeasureSpec.makeMeasureSpec(originHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(width, height);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setRatioByDrawableRatio(drawable);
    }
}
