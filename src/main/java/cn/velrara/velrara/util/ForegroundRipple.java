package cn.velrara.velrara.util;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch ripple drawn over a view's content: a translucent circle grows from the touch point while
 * the finger is down and fades out when it lifts. The view forwards its touches to onTouchEvent and
 * calls draw after drawing itself.
 */
public class ForegroundRipple {

    private static final int COLOR = 0x33000000;
    private static final int BASE_ALPHA = COLOR >>> 24;
    private static final long GROW_MILLIS = 300;
    private static final long FADE_MILLIS = 200;

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x;
    private float y;
    private float radius;
    private int alpha;
    private ValueAnimator growAnimator;
    private ValueAnimator fadeAnimator;

    public ForegroundRipple(View view) {
        this.view = view;
        paint.setColor(COLOR);
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                startGrow();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startFade();
                break;
            default:
                break;
        }
    }

    public void draw(Canvas canvas) {
        if (radius <= 0 || alpha <= 0) {
            return;
        }
        paint.setAlpha(alpha * BASE_ALPHA / 255);
        canvas.save();
        canvas.clipRect(0, 0, view.getWidth(), view.getHeight());
        canvas.drawCircle(x, y, radius, paint);
        canvas.restore();
    }

    private void startGrow() {
        cancel();
        alpha = 255;
        float maxRadius = (float) Math.hypot(Math.max(x, view.getWidth() - x), Math.max(y, view.getHeight() - y));
        growAnimator = ValueAnimator.ofFloat(0, maxRadius);
        growAnimator.setDuration(GROW_MILLIS);
        growAnimator.addUpdateListener(animation -> {
            radius = (float) animation.getAnimatedValue();
            view.invalidate();
        });
        growAnimator.start();
    }

    private void startFade() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        fadeAnimator = ValueAnimator.ofInt(alpha, 0);
        fadeAnimator.setDuration(FADE_MILLIS);
        fadeAnimator.addUpdateListener(animation -> {
            alpha = (int) animation.getAnimatedValue();
            view.invalidate();
        });
        fadeAnimator.start();
    }

    private void cancel() {
        if (growAnimator != null) {
            growAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }
}
