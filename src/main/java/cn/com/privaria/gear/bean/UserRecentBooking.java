/*
 * Flat record linking a user and an order to a schedule, box, date and times.
 */
package cn.com.privaria.gear.bean;

public class UserRecentBooking {
    public long userId;
    public byte orderType;
    public long scheduleId;
    public String startTime;
    public String endTime;
    public long orderId;
    public int boxId;
    public String scheduleDate;
}
