/*
 * Stores a workout report received as a SmartfunsWorkoutReport: one WorkoutReport row, then one
 * WorkoutUserReport row per userinfo entry, each linked to the report's sport_id. The local user
 * id of each entry is looked up from its UID through device bindings before that row is inserted.
 */
package cn.com.privaria.gear.bo;

import cn.com.privaria.gear.bean.SmartfunsWorkoutReport;
import cn.com.privaria.gear.dao.DeviceBindingDao;
import cn.com.privaria.gear.dao.WorkoutReportDao;
import cn.com.privaria.gear.dao.WorkoutUserReportDao;
import cn.com.privaria.gear.vo.WorkoutReport;
import cn.com.privaria.gear.vo.WorkoutUserReport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkoutReportBo {

    @Autowired
    private WorkoutReportDao workoutReportDao;

    @Autowired
    private WorkoutUserReportDao workoutUserReportDao;

    @Autowired
    private DeviceBindingDao deviceBindingDao;


    public void receiveReport(SmartfunsWorkoutReport report) {
        WorkoutReport workoutReport = new WorkoutReport(report);
        // The report row is inserted before any user row, one database call each.
        workoutReportDao.insert(workoutReport);
        // UID 是同步给 smartfuns 的 unionid
        for (SmartfunsWorkoutReport.SmartfunsWorkoutReportUser u : report.userinfo) {
            WorkoutUserReport userReport = new WorkoutUserReport(report.sport_id, u);
            // The lookup runs once per userinfo entry, and its result is stored without a check
            // before the insert.
            userReport.userId = deviceBindingDao.unionId2UserId(u.UID);
            workoutUserReportDao.insert(userReport);
        }
    }
}
