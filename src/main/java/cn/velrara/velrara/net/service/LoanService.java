/*
 * Retrofit service interface with a single form POST.
 */
package cn.velrara.velrara.net.service;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Login to the loan platform, at the full address the caller gives.
 */
public interface LoanService {
    @FormUrlEncoded
    @POST
    Observable<Object> loginLoan(@Url String url, @Field("username") String username, @Field("password") String password);
}
