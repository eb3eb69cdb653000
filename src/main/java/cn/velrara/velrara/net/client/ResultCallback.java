/*
 * Callback that delivers a result and an error together, or a failure message.
 */
package cn.velrara.velrara.net.client;

public interface ResultCallback<X, Y> {
    void onResult(X result, Y error);

    void onFailure(String error);
}
