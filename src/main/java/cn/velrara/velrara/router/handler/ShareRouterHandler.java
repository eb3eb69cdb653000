package cn.velrara.velrara.router.handler;

import android.app.Activity;
import android.support.annotation.Keep;

import cn.velrara.velrara.net.model.ShareItem;

import com.torlenex.android.common.util.Base64Util;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;
import com.torlenex.android.share.ShareUtil;

/**
 * fyd://share?params=<Base64 JSON {title, link, content, icon}>: shares the item.
 */
@UriPattern(uris = "fyd://share")
public class ShareRouterHandler {

    @Keep
    public static void start(Router router) {
        ShareItem shareItem = ShareItem.getShareItemModel(Base64Util.decode(router.getParameter("params")));
        ShareUtil.create().setLink(shareItem.link).setTitle(shareItem.title)
                .setContent(shareItem.content).setIcon(shareItem.icon)
                .with((Activity) router.getContext()).share();
    }
}
