package com.torlenex.upgrade;

/**
 * Interface for getting Upgrade Info.
 */
public interface UpgradeChecker {

    /**
     * 请求去获取一个{@link UpgradeInfo}
     *
     * @param callback 用来接收请求结果
     */
    void requestCheck(CheckCallback callback);
}
