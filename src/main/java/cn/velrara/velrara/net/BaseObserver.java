/*
 * Splits an RxJava Observer into two callbacks: onSuccess for each value, and onApiError for any
 * Throwable converted to an ErrorResponse. Subscription and completion are ignored.
 */
package cn.velrara.velrara.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for the api2 facades: each result goes to onSuccess, a failure is turned into an
 * ErrorResponse and goes to onApiError.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    protected abstract void onSuccess(T t);

    protected abstract void onApiError(ErrorResponse errorResponse);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // Every failure, HTTP or not, arrives with a non-null message because fromThrowable fills
        // in defaults.
        onApiError(ErrorResponse.fromThrowable(e));
    }

    @Override
    public void onComplete() {
    }
}
