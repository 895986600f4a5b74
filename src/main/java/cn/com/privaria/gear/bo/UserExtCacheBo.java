/*
 * Caches UserExt records by user id through LrCacheManager and loads misses from UserExtDao.
 * Single entries can be evicted and the whole cache can be cleared through Reloadable.
 */
package cn.com.privaria.gear.bo;

import cn.com.privaria.core.bean.UserExt;
import cn.com.privaria.core.dao.UserExtDao;
import cn.com.privaria.core.util.Reloadable;
import cn.com.privaria.core.util.cache.LoadingableCache;
import cn.com.privaria.core.util.cache.LrCacheManager;
import cn.com.privaria.core.util.cache.RegionKey;

import org.etnaframework.core.spring.annotation.OnContextInited;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserExtCacheBo implements Reloadable {

	@Autowired
	private LrCacheManager lrCacheManager;
	@Autowired
	private UserExtDao userExtDao;

	/**
	 * Null until init runs, so getUserExt and deleteUserExt need the context to be initialized
	 * first.
	 */
	private LoadingableCache<Long, UserExt> userId2UserExtCache;

	@OnContextInited
	public void init() {
		// The 7200 is passed to the cache manager as given. On a miss, the loader reads the record
		// from the database.
		userId2UserExtCache = lrCacheManager.initLoadingableCache(RegionKey.userId2UserExt, 7200,
				(key) -> {
					return userExtDao.getUserExt(key);
				});
	}

	public void deleteUserExt(long userId) {
		// Evicts one entry so the next getUserExt reloads it from UserExtDao.
		userId2UserExtCache.remove(userId);
	}

	public UserExt getUserExt(long userId) {
		return userId2UserExtCache.get(userId);
	}

	@Override
	public String reload() {
		// Drops every entry; later reads reload from the database one by one.
		userId2UserExtCache.invalidateAll();
		return "OK.";
	}

	@Override
	public String getReloadDesc() {
		return "用户额外信息缓存刷新";
	}
}
