package cn.com.privaria.classes.bean;

/**
 * 团体课课表
 */
public class ClassSchedule {

    /** 课表id */
    public long scheduleId;
    /** 课程id */
    public int classId;
    /** 门店id */
    public int boxId;
    /** 上课日期 yyyy-MM-dd */
    public String scheduleDate;
    /** 开始时间 yyyy-MM-dd HH:mm:ss */
    public String startTime;
    /** 结束时间 yyyy-MM-dd HH:mm:ss */
    public String endTime;
}
