/*
 * Shows one short toast at a time from any thread. Calls made off the main thread are posted to
 * the main looper, and each new toast cancels the one still held in the shared currentToast field.
 */
package cn.velrara.velrara.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.velrara.velrara.common.base.App;

public class ToastUtil {
	
	private static Toast currentToast = null;

	public static void showToast(final String msg) {
		// A null or empty message is dropped without cancelling the toast already showing.
		if (TextUtils.isEmpty(msg)) return;

		if (Looper.myLooper() == Looper.getMainLooper()) {
			toast(msg);
		} else {
			new Handler(Looper.getMainLooper()).post(() -> toast(msg));
		}
	}

	/**
	 * 在主线程中显示 Toast
	 */
	private static void toast(final String msg) {
		try {
			// 如果当前的Toast已经有了，取消它。
			if (currentToast != null) {
				currentToast.cancel();
			}
			if (!TextUtils.isEmpty(msg)) {
				currentToast = Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT);
				currentToast.show();
			}
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}

	}

	public static void cancelToast() {
		if (null != currentToast) {
			currentToast.cancel();
		}
	}

}
