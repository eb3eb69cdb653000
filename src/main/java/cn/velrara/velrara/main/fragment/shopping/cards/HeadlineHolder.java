/*
 * Shows a card with a ViewFlipper of single-line headline texts; tapping the card opens the
 * message screen, or the login route when no user is logged in. bind rebuilds the flipper's
 * children from the model each time.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.activity.MessageActivity;
import cn.velrara.velrara.net.model.HomeModel;

import com.torlenex.android.router.Router;

public class HeadlineHolder extends BaseHolder {
    private ViewFlipper flipper = itemView.findViewById(R.id.headline_flipper);
    private Context context;

    public HeadlineHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_type_headline, parent, false));
        // The listener reads context only when clicked, after the constructor has assigned it
        // below, so the later assignment is enough.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!UserPrefs.isLoggedIn()) {
                    Router.from(context).to("fyd://login_native");
                    return;
                }
                context.startActivity(MessageActivity.createIntent(1));
            }
        });

        this.context = parent.getContext();
    }

    @Override
    public void bind(HomeModel model) {

        // Clearing first keeps rebinding a recycled holder from piling up old headlines; model
        // must be non-null.
        flipper.removeAllViews();
        for (HomeModel.ListBean item : model.list) {
            TextView textView = new TextView(context);
            textView.setText(item.title);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setTextSize(12);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(params);
            flipper.addView(textView);
        }
        // Auto start makes the flipper begin cycling through the texts when it is attached to a
        // window.
        flipper.setAutoStart(true);
    }
}
