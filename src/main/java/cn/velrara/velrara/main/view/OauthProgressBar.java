/*
 * Circular progress indicator: a white disc ringed by a grey track, with an orange arc whose sweep
 * follows progress out of 100. showResult drives it. Failure shows the failed image at once, while
 * start and finish each run a delayed ValueAnimator that raises progress. The animator also
 * updates the caller's percentage TextView and, at 100, swaps it for the success image. progress
 * is the state shared by the animator callbacks and onDraw.
 */
package cn.velrara.velrara.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velrara.velrara.R;
import com.torlenex.android.common.util.DensityUtil;
import cn.velrara.velrara.util.SafeRunnable;

public class OauthProgressBar extends View {
    
    public static final int MAX_PROGRESS = 100;
    private Paint paint;
    /**
     * Cast to int first, so the 8dp width is cut to whole pixels.
     */
    private float strokeWidth = (int) DensityUtil.dpToPx(8);
    private int progressColor;
    private int trackColor;
    private int fillColor;
    private int progress;
    private RectF arcRect;
    private ValueAnimator animator;
    
    public OauthProgressBar(Context context) {
        this(context, null, 0);
    }
    
    public OauthProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public OauthProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
    
    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        progressColor = Color.parseColor("#ff9600");
        trackColor = Color.parseColor("#adadad");
        fillColor = Color.parseColor("#ffffff");
    }
    
    /**
     * Forces a square whose side is the width spec size; the height spec is ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minSize = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(minSize, minSize);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is divided as an integer before widening to float, so a width of 401 gives
        // 100.
        float radiusSmall = getWidth() / 4;
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(radiusSmall * 2, radiusSmall * 2, radiusSmall, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The arc rectangle matches the disc's edge, so the stroke is centered on that edge: half
        // over the disc and half outside it.
        arcRect = new RectF(radiusSmall, radiusSmall, radiusSmall * 3, radiusSmall * 3);
        paint.setColor(trackColor);
        canvas.drawArc(arcRect, 0, 360, false, paint);
        paint.setColor(progressColor);
        // The sweep starts at 3 o'clock and goes clockwise. Integer math turns progress 75 into
        // 270 degrees and 33 into 118.
        canvas.drawArc(arcRect, 0, progress * 360 / MAX_PROGRESS, false, paint);
    }
    
    /**
     * Picks one of three paths. With neither flag set, the failure state shows at once. With
     * started set, after 30 ms it animates 0 to 75 over 1.5 s and shows the text. With finished
     * set but not started, after 30 ms it animates 75 to 100 over 1 s. If both flags are true, the
     * started path runs.
     */
    public void showResult(boolean started, boolean finished, TextView textView, ImageView imageView) {
        if (!started && !finished) {
            progress = 0;
            textView.setVisibility(GONE);
            imageView.setImageResource(R.drawable.app_provident_fund_failed);
            imageView.setVisibility(VISIBLE);
            invalidate();
        } else {
            postDelayed(new SafeRunnable() {
                @Override
                public void doWork() {
                    if (started) {
                        animator = ValueAnimator.ofInt(0, 75);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(1500);
                        textView.setVisibility(VISIBLE);
                    } else {
                        animator = ValueAnimator.ofInt(75, MAX_PROGRESS);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(1000);
                    }
                    
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int currentValue = (int) animation.getAnimatedValue();
                            // Only a changed value updates state and redraws, since an integer
                            // animator can report the same value on several frames.
                            if (currentValue != progress) {
                                progress = currentValue;
                                // Text and image changes are posted to the view's UI thread queue.
                                // Reaching exactly MAX_PROGRESS hides the text and shows the
                                // success image.
                                post(new SafeRunnable() {
                                    @Override
                                    public void doWork() throws Exception {
                                        textView.setText(progress + "%");
                                        if (progress == MAX_PROGRESS) {
                                            textView.setVisibility(GONE);
                                            imageView.setImageResource(R.drawable.app_provident_fund_success);
                                            imageView.setVisibility(VISIBLE);
                                        }
                                    }
                                });
                                invalidate();
                            }
                        }
                    });
                    animator.start();
                }
            }, 30);
        }
    }
    
}
