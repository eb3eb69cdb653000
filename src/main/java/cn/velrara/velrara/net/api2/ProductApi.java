package cn.velrara.velrara.net.api2;

import cn.velrara.velrara.net.client.ApiClient;
import cn.velrara.velrara.net.ThreadSwitcher;
import cn.velrara.velrara.net.model.CgControlStatusModel;
import cn.velrara.velrara.net.model.ProductModel;
import cn.velrara.velrara.net.model.QiniuTokenModel;
import cn.velrara.velrara.net.model.SysVersionControlModel;
import cn.velrara.velrara.net.model.VersionInfoModel;

import com.qiniu.android.c.j;

import io.a.ab;
import io.a.ae;

import java.io.File;
import java.util.List;

import org.json.JSONException;

/**
 * Product, version and upload calls, all built on ApiClient.getShopApi().
 */
public class ProductApi {

    /**
     * 查询产品
     */
    public static ab<ProductModel> getProduct() {
        return ThreadSwitcher.applySchedulers(ApiClient.getShopApi().getProduct());
    }

    public static ab<QiniuTokenModel> getQiniuToken() {
        return ThreadSwitcher.applySchedulers(ApiClient.getShopApi().getQiniuToken());
    }

    /**
     * 获取版本信息
     */
    public static ab<VersionInfoModel> getVersionInfo() {
        // The platform "android" and the number 161 are hard-coded, so callers pass nothing.
        return ThreadSwitcher.applySchedulers(ApiClient.getShopApi().getVersionInfo("android", 161));
    }

    public static ab<String> uploadBytes(byte[] bytes) {
        // A token is fetched via getQiniuToken on every call, then a new j instance is used. When
        // info.d() is true, emitter.a gets model.prefix + "/" + the response's "key", so prefix
        // "img" and key "a1" give "img/a1". A missing "key" or a false info.d() hands emitter.a a
        // Throwable instead.
        return getQiniuToken().j(model ->
                ab.a((ae<String>) emitter ->
                        new j().a(bytes, null, model.uptoken, (key, info, response) -> {
                            if (info.d()) {
                                try {
                                    emitter.a(model.prefix + "/" + response.getString("key"));
                                } catch (JSONException e) {
                                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                    emitter.a(e);
                                }
                            } else
                                emitter.a(new Throwable("unknow"));
                        }, null)));
    }

    public static ab<String> uploadFile(File file) {
        // Same flow as uploadBytes but for a File; keep the two in step.
        return getQiniuToken().j(model ->
                ab.a((ae<String>) emitter ->
                        new j().a(file, null, model.uptoken, (key, info, response) -> {
                            if (info.d()) {
                                try {
                                    emitter.a(model.prefix + "/" + response.getString("key"));
                                } catch (JSONException e) {
                                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                    emitter.a(e);
                                }
                            } else
                                emitter.a(new Throwable("unknow"));
                        }, null)));
    }

    public static ab<SysVersionControlModel> getSysVersionControl(int appType, String phoneType, String versionNo) {
        return ThreadSwitcher.applySchedulers(ApiClient.getShopApi().getSysVersionControl(appType, phoneType, versionNo));
    }

    public static ab<List<CgControlStatusModel>> getCgControlStatus() {
        return ThreadSwitcher.applySchedulers(ApiClient.getShopApi().getCgControlStatus());
    }
}
