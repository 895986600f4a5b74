/*
 * Manages device bindings keyed by device serial through DeviceBindingDao, with two caches mapping
 * user id to union id and back. init creates those caches, so it must run before bindDevice, which
 * writes into them. reload empties both caches. bindDevice allows one device per user and one user
 * per device, and treats a device held by 1001 as free. unbind hands a device back to 1001, and
 * getSearchBindingResultList reports for each serial whether it can be bound.
 */
package cn.com.privaria.gear.bo;

import cn.com.privaria.core.bo.UserBo;
import cn.com.privaria.core.dao.UserinfoDao;
import cn.com.privaria.core.util.RtnMonkey;
import cn.com.privaria.core.util.cache.LoadingableCache;
import cn.com.privaria.core.util.cache.LrCacheManager;
import cn.com.privaria.core.util.cache.RegionKey;
import cn.com.privaria.core.vo.Userinfo;
import cn.com.privaria.gear.bean.SearchBinding;
import cn.com.privaria.gear.dao.DeviceBindingDao;
import cn.com.privaria.gear.dao.UserHeartRateLogDao;
import cn.com.privaria.gear.vo.DeviceBinding;

import com.google.common.collect.Lists;

import java.util.List;

import org.etnaframework.core.logging.Log;
import org.etnaframework.core.spring.annotation.OnContextInited;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TakeFitDeviceBindingBo {
    private final static Logger logger = Log.getLogger();

    /**
     * 3 × 24 × 60 × 60 = 259,200 seconds.
     */
    private static final int CacheSec = 3 * 24 * 60 * 60;

    @Autowired
    private DeviceBindingDao deviceBindingDao;
    @Autowired
    private UserHeartRateLogDao userHeartRateLogDao;
    @Autowired
    private LrCacheManager lrCacheManager;
    private LoadingableCache<Long, String> userId2UnionIdCache;
    private LoadingableCache<String, Long> unionId2UserIdCache;

    @Autowired
    private UserinfoDao userinfoDao;

    @Autowired
    private UserBo userBo;


    @OnContextInited
    public void init() {
        // Misses load through DeviceBindingDao; the region key and CacheSec go to lrCacheManager.
        userId2UnionIdCache = lrCacheManager.initLoadingableCache(RegionKey.userId2UnionId, CacheSec, (k) -> deviceBindingDao.userId2UnionId(k));
        unionId2UserIdCache = lrCacheManager.initLoadingableCache(RegionKey.UnionId2UserId, CacheSec, (k) -> deviceBindingDao.unionId2UserId(k));

    }

    public void reload() {
        // Drops every cached mapping in both directions, so later lookups go back to the loaders.
        userId2UnionIdCache.invalidateAll();
        unionId2UserIdCache.invalidateAll();
    }

    // 设备未绑定、绑定在系统账号 1001 或已绑定在本人时可以绑定
    public boolean bindDevice(long userId, String sn, String deviceName, String deviceId) {
        DeviceBinding device = deviceBindingDao.getDeviceBinding(sn);
        // For example, a device held by user 42 throws code 13 when user 7 tries to bind it.
        if (device != null && device.userId != 1001 && device.userId != userId) {
            throw RtnMonkey.getException(13, "", "该设备已被绑定" + sn);
        }

        // A user may hold at most one binding. A non-empty list throws code 13, unless this device
        // is already the user's own.
        List<DeviceBinding> deviceList = deviceBindingDao.getUserDeviceBinding(userId);
        if (!deviceList.isEmpty() && (device == null || device.userId != userId)) {
            throw RtnMonkey.getException(13, "sn", "该用户已有绑定设备，请先解绑。");
        }

        // The user's union id is stored with the binding and cached, so a null user throws here
        // before any write.
        Userinfo ui = userinfoDao.getUserinfo(userId);
        String realSN = getRealSN(sn);
        // An unknown sn inserts a row. A known sn that is free, held by 1001 or the user's own is
        // reassigned in place.
        if (device == null) {
            // sn and realSN are the same value, because getRealSN returns its input.
            deviceBindingDao.insert(new DeviceBinding(sn, realSN, deviceName, deviceId, ui.userId, ui.unionid));
        } else {
            // 绑定设备
            deviceBindingDao.updateDeviceUser(sn, deviceId, userId, ui.unionid);
        }
        // Both caches are set directly, so lookups see the new pair without a DAO load.
        userId2UnionIdCache.put(ui.userId, ui.unionid);
        unionId2UserIdCache.put(ui.unionid, ui.userId);

        // Every path that does not throw returns true.
        return true;
    }

    public String getRealSN(String sn) {
        return sn;
    }

    // 解绑设备时 将设备归还系统账号，不清空数据
    public boolean unbind(long userId, String sn) {
        DeviceBinding device = deviceBindingDao.getDeviceBinding(sn);
        // An unknown serial, or one held by another user, returns false with no change.
        if (device == null) {
            return false;
        }
        // userId 和绑定userId不符。
        if (device.userId != userId) {
            return false;
        }
        bindToSystem(device);
        return true;
    }

    // 1001 为系统账号
    private void bindToSystem(DeviceBinding device) {
        String unionId = String.valueOf(1001L);
        // The union id written for 1001 is the text 1001, and the device id is cleared to an empty
        // string.
        deviceBindingDao.updateDeviceUser(device.deviceSN, "", 1001, unionId);
    }

    public List<SearchBinding> getSearchBindingResultList(List<String> snList) {
        List<SearchBinding> bindingList = Lists.newArrayList();
        // A null list yields an empty result rather than an error.
        if (snList == null) {
            return bindingList;
        }
        for (String sn :
                snList) {
            DeviceBinding deviceBinding = deviceBindingDao.getDeviceBinding(sn);
            // A free serial, or one held by 1001, is reported as bindable with an empty nickname.
            if (deviceBinding == null || deviceBinding.userId == 1001) {
                bindingList.add(new SearchBinding(sn, "", true));
                continue;
            }

            // Otherwise the holder's nickname is shown with binding disabled, so each serial costs
            // one binding lookup plus one user lookup when held.
            Userinfo ui = userinfoDao.getUserinfo(deviceBinding.userId);
            bindingList.add(new SearchBinding(sn, ui.nickname, false));

        }
        return bindingList;
    }
}
