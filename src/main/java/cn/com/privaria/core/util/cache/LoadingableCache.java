/*
 * Wraps a Guava cache with a loader so that reads fill the cache on a miss. Instances come from
 * LrCacheManager through the package-private constructor.
 */
package cn.com.privaria.core.util.cache;

import com.google.common.cache.Cache;

import java.util.function.Function;

/**
 * 带加载器的本地缓存：未命中时调用加载器，加载器返回 null 时不缓存
 */
public class LoadingableCache<K, V> {

    private final Cache<K, V> cache;

    private final Function<K, V> loader;

    LoadingableCache(Cache<K, V> cache, Function<K, V> loader) {
        this.cache = cache;
        this.loader = loader;
    }

    public V get(K key) {
        V value = cache.getIfPresent(key);
        if (value == null) {
            value = loader.apply(key);
            // Guava caches reject null values, so only found values are stored. A key whose loader
            // returns null reruns the loader on every get. The check and the load are separate
            // steps, so concurrent misses on one key can each call the loader.
            if (value != null) {
                cache.put(key, value);
            }
        }
        return value;
    }

    public void put(K key, V value) {
        cache.put(key, value);
    }

    public void remove(K key) {
        cache.invalidate(key);
    }

    public void invalidateAll() {
        cache.invalidateAll();
    }
}
