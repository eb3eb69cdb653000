/*
 * Shows one guide page made of three images and animates them in. The constructor inflates the
 * layout into this view and fills the images from the given resources. For position 3 only, it
 * makes the text image open the main activity's first page and record that the guide was seen.
 * playAnimation builds a fresh AnimatorSet held in animatorSet, which the window attach and detach
 * callbacks restart or cancel, so the entrance and the looping circle run only while the view is
 * attached.
 */
package cn.velrara.velrara.main.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.IntegerRes;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.AppConfig;
import cn.velrara.velrara.main.activity.MainActivity;

public class GuideAnimationView extends ConstraintLayout {

    private ConstraintLayout rootLayout;
    private ImageView mainImage;
    private ImageView textImage;
    private ImageView circleImage;

    private AnimatorSet animatorSet;

    @SuppressLint("ResourceType")
    public GuideAnimationView(Context context, @IntegerRes int textImageRes, @IntegerRes int mainImageRes, @IntegerRes int circleImageRes, int position) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.app_guide_animation, this, true);
        rootLayout = findViewById(R.id.root);
        mainImage = findViewById(R.id.app_img_main);
        textImage = findViewById(R.id.app_img_text);
        circleImage = findViewById(R.id.app_img_circle);

        textImage.setImageResource(textImageRes);
        mainImage.setImageResource(mainImageRes);
        circleImage.setImageResource(circleImageRes);

        textImage.setVisibility(View.VISIBLE);

        textImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the other pages do nothing.
                if (position == 3) {
                    Intent intent = MainActivity.intentForPage(context, 0);
                    context.startActivity(intent);
                    AppConfig.setGuideShowed();
                }
            }
        });
    }


    public void playAnimation() {
        ObjectAnimator mainEnter = ObjectAnimator.ofFloat(mainImage, "translationY", 0.0f, -30);
        mainEnter.setDuration(1000);
        ObjectAnimator mainAlphaAnimator = ObjectAnimator.ofFloat(mainImage, "alpha", 0.0f, 1.0f);
        mainAlphaAnimator.setDuration(1000);
        ObjectAnimator textEnter = ObjectAnimator.ofFloat(textImage, "translationY", 0.0f, -30);
        textEnter.setDuration(1000);
        ObjectAnimator textAlphaAnimator = ObjectAnimator.ofFloat(textImage, "alpha", 0.0f, 1.0f);
        textAlphaAnimator.setDuration(1000);
        // Moves the circle up 30 and back to 0 each second at constant speed, repeating until the
        // set is cancelled.
        ObjectAnimator circleLeave = ObjectAnimator.ofFloat(circleImage, "translationY", 0.0f, -30, 0);
        circleLeave.setDuration(1000);
        circleLeave.setRepeatCount(ObjectAnimator.INFINITE);
        circleLeave.setInterpolator(new LinearInterpolator());
        ObjectAnimator circleEnter = ObjectAnimator.ofFloat(circleImage, "translationY", 0.0f, -20);
        circleEnter.setDuration(1000);
        ObjectAnimator circleAlphaAnimator = ObjectAnimator.ofFloat(circleImage, "alpha", 0.0f, 1.0f);
        circleAlphaAnimator.setDuration(1000);

        // Cancelling the previous set stops its endless circle loop, so repeated calls do not
        // stack animations on the same views.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        // The text slides up after a 500 ms delay, while its fade-in starts at once with the other
        // entrance animators. The circle's bounce loop begins only after the main image has
        // finished moving.
        animatorSet.play(textEnter).after(500);
        animatorSet.play(mainEnter).with(circleEnter).with(mainAlphaAnimator).with(textAlphaAnimator).with(circleAlphaAnimator);
        animatorSet.play(circleLeave).after(mainEnter);
        animatorSet.start();

        rootLayout.setVisibility(VISIBLE);
    }

    public void reset() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A set that was built but is not running, for example one cancelled on an earlier detach,
        // is started again when the view returns to a window.
        if (animatorSet != null && !animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }
}
