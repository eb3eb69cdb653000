/*
 * Connects the upgrade library to the app's update endpoint. After the dialog layout is set, init
 * registers a checker that requests the server's update model, copies its fields into an
 * UpgradeInfo and reports the outcome through the library's callback. Each time the checker runs,
 * it also sets the check interval to 300 seconds after sending the request.
 */
package cn.velrara.velrara.util;

import android.app.Application;

import base.log.LogHelper;

import cn.velrara.velrara.R;
import cn.velrara.velrara.net.api2.AppApi;
import cn.velrara.velrara.net.client.ApiClient2;
import cn.velrara.velrara.net.model.AppUpdateModel;

import com.torlenex.upgrade.UpgradeInfo;
import com.torlenex.upgrade.UpgradeManager;

public class AppUpgradeUtil {
	public static void checkAppUpdate(Application application) {
		UpgradeManager.setLayoutRes(R.layout.app_upgrade_activity_upgrade);
		UpgradeManager.init(application, callback -> {
			ApiClient2.request(AppApi.checkAppUpdate(), new ApiCallback<AppUpdateModel>() {
				@Override
				public void onSuccess(AppUpdateModel model) {
					// A null model leaves the callback uncalled, so the library gets no result for
					// that check.
					if (null != model) {
						UpgradeInfo upgradeInfo = new UpgradeInfo<>();
						upgradeInfo.url = model.downloadUrl;
						upgradeInfo.description = model.description;
						upgradeInfo.lowestVersion = model.allowLowestVersion;
						upgradeInfo.version = model.version;
						// forceUpdate values 0, 1 and 2 pass through as the same mode; any other
						// value, such as 5 or -1, becomes mode 3.
						switch (model.forceUpdate) {
							case 0:
								upgradeInfo.mode = 0;
								break;
							case 1:
								upgradeInfo.mode = 1;
								break;
							case 2:
								upgradeInfo.mode = 2;
								break;
							default:
								upgradeInfo.mode = 3;
								break;
						}
						if (null != callback) {
							callback.onResult(true, upgradeInfo);
						}
					}
				}

				@Override
				public void onFailure(String error) {
					LogHelper.e(getClass().getSimpleName(), error);
					callback.onResult(false, null);
				}
			});
			UpgradeManager.setIntervalSeconds(300);
		});
	}
}
