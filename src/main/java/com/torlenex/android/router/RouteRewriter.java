/*
 * The router it returns replaces the input for all later routing.
 */
package com.torlenex.android.router;

/**
 * 该接口用于重写路由规则，在注解处理前，传入包含原始路由信息的Router对象，并返回一个Router对象
 */
public interface RouteRewriter {

    Router rewrite(Router router);
}
