/*
 * Drives the gear admin HTTP commands against the running service. It covers device binding,
 * listing and deleting heart-rate logs, updating resting heart rate and generating test data.
 */
package cn.com.privaria.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.privaria.gear.bo.TakeFitDeviceBindingBo;
import cn.com.privaria.gear.dao.UserHeartRateLogDao;
import cn.com.privaria.gear.vo.UserHeartRateLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.etnaframework.core.util.DatetimeUtils;
import org.junit.Test;

/** The admin commands, through HTTP. */
public class GearAdminCmdTest extends GearTestBase {

    @Test
    public void bindGetUnbind() throws Exception {
        // Creates user 201's profile and session so the bind has a real user.
        user(201);
        assertEquals("true", get("/admin/gear/bindDevice?userId=201&sn=SPA1&deviceName=SMKA"));
        assertEquals(201L, JSON.parseObject(get("/admin/gear/getBinding?sn=SPA1")).getLongValue("userId"));
        // An unbound sn returns the literal text null.
        assertEquals("null", get("/admin/gear/getBinding?sn=SPA9"));
        // Unbinding with the wrong user returns false and keeps user 201's binding.
        assertEquals("false", get("/admin/gear/unbindDevice?userId=202&sn=SPA1"));
        assertEquals("true", get("/admin/gear/unbindDevice?userId=201&sn=SPA1"));
        // The test expects getBinding still to answer after unbinding, now with userId 1001.
        assertEquals(1001L, JSON.parseObject(get("/admin/gear/getBinding?sn=SPA1")).getLongValue("userId"));
        // A non-numeric userId is refused with rtn 13.
        assertEquals(13, JSON.parseObject(get("/admin/gear/bindDevice?userId=x&sn=SPA1&deviceName=SMKA")).getIntValue("rtn"));
        bean(TakeFitDeviceBindingBo.class).reload();
    }

    @Test
    public void userHeartRateLogListAndDelete() throws Exception {
        UserHeartRateLogDao dao = bean(UserHeartRateLogDao.class);
        // day is 2024-03-01 00:00 in unix seconds. Readings go at +10 and +20 s, and one at 5 s
        // past 2024-03-02 00:00.
        long day = DatetimeUtils.parse("2024-03-01").getUnixTime();
        dao.insert(new UserHeartRateLog(202, day + 10, 80));
        dao.insert(new UserHeartRateLog(202, day + 20, 90));
        dao.insert(new UserHeartRateLog(202, day + 86400 + 5, 100));
        dao.insert(new UserHeartRateLog(203, day + 10, 70));
        JSONArray list = JSON.parseArray(get("/admin/gear/getUserHeartRateLog?userId=202&startTime=2024-03-01&endTime=2024-03-02"));
        // Only user 202's two readings at +10 and +20 match. The 2024-03-02 reading lies outside
        // the window, and user 203 is filtered out.
        assertEquals(2, list.size());
        // Index 1 holds hr 90, so the list comes back in time order.
        assertEquals(90, list.getJSONObject(1).getIntValue("hr"));
        assertEquals("[]", get("/admin/gear/deleteUserHeartRateLog?userId=202&startTime=2024-03-01&endTime=2024-03-02")
                .replaceAll("\\s", ""));
        // The delete removed just the two in-window rows, leaving 202's next-day reading and 203's
        // reading intact.
        assertEquals(1, JSON.parseArray(get("/admin/gear/getUserHeartRateLog?userId=202")).size());
        assertEquals(1, JSON.parseArray(get("/admin/gear/getUserHeartRateLog?userId=203")).size());
    }

    @Test
    public void updateRestingHR() throws Exception {
        user(204);
        get("/admin/gear/updateRestingHR?userId=204&hr=55");
        assertEquals(55, (int) db().queryOne(Integer.class, "select restingHR from user_ext where userId = 204"));
    }

    @Test
    public void testDataMakesOneReadingASecond() throws Exception {
        String s = user(205);
        // Creates a one-minute class, 10:00 to 10:01, for the generator.
        db().update("replace into classschedule values (9205, 1, 1, '2024-03-01', '2024-03-01 10:00:00', '2024-03-01 10:01:00')");
        assertEquals("OK.", get("/admin/gear/testData?userId=205&scheduleId=9205"));
        // orderType 4 marks the training as a group class.
        assertEquals(4, (int) db().queryOne(Integer.class, "select orderType from training_schedule where userId = 205 and scheduleId = 9205"));
        JSONArray rates = json("/waGear/getTrainingScheduleDetail?" + s + "&scheduleId=9205&sk="
                + cn.com.privaria.wechat.util.WechatUtils.getVerifySecretKey(9205)).getJSONObject("data").getJSONArray("heartRateList");
        // A 60-second class yields 60 readings, one per second, each at least 60 bpm.
        assertEquals(60, rates.size());
        for (int i = 0; i < rates.size(); i++) {
            assertTrue(rates.getJSONObject(i).getIntValue("hr") >= 60);
        }
    }
}
