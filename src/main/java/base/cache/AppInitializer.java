/*
 * load and loadMessages both take the callback's declared type argument, read the key's file and
 * pass the result straight to onLoaded. save and cacheMessages both go through write, so the two
 * pairs share one key space and one file format. A value saved under "home" lands in the cache
 * dir's json_cache/home.json and is replaced on each save. The only shared state is the static
 * Gson instance.
 */
package base.cache;

import android.util.Log;

import com.google.gson.Gson;
import com.torlenex.android.common.util.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * A disk cache of objects stored as JSON, one file per key under the app's cache dir. The type
 * to read back is the type argument of the callback, so callbacks must be written as anonymous
 * classes, e.g. {@code new Callback<List<HomeModel>>() {...}}. A missing or unreadable entry is
 * delivered as null. Loads run on the calling thread.
 */
public class AppInitializer {
    private static final String TAG = "AppInitializer";
    private static final String CACHE_DIR = "json_cache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Gson gson = new Gson();

    public interface Callback<T> {
        void onLoaded(T data);
    }

    public interface MessageCallback<T> {
        void onLoaded(T data);
    }

    public static <T> void load(Callback<T> callback, String key) {
        callback.onLoaded(AppInitializer.<T>read(key, typeArgument(callback, Callback.class)));
    }

    public static void save(String key, Object data) {
        write(key, data);
    }

    public static <T> void loadMessages(MessageCallback<T> callback, String key) {
        callback.onLoaded(AppInitializer.<T>read(key, typeArgument(callback, MessageCallback.class)));
    }

    public static void cacheMessages(String key, Object data) {
        write(key, data);
    }

    private static Type typeArgument(Object callback, Class<?> callbackInterface) {
        // Only interfaces declared by the callback's own class are checked; a lambda, or a class
        // inheriting the interface from a superclass, falls through to Object.class, and Gson then
        // builds its generic maps, lists and numbers.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == callbackInterface) {
                // For Callback<List<HomeModel>> this is the full List<HomeModel> type, so Gson
                // fills the list with HomeModel objects.
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }

    private static File fileOf(String key) {
        return new File(new File(AppContext.getApplication().getCacheDir(), CACHE_DIR), key + ".json");
    }

    private static <T> T read(String key, Type type) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), UTF_8)) {
            return gson.fromJson(reader, type);
        } catch (Exception e) {
            Log.e(TAG, "read " + key, e);
            return null;
        }
    }

    private static void write(String key, Object data) {
        File file = fileOf(key);
        // Creates json_cache on the first write; read needs no such step because a missing
        // directory just means a missing file.
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), UTF_8)) {
            gson.toJson(data, writer);
        } catch (IOException e) {
            Log.e(TAG, "write " + key, e);
        }
    }
}
