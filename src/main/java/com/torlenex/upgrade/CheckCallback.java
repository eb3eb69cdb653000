/*
 * Receives whether an update check request succeeded, together with the resulting upgrade info.
 */
package com.torlenex.upgrade;

/**
 * {@link UpgradeManager#checkUpdate(CheckCallback)} launch {@link UpgradeChecker#requestCheck(CheckCallback)}
 * 第一个参数用于回调 <code>{@link UpgradeChecker#requestCheck(CheckCallback)}</code> 有没有请求成功
 * 第二个参数用于传递查询到的结果值
 */
public interface CheckCallback<T> {
    void onResult(boolean success, UpgradeInfo result);
}
