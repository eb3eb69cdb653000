/*
 * Puts the link's text parameter on the system clipboard as plain text and confirms with a toast.
 */
package cn.velrara.velrara.router.handler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.Keep;

import cn.velrara.velrara.util.ToastUtil;

import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * Copies fyd://copy?text= to the clipboard and says so.
 */
@UriPattern(uris = "fyd://copy")
public class CopyUriHandler {

    @Keep
    public static void start(Router router) {
        String text = router.getParameter("text");
        ClipboardManager clipboard = (ClipboardManager) router.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is the clip's label, not its content; the copied content is the parameter.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // The toast always follows, since setPrimaryClip returns nothing to check.
        ToastUtil.showToast("已复制");
    }
}
