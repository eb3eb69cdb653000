package cn.velrara.velrara.router.handler;

import android.support.annotation.Keep;

import cn.velrara.velrara.util.ServiceChatUtil;

import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

/**
 * fyd://show_xiao_neng_window[?title=]: opens the customer-service chat from that page.
 */
@UriPattern(uris = "fyd://show_xiao_neng_window")
public class XnCustomerRouterHandler {

    @Keep
    public static void start(Router router) {
        ServiceChatUtil.startServiceChat(router.getContext(), router.getParameter("title"), null);
    }
}
