/*
 * TextView that paints a horizontal line through the middle of its height, in the current text
 * color, on top of the normal text.
 */
package cn.velrara.velrara.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 在文字中间绘制一条横线的TextView
 */
public class FakeTextView extends TextView {

    private int textLength;

    public FakeTextView(Context context) {
        super(context, null);
    }

    public FakeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured once from the initial text; later setText calls leave it unchanged.
        textLength = this.getText().length();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setColor(getCurrentTextColor());
        // The line runs from the left padding offset to the width minus the right padding offset,
        // is 2 px thick and is redrawn on every draw.
        canvas.drawLine(getLeftPaddingOffset(), getHeight() / 2, getWidth() - getRightPaddingOffset(), getHeight() / 2, paint);
    }

}
