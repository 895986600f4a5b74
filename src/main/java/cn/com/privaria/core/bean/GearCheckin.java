/*
 * Pairs a user with a class schedule whose check-in is being announced.
 */
package cn.com.privaria.core.bean;

/**
 * 手环自动签到消息
 */
public class GearCheckin {

    public long userId;

    public long scheduleId;

    public GearCheckin(long userId, long scheduleId) {
        this.userId = userId;
        this.scheduleId = scheduleId;
    }
}
