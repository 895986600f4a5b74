/*
 * Base for periodic jobs that must fire an action once per id within a time window. Subclasses
 * implement check and call checkBeforeTime or checkAfterTime. These compare the current time with
 * a target time string. A Redis key of the form prefix_id, kept for 30 days, marks an id as
 * already done, so repeated checks inside the window do nothing.
 */
package cn.com.privaria.gear.bo;

import cn.com.privaria.core.bo.UserBo;

import java.util.concurrent.Callable;

import javax.annotation.Resource;

import org.etnaframework.core.util.DatetimeUtils;
import org.etnaframework.jedis.JedisTemplate;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractTimeRunner {

    protected static final int THIRTY_DAYS_SECONDS = 30 * 24 * 3600;

    @Resource(name = "jedisTemplate")
    protected JedisTemplate jedisTemplate;

    @Autowired
    protected UserBo userBo;

    public abstract void check() throws Exception;


    // 在 time 之前 beforeMins 分钟内执行一次，redis 标记防止重复执行
    protected void checkBeforeTime(String keyPrefix, Object id, String time, int beforeMins, Runnable runnable) {
        String now = DatetimeUtils.now().toString();
        String redisKey = keyPrefix + "_" + id;
        long betweenMins = DatetimeUtils.getMinutesBetween(now, time);
        // With beforeMins 5, a gap of 3 minutes runs the action, while 5 or more, or a negative
        // gap, skips it.
        if (betweenMins >= 0 && betweenMins < beforeMins) {
            if (jedisTemplate.string().get(redisKey) == null) {
                // The marker is written only after run returns, so an exception from the action
                // leaves no marker and a later check tries again.
                runnable.run();
                jedisTemplate.string().set(redisKey, now);
                // 30 × 24 × 3600 = 2,592,000 seconds.
                jedisTemplate.key().expire(redisKey, THIRTY_DAYS_SECONDS);
            }
        }
    }

    // 在 time 之后 afterMins 到 afterMins + 30 分钟内执行，成功后才写入 redis 标记
    protected void checkAfterTime(String keyPrefix, Object id, String time, int afterMins, Callable<Boolean> runnable) throws Exception {
        String now = DatetimeUtils.now().toString();
        String redisKey = keyPrefix + "_" + id;
        long betweenMins = DatetimeUtils.getMinutesBetween(time, now);
        // With afterMins 0, gaps of 1 to 29 minutes qualify, and exactly 0 or 30 do not.
        if (betweenMins >= 0 && betweenMins > afterMins && betweenMins < afterMins + 30) {
            // call runs only when no marker exists, and the marker is set only when it returns
            // true.
            if (jedisTemplate.string().get(redisKey) == null && runnable.call()) {
                jedisTemplate.string().set(redisKey, now);
                jedisTemplate.key().expire(redisKey, THIRTY_DAYS_SECONDS);
            }
        }
    }
}
