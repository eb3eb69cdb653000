/*
 * Immutable once built; toString returns only the message, so concatenating or displaying an
 * HttpError shows its text, and a null message shows as "null".
 */
package base.net;

/**
 * An error of a request as the base library reports it: a kind (type), the server's error code
 * and a message.
 */
public class HttpError {
    public final int type;
    public final int code;
    public final String message;

    public HttpError(int type, int code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
