/*
 * Pairs a schedule id with an order type and an end-time string.
 */
package cn.com.privaria.gear.bean;

public class TodayTrainingSchedule {
    public byte orderType;
    public long scheduleId;
    public String endTime;
}
