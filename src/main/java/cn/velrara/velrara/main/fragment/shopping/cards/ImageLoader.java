/*
 * Collects static helpers that start image loads through ImageManager, or directly through
 * Picasso, with cropping, fading or placeholder options. loadResized adds a transformation that
 * reports the image's height-to-width ratio back to the target's holder on the main thread. For
 * very tall images it also rescales the bitmap to screen width, capping the height at the GPU
 * texture limit. maxTextureSize finds that limit by querying the EGL configurations, with a floor
 * of DEFAULT_MAX_SIZE.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import base.image.ImageManager;
import base.image.ImageTarget;
import base.log.LogHelper;
import base.image.ViewTarget;

import cn.velrara.velrara.util.BitmapUtil;
import cn.velrara.velrara.util.SafeRunnable;

import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class ImageLoader extends ImageManager {

    private HashSet<ImageView> loadingViews = new HashSet<>();

    public static void loadSimple(ImageView imageView, String imageUrl) {
        loadImage(imageView, imageUrl);
    }

    public static void loadImageWithPlaceholder(ImageView imageView, String imageUrl) {
        // Nothing is loaded for a null or empty URL or a view without a context. The application
        // context ties the load to the app rather than to an activity.
        if (!(TextUtils.isEmpty(imageUrl) || imageView.getContext() == null)) {
            ImageManager.with(imageView.getContext().getApplicationContext())
                    .load(imageUrl).centerCrop()
                    .crossFade()
                    .into(imageView);
        }
    }


    private static void loadImage(ImageView imageView, String imageUrl) {
        if (!(TextUtils.isEmpty(imageUrl) || imageView.getContext() == null)) {
            ImageManager.with(imageView.getContext().getApplicationContext())
                    .load(imageUrl).centerCrop()
                    .into(imageView);
        }
    }

    public static void loadScaledResource(ImageView imageView, int resId) {
        BitmapUtil.decodeScaled(imageView.getContext(), resId, imageView.getWidth(), imageView.getHeight());
    }

    public static void loadIntoTarget(ViewTarget target, String imageUrl) {
        ImageManager.with(target.getContext()).load(imageUrl).into(target);
    }

    public static Drawable createResourceDrawable(Context context, int resId, int width, int height) {
        Bitmap bitmap = BitmapUtil.decodeScaled(context, resId, width, height);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static void loadWithTarget(Context applicationContext, Target to, String imageUrl) {
        com.squareup.picasso.Picasso.with(applicationContext).load(imageUrl).noPlaceholder().into(to);
    }

    /**
     * The same guard as the other loaders applies: a null or empty URL or a missing context skips
     * the load.
     */
    public static void loadResized(final ImageTarget target, final String imageUrl) {
        if (!(TextUtils.isEmpty(imageUrl) || target.getContext() == null)) {
            ImageManager.with(target.getContext())
                    .load(imageUrl)
                    .crossFade()
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            final float mSourceWidth = source.getWidth();
                            final float mSourceHeight = source.getHeight();

                            // Height over width as a float; for example, 1000x6000 gives 6.0.
                            final float ratio = mSourceHeight / mSourceWidth;

                            // The transform runs off the main thread, so the aspect update on the
                            // target's holder is posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                final WeakReference<ImageTarget> mWeakTarget = new WeakReference<>(target);
                                if (mWeakTarget.get() != null) {
                                    target.getHolder().setAspect(true, ratio);
                                }
                            });

                            LogHelper.log("PicLoader", "bitmap 最大宽高限制 " + maxTextureSize());
                            // This is the height the image would have once scaled to screen width.
                            // For example, a 1000x6000 source on a 1080px-wide screen gives 6000 ×
                            // 1.08 = 6480.
                            final int computedHeight = (int) (mSourceHeight * (screenWidth(target.getContext()) / mSourceWidth));
                            // Only images taller than five times their width are rescaled. With a
                            // texture limit of 4096, the 1000x6000 example becomes 1080x4096; the
                            // limit itself is never below 2048.
                            if (ratio > MAX_RATIO) {
                                Bitmap resized =
                                        Bitmap.createScaledBitmap(source,
                                                screenWidth(target.getContext()),
                                                computedHeight < maxTextureSize() ?
                                                        computedHeight : maxTextureSize(), true);
                                System.out.println("PicLoader Transformer : is equals " + (resized == source));
                                // The source is recycled only when a new bitmap was produced,
                                // because recycling the returned bitmap itself would leave it
                                // unusable.
                                if (resized != source) {
                                    source.recycle();
                                    source = resized;
                                }
                            }

                            return source;
                        }

                        @Override
                        public String key() {
                            return imageUrl;
                        }
                    })
                    .centerCrop()
                    .into(target);
        }
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void loadResource(ImageView view, int resId) {
        if (!(view.getContext() == null)) {
            ImageManager.with(view.getContext())
                    .load(resId)
                    .placeholder()
                    .centerCrop()
                    .into(view);
        }
    }


    /**
     * The height-to-width ratio above which loadResized rescales an image.
     */
    public static final int MAX_RATIO = 5;
    /**
     * Floor for the value maxTextureSize returns, used when EGL reports smaller sizes or none at
     * all.
     */
    static final int DEFAULT_MAX_SIZE = 2048;
    private static final int LARGE_SIZE = 1024 * 1024 * 1024;
    private static int[] tmpSize = new int[2];


    private static Handler mainHandler = new Handler();

    private static Runnable EMPTY_TASK = new SafeRunnable() {
        @Override
        public void doWork() {

        }
    };

    /**
     * Each call initializes and terminates the default EGL display. loadResized calls this several
     * times per image.
     */
    public static int maxTextureSize() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(display, version);


        int[] totalConfigurations = new int[1];
        // The first call passes a null array and only fills in the number of configurations, which
        // is then used to size the array for the second call.
        egl.eglGetConfigs(display, null, 0, totalConfigurations);
        EGLConfig[] configurationsList = new EGLConfig[totalConfigurations[0]];
        egl.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations);
        int[] textureSize = new int[1];
        int maximumTextureSize = 0;
        // Keeps the largest value of the queried attribute across all configurations.
        for (int i = 0; i < totalConfigurations[0]; i++) {
            egl.eglGetConfigAttrib(display,
                    configurationsList[i],
                    12332,
                    textureSize);

            if (maximumTextureSize < textureSize[0]) {
                maximumTextureSize = textureSize[0];
            }
        }
        egl.eglTerminate(display);

        // Returns at least 2048 even when no configuration reports a larger size.
        return Math.max(maximumTextureSize, DEFAULT_MAX_SIZE);
    }

}
