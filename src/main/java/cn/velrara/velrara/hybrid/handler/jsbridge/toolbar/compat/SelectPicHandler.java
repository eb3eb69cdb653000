/*
 * Lets the page pick a picture, uploads it, and reports the result back to the page through
 * JavaScript. The picker opens with a camera-permission prompt, and once a file is chosen a
 * loading dialog stays up while one of two uploads runs. With no sideType, the file goes to
 * ProductApi.uploadFile and the returned URL reaches onSelectPic together with requestId. With a
 * sideType, the file goes to IdCardApi as that card side and the returned model, as JSON, reaches
 * onSelectIdCard together with goPage.
 */
package cn.velrara.velrara.hybrid.handler.jsbridge.toolbar.compat;

import android.net.Uri;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;

import cn.velrara.velrara.hybrid.JsBridgeConstants;
import cn.velrara.velrara.main.view.LoadingDialog;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.IdCardApi;
import cn.velrara.velrara.net.api2.ProductApi;
import cn.velrara.velrara.net.model.IDCardPictureInfoModel;
import cn.velrara.velrara.util.ToastUtil;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.util.PicturesSelectUtil;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

import java.io.File;

@UriPattern(uris = JsBridgeConstants.choosePicUrl)
public class SelectPicHandler {
    @Keep
    public static void start(final Router router) {
        // The routing context must be a FragmentActivity, or this cast throws.
        final FragmentActivity activity = (FragmentActivity) router.getContext();
        Uri uri = router.getUri();
        // The query must carry a numeric fileSizeLimit; a missing or non-numeric value makes
        // parseInt throw before the picker opens.
        int fileSizeLimit = Integer.parseInt(uri.getQueryParameter("fileSizeLimit"));
        final String requestId = uri.getQueryParameter("requestId");
        final String sideType = uri.getQueryParameter("sideType");
        final String goPage = uri.getQueryParameter("goPage");
        // Set by WebViewActivity's handleLink. Every reply is delivered by loading a javascript:
        // URL into this view.
        final WebView webView = (WebView) router.getExtra("webView");

        PicturesSelectUtil.selectPicture(activity, "选择图片需要相机权限", false, new PicturesSelectUtil.Callback() {
            @Override
            public void onSelected(File file, int sizeKb) {
                final LoadingDialog loadingDialog = LoadingDialog.show(activity, "图片上传中。。。");
                loadingDialog.show();

                // isEmpty is true for both null and an empty string, so either one selects the
                // generic upload.
                if (TextUtils.isEmpty(sideType)) {
                    ProductApi.uploadFile(file)
                            .subscribe(new BaseObserver<String>() {
                                @Override
                                protected void onApiError(ErrorResponse errorResponse) {
                                    // On either error path the dialog is dismissed and the server
                                    // message is toasted; the page receives no callback.
                                    loadingDialog.dismiss();
                                    ToastUtil.showToast(errorResponse.error.message);
                                }

                                @Override
                                protected void onSuccess(String url) {
                                    loadingDialog.dismiss();
                                    // URL_SAFE swaps + and / for - and _, and NO_WRAP keeps the
                                    // output on one line, so the value needs no escaping inside
                                    // the quotes. For example, bytes FB FF encode as +/8= normally
                                    // and as -_8= here, and "hi" gives aGk=.
                                    String base64Url = new String(Base64.encode(url.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                                    // requestId is supplied by the page, so it goes through
                                    // escapeJs before being quoted.
                                    String js = "javascript:onSelectPic('" + escapeJs(requestId) + "','" + base64Url + "')";
                                    webView.loadUrl(js);
                                }
                            });
                } else {
                    IdCardApi.uploadIdCardPictureFile(file, sideType)
                            .subscribe(new BaseObserver<IDCardPictureInfoModel>() {
                                @Override
                                protected void onApiError(ErrorResponse errorResponse) {
                                    loadingDialog.dismiss();
                                    ToastUtil.showToast(errorResponse.error.message);
                                }

                                @Override
                                protected void onSuccess(IDCardPictureInfoModel info) {
                                    loadingDialog.dismiss();
                                    String json = new Gson().toJson(info);
                                    // The plain Base64 alphabet (letters, digits, +, / and =)
                                    // contains no quote or backslash, and NO_WRAP avoids line
                                    // breaks, so the JSON fits inside the single-quoted argument
                                    // unchanged.
                                    String base64Info = new String(Base64.encode(json.getBytes(), Base64.NO_WRAP));
                                    String js = "javascript:onSelectIdCard('" + escapeJs(goPage) + "','" + base64Info + "')";
                                    webView.loadUrl(js);
                                }
                            });
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    // Writes every character except letters and digits as a \\uXXXX escape so the value stays inside the JS string literal
    private static String escapeJs(String value) {
        // Null passes straight through, so a missing requestId or goPage appears in the script as
        // the text null.
        if (value == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (char ch : value.toCharArray()) {
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
                builder.append(ch);
            } else {
                builder.append(String.format("\\u%04x", (int) ch));
            }
        }
        return builder.toString();
    }
}
