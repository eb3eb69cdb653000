/*
 * Shows a full-screen-width image advert in a transparent dialog that opens a link when the image
 * is tapped. Builder collects the context, image path, link and an optional action. build() checks
 * the path and link, wires the image click and starts loading the image. The close button only
 * dismisses.
 */
package cn.velrara.velrara.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import base.log.LogHelper;

import cn.velrara.velrara.R;
import cn.velrara.velrara.util.img.ImgView;

import com.torlenex.android.router.Router;

public class AdvertisementDialog extends Dialog {

    private static final String TAG = AdvertisementDialog.class.getSimpleName();

    private ImgView adImage;
    private ImageButton closeButton;

    /**
     * Sizes the window to the display width and gives the image view that same width with a
     * wrap-content height. The image therefore spans the screen and keeps its own height.
     */
    protected AdvertisementDialog(@NonNull Context context) {
        super(context, R.style.AppThem_Dialog_WindowTransparent);
        final View view = LayoutInflater.from(context).inflate(R.layout.app_dialog_advertisement, null, false);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = screenSize.x;
        getWindow().setAttributes(params);
        adImage = findViewById(R.id.img);
        adImage.setLayoutParams(new LinearLayout.LayoutParams(params.width, ViewGroup.LayoutParams.WRAP_CONTENT));
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(v -> dismiss());
    }

    public static class Builder {

        private Context context;
        private String imagePath;
        private String link;
        private Runnable clickAction;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Builder setClickAction(Runnable action) {
            this.clickAction = action;
            return this;
        }

        /**
         * The dialog is constructed before validation, but null is returned when the link or image
         * path is empty. Callers must check for null before showing it.
         */
        public AdvertisementDialog build() {
            AdvertisementDialog dialog = new AdvertisementDialog(context);
            if (TextUtils.isEmpty(link)) {
                LogHelper.error(TAG, "link cant be null");
                return null;
            }
            if (TextUtils.isEmpty(imagePath)) {
                LogHelper.error(TAG, "image path cant be null");
                return null;
            }
            // On tap the link is routed first, then the dialog is dismissed, then the optional
            // click action runs, if one was set.
            dialog.adImage.setOnClickListener(view -> {
                Router.from(context).route(link);
                dialog.dismiss();
                if (clickAction != null)
                    clickAction.run();
            });
            dialog.adImage.reload(imagePath, true);
            // Touches outside do not close the dialog. The close button and a tap on the image are
            // the ways out.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
