/*
 * Keeps one view per fragment instance across view recreation: onCreateView builds rootView only
 * on the first call and later returns that same view, detached from any old parent. The *ById and
 * visibility helpers resolve views through findView and silently skip ids or views that are
 * missing, all visibility changes going through two private loops.
 */
package base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.injectionview.ViewInjector;

/**
 * A fragment whose {@link base.injectionview.Layout} is inflated once into rootView, with its
 * {@link base.injectionview.Id} fields and {@link base.injectionview.Click} methods injected
 * before {@link #initViews()} runs. The *ById helpers look up views under rootView.
 */
public class BaseFragment extends Fragment {
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = ViewInjector.getLayoutId(this);
        if (layoutId == 0) {
            // Without a Layout annotation the fragment falls back to Fragment's own onCreateView
            // and rootView stays null, so findView then searches getView().
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // Because rootView is reused, injection and initViews happen once per fragment instance,
        // and a returning view keeps the state its child views had.
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(layoutId, container, false);
            ViewInjector.inject(rootView, this);
            initViews();
        } else if (rootView.getParent() instanceof ViewGroup) {
            // The kept view is detached from the container of the previous view creation.
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * Runs once, after the layout is inflated and injected.
     */
    protected void initViews() {
    }

    public View findView(int id) {
        // rootView is preferred; getView() covers fragments without a Layout, and null is returned
        // when neither view exists yet.
        View root = rootView != null ? rootView : getView();
        return root == null ? null : root.findViewById(id);
    }

    /**
     * Numbers and other objects are shown as their string value.
     */
    public void setTextById(int id, Object text) {
        // A missing id or a view that isn't a TextView is ignored; a null text shows as "null".
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text instanceof CharSequence ? (CharSequence) text : String.valueOf(text));
        }
    }

    public void setTextOfView(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public void showViewsById(int... ids) {
        setVisibilityById(View.VISIBLE, ids);
    }

    public void hideViewsById(int... ids) {
        // GONE frees the views' layout space, unlike invisibleViewsById, whose INVISIBLE keeps it.
        setVisibilityById(View.GONE, ids);
    }

    public void invisibleViewsById(int... ids) {
        setVisibilityById(View.INVISIBLE, ids);
    }

    public void showViews(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public void invisibleViews(View... views) {
        setVisibility(View.INVISIBLE, views);
    }

    private void setVisibilityById(int visibility, int... ids) {
        for (int id : ids) {
            View view = findView(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    private void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
