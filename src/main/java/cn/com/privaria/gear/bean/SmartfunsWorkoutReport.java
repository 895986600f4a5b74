/*
 * Report of one class session: coach, course, lesson, branch and area names with their ids,
 * integer start and end times, duration, a number field, and a per-user list of heart-rate and
 * calorie figures. The user list starts empty, so rows can be appended directly. Achievement rate
 * and kcal are kept as strings, not numbers.
 */
package cn.com.privaria.gear.bean;

import java.util.ArrayList;
import java.util.List;

public class SmartfunsWorkoutReport {
    public int sport_id;
    public int coach_id;
    public String coach_name;
    public int curid;
    public String course_name;
    public int lesid;
    public String lesson_name;
    public String branch_name;
    public String area_name;
    public int start_time;
    public int end_time;
    public int duration;
    public int number;
    public List<SmartfunsWorkoutReportUser> userinfo = new ArrayList<>();

    public static class SmartfunsWorkoutReportUser {
        //智云id
        public String UID;
        public String name;
        //最低心率
        public int minhr;
        //最高心率
        public int maxhr;
        //平均心率
        public int avghr;
        //达标率
        public String matchingrate;
        //该运动开始时最小心率
        public int minhr_sport;
        //该运动期间最大心率
        public int maxhr_sport;
        //热量消耗 （大卡）
        public String kcal;
    }
}
