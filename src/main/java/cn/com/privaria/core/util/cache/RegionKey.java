/*
 * Names the local cache regions passed to LrCacheManager.
 */
package cn.com.privaria.core.util.cache;

/**
 * 本地缓存的区域
 */
public enum RegionKey {
    userId2UnionId,
    UnionId2UserId,
    userId2UserExt
}
