/*
 * Follows ImageTarget's flow for a view's background: Picasso calls onPrepareLoad, then
 * onBitmapLoaded or onBitmapFailed, each replacing the background, so the image stretches to the
 * view's bounds as any background does.
 */
package base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Shows a loaded image as the background of any view. Picasso keeps targets only weakly, so the
 * caller must hold a reference until the load ends.
 */
public class ViewTarget implements Target {
    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    public Context getContext() {
        return view.getContext();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Passing the view's resources gives the drawable the screen density, so the bitmap isn't
        // scaled as if it were at the default density.
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        if (errorDrawable != null) {
            view.setBackground(errorDrawable);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        view.setBackground(placeHolderDrawable);
    }
}
