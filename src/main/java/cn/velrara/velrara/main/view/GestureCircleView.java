/*
 * Draws one circle of a gesture-lock grid whose look follows a Status value: an outline when idle,
 * an outline with a center dot when chosen, a filled disc when done, and a red outline with a dot
 * when wrong. setStatus stores the state and invalidates, and onDraw picks the paint color and
 * style from it.
 */
package cn.velrara.velrara.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class GestureCircleView extends View {

    private static final String TAG = GestureCircleView.class.getSimpleName();
    /**
     * The colors are static, so every instance shares them, and GestureLockView also reads them
     * for its line color.
     */
    public static int normalColor = Color.parseColor("#cccccc");
    public static int chosenColor = Color.parseColor("#38acff");
    public static int wrongColor = Color.RED;
    private Status status = Status.NORMAL;//当前状态
    /**
     * Radius fraction for the inner dot.
     */
    private float ratio = 0.33f;
    private int strokeWidth = 4;
    private Paint paint;
    private int radius;
    private int size;
    private int measuredHeight;

    public GestureCircleView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
    }

    public GestureCircleView(Context context, int normalColor, int chosenColor) {
        super(context);
        // Assigning through this still writes the static fields, which changes the colors of every
        // circle.
        this.normalColor = normalColor;
        this.chosenColor = chosenColor;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        size = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The smaller of width and height is used so the circle fits a square.
        size = size >= measuredHeight ? measuredHeight : size;
        radius = size / 2;
        // Half the stroke is removed so the outline stays inside the bounds: size 90 with stroke 4
        // gives radius 43.
        radius -= strokeWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (status) {
            case NORMAL://初始状态
                paint.setColor(normalColor);
                paint.setStyle(Paint.Style.STROKE);
                // The center is size / 2 on both axes, so the circle sits in the top-left square
                // of the view.
                canvas.drawCircle(size / 2, size / 2, radius, paint);
                break;
            case CHOSEN://选中状态
                paint.setColor(chosenColor);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(size / 2, size / 2, radius, paint);

                paint.setStyle(Paint.Style.FILL);
                // Example: radius 43 draws a dot of about 14.2 px.
                canvas.drawCircle(size / 2, size / 2, radius * ratio, paint);
                break;
            case DONE://设置完成状态
                paint.setColor(chosenColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(size / 2, size / 2, radius, paint);
                break;
            case WRONG://验证错误状态
                paint.setColor(wrongColor);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(size / 2, size / 2, radius, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(size / 2, size / 2, radius * ratio, paint);
                break;
            default:
                break;
        }
    }

    public void setStatus(Status status) {
        this.status = status;
        invalidate();
    }

    enum Status {
        NORMAL, CHOSEN, DONE, WRONG
    }
}
