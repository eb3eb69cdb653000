/*
 * Shows a guide page only when it sits exactly in the centre and plays its entrance there. Any
 * page that is off-centre, even partly, is fully transparent. Every page must be a
 * GuideAnimationView.
 */
package cn.velrara.velrara.main.component;

import android.support.v4.view.ViewPager;
import android.view.View;

public class GuidePageTransformer implements ViewPager.PageTransformer {
    private static float offset = 0.0f;

    @Override
    public void transformPage(View view, float position) {
        GuideAnimationView guideAnimationView = (GuideAnimationView) view;
        if (position < -1) {
            guideAnimationView.setAlpha(0);
        } else if (position == 0) {
            guideAnimationView.setAlpha(1);
            guideAnimationView.playAnimation();
        } else {
            guideAnimationView.setAlpha(0);
        }
    }
}
