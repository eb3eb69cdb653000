/*
 * Turns any request failure into a status code plus an error object whose message is always set.
 * When an HTTP failure carries a JSON error body, that body is parsed.
 */
package cn.velrara.velrara.net;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * A failed request as the screens see it: the HTTP status and the server's error object
 * {"error":{"code":N,"message":"..."}}. error is never null.
 */
public class ErrorResponse {
    static final String NETWORK_ERROR_MESSAGE = "网络异常，请稍后重试";

    public int statusCode;

    @SerializedName("error")
    public ErrorBody error;

    public static class ErrorBody {
        @SerializedName("code")
        public int code;
        @SerializedName(value = "message", alternate = "description")
        public String message;
    }

    /**
     * An HttpException gives its status and, when the body holds an error object, that object.
     * Anything else (no connection, timeout, unreadable body) gives the fixed network message.
     */
    public static ErrorResponse fromThrowable(Throwable t) {
        ErrorResponse response = null;
        // 0 stands for "no HTTP status": the failure never received a response.
        int statusCode = 0;
        if (t instanceof HttpException) {
            HttpException e = (HttpException) t;
            statusCode = e.code();
            try {
                ResponseBody body = e.response().errorBody();
                if (body != null) {
                    // body.string() consumes the stream, so the body can be parsed only once.
                    // Non-JSON text makes Gson throw, and an empty body yields null; both leave
                    // response null.
                    response = new Gson().fromJson(body.string(), ErrorResponse.class);
                }
            } catch (Exception ignored) {
                // an unreadable body falls back to the fixed message below
            }
        }
        if (response == null) {
            response = new ErrorResponse();
        }
        // Each level is filled separately. For example, {"error":{"code":5}} keeps code 5 and
        // receives the fixed message.
        if (response.error == null) {
            response.error = new ErrorBody();
        }
        if (response.error.message == null) {
            response.error.message = NETWORK_ERROR_MESSAGE;
        }
        // statusCode has no SerializedName, but Gson still maps a "statusCode" key by field name;
        // this assignment overwrites any such value with the HTTP code.
        response.statusCode = statusCode;
        return response;
    }

    @Override
    public String toString() {
        return error.message;
    }
}
