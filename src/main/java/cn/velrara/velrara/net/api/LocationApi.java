/*
 * Declares one POST whose body is its only argument, so everything reported travels inside the
 * serialized LocationUploadModel.
 */
package cn.velrara.velrara.net.api;

import cn.velrara.velrara.net.model.LocationUploadModel;
import cn.velrara.velrara.net.model.NullBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Location reports (event "login_first", "consumption", "call_map" ...).
 */
public interface LocationApi {
    @POST("location/upload")
    Observable<NullBody> uploadLocation(@Body LocationUploadModel body);
}
