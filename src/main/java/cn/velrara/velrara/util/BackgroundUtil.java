package cn.velrara.velrara.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.View;

/**
 * Small view helpers: setting a background drawable and rendering HTML text.
 */
public class BackgroundUtil {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Renders simple HTML (&lt;b&gt;, &lt;br&gt;, &lt;font color&gt; ...) into styled text. Null
     * gives empty text.
     */
    @SuppressWarnings("deprecation")
    public static CharSequence fromHtml(String html) {
        if (html == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Text from the server that may carry HTML markup, ready for a TextView.
     */
    public static CharSequence format(String value) {
        return fromHtml(value);
    }
}
