/*
 * Wraps the shop service from ApiClient.getShopApi() for product, version and control queries, and
 * uploads bytes or files to Qiniu storage. The query methods pass each service Observable through
 * ThreadSwitcher.applySchedulers. The two upload methods first request an upload token through
 * getQiniuToken. They then hand the data to a Qiniu UploadManager inside Observable.create and
 * emit the stored path, built from the token's prefix and the returned key.
 */
package cn.velrara.velrara.net.api2;

import cn.velrara.velrara.net.client.ApiClient;
import cn.velrara.velrara.net.ThreadSwitcher;
import cn.velrara.velrara.net.model.CgControlStatusModel;
import cn.velrara.velrara.net.model.ProductModel;
import cn.velrara.velrara.net.model.QiniuTokenModel;
import cn.velrara.velrara.net.model.SysVersionControlModel;
import cn.velrara.velrara.net.model.VersionInfoModel;

import com.qiniu.android.storage.UploadManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public class ProductApi {

    /**
     * 查询产品
     */
    public static Observable<ProductModel> getProduct() {
        return ThreadSwitcher.applySchedulers(ApiClient.getShopApi().getProduct());
    }

    public static Observable<QiniuTokenModel> getQiniuToken() {
        return ThreadSwitcher.applySchedulers(ApiClient.getShopApi().getQiniuToken());
    }

    /**
     * 获取版本信息
     */
    public static Observable<VersionInfoModel> getVersionInfo() {
        return ThreadSwitcher.applySchedulers(ApiClient.getShopApi().getVersionInfo("android", 161));
    }

    public static Observable<String> uploadBytes(byte[] bytes) {
        // A token is fetched via getQiniuToken on every call, then a new UploadManager instance is used. When
        // info.isOK() is true, emitter.onNext gets model.prefix + "/" + the response's "key", so prefix
        // "img" and key "a1" give "img/a1". A missing "key" or a false info.isOK() hands emitter.onError a
        // Throwable instead.
        return getQiniuToken().flatMap(model ->
                Observable.create((ObservableOnSubscribe<String>) emitter ->
                        new UploadManager().put(bytes, null, model.uptoken, (key, info, response) -> {
                            if (info.isOK()) {
                                try {
                                    emitter.onNext(model.prefix + "/" + response.getString("key"));
                                } catch (JSONException e) {
                                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                    emitter.onError(e);
                                }
                            } else
                                emitter.onError(new Throwable("unknow"));
                        }, null)));
    }

    /**
     * Follows the same token-then-upload flow as uploadBytes, with UploadManager.put given the
     * File. The prefix/key path, the JSONException handling and the onError on a failed info all
     * match, so a change to one method applies to both.
     */
    public static Observable<String> uploadFile(File file) {
        // Only the token request passes through applySchedulers, and the upload Observable created
        // in flatMap is not wrapped again. The upload starts only when flatMap subscribes to it,
        // which happens once a token model arrives.
        return getQiniuToken().flatMap(model ->
                Observable.create((ObservableOnSubscribe<String>) emitter ->
                        new UploadManager().put(file, null, model.uptoken, (key, info, response) -> {
                            if (info.isOK()) {
                                try {
                                    emitter.onNext(model.prefix + "/" + response.getString("key"));
                                } catch (JSONException e) {
                                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                    emitter.onError(e);
                                }
                            } else
                                emitter.onError(new Throwable("unknow"));
                        }, null)));
    }

    public static Observable<SysVersionControlModel> getSysVersionControl(int appType, String phoneType, String versionNo) {
        return ThreadSwitcher.applySchedulers(ApiClient.getShopApi().getSysVersionControl(appType, phoneType, versionNo));
    }

    public static Observable<List<CgControlStatusModel>> getCgControlStatus() {
        return ThreadSwitcher.applySchedulers(ApiClient.getShopApi().getCgControlStatus());
    }
}
