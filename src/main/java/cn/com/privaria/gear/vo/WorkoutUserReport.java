/*
 * Holds one user's result in a class, built from a user entry of a SmartfunsWorkoutReport together
 * with a sport id. The constructor parses the text fields matchingrate and kcal, and it leaves
 * userId at 0 for the caller to set.
 */
package cn.com.privaria.gear.vo;

import cn.com.privaria.gear.bean.SmartfunsWorkoutReport;

import org.etnaframework.core.util.StringTools;

/**
 * 用户课程数据
 */
public class WorkoutUserReport {

    /** 用户id */
    public long userId;
    /** 运动类型 */
    public int sportId;
    /** 最小心率 */
    public int minhr;
    /** 最大心率 */
    public int maxhr;
    /** 平均心率 */
    public int avghr;
    /** 匹配率（百分数） */
    public double matchingrate;
    /** 最低运动效果 */
    public int minhrSport;
    /** 最高运动效果 */
    public int maxhrSport;
    /** 卡路里消耗 */
    public double kcal;

    public WorkoutUserReport() {
    }

    /**
     * sportId comes from the caller, since the user entry does not supply it. The remaining int
     * fields are copied directly from the entry.
     */
    public WorkoutUserReport(int sportId, SmartfunsWorkoutReport.SmartfunsWorkoutReportUser workoutReportUser) {
        this.sportId = sportId;
        this.minhr = workoutReportUser.minhr;
        this.maxhr = workoutReportUser.maxhr;
        this.avghr = workoutReportUser.avghr;
        // Parses the rate with 0.0 as the fallback, then scales it by 100, so "0.85" becomes 85.0
        // and a value that cannot be parsed becomes 0.0.
        this.matchingrate = StringTools.getDouble(workoutReportUser.matchingrate, 0.0) * 100.0;
        this.minhrSport = workoutReportUser.minhr_sport;
        this.maxhrSport = workoutReportUser.maxhr_sport;
        // Parsed with the same 0.0 fallback but not scaled, so kcal keeps the units of the source.
        this.kcal = StringTools.getDouble(workoutReportUser.kcal, 0.0);
    }
}
