/*
 * Draws a centered "current / total" page counter. setup stores the total, and a ViewPager
 * listener updates the current page on each selection. The wrap-around in that listener depends on
 * the total, so setup should run with the page count before pages are selected.
 */
package cn.velrara.velrara.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class NumberIndicator extends View {
    private Paint paint;
    /**
     * The 1-based page number shown; it starts at the first page.
     */
    private int current = 1;
    private int total;

    public NumberIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // 26 raw pixels, not scaled for screen density.
        paint.setTextSize(26f);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public NumberIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float textTop = fm.top;
        float textBottom = fm.bottom;
        // Centers the text vertically. The top metric is negative and the bottom positive, so
        // subtracting their mean from the middle puts the glyph box's center there. A height of 60
        // with top -28 and bottom 7 gives 30 + 14 - 3.5 = 40.5.
        float baseline = canvas.getHeight() / 2 - textTop / 2f - textBottom / 2f;
        canvas.drawText(current + " / " + total, canvas.getWidth() / 2, baseline, paint);
    }

    public void setup(int total) {
        this.total = total;
        requestLayout();
    }
    
    public void setUpWithViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
            }
            
            @Override
            public void onPageSelected(int position) {
                // Positions past the total wrap with modulo: a total of 5 and position 12 show 3.
                // A total of 0 is handled first because modulo by zero throws ArithmeticException.
                if (total == 0) {
                    current = 1;
                } else {
                    current = (position % total) + 1;
                }
                
                // postInvalidate queues the redraw on the UI thread and may be called from any
                // thread.
                postInvalidate();
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            
            }
        });
    }
}
