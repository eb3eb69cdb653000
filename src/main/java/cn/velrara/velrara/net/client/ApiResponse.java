/*
 * Decodes responses wrapped in a code/message/data envelope and hands Retrofit only the data.
 * createFactory returns a converter factory whose response converter reads the body as an
 * ApiResponse of the declared type and checks its code against the expected one. Request bodies
 * and strings go through the stock Gson converters. createDefaultFactory expects "0", while
 * ApiClient.createConfiguredRetrofit passes "200".
 */
package cn.velrara.velrara.net.client;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiResponse<T> {
    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public T data;

    @NonNull
    public static Converter.Factory createDefaultFactory() {
        return createFactory("0");
    }

    @NonNull
    public static Converter.Factory createFactory(String code) {

        return new Converter.Factory() {
            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
                return new Converter<ResponseBody, Object>() {
                    @Override
                    public Object convert(ResponseBody value) throws IOException {
                        try {
                            // Builds ApiResponse<type> at runtime so Gson decodes data as the
                            // method's declared return type rather than as a generic map.
                            ParameterizedType parameterizedType = new ParameterizedType() {
                                @Override
                                public Type[] getActualTypeArguments() {
                                    return new Type[]{type};
                                }

                                @Override
                                public Type getRawType() {
                                    return ApiResponse.class;
                                }

                                @Override
                                public Type getOwnerType() {
                                    return ApiResponse.class;
                                }
                            };
                            Gson gson = new Gson();
                            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(parameterizedType));
                            JsonReader reader = gson.newJsonReader(value.charStream());
                            ApiResponse apiResponse = (ApiResponse) adapter.read(reader);
                            // A matching code yields SingletonHolder.INSTANCE when that is the
                            // declared type; otherwise it yields data, or a new instance of the
                            // type when data is null. Any other code yields null. With "200"
                            // expected, {"code":"200","data":null} for a plain class gives a fresh
                            // instance, while a parameterized type such as List makes the Class
                            // cast throw.
                            return code.equals(apiResponse.code) ? (type == SingletonHolder.class ? SingletonHolder.INSTANCE : (apiResponse.data == null ? ((Class) type).newInstance() : apiResponse.data)) : null;

                        } catch (Exception ignored) {
                            // Any parse, reflection or cast failure is swallowed and reaches
                            // Retrofit as a null result.
                            return null;
                        }
                    }
                };
            }

            @Override
            public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {

                return GsonConverterFactory.create().requestBodyConverter(type, annotations, methodAnnotations, retrofit);
            }

            @Override
            public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                return GsonConverterFactory.create().stringConverter(type, annotations, retrofit);
            }

        };

    }
}
