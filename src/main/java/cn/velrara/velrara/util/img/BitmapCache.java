package cn.velrara.velrara.util.img;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The in-memory cache of decoded images, an eighth of the heap, least recently used out first. It
 * also remembers which view shows which entry, so trim() can free the entries no view shows.
 */
public class BitmapCache {

    private static final BitmapCache instance = new BitmapCache();

    private final LruCache<String, Bitmap> cache;
    /** The entry each live view shows; views that are gone drop out by themselves. */
    private final Map<View, String> owners = new WeakHashMap<>();

    private BitmapCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static BitmapCache getInstance() {
        return instance;
    }

    public synchronized Bitmap get(String key) {
        return cache.get(key);
    }

    /**
     * Stores the bitmap and records that owner now shows it.
     */
    public synchronized void put(View owner, String key, Bitmap bitmap) {
        cache.put(key, bitmap);
        owners.put(owner, key);
    }

    /**
     * When the cache is over three quarters full, drops the entries that no live view shows.
     */
    public synchronized void trim() {
        if (cache.size() * 4 < cache.maxSize() * 3) {
            return;
        }
        Set<String> shown = new HashSet<>(owners.values());
        for (String key : cache.snapshot().keySet()) {
            if (!shown.contains(key)) {
                cache.remove(key);
            }
        }
    }
}
