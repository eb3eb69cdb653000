/*
 * Declares the face status query and three multipart POSTs. IdCardApi builds the part lists and
 * calls these methods. A @Part List sends each element as its own form part, in list order, with
 * the names and file names the parts already carry.
 */
package cn.velrara.velrara.net.api;

import cn.velrara.velrara.net.model.CanDoFaceCertificationModel;
import cn.velrara.velrara.net.model.IDCardInfoModel;
import cn.velrara.velrara.net.model.IDCardPictureInfoModel;
import cn.velrara.velrara.net.model.StatusModel;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Face (liveness) and ID-card uploads. Uploads are multipart forms whose parts the caller builds.
 */
public interface FaceApi {
    /**
     * The only call here that is not multipart; it takes no arguments.
     */
    @GET("face/status")
    Observable<CanDoFaceCertificationModel> getFaceCertificationStatus();

    /**
     * Parts: "delta" and one image part per liveness image, named by its key.
     */
    @Multipart
    @POST("face/liveness")
    Observable<StatusModel> uploadLiveness(@Part List<MultipartBody.Part> parts);

    /**
     * Parts: "side" ("front" or "back") and "image", or "front" and "back" images together.
     */
    @Multipart
    @POST("idcard/ocr")
    Observable<IDCardInfoModel> recognizeIdCard(@Part List<MultipartBody.Part> parts);

    /**
     * Parts: "side" and "image"; the answer carries the stored picture's url.
     */
    @Multipart
    @POST("idcard/picture")
    Observable<IDCardPictureInfoModel> uploadIdCardPicture(@Part List<MultipartBody.Part> parts);
}
