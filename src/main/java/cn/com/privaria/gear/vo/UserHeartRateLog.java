/*
 * Holds one heart-rate sample in the OTS table user_heart_rate_log, keyed by userId and ctime
 * through OTSPrimaryKey. hr is the only value that is not a key.
 */
package cn.com.privaria.gear.vo;

import cn.com.privaria.core.util.aliyun.ots.annotation.OTSPrimaryKey;
import cn.com.privaria.core.util.aliyun.ots.annotation.OTSTableName;

/**
 * 用户的心率数据
 */
@OTSTableName("user_heart_rate_log")
public class UserHeartRateLog {

    /** 用户id */
    @OTSPrimaryKey
    public long userId;
    /** 时间 */
    @OTSPrimaryKey
    public long ctime;
    /** 心率值 */
    public long hr;

    public UserHeartRateLog() {
    }

    /**
     * Sets only the key fields and leaves hr at 0, which fits cases where just the row key is
     * needed.
     */
    public UserHeartRateLog(long userId, long ctime) {
        this.userId = userId;
        this.ctime = ctime;
    }

    public UserHeartRateLog(long userId, long ctime, long hr) {
        this.userId = userId;
        this.ctime = ctime;
        this.hr = hr;
    }

    /**
     * 返回int型心率
     */
    public int getHrInt() {
        // The narrowing cast keeps the low 32 bits, so any hr within the int range, such as 150,
        // comes back unchanged.
        return (int) hr;
    }
}
