/*
 * Drives a loading overlay found by id, either in an activity or in a container view. The three
 * show methods pass different flag sets to updateView, which toggles the spinner, cover and error
 * parts, spins the progress view and installs a click listener. hide clears the showing flag, so a
 * pending retry does nothing.
 */
package cn.velrara.velrara.main.component;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import cn.velrara.velrara.R;

public class LoadingViewController {

    /**
     * A listener that does nothing still makes the overlay clickable, so taps during loading are
     * consumed by it.
     */
    private final View.OnClickListener emptyClickListener = view -> {};

    private View loadingView;
    private Activity activity;
    private View containerView;
    private boolean showing;

    public LoadingViewController(Activity activity) {
        this.activity = activity;
        this.loadingView = activity.findViewById(R.id.loading_view);
    }

    public LoadingViewController(View containerView) {
        this.containerView = containerView;
        this.loadingView = containerView.findViewById(R.id.loading_view);
    }

    private View findLoadingView() {
        return activity != null ? activity.findViewById(R.id.loading_view)
                : containerView.findViewById(R.id.loading_view);
    }

    public void hide() {
        showing = false;
        loadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        // Spinner without cover; the null message clears any earlier error text.
        updateView(true, false, false, null, emptyClickListener);
    }

    public void showLoadingWithCover() {
        updateView(true, false, true, null, emptyClickListener);
    }

    public void showError(String message, View.OnClickListener listener) {
        // The error state shows the message with the cover and passes taps on the overlay to the
        // given listener.
        updateView(false, true, true, message, listener);
    }

    private void updateView(final boolean showLoading, final boolean showError, final boolean showCover,
                            final String message, final View.OnClickListener listener) {
        showing = true;
        // The view was not found, so the update is retried through a Handler. This needs a Looper
        // on the calling thread; the retry is skipped if hide() ran first or the view is still missing.
        if (loadingView == null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (showing) {
                        if (loadingView == null) {
                            loadingView = findLoadingView();
                        }
                        if (loadingView != null) {
                            // The retry calls updateView again, which now finds loadingView set
                            // and applies the requested state. It is attempted once, not
                            // repeatedly.
                            updateView(showLoading, showError, showCover, message, listener);
                        }
                    }
                }
            });
            return;
        }

        final View progress = loadingView.findViewById(R.id.progress);
        if (showLoading) {
            // The rotation is posted to the progress view's queue. It turns once per second about
            // the view's own centre and repeats until clearAnimation runs in a later non-loading
            // update.
            progress.post(() -> {
                final RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                progress.startAnimation(rotateAnimation);
            });
        } else {
            progress.clearAnimation();
        }

        TextView textView = loadingView.findViewById(R.id.tv_error_msg);
        textView.setText(message);

        loadingView.findViewById(R.id.loading_layout).setVisibility(showLoading ? View.VISIBLE : View.GONE);
        loadingView.findViewById(R.id.cover).setVisibility(showCover ? View.VISIBLE : View.GONE);
        loadingView.findViewById(R.id.error_layout).setVisibility(showError ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        loadingView.setOnClickListener(listener);
        // Making the overlay focusable in touch mode lets it take focus while it is shown.
        loadingView.setFocusableInTouchMode(true);
        loadingView.setFocusable(true);
    }
}
