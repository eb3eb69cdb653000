/*
 * Builds a dialog with no title and a transparent window whose only content is a 50dp progress
 * spinner, to show while something loads.
 */
package com.torlenex.android.rn;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // A colour of 0 is fully transparent ARGB, so only the spinner is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // requestFeature has to run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        FrameLayout layout = new FrameLayout(context);
        FrameLayout.LayoutParams baseParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        layout.setLayoutParams(baseParams);

        ProgressBar barber = new ProgressBar(context);
        // Converts 50dp to pixels. For example, a density of 2.0 gives 100 px.
        int size = (int) (50 * context.getResources().getDisplayMetrics().density);
        barber.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        layout.addView(barber);
        setContentView(layout);
    }
}
