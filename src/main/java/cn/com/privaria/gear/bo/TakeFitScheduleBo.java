/*
 * Periodic job for every class scheduled today. It tells TakeFitServiceBo when a class starts and
 * ends, then fetches lesson data and builds the training report. check first sends the start and
 * end notices for all schedules, then runs the data fetch for each. Each step has its own Redis
 * prefix and is deduplicated per schedule id through the base-class time windows.
 */
package cn.com.privaria.gear.bo;

import cn.com.privaria.classes.bean.ClassSchedule;
import cn.com.privaria.classes.dao.ClassscheduleDao;
import cn.com.privaria.gear.util.GearConstants;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.etnaframework.core.util.DatetimeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TakeFitScheduleBo extends AbstractTimeRunner {

    @Autowired
    private ClassscheduleDao classscheduleDao;
    @Autowired
    private TakeFitServiceBo takeFitServiceBo;
    @Autowired
    private UserTrainingScheduleBo userTrainingScheduleBo;

    @Override
    public void check() throws Exception {
        String today = DatetimeUtils.today().toDateString();
        // The day's schedules are selected by today's date string, and every call reloads them.
        List<ClassSchedule> dayClassSchedule = classscheduleDao.getDayClassSchedule(today);
        for (ClassSchedule schedule : dayClassSchedule) {
            startTraining(schedule);
            endTraining(schedule);
        }
        //记录数据
        for (ClassSchedule schedule : dayClassSchedule) {
            getLessonData(schedule);
        }
    }

    private void startTraining(ClassSchedule classSchedule) {
        // BEFORE_CLASS_TRAINING (1) fires only when the start is less than one minute away.
        checkBeforeTime("SendBeforeClassTakeFit", classSchedule.scheduleId, classSchedule.startTime, GearConstants.BEFORE_CLASS_TRAINING,
                () -> takeFitServiceBo.startTraining(classSchedule));
    }

    private void endTraining(ClassSchedule classSchedule) throws Exception {
        // AFTER_CLASS_TRAINING (0) fires 1 to 29 minutes after the end. A false result lets later
        // checks retry.
        checkAfterTime("SendEndClassTakeFit", classSchedule.scheduleId, classSchedule.endTime, GearConstants.AFTER_CLASS_TRAINING,
                () -> takeFitServiceBo.endTraining(classSchedule));
    }

    // 获取课程数据，失败时按指数递增的间隔重试
    private void getLessonData(ClassSchedule classSchedule) throws Exception {
        // Up to 6 attempts per window pass, with a sleep after each failure of 2, 4, 8, 16, 32 and
        // 64 seconds, 126 seconds in all if every attempt fails; check waits meanwhile.
        int tryNum = 6;
        checkAfterTime("GetLessonDataTakeFit", classSchedule.scheduleId, classSchedule.endTime, GearConstants.AFTER_CLASS_TRAINING, () -> {
            int count = 0;
            boolean success = false;
            while (count++ < tryNum && !success) {
                if (takeFitServiceBo.getLessonData(classSchedule)) {
                    // An exception from report generation propagates out of call, so no marker is
                    // written and a later check can retry.
                    genTrainingScheduleReport(classSchedule);
                    success = true;
                } else {
                    TimeUnit.SECONDS.sleep(getIncrementSeconds(count));
                }
            }
            return success;
        });
    }

    private void genTrainingScheduleReport(ClassSchedule classSchedule) {
        userTrainingScheduleBo.genTrainingReportAndCheckIn(classSchedule);
    }

    /**
     * Returns 2 to the power num; for example, num 3 doubles 1 three times to give 8, and the
     * tries here reach at most num 6, which gives 64.
     */
    private int getIncrementSeconds(int num) {
        int second = 1;
        for (int i = 0; i < num; i++) {
            second *= 2;
        }
        return second;
    }

}
