/*
 * Renders a topic header card whose clickable title is split across two views, with both side bars
 * colored from the first list entry. bind wires the click to that entry's link, picks the bar
 * color from its title through colorForTitle, and divides the title text between the prefix and
 * suffix views.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.net.model.HomeModel;

import com.torlenex.android.router.Router;

public class CustomTopicHolder extends BaseHolder {
    /**
     * These fields are assigned in initializers, which run after the superclass constructor, so
     * itemView is already the inflated layout.
     */
    protected RelativeLayout wordContainer = itemView.findViewById(R.id.home_sp_word);
    protected View prefixBar = itemView.findViewById(R.id.home_sp_pre);
    protected View suffixBar = itemView.findViewById(R.id.home_sp_suf);
    protected TextView prefixTitle = itemView.findViewById(R.id.tv_title_pre);
    protected TextView suffixTitle = itemView.findViewById(R.id.tv_title_suf);
    protected String eventId = "";
    protected Context context = itemView.getContext();

    public CustomTopicHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_type_custorm_topic, parent, false));
    }

    @Override
    public void bind(final HomeModel model) {
        wordContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each bind installs a new listener, so a tap follows the model passed to the
                // latest bind.
                Router.from(context).to(model.list.get(0).link);
            }
        });
        prefixBar.setBackgroundColor(Color.parseColor(colorForTitle(model.list.get(0).title)));
        suffixBar.setBackgroundColor(Color.parseColor(colorForTitle(model.list.get(0).title)));
        if (!TextUtils.isEmpty(model.list.get(0).title)) {
            // The first two characters go to the prefix view and the rest to the suffix view, so a
            // four-character title shows as 2 + 2; the title needs at least two characters here.
            prefixTitle.setText(model.list.get(0).title.substring(0, 2));
            suffixTitle.setText(model.list.get(0).title.substring(2));
        }
    }

    private String colorForTitle(String title) {

        // Titles not listed in the switch, and empty ones, keep this default color; one title also
        // assigns eventId as a side effect.
        String color = "#0f9cff";
        if (!TextUtils.isEmpty(title)) {
            switch (title) {
                case "特别推荐":
                    color = "#ffb82f";
                    break;
                case "数码专题":
                    color = "#0f9cff";
                    break;
                case "精选专题":
                    color = "#ffb82f";
                    eventId = "pw_click_13";
                    break;
                case "特价专区":
                    color = "#fe2638";
                    break;
                case "美妆专题":
                    color = "#e5bf86";
                    break;
            }
        }
        return color;
    }
}
