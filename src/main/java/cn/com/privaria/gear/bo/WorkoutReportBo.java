package cn.com.privaria.gear.bo;

import cn.com.privaria.gear.bean.SmartfunsWorkoutReport;
import cn.com.privaria.gear.dao.WorkoutReportDao;
import cn.com.privaria.gear.dao.WorkoutUserReportDao;
import cn.com.privaria.gear.vo.WorkoutReport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkoutReportBo {

    @Autowired
    private WorkoutReportDao workoutReportDao;

    @Autowired
    private WorkoutUserReportDao workoutUserReportDao;


    public void receiveReport(SmartfunsWorkoutReport report) {
        WorkoutReport workoutReport = new WorkoutReport(report);
    }
}
