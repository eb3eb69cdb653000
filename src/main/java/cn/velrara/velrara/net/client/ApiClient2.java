/*
 * Adapts an Rx Observable to the two-method ApiCallback style.
 */
package cn.velrara.velrara.net.client;

import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.ThreadSwitcher;
import cn.velrara.velrara.util.ApiCallback;

import io.reactivex.Observable;

/**
 * Subscribes to a request off the main thread and reports to a callback on the main thread:
 * each value to onSuccess, a failure as its message to onFailure.
 */
public class ApiClient2 {
    /**
     * The Disposable from subscribe is not kept, so the request runs until the Observable ends.
     * onSuccess fires once per emitted value, and onFailure gets only the message that
     * ErrorResponse.fromThrowable extracts.
     */
    public static <T> void request(Observable<T> observable, final ApiCallback<T> callback) {
        ThreadSwitcher.applySchedulers(observable).subscribe(
                callback::onSuccess,
                throwable -> callback.onFailure(ErrorResponse.fromThrowable(throwable).error.message));
    }
}
