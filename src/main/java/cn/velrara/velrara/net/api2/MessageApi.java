/*
 * Thin static wrappers over ApiClient.getConfigApi(). Each method takes the service's Observable
 * and passes it through ThreadSwitcher.applySchedulers, so every caller gets the same thread setup
 * and subscribes on its own.
 */
package cn.velrara.velrara.net.api2;

import cn.velrara.velrara.net.ThreadSwitcher;
import cn.velrara.velrara.net.client.ApiClient;
import cn.velrara.velrara.net.model.IndividualMessageModel;
import cn.velrara.velrara.net.model.MessageListModel;
import cn.velrara.velrara.net.model.PostReadMsgListModel;
import cn.velrara.velrara.net.model.StatusModel;

import io.reactivex.Observable;

/**
 * Message queries, built on ApiClient.getConfigApi() (which returns the message API).
 */
public class MessageApi {

    /**
     * The category id and page number go to the service unchanged.
     */
    public static Observable<MessageListModel> getMessageList(String categoryId, int page) {
        return ThreadSwitcher.applySchedulers(ApiClient.getConfigApi().getMessageList(categoryId, page));
    }

    /**
     * Only the page number is sent; the answer has the same shape as a channel's list.
     */
    public static Observable<IndividualMessageModel> getIndividualMessage(int page) {
        return ThreadSwitcher.applySchedulers(ApiClient.getConfigApi().getIndividualMessage(page));
    }

    /**
     * Passes the model to the service unchanged and returns the service's StatusModel answer.
     */
    public static Observable<StatusModel> markMessagesRead(PostReadMsgListModel model) {
        return ThreadSwitcher.applySchedulers(ApiClient.getConfigApi().markMessagesRead(model));
    }
}
