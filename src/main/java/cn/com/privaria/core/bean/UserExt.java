/*
 * Maps one user_ext row, column by column, onto public fields that UserExtDao reads and writes.
 */
package cn.com.privaria.core.bean;

/**
 * 用户扩展信息：身体数据与心率区间
 */
public class UserExt {

    /** 用户id */
    public long userId;
    /** 真实姓名 */
    public String truename;
    /** 生日 yyyy-MM-dd */
    public String birthday;
    /** 性别，1:男 */
    public int actuallyGender;
    /** 身高 cm */
    public int height;
    /** 体重 kg */
    public double weight;
    /** 静息心率 */
    public int restingHR;
    /** 最大心率 */
    public int maxHR;
    /** 储备心率 */
    public int heartRateReserve;
    /**
     * Five heart-rate zones, each with a min and max in bpm. In the test fixture each zone's max
     * equals the next zone's min, for example 125–138 then 138–151, and a reading of 138 counts in
     * zone 2.
     */
    public int heartRateStage1HeartRateMin;
    public int heartRateStage1HeartRateMax;
    public int heartRateStage2HeartRateMin;
    public int heartRateStage2HeartRateMax;
    public int heartRateStage3HeartRateMin;
    public int heartRateStage3HeartRateMax;
    public int heartRateStage4HeartRateMin;
    public int heartRateStage4HeartRateMax;
    public int heartRateStage5HeartRateMin;
    public int heartRateStage5HeartRateMax;
}
