/*
 * Loads an image by path into an ImageView once the view is visible and measured. The bitmap comes
 * from BitmapCache, from decoding the local file through BitmapDecoder, or from a download through
 * ImageDownloader first. Measuring, visibility changes and the download and decode callbacks all
 * re-enter load, and results whose path no longer equals imagePath are dropped. Decodes start 200
 * ms after scheduling and are keyed on path and content size, so a repeat request at the same size
 * does not start a second decode. New bitmaps can fade in, and a foreground ripple can be drawn on
 * top.
 */
package cn.velrara.velrara.util.img;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import cn.velrara.velrara.util.ForegroundRipple;
import cn.velrara.velrara.util.error.ThrowingRunnable;

import java.util.concurrent.Future;

public class ImgView extends AppCompatImageView {

    protected Bitmap currentBitmap;
    /**
     * Kept even while the view is hidden or unmeasured, so measuring or becoming visible can
     * resume loading.
     */
    protected String imagePath;
    ForegroundRipple ripple;
    private Future decodeTask;
    private Future loadTask;
    private String decodeKey;
    /**
     * Starts true so requestLayoutOnce does nothing until the first onMeasure clears it; it is set
     * again after each request, allowing one request per measure pass.
     */
    private boolean layoutRequested = true;
    private boolean layoutReady;
    /**
     * Set by reload on a path change and consumed by the next non-null setImageBitmap, so the fade
     * plays once.
     */
    private boolean fadeIn;
    /**
     * While true, the view shows nothing and waits for a measure with non-zero area before
     * loading.
     */
    private boolean pendingClear;
    private boolean placeholderShown;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private AlphaAnimation fadeAnimation;
    private boolean showRipple;
    private Activity activity;

    /**
     * Every constructor sets activity, which the download failure callback uses; the context must
     * be an Activity or the cast throws.
     */
    public ImgView(Context context) {
        super(context);
        activity = (Activity) context;
    }

    public ImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //用于回调
        activity = (Activity) context;
    }

    public ImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layoutReady = true;
        layoutRequested = false;
        // The view always takes the full spec sizes. A pending clear reloads once the area is
        // non-zero; otherwise only an area change reloads, since cache keys include the content
        // size.
        int oldsize = getMeasuredHeight() * getMeasuredWidth();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        boolean resized = oldsize != getMeasuredHeight() * getMeasuredWidth();
        if (pendingClear && (getMeasuredWidth() * getMeasuredHeight()) != 0) {
            load(imagePath, false);
        } else if (!pendingClear && resized) {
            load(imagePath, false);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        // Clears any running animation first; a fade plays only for a non-null bitmap while fadeIn
        // is set, otherwise the animation is just reset.
        clearAnimation();
        if(currentBitmap!=null && fadeIn) {
            fadeIn=false;
            initFadeAnimation();
            fadeAnimation.reset();
            startAnimation(fadeAnimation);
        }else if(fadeAnimation!=null){
            fadeAnimation.reset();
        }
        super.setImageBitmap(bitmap);
    }

    private void initFadeAnimation() {
        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(0, 1);
            fadeAnimation.setInterpolator(new AccelerateInterpolator(1));
            fadeAnimation.setDuration(300);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && imagePath != null) {
            // Clears first when the view has no size yet, so nothing stale shows before measuring.
            load(imagePath, getWidth() * getHeight() == 0);
        }
    }

    public void setVisibility(int visibility) {
        int oldVisible = getVisibility();
        super.setVisibility(visibility);
        if (visibility == VISIBLE && imagePath != null) {
            // Returning from GONE loads with a clear; returning from INVISIBLE loads without one.
            load(imagePath, oldVisible == GONE);
        }
    }

    /**
     * 当页面第一次加载时需要调用，如果为listview中的imageview时，避免被回收后显示其他图片，每次都需要调用
     *
     * @param path
     * @param pendingClear 如果为true在界面显示完成前显示为null，之前显示的图片需要清除
     */
    public void load(final String path, boolean pendingClear) {
        if (path == null) {
            return;
        }
        // Until the view is visible and measured, only the path and flag are stored; onMeasure or
        // a visibility callback calls load again.
        if (getWindowVisibility() != View.VISIBLE || getVisibility() != View.VISIBLE || getMeasuredWidth() * getMeasuredHeight() == 0) {
            imagePath = path;
            this.pendingClear = pendingClear;
            return;
        }
        // A new path cancels the running download and decode so their results are not applied to
        // it.
        if (path.equals(imagePath)) {
            this.pendingClear = pendingClear;
        } else {
            imagePath = path;
            cancelLoadTask();
            cancelDecodeTask();
            this.pendingClear = pendingClear;
        }
        placeholderShown = false;
        // Clearing empties the view and requests one layout; the following onMeasure then loads
        // with pendingClear false.
        if (this.pendingClear) {
            cancelDecodeTask();
            setImageBitmap(null);
            requestLayoutOnce();
        } else {//没有清图
            String key = cacheKey(imagePath);
            Bitmap cached = BitmapCache.getInstance().get(key);
            if (currentBitmap != null && currentBitmap == cached && !currentBitmap.isRecycled()) {
                return;
            }
            //设置正确显示图片
            if (cached != null && !cached.isRecycled()) {
                setImageBitmap(cached);
                BitmapCache.getInstance().put(this, key, cached);
            } else {
                // On a miss the view is emptied, then the file is decoded if it is on disk and
                // downloaded otherwise; a successful download calls load again, which then finds
                // the file.
                setImageBitmap(null);
                if (ImageCacheUtil.getFile(imagePath).exists()) {
                    scheduleDecode(imagePath);
                } else {
                    loadAsync(imagePath);
                }
            }
        }

    }

    /**
     * 图片局部刷新时需要调用
     *
     * @param path
     * @param pendingClear 如果为true在界面显示完成前显示为null，之前显示的图片需要清除
     */
    public void reload(String path, boolean pendingClear) {
        // fadeIn is set only for a different path; the same path with a live bitmap and no clear
        // skips load entirely.
        fadeIn = path == null || !path.equals(imagePath);
        if (fadeIn || currentBitmap == null || currentBitmap.isRecycled() || pendingClear) {
            load(path, pendingClear);
        }
    }

    private void requestLayoutOnce() {
        // Requests only after a first measure, with non-zero size and no request outstanding; on
        // API 18 and later the request is skipped during a layout pass, yet layoutRequested is
        // still set.
        if (!layoutRequested && layoutReady && (getMeasuredHeight() * getMeasuredWidth()) != 0) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isInLayout()) {
                ;
            } else {
                requestLayout();
            }
            layoutRequested = true;
        }
    }

    private void loadAsync(final String path) {
        loadTask = ImageDownloader.download(path, ImageCacheUtil.getFile(path), new ImageDownloader.DownloadCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess() {
                // With a clear pending, the next measure loads, so only a layout is requested;
                // otherwise load runs only if the view still wants this path.
                if (pendingClear) {
                    requestLayoutOnce();
                } else if (path.equals(imagePath)) {
                    load(path, false);
                }
            }

            @Override
            public void onFailed() {
                activity.runOnUiThread(new ThrowingRunnable() {
                    @Override
                    public void execute() throws Exception {

                    }
                });
            }
        });
    }

    private void scheduleDecode(final String path) {
        mainHandler.removeCallbacks(null);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Rechecked when the delayed task runs: a changed path, a pending clear or an
                // outstanding layout request means a later load reschedules.
                if (path == null || !path.equals(imagePath) || pendingClear || layoutRequested) {
                    return;
                }
                int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
                // The same path and content size with an unfinished decode leaves that decode
                // running; anything else cancels the old decode without interrupting it.
                String d_p_k = path.length() + "_" + path.hashCode() + "_" + w + "_" + h;
                if (d_p_k.equals(decodeKey) && decodeTask != null && !decodeTask.isDone()) {
                    return;
                }
                if (decodeTask != null && !decodeTask.isDone()) {
                    decodeTask.cancel(false);
                }
                decodeKey = d_p_k;
                int oldSize = w * h;
                final String fileKey = cacheKey(path);
                Bitmap bitmap = BitmapCache.getInstance().get(fileKey);
                if (bitmap != null && path.equals(imagePath)) {
                    setImageBitmap(bitmap);
                } else {
                    decodeTask = BitmapDecoder.decodeAsync(ImageCacheUtil.getFile(path), w, h, new BitmapDecoder.DecodeCallback() {

                        @Override
                        public void onDecoded(Bitmap bitmap) {
                            decodeKey = null;
                            BitmapCache.getInstance().put(ImgView.this, fileKey, bitmap);
                            int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                            int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
                            // After a resize the bitmap is only cached, and load runs again to
                            // find or decode one for the new size.
                            boolean resized = oldSize != w * h;
                            if (path.equals(imagePath)) {
                                if (resized) {
                                    load(path, false);
                                } else {
                                    setImageBitmap(bitmap);
                                }
                            }
                        }

                        @Override
                        public void onFailed() {
                            decodeKey = null;
                            // Retries only while nothing is shown and the view is visible,
                            // decoding again if the file exists and downloading it otherwise; the
                            // retry uses imagePath, which may differ from path.
                            if (currentBitmap == null && getVisibility() == View.VISIBLE && getWindowVisibility() == View.VISIBLE) {
                                if (ImageCacheUtil.getFile(path).exists()) {
                                    scheduleDecode(imagePath);
                                } else {
                                    loadAsync(imagePath);
                                }
                            }
                        }
                    });
                }
            }
        };

        mainHandler.postDelayed(task, 200);
    }


    public boolean isHiddenFromUser() {
        return getContext() == null || !isShown() || getWindowVisibility() == View.GONE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelLoadTask();
        cancelDecodeTask();
    }

    private void cancelLoadTask() {
        if (loadTask != null && !loadTask.isDone()) {
            // Downloads are cancelled with interruption and decodes without, so a running decode
            // still finishes and posts its callback.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void cancelDecodeTask() {
        if (decodeTask != null && !decodeTask.isDone()) {
            decodeTask.cancel(false);
            decodeTask = null;
        }
    }


    @Override
    protected void onDraw(Canvas canvas){
        try{ super.onDraw(canvas); }catch (Throwable e){ setImageBitmap(null); }
    }

    public Bitmap getCurBitmap() {
        return currentBitmap;
    }

    public String cacheKey(String path) {
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Includes the content size, so one image at different sizes gets separate cache entries;
        // imagePath must be non-null here.
        return imagePath.length() + "_" + path.hashCode() + "_" + w + "_" + h;
    }

    @Deprecated
    public void enableForegroundRipple() {
        setShowForegroundRipple(true);
    }

    public void setShowForegroundRipple(boolean showRipple) {
        this.showRipple = showRipple;
        if (this.showRipple && ripple == null) {
            ripple = new ForegroundRipple(this);
        }
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (showRipple) {
            ripple.draw(canvas);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        if (showRipple) {
            ripple.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
