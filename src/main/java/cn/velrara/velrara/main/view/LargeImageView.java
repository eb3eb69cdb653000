/*
 * Shows a large image by decoding only the window of it that is on screen, so the whole bitmap
 * never sits in memory at full size. A drawable or stream is turned into a BitmapRegionDecoder,
 * and the image size is read from that decoder. Layout then places visibleRect at the image's
 * top-left, drags reported by the gesture detector slide and clamp that rect, and each draw
 * decodes just that region and scales it onto the canvas. visibleRect is the state shared by
 * measuring, moving and drawing.
 */
package cn.velrara.velrara.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import base.widget.MoveGestureDetector;

import cn.velrara.velrara.util.BitmapConverter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.io.InputStream;

/**查看大图的imageView
 */
public class LargeImageView  extends ImageView {
    private MoveGestureDetector gestureDetector ;
    /**
     * Shared by all instances. RGB_565 stores two bytes per pixel with no alpha, half of the
     * default ARGB_8888, so each decoded region costs less memory.
     */
    private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    /**
     * Both stay 0 until a stream has been decoded, so measuring and dragging before that see an
     * empty image.
     */
    private int imageWidth; // 图片的原始宽高
    private int imageHeight;
    /**
     * Holds image pixel coordinates, not view pixels. onMeasure rewrites it, drags shift it, and
     * onDraw decodes it.
     */
    private volatile Rect visibleRect = new Rect();
    private BitmapRegionDecoder regionDecoder;

    static {
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    /**
     * Reads the width and height from the region decoder. requestLayout makes onMeasure rebuild
     * visibleRect for the new size, and invalidate redraws. The stream is closed in finally
     * whether or not decoding worked, and close errors are ignored. If newInstance throws, the
     * previous decoder and sizes stay in place.
     */
    public void setInputStream(InputStream is) {
        InputStream temp = is;
        try {
            regionDecoder = BitmapRegionDecoder.newInstance(temp,
                    false);
            BitmapFactory.Options options = new BitmapFactory.Options();  // 不需要完全解析大图，只需要解析出大图的宽高信息即可
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(temp, null, options);
            imageWidth = regionDecoder.getWidth();
            imageHeight = regionDecoder.getHeight();
            requestLayout();
            invalidate();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (temp != null) {
                    temp.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Never calls super, so ImageView keeps no drawable of its own and the picture comes only from
     * the region decoder. A null drawable is ignored and the current image stays.
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            InputStream inputStream = BitmapConverter.getInstance().drawableToStream(drawable);
            setInputStream(inputStream);
            System.out.println("setImageDrawable");
        }
    }

    public void initGestureDetector() {
        gestureDetector = new MoveGestureDetector(getContext(),new MoveGestureDetector.SimpleOnMoveListener() {

            @Override
            public boolean onMove(MoveGestureDetector detector) {
                int x = (int) detector.getMoveX();
                int y = (int) detector.getMoveY();
                if (imageWidth > getWidth()) {
                    visibleRect.offset(-x, 0);
                    clampHorizontal();
                    // 重绘
                    invalidate();
                }

                if (imageHeight > getHeight()) {
                    visibleRect.offset(0, -y);
                    clampVertical();
                    invalidate();
                }
                return true;
            }
        });
    }



    /**
     * Pulls the rect back inside the image horizontally and resets its width to the view width at
     * an edge. Example: with an image 2000 wide and a view 1000 wide, a rect from 1200 to 2200
     * becomes 1000 to 2000, and a rect with left -50 becomes 0 to 1000.
     */
    private void clampHorizontal() {
        Rect rect = visibleRect ;
        int drawableIntrinsicWidth = imageWidth;
        int drawableIntrinsicHeight = imageHeight;
        // 可见矩形右边超出图片宽
        if (rect.right > drawableIntrinsicWidth) {
            rect.right = drawableIntrinsicWidth ;
            rect.left = drawableIntrinsicWidth - getWidth();
        }

        // 可见矩形左边超出图片
        if (rect.left < 0) {
            rect.left = 0;
            rect.right = getWidth();
        }


    }

    /**
     * Same rule on the vertical axis. With an image 3000 high and a view 1000 high, top 2500 and
     * bottom 3500 become 2000 and 3000, and a negative top snaps to 0 with the bottom at the view
     * height.
     */
    private void clampVertical() {
        Rect rect = visibleRect ;
        int drawableIntrinsicWidth = imageWidth;
        int drawableIntrinsicHeight = imageHeight;
        // 可见矩形底边超出图片高
        if (rect.bottom > drawableIntrinsicHeight) {
            rect.bottom = drawableIntrinsicHeight ;
            rect.top = drawableIntrinsicHeight - getHeight();
        }

        // 可见矩形顶边超出图片
        if (rect.top < 0) {
            rect.top = 0;
            rect.bottom = getHeight();
        }
    }
    /**
     * Always returns true, so the view claims the gesture from its first down event and keeps
     * receiving the moves the detector needs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        System.out.println("view width "+getWidth() +"  "+getMeasuredWidth());
        System.out.println("canvas width "+canvas.getWidth());
        System.out.println("rect width "+visibleRect.width());
        // Nothing is drawn until a stream has produced a decoder.
        if (regionDecoder == null) {
            return;
        }
        // Decodes only visibleRect, then stretches it to the view's width while keeping the rect's
        // height. Example: with an image 1080 wide and a view of 720 by 1280, the rect
        // (0,0,1080,1280) is decoded at 1080 by 1280 and drawn at 720 by 1280.
        Bitmap bitmap = regionDecoder.decodeRegion(visibleRect, decodeOptions);
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap,getWidth(),visibleRect.height(),true);

        canvas.drawBitmap(scaleBitmap, 0, 0, null);

    }

    /**
     * Resets the window to the image's top-left on every measure. It spans the full image width
     * and the view's measured height, so any earlier dragging is discarded when layout runs again.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // 计算可见矩形区域
        int imageWidth = this.imageWidth ;
        int imageHeight = this.imageHeight ;
        System.out.println("imageWidth "+imageWidth);
        System.out.println("imageHeight "+imageHeight);

        visibleRect.left = 0 ;
        visibleRect.top = 0 ;
        visibleRect.right = imageWidth;
        visibleRect.bottom = height + visibleRect.top;
    }
}
