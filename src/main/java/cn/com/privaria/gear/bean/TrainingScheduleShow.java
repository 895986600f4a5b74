/*
 * Display view of one training schedule. It copies status, date, times and MP, kcal and heart-rate
 * figures from a TrainingSchedule. It adds the box name, schedule name and background image, and
 * optionally the trainer. getSk derives a key from the schedule id through WechatUtils on each
 * call rather than storing it.
 */
package cn.com.privaria.gear.bean;

import cn.com.privaria.gear.vo.TrainingSchedule;
import cn.com.privaria.wechat.util.WechatUtils;

public class TrainingScheduleShow {

    public String boxname;

    public String scheduleName;

    public long scheduleId;

    public int boxId;

    public String scheduleDate;

    public String startTime;

    public String endTime;

    public int totalMP;

    //1:BEST 0:NOT
    public int isBestMP;

    public int totalKcal;

    //1:BEST 0:NOT
    public int isBestKcal;

    public int averageHeartRate;

    // 0 正在训练 1已完成
    public int trainingStatus;

    // 课程背景图
    public String backgroundImage;

    /**
     * Defaults to empty, so the four-argument constructor leaves no null trainer name, while
     * trainerUserId stays 0.
     */
    public String trainerStageName = "";

    public long trainerUserId;

    /**
     * ts must be non-null, since every stat is read from it; a null ts throws NullPointerException
     * on the first access.
     */
    public TrainingScheduleShow(TrainingSchedule ts, String boxname, String backgroundImage, String scheduleName) {
        this.boxname = boxname;
        this.scheduleName = scheduleName;
        this.trainingStatus = ts.trainingStatus;
        this.scheduleId = ts.scheduleId;
        this.boxId = ts.boxId;
        this.scheduleDate = ts.scheduleDate;
        this.startTime = ts.startTime;
        this.endTime = ts.endTime;
        this.totalMP = ts.totalMP;
        this.isBestMP = ts.isBestMP;
        // The source value is narrowed to int here, so any fractional part is dropped.
        this.totalKcal = (int) ts.totalKcal;
        this.isBestKcal = ts.isBestKcal;
        this.averageHeartRate = ts.averageHeartRate;
        this.backgroundImage = backgroundImage;
    }

    /**
     * Runs the shared copy first, then overwrites the empty trainer name and the zero trainer id.
     */
    public TrainingScheduleShow(TrainingSchedule ts, String boxname, String backgroundImage, String scheduleName, String trainerStageName, long trainerUserId) {
        this(ts, boxname, backgroundImage, scheduleName);
        this.trainerStageName = trainerStageName;
        this.trainerUserId = trainerUserId;
    }

    public String getSk(){
        return WechatUtils.getVerifySecretKey(scheduleId);
    }
}
