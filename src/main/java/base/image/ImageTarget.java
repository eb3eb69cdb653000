/*
 * Bridges a Picasso load to a FixRatioImageView. Picasso calls onPrepareLoad first with the
 * placeholder, then either onBitmapLoaded or onBitmapFailed, and each call replaces what the
 * holder shows.
 */
package base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import base.widget.FixRatioImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Shows a loaded image in a FixRatioImageView. Picasso keeps targets only weakly, so the caller
 * must hold a reference until the load ends.
 */
public class ImageTarget implements Target {
    private final FixRatioImageView holder;

    public ImageTarget(FixRatioImageView holder) {
        this.holder = holder;
    }

    public FixRatioImageView getHolder() {
        return holder;
    }

    public Context getContext() {
        return holder.getContext();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        holder.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // A null error drawable, which Picasso passes when the request has none, leaves the
        // placeholder showing.
        if (errorDrawable != null) {
            holder.setImageDrawable(errorDrawable);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // A null placeholder clears the previous image, so a reused holder doesn't show a stale
        // picture while loading.
        holder.setImageDrawable(placeHolderDrawable);
    }
}
