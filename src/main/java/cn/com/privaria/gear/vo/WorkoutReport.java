/*
 * Holds a class report built from a SmartfunsWorkoutReport, renaming its snake_case fields to
 * camelCase and turning its start and end times into formatted strings. trainerUserId is the one
 * field the converting constructor does not fill. Callers must set it, or it stays 0.
 */
package cn.com.privaria.gear.vo;

import cn.com.privaria.gear.bean.SmartfunsWorkoutReport;

import org.etnaframework.core.util.DatetimeUtils;

/**
 * 课程报告
 */
public class WorkoutReport {

    /** 训练类型 */
    public Integer sportId;
    /** 教练id */
    public long trainerUserId;
    /** 教练工号 */
    public Integer coachId;
    /** 教练名称 */
    public String coachName;
    /** 课程ID */
    public Integer courseId;
    /** 课程名称 */
    public String courseName;
    /** 课程内容ID */
    public Integer lessonId;
    /** 课程内容名称 */
    public String lessonName;
    /** 分馆名称 */
    public String branchName;
    /** 区域 */
    public String areaName;
    /** 开始时间 */
    public String startTime;
    /** 结束时间 */
    public String endTime;
    /** 时长 */
    public Integer duration;
    /** 上课人数 */
    public Integer number;

    public WorkoutReport() {
    }

    /**
     * The source must not be null. The boxed fields such as sportId, duration and number are
     * copied as they are, so they stay null wherever the source value is null.
     */
    public WorkoutReport(SmartfunsWorkoutReport smartfunsWorkoutReport) {
        this.sportId = smartfunsWorkoutReport.sport_id;
        this.coachId = smartfunsWorkoutReport.coach_id;
        this.coachName = smartfunsWorkoutReport.coach_name;
        this.courseId = smartfunsWorkoutReport.curid;
        this.courseName = smartfunsWorkoutReport.course_name;
        this.lessonId = smartfunsWorkoutReport.lesid;
        this.lessonName = smartfunsWorkoutReport.lesson_name;
        this.branchName = smartfunsWorkoutReport.branch_name;
        this.areaName = smartfunsWorkoutReport.area_name;
        // Multiplies by 1000L before formatting, for example 1500000000 becomes 1500000000000. The
        // long literal makes the product a long, so an int source value cannot overflow.
        this.startTime = DatetimeUtils.format(smartfunsWorkoutReport.start_time * 1000L);
        this.endTime = DatetimeUtils.format(smartfunsWorkoutReport.end_time * 1000L);
        this.duration = smartfunsWorkoutReport.duration;
        this.number = smartfunsWorkoutReport.number;
    }
}
