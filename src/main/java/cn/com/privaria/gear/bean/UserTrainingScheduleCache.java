/*
 * Running MP, kcal, peak heart rate, heart-rate sum and count, with start time.
 */
package cn.com.privaria.gear.bean;

public class UserTrainingScheduleCache {

    public int totalMP;

    public double totalKcal;

    public int topHeartRate;

    //总心率
    public int totalHeartRate;

    //次数
    public int count;

    public String startTime;
}
