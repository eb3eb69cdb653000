/*
 * Declares the single POST that serializes a ContactsCertificationModel as the request body; the
 * NullBody answer carries no data.
 */
package cn.velrara.velrara.net.api;

import cn.velrara.velrara.net.model.ContactsCertificationModel;
import cn.velrara.velrara.net.model.NullBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Contacts upload (contact certification).
 */
public interface ContactsApi {
    @POST("contacts/upload")
    Observable<NullBody> uploadContacts(@Body ContactsCertificationModel body);
}
