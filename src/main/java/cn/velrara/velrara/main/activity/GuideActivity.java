package cn.velrara.velrara.main.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.main.component.GuideAnimationView;
import cn.velrara.velrara.main.component.GuidePageTransformer;

/**
 * The first-run guide: four animated pages; the last page's text image opens the main screen.
 */
@Layout(R.layout.app_activity_guide)
public class GuideActivity extends AppBaseActivity {

    private static final int[] TEXT_IMAGES = {R.drawable.app_guide_text_1, R.drawable.app_guide_text_2,
            R.drawable.app_guide_text_3, R.drawable.app_guide_text_4};
    private static final int[] MAIN_IMAGES = {R.drawable.app_guide_main_1, R.drawable.app_guide_main_2,
            R.drawable.app_guide_main_3, R.drawable.app_guide_main_4};

    @Id(R.id.guide_pager)
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "guidePage";
        final GuideAnimationView[] pages = new GuideAnimationView[TEXT_IMAGES.length];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new GuideAnimationView(this, TEXT_IMAGES[i], MAIN_IMAGES[i], R.drawable.app_guide_circle, i);
        }
        pager.setPageTransformer(false, new GuidePageTransformer());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
