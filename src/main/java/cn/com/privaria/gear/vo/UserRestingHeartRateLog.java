/*
 * Holds one resting heart-rate reading for a user, with the test date kept as a string and the
 * rate as an int.
 */
package cn.com.privaria.gear.vo;

/**
 * 用户静息状态的心率数据
 */
public class UserRestingHeartRateLog {

    /** 用户id */
    public long userId;
    /** 测量日期 */
    public String testDate;
    /** 静息心率 */
    public int restingHR;

    public UserRestingHeartRateLog() {
    }

    /**
     * Sets all three fields; the no-argument constructor leaves them at null or zero.
     */
    public UserRestingHeartRateLog(long userId, String testDate, int restingHR) {
        this.userId = userId;
        this.testDate = testDate;
        this.restingHR = restingHR;
    }
}
