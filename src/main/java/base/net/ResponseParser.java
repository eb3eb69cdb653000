/*
 * The parser in use is the one set in BaseHttpConfig.responseParser; parse returns Object, so its
 * result must be cast to the type asked for.
 */
package base.net;

import android.support.annotation.Nullable;

import java.lang.reflect.Type;

/**
 * Turns a response body into the requested type, and an error status and body into an HttpError.
 */
public interface ResponseParser {
    Object parse(String resp, Type type);

    HttpError parseError(int statusCode, @Nullable String responseBody);
}
