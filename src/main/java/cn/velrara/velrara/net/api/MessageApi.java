/*
 * Declares paged GETs for channel messages and the user's own messages, and a POST that sends a
 * read-state model as a JSON body.
 */
package cn.velrara.velrara.net.api;

import cn.velrara.velrara.net.model.IndividualMessageModel;
import cn.velrara.velrara.net.model.MessageListModel;
import cn.velrara.velrara.net.model.PostReadMsgListModel;
import cn.velrara.velrara.net.model.StatusModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Channel messages, the user's own messages and their read state.
 */
public interface MessageApi {
    /**
     * page is written in decimal beside categoryId, for example categoryId=2&page=1.
     */
    @GET("message/list")
    Observable<MessageListModel> getMessageList(@Query("categoryId") String categoryId, @Query("page") int page);

    @GET("message/personal")
    Observable<IndividualMessageModel> getIndividualMessage(@Query("page") int page);

    /**
     * The whole model is serialized into the body, so the number of messages marked is not limited
     * by URL length.
     */
    @POST("message/read")
    Observable<StatusModel> markMessagesRead(@Body PostReadMsgListModel body);
}
