/*
 * Feeds the service MQ messages through Redis lists and checks the recent-check-in markers. It
 * also calls the Smartfuns client against SmartfunsCloudStandIn and posts signed workout reports
 * to the callback.
 */
package cn.com.privaria.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.privaria.core.bean.UserExt;
import cn.com.privaria.core.vo.Userinfo;
import cn.com.privaria.gear.util.SmartfunsUtils;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import redis.clients.jedis.Jedis;

/** MQ events pushed by other services, the Smartfuns cloud calls and its workout-report callback. */
public class MqAndCloudTest extends GearTestBase {

    @Test
    public void orderEventsClearAnUncountedCheckin() throws Exception {
        try (Jedis jedis = redis()) {
            // Markers for 401 and 403 hold 0, and the marker for 402 holds 1.
            jedis.set("401_9401_recent_booking_checkin", "0");
            jedis.set("402_9402_recent_booking_checkin", "1");
            jedis.set("403_9403_recent_booking_checkin", "0");
            // Refunds arrive for 401 and 402, and a success event for 403.
            jedis.lpush("mq:UserorderRefundEvent", "{\"userId\":401,\"classScheduleId\":9401}", "{\"userId\":402,\"classScheduleId\":9402}");
            jedis.lpush("mq:UserorderSuccessEvent", "{\"userId\":403,\"classScheduleId\":9403}");
            jedis.lpush("mq:HeartRateMsg", "{\"userId\":401,\"msgType\":\"HeartRateMsg\",\"data\":{\"hr\":88,\"time\":\"2024-03-01 10:00:00\"}}");
            // Waits until 403's marker is gone and both queues are drained, for at most about 10
            // s.
            waitFor(() -> !jedis.exists("403_9403_recent_booking_checkin") && jedis.llen("mq:UserorderRefundEvent") == 0
                    && jedis.llen("mq:HeartRateMsg") == 0);
            // Both event kinds delete a marker holding 0, but 402's marker holding 1 survives a
            // refund.
            assertFalse(jedis.exists("401_9401_recent_booking_checkin"));
            assertEquals("1", jedis.get("402_9402_recent_booking_checkin"));
            assertFalse(jedis.exists("403_9403_recent_booking_checkin"));
            assertEquals(0, (long) jedis.llen("mq:HeartRateMsg"));
        }
    }

    @Test
    public void smartfunsMemberStrapAndData() {
        Userinfo ui = new Userinfo();
        ui.unionid = "union501";
        ui.face = "https://face/501";
        UserExt ext = new UserExt();
        ext.truename = "name501";
        ext.birthday = "1990-01-01";
        ext.weight = 65.5;
        assertTrue(SmartfunsUtils.syncUser(ui, ext).success());
        // no head image, birthday or real name: sent empty
        Userinfo bare = new Userinfo();
        bare.unionid = "union502";
        // A user with only a unionid still syncs.
        assertTrue(SmartfunsUtils.syncUser(bare, new UserExt()).success());
        assertTrue(SmartfunsUtils.bindDevice("union501", "SF1").success());
        SmartfunsUtils.SmartfunsSyncResult data = SmartfunsUtils.syncData("union501");
        assertTrue(data.success());
        // Nothing has been read yet, so the first sync returns no data.
        assertTrue(data.datas.isEmpty());
        // Pushes one reading, hr 91 at ctime 1700000000, for strap SF1 and waits for the reply.
        HTTP.sendAsync(java.net.http.HttpRequest.newBuilder(java.net.URI.create("http://127.0.0.1:20201/strap?deviceSn=SF1&hr=91&ctime=1700000000"))
                .build(), java.net.http.HttpResponse.BodyHandlers.ofString()).join();
        data = SmartfunsUtils.syncData("union501");
        assertEquals(91, data.datas.get(0).hr);
        assertEquals(1700000000L, data.datas.get(0).ctime);
        // A second sync returns nothing, so each reading is handed out once.
        assertTrue(SmartfunsUtils.syncData("union501").datas.isEmpty());
    }

    private static String report(long ts, String key) {
        // The second user sends only maxhr, so the missing minhr, matchingrate and kcal must be
        // tolerated.
        String data = "{\"sport_id\":3,\"coach_name\":\"Leo\",\"lesid\":77,\"start_time\":1700000000,\"end_time\":1700003600,\"number\":2,"
                + "\"userinfo\":[{\"UID\":\"union601\",\"minhr\":80,\"maxhr\":170,\"matchingrate\":\"0.85\",\"kcal\":\"321.5\"},"
                + "{\"UID\":\"union602\",\"maxhr\":160}]}";
        return "/gear/workoutReport?ts=" + ts + "&key=" + key + "&data=" + URLEncoder.encode(data, StandardCharsets.UTF_8);
    }

    @Test
    public void workoutReportIsStored() throws Exception {
        // Maps union601 and union602 to users 601 and 602 so the report's UIDs resolve.
        db().update("replace into device_binding values ('SPR1', 'SMK', 'SPR1', '', 601, 'union601'), ('SPR2', 'SMK', 'SPR2', '', 602, 'union602')");
        long ts = System.currentTimeMillis() / 1000;
        // The key is the md5 hex of the verify key followed by the seconds timestamp. rtn 0 means
        // the report was accepted.
        assertEquals(0, json(report(ts, Hashing.md5().hashString("VERIFY_KEY_PLACEHOLDER" + ts, Charsets.UTF_8).toString()))
                .getIntValue("rtn"));
        assertEquals(1, (int) db().queryOne(Integer.class, "select count(*) from workout_report where lessonId = 77 and sportId = 3"));
        // matchingrate "0.85" is stored as 85.0, scaled by 100.
        assertEquals(85.0, db().queryOne(Double.class, "select matchingrate from workout_user_report where userId = 601"), 0.001);
        assertEquals(160, (int) db().queryOne(Integer.class, "select maxhr from workout_user_report where userId = 602 and sportId = 3"));
    }

    @Test
    public void workoutReportRefusals() throws Exception {
        // 3700 s ago, a little over an hour.
        long old = System.currentTimeMillis() / 1000 - 3700;
        int before = db().queryOne(Integer.class, "select count(*) from workout_report");
        // A bad key gives 403 even with an old ts, while the right key with the old ts gives 9. So
        // the key is checked before the age.
        assertEquals(403, json(report(old, "0123")).getIntValue("rtn"));
        assertEquals(9, json(report(old, Hashing.md5().hashString("VERIFY_KEY_PLACEHOLDER" + old, Charsets.UTF_8).toString()))
                .getIntValue("rtn"));
        // Neither refused call stored a report.
        assertEquals(before, (int) db().queryOne(Integer.class, "select count(*) from workout_report"));
    }
}
