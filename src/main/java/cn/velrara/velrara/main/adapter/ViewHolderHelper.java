package cn.velrara.velrara.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velrara.velrara.util.BackgroundUtil;

/**
 * Per-row helper. It caches child view lookups and reports clicks on registered child views
 * together with the row position.
 */
public class ViewHolderHelper implements View.OnClickListener {

    protected Context context;
    protected ClickViewHolder holder;
    /**
     * Keyed by view id and filled on first lookup.
     */
    protected final SparseArray<View> views = new SparseArray<>();
    protected OnItemClickListener listener;
    protected int defaultPosition;
    protected Object tag;
    protected View view;

    /**
     * Initialize the helper with the item {@link View}.
     */
    public ViewHolderHelper(View view) {
        this.view = view;
        this.context = view.getContext();
    }

    public void setHolder(ClickViewHolder holder) {
        this.holder = holder;
    }

    public ClickViewHolder getHolder() {
        return holder;
    }

    /**
     * Set position used as a fallback if there is no holder when getPosition() is called.
     */
    public void setPosition(int position) {
        defaultPosition = position;
    }

    public int getPosition() {
        // Uses the holder's live adapter position when a holder is set. defaultPosition applies
        // only when none is set.
        return holder != null ? holder.getAdapterPosition() : defaultPosition;
    }

    /**
     * Set the item click listener.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Register a view for a click listener.
     */
    public void bindClick(int viewId) {
        // Child clicks go to this helper's listener, which is separate from the holder's item
        // listener.
        getView(viewId).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped until setListener is called.
        if (listener != null) {
            listener.onItemClick(view, getPosition());
        }
    }

    /**
     * Get indicated view.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id missing from the item view yields null. SparseArray treats a stored null as
        // absent, so findViewById runs again on every call and the setters below throw
        // NullPointerException.
        if (view == null) {
            view = this.view.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast. If T does not match the real view class, a ClassCastException surfaces
        // at the caller.
        return (T) view;
    }

    public View getItemView() {
        return view;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Set text into a TextView.
     */
    public ViewHolderHelper setText(int viewId, String value) {
        ((TextView) getView(viewId)).setText(value);
        // Every setter returns this so calls can be chained.
        return this;
    }

    /**
     * Set text into a TextView.
     */
    public ViewHolderHelper setText(int viewId, @StringRes int resId) {
        ((TextView) getView(viewId)).setText(resId);
        return this;
    }

    public ViewHolderHelper setTextFormatted(int viewId, String value){
        ((TextView) getView(viewId)).setText(BackgroundUtil.format(value));
        return this;
    }

    /**
     * The view must implement Checkable, such as a CheckBox, or the cast throws.
     */
    public ViewHolderHelper setChecked(int viewId, boolean value) {
        ((Checkable) getView(viewId)).setChecked(value);
        return this;
    }

    public ViewHolderHelper setViewTag(int viewId, Object object) {
        getView(viewId).setTag(object);
        return this;
    }

    /**
     * Set a keyed tag on a View.
     */
    public ViewHolderHelper setKeyedTag(int viewId, int key, Object tag) {
        // Android requires key to be an application resource id; any other value makes setTag
        // throw.
        getView(viewId).setTag(key, tag);
        return this;
    }

    /**
     * Set the visibility of a View.
     */
    public ViewHolderHelper setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    /**
     * Load a bitmap into an ImageView.
     */
    public ViewHolderHelper setImageBitmap(int viewId, Bitmap bitmap) {
        ((ImageView) getView(viewId)).setImageBitmap(bitmap);
        return this;
    }

    /**
     * Load a drawable into an ImageView.
     */
    public ViewHolderHelper setImageDrawable(int viewId, Drawable drawable) {
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
        return this;
    }

    /**
     * Set the color of a TextView.
     */
    public ViewHolderHelper setTextColorRes(int viewId, @ColorRes int colorRes) {
        ((TextView) getView(viewId)).setTextColor(ContextCompat.getColor(this.context, colorRes));
        return this;
    }

    /**
     * Set the color of a TextView.
     */
    public ViewHolderHelper setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    /**
     * Set the background of a View.
     */
    public ViewHolderHelper setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    /**
     * Set the background of a View.
     */
    public ViewHolderHelper setBackgroundColor(int viewId, int color) {
        // color is an ARGB value, not a resource id. Pass R.color ids to setBackgroundColorRes
        // instead.
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    /**
     * Set the background of a View.
     */
    public ViewHolderHelper setBackgroundColorRes(int viewId, @ColorRes int colorRes) {
        // The color resource is resolved through the item view's context.
        getView(viewId).setBackgroundColor(ContextCompat.getColor(this.context, colorRes));
        return this;
    }

    /**
     * Load a resource into an ImageView.
     */
    public ViewHolderHelper setImageRes(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

}
