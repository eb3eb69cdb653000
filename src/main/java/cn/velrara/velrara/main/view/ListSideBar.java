/*
 * Vertical letter index bar: setData supplies the labels, onDraw stacks them in equal slots, and
 * touches map the finger's y position to a slot. When the slot changes, the listener gets the
 * letter and the optional hint TextView shows it. Lifting the finger clears the selection and
 * hides the hint. selectedIndex is the state shared by touch handling and drawing.
 */
package cn.velrara.velrara.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torlenex.android.common.util.DensityUtil;

import java.util.ArrayList;

public class ListSideBar extends View {


    public int currentIndex;
    private TextView hintView;
    /**
     * -1 means nothing is selected. Touches set it and ACTION_UP clears it.
     */
    private int selectedIndex = -1;
    private OnTouchingLetterChangedListener listener;
    private Paint paint = new Paint();
    private ArrayList<String> letters = new ArrayList<>();


    public ListSideBar(Context context) {
        super(context);
    }

    public ListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show on the
     * next draw.
     */
    public void setData(ArrayList<String> letters) {
        this.letters = letters;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (letters.size() > 0) {


            int height = getHeight();
            int width = getWidth();
            // Integer division leaves any leftover pixels empty under the last letter. Example: a
            // height of 530 with 26 letters gives slots of 20.
            int singleHeight = height / letters.size();
            for (int i = 0; i < letters.size(); i++) {
                paint.setColor(Color.parseColor("#525252"));
                paint.setAntiAlias(true);
                paint.setTextSize(DensityUtil.dpToPx(12));


                // The selected letter keeps the same color and only turns bold.
                if (i == selectedIndex) {
                    paint.setColor(Color.parseColor("#525252"));
                    paint.setFakeBoldText(true);
                }
                float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
                // The baseline sits at the bottom of the letter's slot, so letter 3 with 20-pixel
                // slots is drawn at y 80.
                float yPos = singleHeight * i + singleHeight;
                canvas.drawText(letters.get(i), xPos, yPos, paint);
                // Clears the bold flag so it cannot carry over to the next letter. Color,
                // anti-alias and size are set again at the top of the loop.
                paint.reset();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Scales y to an index: y 130 on a 520-high bar with 26 letters gives 6.5, which is cut to
        // 6. Values just above the top truncate toward zero and give 0. Values past the bottom
        // fail the range check below.
        final int choose = (int) (y / getHeight() * letters.size());

        switch (action) {
            case MotionEvent.ACTION_UP:

                if (Build.VERSION.SDK_INT<16) {
                    setBackgroundColor(Color.WHITE);
                }else{
                    setBackground(new ColorDrawable(Color.WHITE));
                }
                selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(INVISIBLE);
                }

                break;

            default://按下或移动

                // The listener fires only when the index changes, so moving within one slot sends
                // no repeat callbacks. An empty list never passes the range check.
                if (oldChoose != choose) {
                    if (choose >= 0 && choose < letters.size()) {

                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters.get(choose));
                        }
                        if (hintView != null) {
                            hintView.setText(letters.get(choose));
                            hintView.setVisibility(VISIBLE);
                        }

                        selectedIndex = choose;
                        invalidate();
                    }
                }
                break;
        }
        // Consumes every event so the bar gets the whole gesture, including the final up.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }
}
