/*
 * Turns raw touch events into drag offsets. ACTION_DOWN sets an anchor, and each ACTION_MOVE
 * stores the offset from that anchor and asks the listener. The anchor moves forward only when the
 * listener consumes the move, so unconsumed moves keep adding up from the old anchor.
 */
package base.widget;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports one-finger drags. getMoveX/getMoveY give the distance moved since the last move the
 * listener consumed (returned true for), or since the finger went down.
 */
public class MoveGestureDetector {

    /**
     * The default listener consumes nothing, so the anchor stays at the down point and the offsets
     * cover the whole drag.
     */
    public static class SimpleOnMoveListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnMoveListener listener;
    private float lastX;
    private float lastY;
    private float moveX;
    private float moveY;

    public MoveGestureDetector(Context context, SimpleOnMoveListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: the finger goes down at x=100, then moves to 110 (not consumed) and
                // then to 125, giving moveX 10 and then 25. Had the move to 110 been consumed, the
                // second moveX would be 15.
                moveX = event.getX() - lastX;
                moveY = event.getY() - lastY;
                if (listener.onMove(this)) {
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    public float getMoveX() {
        return moveX;
    }

    public float getMoveY() {
        return moveY;
    }
}
