/*
 * Collects one user's training session for a class, with its schedule data, a status and
 * heart-rate zone settings. Each of the two constructors fills the schedule fields from its source
 * and copies the user's five heart-rate zone bounds from UserExt. The result fields are the
 * minute, kcal, best flags, average and top rates and the per-stage seconds and minutes. Neither
 * constructor sets them, so they stay zero until other code assigns them. trainingStatus starts at
 * the in-progress value, and the refresh period starts at the GearConstants default.
 */
package cn.com.privaria.gear.vo;

import cn.com.privaria.classes.bean.ClassSchedule;
import cn.com.privaria.core.bean.UserExt;
import cn.com.privaria.gear.bean.UserRecentBooking;
import cn.com.privaria.gear.util.GearConstants;
import cn.com.privaria.wechat.util.WechatUtils;

public class TrainingSchedule {

    /**
     * These are the only two values the trainingStatus comment defines: 0 for in progress, 1 for
     * done.
     */
    public static final int Training_Status_ING = 0;
    public static final int Training_Status_DONE = 1;

    /** 训练状态，0=训练中，1=训练完成 */
    public int trainingStatus = Training_Status_ING;
    /** 设备心率刷新周期 */
    public int heartRateRefreshSeconds = GearConstants.HEART_RATE_REFRESH_SECONDS;
    /** 用户标识 */
    public long userId;
    /** 订单类型 */
    public byte orderType;
    /** 课程或约课id */
    public long scheduleId;
    /** 盒子编号 */
    public int boxId;
    /** 上课日期 */
    public String scheduleDate;
    /** 开课时间 */
    public String startTime;
    /** 结束时间 */
    public String endTime;
    /** 训练分钟 */
    public int totalMP;
    /** 是否超越个人最佳 */
    public int isBestMP;
    /** 卡路里消耗 */
    public double totalKcal;
    /** 是否超越个人最佳 */
    public int isBestKcal;
    /** 平均心率 */
    public int averageHeartRate;
    /** 最高心率 */
    public int topHeartRate;
    /** 热身时间 */
    public int heartRateStage1Seconds;
    /** 热身时间分钟 */
    public int heartRateStage1MP;
    /** 热身心率区间 */
    public int heartRateStage1HeartRateMin;
    /** 热身心率区间 */
    public int heartRateStage1HeartRateMax;
    /** 燃脂时间 */
    public int heartRateStage2Seconds;
    /** 燃脂时间分钟 */
    public int heartRateStage2MP;
    /** 燃脂心率区间 */
    public int heartRateStage2HeartRateMin;
    /** 燃脂心率区间 */
    public int heartRateStage2HeartRateMax;
    /** 有氧训练时间 */
    public int heartRateStage3Seconds;
    /** 有氧训练时间分钟 */
    public int heartRateStage3MP;
    /** 有氧心率区间 */
    public int heartRateStage3HeartRateMin;
    /** 有氧心率区间 */
    public int heartRateStage3HeartRateMax;
    /** 无氧训练时间 */
    public int heartRateStage4Seconds;
    /** 无氧训练时间分钟 */
    public int heartRateStage4MP;
    /** 无氧心率区间 */
    public int heartRateStage4HeartRateMin;
    /** 无氧心率区间 */
    public int heartRateStage4HeartRateMax;
    /** 极限训练时间 */
    public int heartRateStage5Seconds;
    /** 极限训练时间分钟 */
    public int heartRateStage5MP;
    /** 极限心率区间 */
    public int heartRateStage5HeartRateMin;
    /** 极限心率区间 */
    public int heartRateStage5HeartRateMax;

    public TrainingSchedule() {
    }

    /**
     * Derives the key from scheduleId each time it is called, through
     * WechatUtils.getVerifySecretKey. No field stores it, so it follows any later change to
     * scheduleId.
     */
    public String getSk() {
        return WechatUtils.getVerifySecretKey(scheduleId);
    }

    /**
     * Builds the session from a booking, taking userId, orderType and all schedule fields from the
     * booking and using userExt only for the zone bounds. Neither argument may be null, or the
     * first field read throws NullPointerException.
     */
    public TrainingSchedule(UserRecentBooking userRecentBooking, UserExt userExt) {
        this.userId = userRecentBooking.userId;
        this.orderType = userRecentBooking.orderType;
        this.scheduleId = userRecentBooking.scheduleId;
        this.startTime = userRecentBooking.startTime;
        this.endTime = userRecentBooking.endTime;
        this.boxId = userRecentBooking.boxId;
        this.scheduleDate = userRecentBooking.scheduleDate;

        // The zone bounds are copied as they stand, with no check that min is below max or that
        // the zones are in order. This block is the same in the other constructor, so a change to
        // the zone fields must be made in both places.
        this.heartRateStage1HeartRateMin = userExt.heartRateStage1HeartRateMin;
        this.heartRateStage1HeartRateMax = userExt.heartRateStage1HeartRateMax;
        this.heartRateStage2HeartRateMin = userExt.heartRateStage2HeartRateMin;
        this.heartRateStage2HeartRateMax = userExt.heartRateStage2HeartRateMax;
        this.heartRateStage3HeartRateMin = userExt.heartRateStage3HeartRateMin;
        this.heartRateStage3HeartRateMax = userExt.heartRateStage3HeartRateMax;
        this.heartRateStage4HeartRateMin = userExt.heartRateStage4HeartRateMin;
        this.heartRateStage4HeartRateMax = userExt.heartRateStage4HeartRateMax;
        this.heartRateStage5HeartRateMin = userExt.heartRateStage5HeartRateMin;
        this.heartRateStage5HeartRateMax = userExt.heartRateStage5HeartRateMax;
    }

    /**
     * Builds the session from a class schedule, with orderType passed in by the caller, since
     * ClassSchedule is not read for it here.
     */
    public TrainingSchedule(ClassSchedule schedule, UserExt userExt, byte orderType) {
        this.orderType = orderType;
        this.scheduleId = schedule.scheduleId;
        // Unlike the booking constructor, userId comes from userExt here, so the user is whoever
        // owns the UserExt and not a field of the schedule.
        this.userId = userExt.userId;
        this.startTime = schedule.startTime;
        this.endTime = schedule.endTime;
        this.boxId = schedule.boxId;
        this.scheduleDate = schedule.scheduleDate;

        this.heartRateStage1HeartRateMin = userExt.heartRateStage1HeartRateMin;
        this.heartRateStage1HeartRateMax = userExt.heartRateStage1HeartRateMax;
        this.heartRateStage2HeartRateMin = userExt.heartRateStage2HeartRateMin;
        this.heartRateStage2HeartRateMax = userExt.heartRateStage2HeartRateMax;
        this.heartRateStage3HeartRateMin = userExt.heartRateStage3HeartRateMin;
        this.heartRateStage3HeartRateMax = userExt.heartRateStage3HeartRateMax;
        this.heartRateStage4HeartRateMin = userExt.heartRateStage4HeartRateMin;
        this.heartRateStage4HeartRateMax = userExt.heartRateStage4HeartRateMax;
        this.heartRateStage5HeartRateMin = userExt.heartRateStage5HeartRateMin;
        this.heartRateStage5HeartRateMax = userExt.heartRateStage5HeartRateMax;
    }
}
