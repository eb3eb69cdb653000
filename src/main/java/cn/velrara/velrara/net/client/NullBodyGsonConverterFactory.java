/*
 * Supplies Retrofit with Gson converters that turn an empty or unparseable response body into a
 * NullBody instead of failing. Responses are decoded with a TypeAdapter for the declared type.
 * Requests are encoded as UTF-8 JSON with the application/json media type.
 * ApiClient.createRetrofit installs this factory for the main base URL.
 */
package cn.velrara.velrara.net.client;

import cn.velrara.velrara.net.model.NullBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class NullBodyGsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static NullBodyGsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static NullBodyGsonConverterFactory create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new NullBodyGsonConverterFactory(gson);
    }

    /**
     * Shared by every converter this factory creates; each adapter is looked up from it for the
     * declared type.
     */
    private final Gson gson;

    private NullBodyGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }


    /**
     * The adapter is resolved here, when Retrofit asks for a converter, and is reused for every
     * response that converter handles.
     */
    @Override public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseConverter<>(gson, adapter);
    }

    @Override public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations,
                                                            Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestConverter<>(gson, adapter);
    }

    class GsonResponseConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }


        @Override
        public T convert(ResponseBody body) throws IOException {
            T result = null;
            // A declared length of zero returns a NullBody without reading; an unknown length,
            // reported as -1, still goes through the parser.
            if (body.contentLength() == 0) {
                result = (T) new NullBody();
                return result;
            }
            JsonReader reader = gson.newJsonReader(body.charStream());
            try {
                // Any decoding error also yields NullBody, so callers get an object rather than an
                // exception; on this path the body is closed either way.
                result = adapter.read(reader);
            } catch (Exception e) {
                result = (T) new NullBody();

            } finally {
                body.close();
            }
            return result;
        }
    }

    static class GsonRequestConverter<T> implements Converter<T, RequestBody> {
        private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
        private static final Charset UTF_8 = Charset.forName("UTF-8");

        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonRequestConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            // Encodes into an in-memory okio Buffer through a UTF-8 writer. Closing the JsonWriter
            // flushes the OutputStreamWriter before the bytes are taken; without that call the
            // body could come out truncated.
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            jsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }
}
