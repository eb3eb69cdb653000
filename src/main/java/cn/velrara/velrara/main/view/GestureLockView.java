/*
 * Builds a square grid of GestureCircleView cells on first measure and turns a drag across them
 * into an ordered list of cell ids. Each touch move adds a newly entered cell, marks it chosen and
 * extends a path through cell centers. dispatchDraw paints that path, plus a segment to the
 * finger, over the cells. On release the listener gets the ids and a reset is scheduled one second
 * later, which a new touch cancels; showWrongPattern can turn the reported cells red in between.
 */
package cn.velrara.velrara.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class GestureLockView extends RelativeLayout {

    private static final String TAG = GestureLockView.class.getSimpleName();
    private int size;
    /**
     * Cells per row and per column; the grid holds gridSize squared cells.
     */
    private int gridSize = 3;
    private int cellSize;
    private int cellMargin;
    private int height;
    private GestureCircleView[] circles;//手势表格
    private OnPatternListener listener;
    private Path path;//绘制Path用户Canvas
    private List<Integer> pathIds = new ArrayList<>();
    /**
     * Cell ids in the order the finger entered them; an id already present is not added again, so
     * each cell appears once.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    private Paint linePaint;//线paint
    /**
     * Center of the most recently added cell, where the trailing segment starts.
     */
    private Point lastCellCenter = new Point();
    private Point touchPoint = new Point();
    /**
     * Holds the last scheduled reset so the next ACTION_DOWN can cancel it.
     */
    private Runnable pendingReset;

    public GestureLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        path = new Path();
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        size = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        size = size < height ? size : height;
        // Cells are created only on the first measure, so later size changes keep the first cell
        // size.
        if (circles == null) {
            // Each gap is 0.46 of a cell: size 600 gives 600 / (3 + 2 * 0.46) = 153 px cells and
            // 70 px gaps, and 3 * 153 + 2 * 70 = 599.
            cellSize = (int) (size / (gridSize + (gridSize - 1) * 0.46f));
            circles = new GestureCircleView[gridSize * gridSize]; //大圆总个数
            linePaint.setStrokeWidth(4); //线宽
            cellMargin = (int) (cellSize * 0.46f); //两个大圆之间的间距
            for (int i = 0; i < circles.length; i++) { //对每个大圆初始化操作
                circles[i] = new GestureCircleView(getContext());
                // Ids start at 1 and are referenced by the RIGHT_OF and BELOW rules;
                // showWrongPattern maps an id back to its index with id - 1.
                circles[i].setId(i + 1);//设置大圆id 从1开始
                LayoutParams rlp = new LayoutParams(cellSize, cellSize); //设置大圆大小
                rlp.rightMargin = cellMargin; //设置大圆之间的左右间距
                rlp.bottomMargin = cellMargin;//设置大圆之间是上下间距

                rlp.leftMargin = 0;
                rlp.topMargin = 0;
                //以下代码判断，是否在一行的开始
                if (i % gridSize != 0) {//如果不是,这保证间距为设置好的间距大小
                    rlp.addRule(RelativeLayout.RIGHT_OF, circles[i - 1].getId());
                    // The last column drops its right margin, so a row is three cells and two gaps
                    // wide.
                    if (i % gridSize == gridSize - 1) {//如果是一行的最后一个,右边间距设为0
                        rlp.rightMargin = 0;
                    }
                } else //如果是一行的开始，那么左边间距为0
                    rlp.leftMargin = 0;
                if (i > gridSize - 1) {//如果不是在首行
                    rlp.addRule(RelativeLayout.BELOW, circles[i - gridSize].getId());
                    // With gridSize 3 this is i > 5, the bottom row (indexes 6 to 8), which drops
                    // its bottom margin.
                    if (i > gridSize * (gridSize - 1) - 1)
                        rlp.bottomMargin = 0;
                } else
                    rlp.topMargin = 0;
                addView(circles[i], rlp);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        GestureCircleView cell;
        switch (action) {
            // A new touch clears the previous pattern, including any red wrong state, and the
            // delayed clearing that is still pending from it.
            case MotionEvent.ACTION_DOWN:
                // 手指按下的时候重置pattern
                removeCallbacks(pendingReset);
                reset();
                break;
            case MotionEvent.ACTION_UP:
                // The trailing segment collapses to a point, leaving only the path.
                touchPoint.set(lastCellCenter.x, lastCellCenter.y); //抬起时让跟随手指的线收回到最后一个选中点
                if (listener != null) {
                    // The list passed is selectedIds itself, which the scheduled reset clears, so
                    // a listener must copy it to keep it.
                    listener.onPatternComplete(selectedIds);
                    // One second keeps the result, such as a red wrong pattern, visible. Without a
                    // listener nothing resets until the next touch.
                    postDelayed(pendingReset = new Runnable() {
                        @Override
                        public void run() {
                           GestureLockView.this.reset();
                        }
                    }, 1000);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move restores the chosen color, so a red line from showWrongPattern does
                // not carry into the next pattern.
                linePaint.setColor(GestureCircleView.chosenColor);
                cell = findCellAt(touchX, touchY);
                if (cell != null) {
                    int id = cell.getId();
                    if (!selectedIds.contains(id)) {
                        selectedIds.add(id);
                        cell.setStatus(GestureCircleView.Status.CHOSEN);
                        if (null != listener)
                            listener.onCellSelected(id);
                        // Midpoint of the cell bounds, with each half rounded down separately.
                        lastCellCenter.set(cell.getLeft() / 2 + cell.getRight() / 2, cell.getTop() / 2 + cell.getBottom() / 2);
                        // The first cell starts the path with moveTo; later cells join it with
                        // lineTo.
                        if (selectedIds.size() == 1)
                            path.moveTo(lastCellCenter.x, lastCellCenter.y);
                        else
                            path.lineTo(lastCellCenter.x, lastCellCenter.y);
                    }
                }
                touchPoint.set(touchX, touchY);
                break;
        }
        invalidate();
        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }

    /**
     * 手势监听
     */
    public interface OnPatternListener {
        void onPatternComplete(List<Integer> pattern);

        void onCellSelected(int cellId);
    }

    /**
     * 显示错误手势选中状态
     */
    public void showWrongPattern(List<Integer> pattern) {
        linePaint.setColor(Color.RED);
        for (Integer id : pattern) {
            // Ids must lie in 1 to gridSize squared; each listed cell is set to WRONG.
            circles[id - 1].setStatus(GestureCircleView.Status.WRONG);
        }
        invalidate();
    }

    /**
     * 绘制手势连线
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the lines over the circles.
        super.dispatchDraw(canvas);
        if (path != null) //绘制Path
            canvas.drawPath(path, linePaint);
        if (selectedIds.size() != 0) //绘制用户划线
            canvas.drawLine(lastCellCenter.x, lastCellCenter.y, touchPoint.x, touchPoint.y, linePaint);
    }

    /**
     * 根据坐标获取手势大圆
     */
    private GestureCircleView findCellAt(int x, int y) {
        // Returns the first cell whose circle contains the point, or null between cells.
        for (GestureCircleView cell : circles) {
            if (isInsideCell(cell, x, y)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * 返回一个坐标是否在检测范围内
     *
     * @param cell 手势表格
     * @param x    坐标x
     * @param y    坐标y
     * @return 坐标是否在该手势范围内
     */
    private boolean isInsideCell(GestureCircleView cell, int x, int y) {
        int r = cell.getWidth() / 2;
        int cx = cell.getLeft() + r;
        int cy = cell.getTop() + r;
        // Width is used as the diameter and the distance is truncated, so with r 76 a touch 76.9
        // px away counts as inside.
        int distance = (int) Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));
        if (distance <= r) {
            return true;
        } else
            return false;
    }

    /**
     * 重置手势
     */
    public void reset() {
        // Clears the path, the selection and every cell state; the line color is left for the next
        // move to set.
        path.reset();
        selectedIds.clear();

        for (GestureCircleView cell : circles) {
            cell.setStatus(GestureCircleView.Status.NORMAL);
        }

        invalidate();
    }

    public void setListener(OnPatternListener listener) {
        this.listener = listener;
    }
}
