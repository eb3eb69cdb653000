/*
 * Stores and loads objects as JSON files with Gson. Files live under a cache directory that
 * setCacheDirectory must set before use. When no key is given, the file name comes from the
 * object's class, or the first element's class for collections. On load, the target type comes
 * from the callback's declared generic type. Writes go through a temp file and a rename. Async
 * loads read on a new thread and deliver the result on the main thread.
 */
package com.torlenex.android.rn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;

public class JsonCache {

    public interface TypedCallback<T> {
        void onLoaded(T result);
    }

    /**
     * Used to deliver loadJsonAsync results on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Base directory for every key-based cache file. It is null until setCacheDirectory runs.
     */
    private static File cacheDir;

    public static void setCacheDirectory(Context context) {
        cacheDir = context.getCacheDir();
    }

    /**
     * Returns true only if the JSON was fully written and the temp file was renamed over
     * destination. On any exception, destination is deleted and false is returned.
     */
    public static boolean writeJsonFile(File destination, Object obj) {
        boolean success = false;
        try {
            if (!destination.getParentFile().exists()) {
                destination.getParentFile().mkdirs();
            }

            // The timestamp suffix keeps writes that start in different milliseconds from sharing
            // one temp file.
            final File tmp = new File(destination.getPath() + ".tmp-" + System.currentTimeMillis());
            final FileOutputStream stream = new FileOutputStream(tmp);
            final Gson gson = new Gson();
            String jsonStr = gson.toJson(obj);

            final BufferedOutputStream bw = new BufferedOutputStream(stream);
            bw.write(jsonStr.getBytes());
            bw.flush();
            stream.close();
            success = tmp.renameTo(destination);
        } catch (Throwable e) {
            destination.delete();
        }
        return success;
    }

    /**
     * A null cacheKey derives the file name from obj, as described in getCacheFile.
     */
    public static boolean saveJson(String cacheKey, Object obj) {
        File cacheFile = getCacheFile(obj, cacheKey);
        return writeJsonFile(cacheFile, obj);
    }

    /**
     * If the file is missing, the callback runs synchronously on the caller's thread with null.
     * Otherwise the file is parsed on a new thread and the result is posted to the main thread.
     */
    public static <T> void loadJsonAsync(final TypedCallback<T> callback, File file) {
        if (!file.exists()) {
            callback.onLoaded(null);
        } else {
            new Thread(() -> {
                // The callback's class must name TypedCallback<X> as its first implemented
                // interface. X is the type Gson deserialises into.
                ParameterizedType type = (ParameterizedType) callback.getClass().getGenericInterfaces()[0];
                Type[] this_argument_arr = type.getActualTypeArguments();
                final T result = (T) JsonCache.readJsonFile(file, this_argument_arr[0]);
                mainHandler.post(() -> callback.onLoaded(result));
            }).start();
        }
    }

    public static <T> void loadJson(final TypedCallback<T> callback, String cacheKey) {
        File file = resolveCacheFile(callback, cacheKey);
        loadJsonAsync(callback, file);
    }

    /**
     * A null key is derived from the callback's type argument. TypedCallback<BundleInfo> maps to
     * com.torlenex.android.rn.BundleInfo. TypedCallback<List<BundleInfo>> maps to
     * Collection-com.torlenex.android.rn.BundleInfo, the same name getCacheFile gives a non-empty
     * list of BundleInfo.
     */
    private static <T> File resolveCacheFile(TypedCallback<T> callback, String cacheKey) {
        if (cacheKey == null) {
            ParameterizedType type = (ParameterizedType) callback.getClass().getGenericInterfaces()[0];
            Type parameterType = type.getActualTypeArguments()[0];
            if (parameterType instanceof Class<?>) {
                cacheKey = ((Class<?>) parameterType).getName();
            } else {
                // For a parameterised type, only its first type argument is used, and it must be a
                // plain class.
                ParameterizedType parameterizedType = (ParameterizedType) parameterType;
                Class<?> genericType = (Class<?>) parameterizedType.getActualTypeArguments()[0];
                cacheKey = "Collection-" + genericType.getName();
            }
        }

        return new File(cacheDir, cacheKey);
    }

    /**
     * Key rules when cacheKey is null. A non-empty iterable uses Collection- plus its first
     * element's class name. An empty iterable uses EmptyList. A Class object uses its own name.
     * Any other object uses its class name.
     */
    public static File getCacheFile(Object obj, String cacheKey) {
        if (cacheKey == null) {
            if (obj instanceof Iterable<?>) {
                Iterator<?> iterator = ((Iterable) obj).iterator();
                if (iterator.hasNext()) {
                    cacheKey = "Collection-" + iterator.next().getClass().getName();
                } else {
                    cacheKey = "EmptyList";
                }
            } else if (obj instanceof Class<?>) {
                cacheKey = ((Class<?>) obj).getName();
            } else {
                cacheKey = obj.getClass().getName();
            }
        }

        return new File(cacheDir, cacheKey);
    }

    /**
     * Returns null if the file is missing or if reading or parsing throws; the exception is
     * logged. The result is cast unchecked to the caller's T.
     */
    public static <T> T readJsonFile(File file, Type type) {
        T result = null;
        try {
            if (file.exists()) {
                InputStream inStream = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(inStream);
                int length = bis.available();
                byte[] chunk = new byte[length];
                bis.read(chunk);
                String jsonStr = new String(chunk);

                result = new Gson().fromJson(jsonStr, type);
            }
        } catch (Exception e) {
            Log.e(JsonCache.class.getName(), Log.getStackTraceString(e));
        }
        return result;
    }
}
