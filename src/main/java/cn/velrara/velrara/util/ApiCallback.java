package cn.velrara.velrara.util;

/**
 * Result of a request made through ApiClient2.request: the value, or a failure message.
 */
public interface ApiCallback<T> {
    void onSuccess(T data);

    void onFailure(String error);
}
