/*
 * Empty subclass: every behaviour comes from the inherited DingCallBack.
 */
package cn.velrara.velrara.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack {
}
