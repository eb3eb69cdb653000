/*
 * Shows a rating prompt whose width is the display width minus a fixed margin. Its decline button
 * only dismisses the dialog, and its praise button dismisses it and then runs the caller's
 * callback.
 */
package cn.velrara.velrara.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.velrara.velrara.R;
import com.torlenex.android.common.util.DensityUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ScoreDialog extends Dialog
{
    public ScoreDialog(@NonNull Context context, @NonNull Runnable callback)
    {
        super(context, R.style.AppThem_Dialog_WindowTransparent);

        View v = LayoutInflater.from(context).inflate(R.layout.app_dialog_score, null, false);
        this.setContentView(v);

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (wm != null)
        {
            wm.getDefaultDisplay().getSize(size);
        }
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Width is the display width minus DensityUtil.dpToPx(90): for example, a 1080-pixel
        // display with dpToPx returning 270 gives 810. Writing the attributes back is what applies
        // the new width to the window.
        params.width = (int)(size.x - DensityUtil.dpToPx(90.0F));
        this.getWindow().setAttributes(params);

        Button btn_next_time = findViewById(R.id.btn_next_time);
        Button btn_praise = findViewById(R.id.btn_praise);
        btn_next_time.setOnClickListener(v1 -> this.dismiss());
        btn_praise.setOnClickListener(v1 ->
        {
            // Dismissal comes before the callback, so the dialog closes even if callback throws;
            // any Exception from callback is caught and printed instead of escaping the click
            // handler.
            this.dismiss();
            try
            {
                callback.run();
            }
            catch (Exception e)
            {
                ThrowableExtension.printStackTrace(e);
            }
        });
    }
}
