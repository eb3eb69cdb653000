/*
 * Builds, entirely in code, a rounded dark panel holding a spinner and an optional white message,
 * inside a title-less dialog whose window is transparent. The static show helper builds and
 * displays it in one step, and the instance it returns is the handle the caller keeps for
 * dismiss().
 */
package cn.velrara.velrara.main.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner with a short message, shown while a request runs. The user cannot cancel it; the
 * caller dismisses it when the request ends.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        // requestFeature must run before setContentView, so the window is set up first; calling it
        // after content has been added throws an AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window only the layout's rounded background is visible, with no
        // default dialog frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);

        // Sizes are given in dp and multiplied by density: at density 2.0 the padding is 32 px,
        // the corner radius 16 px and the spinner 80 px square.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // The leading CC is the alpha byte, about 80 percent opaque black.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        int size = (int) (40 * density);
        layout.addView(new ProgressBar(context), new LinearLayout.LayoutParams(size, size));
        // A null or empty message leaves the spinner on its own.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setPadding(0, padding / 2, 0, 0);
            layout.addView(text);
        }
        setContentView(layout);
    }

    /**
     * Creates the dialog, shows it and returns it for a later dismiss().
     */
    public static LoadingDialog show(Activity activity, String message) {
        LoadingDialog dialog = new LoadingDialog(activity, message);
        dialog.show();
        return dialog;
    }
}
