/*
 * Draws a circular progress ring over a white disc and animates it to report a two-step result,
 * swapping to a success or failure image in a supplied ImageView. Size callbacks set the center
 * and, once, the radius. onDraw reads those together with progress to paint the background, the
 * grey track and the orange arc. showResult either shows the failure image at once or, after a
 * short delay, runs a ValueAnimator whose updates write progress and invalidate; when progress
 * reaches MAX_PROGRESS the ring hides and the success image shows.
 */
package cn.velrara.velrara.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import cn.velrara.velrara.R;
import com.torlenex.android.common.util.DensityUtil;
import cn.velrara.velrara.util.SafeRunnable;

public class FaceProgressBar extends View {

    public static final int MAX_PROGRESS = 100;
    private int progress;
    private RectF arcRect;
    private int radius; // 圆的半径

    /**
     * Pixel gap between the top-left of the view and the arc's bounding box.
     */
    private int inset = 10;//扇型限位frame
    private Paint paint;
    private int progressColor;//进度颜色
    private int trackColor;//轨迹颜色
    private int backgroundColor;//背景颜色
    private ValueAnimator animator; // 属性动画
    private int halfWidth, halfHeight; // 宽高的一半

    private int centerX;
    private int centerY;

    /**
     * Applied with setStrokeWidth in initPaint, so a change here only shows after initPaint runs
     * again.
     */
    private float strokeWidth = (int) DensityUtil.dpToPx(8.0F);//进度条边际

    public FaceProgressBar(Context context) {
        this(context, null);
    }

    public FaceProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /*
     *初始化画笔对象
     */
    public void initPaint() {
        // 使用抗锯齿绘制
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStrokeWidth(strokeWidth);

        progressColor = Color.parseColor("#ff9600");
        trackColor = Color.parseColor("#adadad");
        backgroundColor = Color.parseColor("#ffffff");
    }

    /**
     * Updated with the center but not read by drawing.
     */
    Point center = new Point();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        center.set(centerX, centerY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 圆的最大半径是宽和高中最小的那个参数
        halfWidth = getMeasuredWidth() / 2;
        halfHeight = getMeasuredHeight() / 2;
        // The radius is fixed on the first layout; later layouts with a different size keep the
        // old value.
        if (radius == 0) {
            // Example: a 300 by 200 view gives a radius of 100.
            radius = halfWidth < halfHeight ? halfWidth : halfHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 根据背景画笔绘制背景颜色
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // The disc radius is twice the ring radius, so a 200 by 200 view gets a 200 px disc around
        // (100, 100), which covers its corners.
        canvas.drawCircle(centerX, centerY, radius * 2, paint);

        // 初始化进度条所在矩形
        arcRect = new RectF(0 + inset, 0 + inset, radius * 2 - inset, radius * 2 - inset);

        // 根据边框画笔绘制进度条(灰色)
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(trackColor);
        // The arc rectangle starts at the top-left, not around the center: with radius 100 and
        // inset 10 it spans 10 to 190 on both axes.
        canvas.drawArc(arcRect, 0, 360, false, paint);

        // 根据进度条道道颜色值绘制画笔
        paint.setColor(progressColor);
        // Integer math, sweeping clockwise from 0 degrees (three o'clock): progress 75 gives 75 *
        // 360 / 100 = 270 degrees.
        canvas.drawArc(arcRect, 0, progress * 360 / MAX_PROGRESS, false, paint);
    }

    /**
     * Also rebuilds the paint, which restores the default colors and stroke width.
     */
    public void reset() {
        progress = 0;
        initPaint();
        invalidate();
    }

    /**
     * 两者都失败时直接显示失败图标；否则播放进度动画，进度到达最大值时显示成功图标
     */
    public void showResult(boolean firstOk, boolean secondOk, ImageView imageView) {
        // Both checks failing skips the animation and shows the failure image immediately.
        if (!firstOk && !secondOk) {
            progress = 0;
            imageView.setImageResource(R.drawable.app_realname_status_fail);
            imageView.setVisibility(VISIBLE);
            setVisibility(INVISIBLE);
            invalidate();
            return;
        }
        postDelayed(new SafeRunnable() {

            @Override
            public void doWork() {
                // 生成属性动画，作用于进度条
                if (firstOk) {
                    // With firstOk the animation only reaches 75, so this run does not show the
                    // success image; the 75 to 100 range runs when firstOk is false and secondOk
                    // is true.
                    animator = ValueAnimator.ofInt(0, MAX_PROGRESS * 3 / 4);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setDuration(2000);
                } else {
                    animator = ValueAnimator.ofInt(MAX_PROGRESS * 3 / 4, MAX_PROGRESS);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setDuration(2000);
                }
                animator.addUpdateListener(animation -> {
                    int newProgress = (int) animation.getAnimatedValue();
                    // Repeated animator values are skipped, so the view only redraws on a new
                    // integer.
                    if (newProgress != progress) {
                        progress = newProgress;
                        post(new SafeRunnable() {
                            @Override
                            public void doWork() throws Exception {
                                // The check runs in a posted task and reads the field at that
                                // moment, so the image swaps once progress is exactly 100.
                                if (progress == MAX_PROGRESS) {
                                    setVisibility(INVISIBLE);
                                    imageView.setImageResource(R.drawable.app_realname_status_success);
                                    imageView.setVisibility(VISIBLE);
                                }
                            }
                        });
                        invalidate();
                    }
                });
                animator.start();
            }
        }, 30);
    }

}
