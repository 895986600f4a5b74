/*
 * Turns each user's heart-rate samples for a schedule into a saved training report and a class
 * check-in, and builds display rows for training schedules. genTrainingReportAndCheckIn loads
 * every TrainingSchedule of a schedule, checks in each user who has samples, fills the schedule's
 * stage and total figures through statTrainingSchedule, saves it and sends a report message.
 * Check-in state lives in Redis under a per-user, per-schedule key, so a repeated checkin for the
 * same pair does nothing until that key expires at class end. pushReportToClient merges the latest
 * sample with totals from a per-user Redis cache and publishes them on the "ws" MQ topic.
 */
package cn.com.privaria.gear.bo;

import cn.com.privaria.classes.bean.ClassSchedule;
import cn.com.privaria.classes.bean.SuperClass;
import cn.com.privaria.classes.bo.ClassScheduleBo;
import cn.com.privaria.classes.bo.SuperClassBo;
import cn.com.privaria.classes.dao.ClassbookingDao;
import cn.com.privaria.core.bean.GearCheckin;
import cn.com.privaria.core.bean.UserExt;
import cn.com.privaria.core.bo.BoxinfoBo;
import cn.com.privaria.core.dao.UserorderDao;
import cn.com.privaria.core.util.Constants;
import cn.com.privaria.core.util.UserWebsocketOnlineUtils;
import cn.com.privaria.core.util.aliyun.mq.MQSender;
import cn.com.privaria.core.vo.Boxinfo;
import cn.com.privaria.core.vo.Userorder;
import cn.com.privaria.gear.bean.TrainingScheduleShow;
import cn.com.privaria.gear.bean.TrainingScheduleStatUpdate;
import cn.com.privaria.gear.bean.UserTrainingScheduleCache;
import cn.com.privaria.gear.dao.TrainingScheduleDao;
import cn.com.privaria.gear.dao.UserTrainingHeartRateDao;
import cn.com.privaria.gear.util.HeartRateStage;
import cn.com.privaria.gear.vo.TrainingSchedule;
import cn.com.privaria.gear.vo.UserTrainingHeartRate;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.etnaframework.core.util.DatetimeUtils;
import org.etnaframework.core.util.JsonObjectUtils;
import org.etnaframework.core.util.StringTools;
import org.etnaframework.jedis.JedisTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class UserTrainingScheduleBo {

    private static final int User_Current_Heart_Rate_Cahce_Seconds = 60;

    private static final String NOT_CHECKIN = "0";
    /**
     * checkin writes ALREADY_CHECKIN into the check-in key, and deleteCheckinStatus keeps the key
     * while it holds this value.
     */
    private static final String ALREADY_CHECKIN = "1";

    @Resource(name = "jedisTemplateUserCache")
    protected JedisTemplate jedisTemplateUser;

    @Autowired
    private UserorderDao userorderDao;
    @Autowired
    private ClassbookingDao classbookingDao;
    @Autowired
    private GearWxMsgSender gearWxMsgSender;
    @Autowired
    private UserTrainingHeartRateDao userTrainingHeartRateDao;
    @Autowired
    private BoxinfoBo boxinfoBo;
    @Autowired
    private ClassScheduleBo classScheduleBo;
    @Autowired
    private SuperClassBo superClassBo;
    @Autowired
    private TrainingScheduleDao trainingScheduleDao;
    @Autowired
    private UserWebsocketOnlineUtils userWebsocketOnlineUtils;

    /**
     * Returns without sending when the user has no open websocket or has no training cache in
     * Redis; otherwise the current values come from the sample and the running totals come from
     * the cache.
     */
    private void pushReportToClient(UserTrainingHeartRate userTrainingHeartRate, UserExt userExt) {
        long userId = userTrainingHeartRate.userId;
        if (!userWebsocketOnlineUtils.isConnected(userId)) {
            return;
        }
        String key = getUserTrainingScheduleCacheRedisKey(userId);

        String s = jedisTemplateUser.string().get(key);
        if (StringTools.isEmpty(s)) {
            return;
        }
        UserTrainingScheduleCache cache = JsonObjectUtils.parseJson(s, UserTrainingScheduleCache.class);

        TrainingScheduleStatUpdate t = new TrainingScheduleStatUpdate();
        t.currentHR = userTrainingHeartRate.hr;
        t.heartRateStage = userTrainingHeartRate.heartRateStage;
        t.hrTime = userTrainingHeartRate.hrTime;
        t.currentMP = userTrainingHeartRate.mp;
        t.trainingIntensity = HeartRateStage.getTrainingIntensity(userTrainingHeartRate.hr, userExt);

        t.totalKcal = (int) cache.totalKcal;
        t.totalMP = cache.totalMP;
        // Average is total divided by sample count, e.g. totalHeartRate 1500 over count 10 gives
        // 150.
        t.averageHeartRate = cache.totalHeartRate / cache.count;
        t.topHeartRate = cache.topHeartRate;
        // The message is keyed by the user id as a string.
        MQSender.sendMsg("ws", t.toUserMsg(userId), "" + userId);

    }

    /**
     * A null schedule returns at once; an empty schedule list leaves the loop with nothing to do
     * and no best marks are written.
     */
    public void genTrainingReportAndCheckIn(ClassSchedule classSchedule) {
        if (classSchedule == null) {
            return;
        }
        long scheduleId = classSchedule.scheduleId;

        List<TrainingSchedule> trainingScheduleList = trainingScheduleDao.getTrainingScheduleListByScheduleId(scheduleId);
        int bestMP = 0;
        long bestMPUserId = 0;
        double bestKcal = 0;
        long bestKcalUserId = 0;
        String classname = "自助健身";
        // The first record's orderType decides the class name and best marks for the whole list;
        // -1 stands for an empty list.
        byte orderType = -1;
        if (!CollectionUtils.isEmpty(trainingScheduleList)) {
            orderType = trainingScheduleList.get(0).orderType;
        }
        // For type 4 the report title is the class name, found through the schedule's classId;
        // otherwise it keeps the fixed self-training label.
        if (orderType == 4) {
            ClassSchedule cs = classScheduleBo.getClassSchedule(scheduleId);
            SuperClass sc = superClassBo.getSuperClass(cs.classId);
            classname = sc.className;
        }

        for (TrainingSchedule ts : trainingScheduleList) {
            List<UserTrainingHeartRate> userScheduleHeartRateList = userTrainingHeartRateDao.getUserScheduleHeartRateList(ts.userId, ts.scheduleId);
            // Users with no samples get no check-in, no report, no message and cannot become best.
            if (CollectionUtils.isEmpty(userScheduleHeartRateList)) {
                continue;
            }
            // Check-in runs before the statistics, and its Redis guard keeps a second run for the
            // same schedule from counting the user twice.
            checkin(classSchedule, ts.userId);
            statTrainingSchedule(ts, userScheduleHeartRateList);
            // Strict comparison keeps the first user to reach the top value, e.g. totals 30, 45,
            // 45 pick the second user; a total of 0 never wins, so a user id of 0 means no best.
            if (ts.totalMP > bestMP) {
                bestMP = ts.totalMP;
                bestMPUserId = ts.userId;
            }
            if (ts.totalKcal > bestKcal) {
                bestKcal = ts.totalKcal;
                bestKcalUserId = ts.userId;
            }
            // statTrainingSchedule fills ts in place, so it must run before this save and before
            // the message reads its totals.
            trainingScheduleDao.updateTraningSchduleReport(ts);
            gearWxMsgSender.sendTrainingReportGenerateMsg(ts.userId, classname, ts.totalMP, ts.totalKcal, ts.averageHeartRate, ts.topHeartRate);
        }
        // Best-MP and best-kcal marks are written only for type 4 schedules.
        if (orderType == 4) {
            if (bestMPUserId != 0) {
                trainingScheduleDao.updateBestMP(bestMPUserId, scheduleId);
            }
            if (bestKcalUserId != 0) {
                trainingScheduleDao.updateBestKcal(bestKcalUserId, scheduleId);
            }
        }
    }

    /**
     * 课程上课计次
     */
    public void checkin(ClassSchedule classSchedule, long userId) {
        // One key per user and schedule records whether this class has already been counted.
        String checkinKey = getCheckinRedisKey(userId, classSchedule.scheduleId);
        String checkinStatus = jedisTemplateUser.string().get(checkinKey);
        DatetimeUtils.Datetime now = DatetimeUtils.now();

        // An already counted pair returns before any database or MQ work.
        if (ALREADY_CHECKIN.equals(checkinStatus)) {
            return;
        }
        List<Userorder> userOrders = userorderDao.getUserClassScheduleUserorder(userId, (byte) 4, classSchedule.scheduleId);
        // Only orders with status 1 count, and the first remaining order's orderType decides.
        userOrders = userOrders.stream().filter(x -> x.status == 1).collect(Collectors.toList());
        byte orderType = CollectionUtils.isEmpty(userOrders) ? -1 : userOrders.get(0).orderType;
        // Only type 4 updates the booking and publishes a GearCheckin event, but the key is set
        // for every type, so later calls skip the order lookup.
        if (orderType == 4) {
            classbookingDao.updateUserScheduleCheckin(userId, classSchedule.scheduleId);
            MQSender.sendMsg("GearCheckin", new GearCheckin(userId, classSchedule.scheduleId), "" + userId);
        }
        jedisTemplateUser.string().set(checkinKey, ALREADY_CHECKIN);
        // The key lives until the class ends, e.g. an end time 30 minutes from now gives 1800
        // seconds.
        jedisTemplateUser.key().expire(checkinKey, (int) DatetimeUtils.parse(classSchedule.endTime).getSecondsAfter(now));
    }

    private String getUserTrainingScheduleCacheRedisKey(long userId) {
        return "u_" + userId + "_trainingCache";
    }

    /**
     * Deletes the key only when it holds a non-empty value other than ALREADY_CHECKIN; a finished
     * check-in and a missing key are left alone.
     */
    public void deleteCheckinStatus(long userId, long scheduleId) {
        String checkinKey = getCheckinRedisKey(userId, scheduleId);
        String checkinStatus = jedisTemplateUser.string().get(checkinKey);
        if (ALREADY_CHECKIN.equals(checkinStatus) || StringTools.isEmpty(checkinStatus)) {
            return;
        }
        jedisTemplateUser.key().del(checkinKey);
    }

    private String getCheckinRedisKey(long userId, long scheduleId) {
        return userId + "_" + scheduleId + "_recent_booking_checkin";
    }

    /**
     * Keeps input order; entries for order types other than 1 and 4 come back as null.
     */
    public List<TrainingScheduleShow> getTrainingScheduleShow(List<TrainingSchedule> trainingScheduleList) {
        List<TrainingScheduleShow> list = Lists.newArrayListWithCapacity(trainingScheduleList.size());
        for (TrainingSchedule ts : trainingScheduleList) {
            list.add(getTrainingScheduleShow(ts));
        }
        return list;
    }

    /**
     * Type 1 uses the box's first image, or the default image when the box has none. Type 4 uses
     * the class's first image (or the default image), its name and its trainer stage names. Any
     * other type returns null.
     */
    public TrainingScheduleShow getTrainingScheduleShow(TrainingSchedule ts) {
        // The box lookup runs for every type, since both branches show the box name.
        Boxinfo bi = boxinfoBo.getBoxinfo(ts.boxId);
        String boxname = bi.boxname;
        if (ts.orderType == 1) {
            String backgroundImage = bi.images.isEmpty() ? Constants.default_box_img : bi.images.get(0);
            String scheduleName = "自助健身";
            return new TrainingScheduleShow(ts, boxname, backgroundImage, scheduleName);
        } else if (ts.orderType == 4) {
            ClassSchedule cs = classScheduleBo.getClassSchedule(ts.scheduleId);
            SuperClass sc = superClassBo.getSuperClass(cs.classId);

            String backgroundImage = sc.images.isEmpty() ? Constants.default_box_img : sc.images.get(0);
            String scheduleName = sc.className;
            String trainerStageName = classScheduleBo.getScheduleTrainerStageNames(ts.scheduleId);
            return new TrainingScheduleShow(ts, boxname, backgroundImage, scheduleName, trainerStageName, ts.scheduleId);
        }
        return null;
    }

    /**
     * Each sample counts as one second of its stage, and MP sums are divided by 10 with integer
     * division, e.g. stage samples summing to 127 MP give 12. Samples whose stage is none of the
     * five still count toward the totals.
     */
    public void statTrainingSchedule(TrainingSchedule ts, List<UserTrainingHeartRate> userScheduleHeartRateList) {
        final int times = 10;
        ts.heartRateStage1Seconds = (int) userScheduleHeartRateList.stream().filter(hr -> hr.heartRateStage == HeartRateStage.Heart_Rate_Stage_1).count();
        ts.heartRateStage1MP = userScheduleHeartRateList.stream().filter(hr -> hr.heartRateStage == HeartRateStage.Heart_Rate_Stage_1).mapToInt(hr -> hr.mp).sum() / times;
        ts.heartRateStage2Seconds = (int) userScheduleHeartRateList.stream().filter(hr -> hr.heartRateStage == HeartRateStage.Heart_Rate_Stage_2).count();
        ts.heartRateStage2MP = userScheduleHeartRateList.stream().filter(hr -> hr.heartRateStage == HeartRateStage.Heart_Rate_Stage_2).mapToInt(hr -> hr.mp).sum() / times;
        ts.heartRateStage3Seconds = (int) userScheduleHeartRateList.stream().filter(hr -> hr.heartRateStage == HeartRateStage.Heart_Rate_Stage_3).count();
        ts.heartRateStage3MP = userScheduleHeartRateList.stream().filter(hr -> hr.heartRateStage == HeartRateStage.Heart_Rate_Stage_3).mapToInt(hr -> hr.mp).sum() / times;
        ts.heartRateStage4Seconds = (int) userScheduleHeartRateList.stream().filter(hr -> hr.heartRateStage == HeartRateStage.Heart_Rate_Stage_4).count();
        ts.heartRateStage4MP = userScheduleHeartRateList.stream().filter(hr -> hr.heartRateStage == HeartRateStage.Heart_Rate_Stage_4).mapToInt(hr -> hr.mp).sum() / times;
        ts.heartRateStage5Seconds = (int) userScheduleHeartRateList.stream().filter(hr -> hr.heartRateStage == HeartRateStage.Heart_Rate_Stage_5).count();
        ts.heartRateStage5MP = userScheduleHeartRateList.stream().filter(hr -> hr.heartRateStage == HeartRateStage.Heart_Rate_Stage_5).mapToInt(hr -> hr.mp).sum() / times;

        ts.totalKcal = userScheduleHeartRateList.stream().mapToDouble(hr -> hr.kcal).sum();
        // The total is divided once from the full sum, so it can exceed the sum of the stage
        // values, e.g. stages of 127 and 58 give 12 + 5 = 17 while the total gives 185 / 10 = 18.
        ts.totalMP = userScheduleHeartRateList.stream().mapToInt(hr -> hr.mp).sum() / times;
        // The average is truncated to an int, and an empty list gives 0 for both average and top
        // heart rate.
        ts.averageHeartRate = (int) userScheduleHeartRateList.stream().mapToInt(hr -> hr.hr).average().orElse(0);
        ts.topHeartRate = userScheduleHeartRateList.stream().mapToInt(hr -> hr.hr).max().orElse(0);
    }
}
