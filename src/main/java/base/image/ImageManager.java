/*
 * Wraps a Picasso request in a Builder used in order: with, then load, then any options, then one
 * into call. load creates the RequestCreator that placeholder and transform change at once, so
 * both need load first. centerCrop and crossFade are only flags, applied in into(ImageView).
 */
package base.image;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

/**
 * Image loading built on Picasso: {@code ImageManager.with(context).load(url).centerCrop().into(view)}.
 */
public class ImageManager {

    /**
     * Light grey shown by placeholder() while an image loads.
     */
    private static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;

    public static Builder with(Context context) {
        // Picasso.with returns Picasso's shared instance, so every Builder loads through one
        // cache.
        return new Builder(Picasso.with(context));
    }

    public static class Builder {
        private final Picasso picasso;
        private RequestCreator request;
        private boolean centerCrop;
        private boolean crossFade;

        Builder(Picasso picasso) {
            this.picasso = picasso;
        }

        public Builder load(String url) {
            // A second load on the same Builder replaces the request, dropping its placeholder and
            // transform, while centerCrop and crossFade stay set.
            request = picasso.load(url);
            return this;
        }

        public Builder load(int resId) {
            request = picasso.load(resId);
            return this;
        }

        /**
         * Scales an ImageView's image to fill the view, cropping the overflow. Targets get the
         * bitmap as decoded.
         */
        public Builder centerCrop() {
            centerCrop = true;
            return this;
        }

        /**
         * Fades an ImageView's image in over the placeholder; without it the image appears at once.
         */
        public Builder crossFade() {
            crossFade = true;
            return this;
        }

        public Builder placeholder() {
            request.placeholder(new ColorDrawable(PLACEHOLDER_COLOR));
            return this;
        }

        public Builder transform(Transformation transformation) {
            request.transform(transformation);
            return this;
        }

        public void into(ImageView imageView) {
            if (centerCrop) {
                // Picasso crops only to a known size, so the request waits for the view's size.
                request.fit().centerCrop();
            }
            if (!crossFade) {
                // Picasso fades by default, so the fade is turned off unless crossFade was called.
                request.noFade();
            }
            request.into(imageView);
        }

        /**
         * The target forms skip centerCrop and crossFade, because Picasso's fit() needs an
         * ImageView to measure.
         */
        public void into(ViewTarget target) {
            request.into((Target) target);
        }

        public void into(ImageTarget target) {
            request.into((Target) target);
        }
    }
}
