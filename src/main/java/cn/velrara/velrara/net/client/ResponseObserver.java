/*
 * ApiCallback base whose subclasses must implement onSuccess and onError; the deprecated onFailure
 * ignores its message.
 */
package cn.velrara.velrara.net.client;

import cn.velrara.velrara.util.ApiCallback;

public abstract class ResponseObserver<T> implements ApiCallback<T> {

    @Override
    public abstract void onSuccess(T data);

    @Deprecated
    @Override
    public void onFailure(String error) {

    }

    public abstract void onError(Throwable error);
}
