/*
 * Extends the topic header card with a banner image, which the constructor makes visible. bind
 * first lets the parent draw the header from list entry 0, then loads entry 1's image and link, so
 * the model needs at least two entries.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.view.View;
import android.view.ViewGroup;

import cn.velrara.velrara.R;
import cn.velrara.velrara.net.model.HomeModel;
import cn.velrara.velrara.util.img.ImgView;

import com.torlenex.android.router.Router;

public class TopicBannerHolder extends CustomTopicHolder {
    private ImgView bannerImage = itemView.findViewById(R.id.iv_banner);

    public TopicBannerHolder(ViewGroup parent) {
        super(parent);
        this.bannerImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(final HomeModel model) {
        super.bind(model);
        this.bannerImage.reload(model.list.get(1).imgSrc, true);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Router.from(bannerImage.getContext()).to(model.list.get(1).link);
            }
        });
    }
}
