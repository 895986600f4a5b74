/*
 * Creates local caches that expire after writes, returned as LoadingableCache instances.
 */
package cn.com.privaria.core.util.cache;

import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * 本地缓存管理
 */
@Component
public class LrCacheManager {

    /**
     * 建一个写入后 expireSeconds 秒过期的缓存
     */
    public <K, V> LoadingableCache<K, V> initLoadingableCache(RegionKey region, int expireSeconds, Function<K, V> loader) {
        // Each put or load restarts an entry's clock, and reads don't extend it. With 300, an
        // entry loaded at 10:00 is reloaded on the first get after 10:05.
        return new LoadingableCache<>(CacheBuilder.newBuilder().expireAfterWrite(expireSeconds, TimeUnit.SECONDS).<K, V>build(), loader);
    }
}
