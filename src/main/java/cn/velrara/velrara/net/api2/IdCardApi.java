/*
 * Builds multipart part lists from raw image bytes or a file and submits them through
 * ApiClient.getLoanApi(); ThreadSwitcher moves delivery to the main thread. Parts are built when a
 * method is called, but the upload waits until subscription. A file body is read only when the
 * request is written, so the file must still exist at that point.
 */
package cn.velrara.velrara.net.api2;

import cn.velrara.velrara.net.ThreadSwitcher;
import cn.velrara.velrara.net.client.ApiClient;
import cn.velrara.velrara.net.model.CanDoFaceCertificationModel;
import cn.velrara.velrara.net.model.IDCardInfoModel;
import cn.velrara.velrara.net.model.IDCardPictureInfoModel;
import cn.velrara.velrara.net.model.StatusModel;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * ID-card recognition and face (liveness) uploads, built on ApiClient.getLoanApi() (which returns
 * the face API). Images go as image/png parts of a multipart form.
 */
public class IdCardApi {
    /**
     * Every image part carries the Content-Type image/png, whatever the bytes actually encode.
     */
    private static final MediaType PNG = MediaType.parse("image/png");

    public static Observable<CanDoFaceCertificationModel> getFaceCertificationStatus() {
        return ThreadSwitcher.applySchedulers(ApiClient.getLoanApi().getFaceCertificationStatus());
    }

    /**
     * Each image goes as a part named by its key, beside the "delta" text part.
     */
    public static Observable<StatusModel> uploadDeltaImages(String delta, Map<String, byte[]> images) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        // The text part comes first, then the images in the map's iteration order, which a HashMap
        // does not fix. An empty map sends "delta" alone.
        parts.add(MultipartBody.Part.createFormData("delta", delta));
        for (Map.Entry<String, byte[]> image : images.entrySet()) {
            // The key serves as both the part name and the file name stem: key "a" gives part a
            // with filename a.png.
            parts.add(MultipartBody.Part.createFormData(image.getKey(), image.getKey() + ".png",
                    RequestBody.create(PNG, image.getValue())));
        }
        return ThreadSwitcher.applySchedulers(ApiClient.getLoanApi().uploadLiveness(parts));
    }

    public static Observable<IDCardInfoModel> uploadIdCardImages(byte[] front, byte[] back) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        // Both sides go in one request, as parts front and back. A null array makes
        // RequestBody.create throw before any Observable is returned.
        parts.add(MultipartBody.Part.createFormData("front", "front.png", RequestBody.create(PNG, front)));
        parts.add(MultipartBody.Part.createFormData("back", "back.png", RequestBody.create(PNG, back)));
        return ThreadSwitcher.applySchedulers(ApiClient.getLoanApi().recognizeIdCard(parts));
    }

    /**
     * side is "front" or "back".
     */
    public static Observable<IDCardInfoModel> uploadIdCardSide(String side, byte[] data) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        // side is used both as the text part and as the image file name, so "front" yields
        // front.png.
        parts.add(MultipartBody.Part.createFormData("side", side));
        parts.add(MultipartBody.Part.createFormData("image", side + ".png", RequestBody.create(PNG, data)));
        return ThreadSwitcher.applySchedulers(ApiClient.getLoanApi().recognizeIdCard(parts));
    }

    public static Observable<IDCardPictureInfoModel> uploadIdCardPictureFile(File file, String side) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartBody.Part.createFormData("side", side));
        // The file's own name is kept as the part's file name, but the content type is still
        // image/png.
        parts.add(MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(PNG, file)));
        return ThreadSwitcher.applySchedulers(ApiClient.getLoanApi().uploadIdCardPicture(parts));
    }
}
