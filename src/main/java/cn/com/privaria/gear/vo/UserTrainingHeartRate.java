/*
 * Holds one heart-rate point from a training session. Only hr, heartRateStage and hrTime reach
 * fastjson output, because the other fields are marked serialize=false.
 */
package cn.com.privaria.gear.vo;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户训练状态下的心率数据
 */
public class UserTrainingHeartRate {

    /** 用户id */
    @JSONField(serialize = false)
    public long userId;
    /** 课程id */
    @JSONField(serialize = false)
    public long scheduleId;
    /** 记录时间 */
    @JSONField(serialize = false)
    public long ctime;

    /** 心率值 */
    public int hr;
    /**
     * mp, like kcal, is kept in memory but marked serialize=false, so it stays out of the JSON.
     */
    @JSONField(serialize = false)
    public int mp;
    /** 卡路里 */
    @JSONField(serialize = false)
    public double kcal;
    /** 心率所处阶段 */
    public int heartRateStage;
    /** 时间 */
    public String hrTime;

}
