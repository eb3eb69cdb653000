/*
 * Provides one eagerly created shared instance through INSTANCE and holds no other state.
 */
package cn.velrara.velrara.net.client;

public class SingletonHolder {
    public static final SingletonHolder INSTANCE = new SingletonHolder();
}
