/*
 * Runs group-class training end to end: screens go up before class, strap readings turn into a
 * report and check-in afterwards, and the WeChat list and detail views follow. It also covers a
 * failed screen start, the before and after window markers, TakeFit result parsing and the
 * gear-start message.
 */
package cn.com.privaria.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.privaria.classes.bo.ClassScheduleBo;
import cn.com.privaria.core.util.Constants;
import cn.com.privaria.gear.bo.AbstractTimeRunner;
import cn.com.privaria.gear.bo.GearWxMsgSender;
import cn.com.privaria.gear.bo.TakeFitServiceBo;
import cn.com.privaria.gear.dao.UserTrainingHeartRateDao;
import cn.com.privaria.gear.util.TakeFitUtils;
import cn.com.privaria.gear.vo.UserTrainingHeartRate;
import cn.com.privaria.wechat.util.WechatUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.etnaframework.core.util.DatetimeUtils;
import org.etnaframework.jedis.JedisTemplate;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/** The class-training run: screens up before class, lesson data, report, check-in and messages after it. */
public class TimeRunnerTest extends GearTestBase {

    /**
     * Returns a datetime text offset from now, where negative means the past.
     */
    private static String at(long seconds) {
        return DatetimeUtils.now().plusSeconds(seconds).toString();
    }

    /** A class on box 1, a user with strap SPT{userId}, a paid booking. */
    private static String booked(long userId, long scheduleId, long startIn, long endIn) {
        String s = user(userId);
        db().update("replace into device_binding values (?, 'SMK', ?, '', ?, ?)", "SPT" + userId, "SPT" + userId, userId, "union" + userId);
        // The class is today, with class 1 at box 1 and start and end given relative to now.
        db().update("replace into classschedule values (?, 1, 1, CURDATE(), ?, ?)", scheduleId, at(startIn), at(endIn));
        // orderId is scheduleId × 10, so 9301 gives 93010, which the check-in assertion looks up.
        // Type 4 is a group class and status 1 means paid.
        db().update("replace into userorder values (?, ?, 1, 4, 1, ?)", scheduleId * 10, userId, scheduleId);
        db().update("replace into classbooking values (?, ?, ?, 1, 0)", scheduleId * 10, userId, scheduleId);
        return s;
    }

    @Test
    public void classRunsFromScreenToReport() throws Exception {
        // The class starts in 30 s and ends in 300 s.
        String s = booked(301, 9301, 30, 300);
        db().update("replace into box_device (box_id, device_id) values (1, 'screen-1')");
        // Inserted as Leo then Amy, the order the list view later joins them in.
        db().update("insert into classschedule_trainer values (9301, 'Leo'), (9301, 'Amy')");
        // The first run is before the start, so the lesson and user join the upScreen sets and
        // training starts with status 0.
        assertEquals("OK.", get("/admin/gear/timeRunner"));
        try (Jedis jedis = redis()) {
            assertTrue(jedis.sismember("takeFit:lesson:upScreen", "9301"));
            assertTrue(jedis.sismember("takeFit:userId:upScreen", "301"));
        }
        assertEquals(0, (int) db().queryOne(Integer.class, "select trainingStatus from training_schedule where userId = 301 and scheduleId = 9301"));

        // the strap reads during the class, which then ends two minutes ago
        long start = System.currentTimeMillis() - 590_000;
        for (int i = 0; i < 20; i++) {
            get("http://127.0.0.1:18082/strap?device=SPT301&bpm=" + (130 + i * 2) + "&time=" + (start + i * 1000));
        }
        get("http://127.0.0.1:18082/strap?device=SPT301&bpm=200&time=" + (start - 60_000));
        // Moves the class to −600…−120 s. The 20 readings fall inside it, the 200 bpm one before
        // it, and the second run sees a finished class.
        db().update("update classschedule set startTime = ?, endTime = ? where scheduleId = 9301", at(-600), at(-120));
        assertEquals("OK.", get("/admin/gear/timeRunner"));

        JSONObject ts = JSON.parseObject(JSON.toJSONString(db().queryOne(cn.com.privaria.gear.vo.TrainingSchedule.class,
                "select * from training_schedule where userId = 301 and scheduleId = 9301")));
        assertEquals(1, ts.getIntValue("trainingStatus"));
        // 168 is 130 + 19 × 2, and the average (130 + 168) / 2 = 149. The 200 bpm reading was
        // excluded.
        assertEquals(168, ts.getIntValue("topHeartRate"));
        assertEquals(149, ts.getIntValue("averageHeartRate"));
        assertEquals(1, ts.getIntValue("isBestMP"));
        assertEquals(1, ts.getIntValue("isBestKcal"));
        // Readings 138 to 150, 7 in all, fall in zone 2 (138–151), with the lower bound inclusive.
        assertEquals(7, ts.getIntValue("heartRateStage2Seconds"));
        assertEquals(4, ts.getIntValue("totalMP"));
        // Booking 93010 now has check-in set.
        assertEquals(1, (int) db().queryOne(Integer.class, "select checkin from classbooking where orderId = 93010"));
        assertTrue(mq("GearCheckin").get(0).contains("\"scheduleId\":9301"));
        assertTrue(mq("WxTemplateMsg").stream().anyMatch(m -> m.contains("openid301") && m.contains("EnergyBreak")));
        try (Jedis jedis = redis()) {
            // The user leaves the upScreen set once the class has ended.
            assertFalse(jedis.sismember("takeFit:userId:upScreen", "301"));
        }

        JSONObject list = json("/waGear/getTrainingScheduleList?" + s).getJSONObject("data");
        JSONObject shown = list.getJSONArray("trainingScheduleList").getJSONObject(0);
        assertEquals("EnergyBreak", shown.getString("scheduleName"));
        assertEquals("Leo,Amy", shown.getString("trainerStageName"));
        // The first of class 1's two images is used.
        assertEquals("https://img/c1.jpg", shown.getString("backgroundImage"));
        // a class with no images shows the default image
        String s3 = user(303);
        db().update("replace into superclass values (2, 'NoImage', '')");
        db().update("replace into classschedule values (9303, 2, 1, CURDATE(), ?, ?)", at(-600), at(-120));
        // A finished training on class 2, which has no images, for user 303.
        db().update("replace into training_schedule (userId, scheduleId, orderType, boxId, trainingStatus) values (303, 9303, 4, 1, 1)");
        assertEquals(Constants.default_box_img, json("/waGear/getTrainingScheduleList?" + s3).getJSONObject("data")
                .getJSONArray("trainingScheduleList").getJSONObject(0).getString("backgroundImage"));
        assertEquals(1, list.getJSONObject("trainingStat").getIntValue("bestMPCount"));
        String detail = "/waGear/getTrainingScheduleDetail?" + s + "&scheduleId=9301&sk=";
        // The sk from the list opens the detail view, showing the 20 in-class readings.
        assertEquals(20, json(detail + shown.getString("sk")).getJSONObject("data").getJSONArray("heartRateList").size());
        assertEquals(WechatUtils.getVerifySecretKey(9301), shown.getString("sk"));
        JSONObject refused = json(detail + "00000000");
        assertEquals(403, refused.getIntValue("rtn"));
        assertEquals("sk", refused.getString("field"));
        // A valid sk under another user's session is refused with rtn 13.
        assertEquals(13, json("/waGear/getTrainingScheduleDetail?" + user(302) + "&scheduleId=9301&sk=" + shown.getString("sk"))
                .getIntValue("rtn"));
        assertTrue(TakeFitUtils.searchDevice().contains("SPT301"));
    }

    @Test
    public void testRunnerStoresTheFixedLesson() throws Exception {
        booked(305, 52694, 30, 300);
        // Putting the lesson on screen first lets the test runner take readings for it.
        assertTrue(bean(TakeFitServiceBo.class).startTraining(bean(ClassScheduleBo.class).getClassSchedule(52694)));
        long at = DatetimeUtils.parse("2018-09-14 11:21:00").getUnixTime() * 1000;
        get("http://127.0.0.1:18082/strap?device=SPT305&bpm=140&time=" + at);
        get("http://127.0.0.1:18082/strap?device=SPT305&bpm=150&time=" + (at + 300_000));
        get("/admin/gear/testRunner");
        List<UserTrainingHeartRate> rows = bean(UserTrainingHeartRateDao.class).getUserScheduleHeartRateList(305, 52694);
        // Only the 11:21:00 reading is stored. The one 300 s later is not.
        assertEquals(1, rows.size());
        assertEquals("2018-09-14 11:21:00", rows.get(0).hrTime);
        // 140 bpm falls in zone 2 (138–151).
        assertEquals(2, rows.get(0).heartRateStage);
    }

    @Test
    public void failedUpScreenLeavesRedisUntouched() throws Exception {
        booked(303, 9303, 30, 300);
        // Swaps TakeFitUtils' static serviceKey so the cloud rejects the start. It is restored in
        // finally so later tests use the real key.
        Field key = TakeFitUtils.class.getDeclaredField("serviceKey");
        key.setAccessible(true);
        Object real = key.get(null);
        key.set(null, "wrong");
        try {
            assertFalse(bean(TakeFitServiceBo.class).startTraining(bean(ClassScheduleBo.class).getClassSchedule(9303)));
        } finally {
            key.set(null, real);
        }
        try (Jedis jedis = redis()) {
            // A refused start adds nothing to either upScreen set.
            assertFalse(jedis.sismember("takeFit:lesson:upScreen", "9303"));
            assertFalse(jedis.sismember("takeFit:userId:upScreen", "303"));
        }
        // With the key restored, the same schedule starts normally.
        assertTrue(bean(TakeFitServiceBo.class).startTraining(bean(ClassScheduleBo.class).getClassSchedule(9303)));
    }

    @Test
    public void windowsAndMarkers() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        AbstractTimeRunner runner = new AbstractTimeRunner() {
            @Override
            public void check() throws Exception {
                // The first check runs tb 1 (target 30 s ahead) and ta 1 (300 s past), which
                // returns false. tb 2 (90 s ahead), ta 2 (30 s past) and ta 3 (1860 s past) don't
                // run, leaving 2. The second check reruns only ta 1, which now returns true,
                // making 3. The third check runs nothing.
                checkBeforeTime("tb", 1, at(30), 1, runs::incrementAndGet);
                checkBeforeTime("tb", 2, at(90), 1, runs::incrementAndGet);
                checkAfterTime("ta", 1, at(-300), 0, () -> runs.incrementAndGet() > 2);
                checkAfterTime("ta", 2, at(-30), 0, () -> runs.incrementAndGet() > 0);
                checkAfterTime("ta", 3, at(-1860), 0, () -> runs.incrementAndGet() > 0);
            }
        };
        Field jedis = AbstractTimeRunner.class.getDeclaredField("jedisTemplate");
        jedis.setAccessible(true);
        // The runner is not a Spring bean, so its Redis template is injected by reflection.
        jedis.set(runner, bean(JedisTemplate.class));
        runner.check();
        assertEquals(2, runs.get());
        runner.check();
        assertEquals(3, runs.get());
        runner.check();
        assertEquals(3, runs.get());
        try (Jedis r = redis()) {
            assertTrue(r.exists("tb_1"));
            // tb 1 keeps its marker after one run, while ta 1 gets a marker only once its task
            // returned true, with a TTL above 2,000,000 s.
            assertTrue(r.ttl("ta_1") > 2_000_000);
            assertFalse(r.exists("tb_2") || r.exists("ta_2") || r.exists("ta_3"));
        }
    }

    @Test
    public void takeFitResults() {
        // Empty or non-JSON text parses to result −1 instead of throwing.
        assertEquals(-1, (int) TakeFitUtils.getTakeFitResult("").result);
        assertEquals(-1, (int) TakeFitUtils.getTakeFitResult("not json").result);
        assertTrue(TakeFitUtils.getTakeFitResult("{\"result\":7}").success());
        // An object result carrying error is not ok and exposes the error text. A string result
        // leaves error null.
        TakeFitUtils.TakeFitResult error = TakeFitUtils.getTakeFitResult("{\"result\":{\"error\":\"busy\"}}");
        assertFalse(TakeFitUtils.ifOk(error));
        assertEquals("busy", error.error);
        assertNull(TakeFitUtils.getTakeFitResult("{\"result\":\"x\"}").error);
    }

    @Test
    public void gearStartMessage() throws Exception {
        user(304);
        // A paid self-service order (type 1) for user 304, with no schedule.
        db().update("replace into userorder values (93040, 304, 1, 1, 1, 0)");
        bean(GearWxMsgSender.class).sendGearStartMsg(93040, "2024-03-01 10:00:00", "2024-03-01 11:00:00", 72);
        // The queued message wraps the template JSON as text in its content field.
        JSONObject msg = JSON.parseObject(JSON.parseObject(mq("WxTemplateMsg").get(0)).getString("content"));
        assertEquals("openid304", msg.getString("touser"));
        assertEquals("72bpm", msg.getJSONObject("data").getJSONObject("hr").getString("value"));
        // The start and end go through WxTemplateMsgId.getTimeString, so 10:00:00 and 11:00:00 on
        // one day become 2024-03-01 10:00-11:00.
        assertEquals("2024-03-01 10:00-11:00", msg.getJSONObject("data").getJSONObject("startTime").getString("value"));
    }
}
