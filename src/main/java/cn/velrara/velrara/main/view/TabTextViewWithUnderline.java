/*
 * Draws a tab label and, on top of the normal text, a bar under the text while the view is
 * selected. The state is read from isSelected, and setSelected redraws the view when the value
 * changes.
 */
package cn.velrara.velrara.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab title: while selected it draws an underline as wide as its text, in the text colour,
 * along the bottom edge.
 */
public class TabTextViewWithUnderline extends TextView {

    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float underlineHeight;

    public TabTextViewWithUnderline(Context context) {
        this(context, null);
    }

    public TabTextViewWithUnderline(Context context, AttributeSet attrs) {
        // Using textViewStyle as the default style keeps the platform TextView look when the view
        // is inflated from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TabTextViewWithUnderline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bar is 2 dp high and fixed at construction: 6 px at density 3.0.
        underlineHeight = 2 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            float textWidth = getPaint().measureText(getText().toString());
            // Centres the bar on the view: a 200 px wide view with 120 px of text gives left = 40
            // and right = 160.
            float left = (getWidth() - textWidth) / 2;
            // The colour is read on every draw, so the bar follows a state-dependent text colour
            // list.
            underlinePaint.setColor(getCurrentTextColor());
            canvas.drawRect(left, getHeight() - underlineHeight, left + textWidth, getHeight(), underlinePaint);
        }
    }
}
