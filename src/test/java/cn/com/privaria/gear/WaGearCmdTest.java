/*
 * Drives the mini-program commands under /waGear over HTTP and checks both the JSON reply and the
 * rows left in the database. The replies carry rtn: 0 for success, 13 for a refused request (with
 * field naming the parameter at fault), 403 for a key that does not match, and 401 for an unknown
 * session. Each test uses its own user numbers and serial numbers, so a device bound in one test
 * does not block another.
 */
package cn.com.privaria.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.privaria.core.bean.UserExt;
import cn.com.privaria.gear.bo.UserExtCacheBo;
import cn.com.privaria.gear.cmd.WaGearCmd;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

import org.etnaframework.core.web.HttpEvent;
import org.etnaframework.core.web.annotation.CmdParam;
import org.etnaframework.core.web.annotation.CmdParams;
import org.junit.Test;

/** The mini-program's commands, through HTTP. */
public class WaGearCmdTest extends GearTestBase {

    /**
     * Lowercase hex MD5 of the UTF-8 text; searchBinding's key is this uppercased.
     */
    private static String md5(String s) {
        return Hashing.md5().hashString(s, Charsets.UTF_8).toString();
    }

    @Test
    public void bindShowUnbind() throws Exception {
        String s = user(101);
        assertEquals(0, json("/waGear/bind?" + s + "&sn=SPW1&deviceName=SMK1&deviceId=uuid1").getIntValue("rtn"));
        JSONObject device = json("/waGear/getBindingDevice?" + s).getJSONObject("data").getJSONObject("device");
        assertEquals("SPW1", device.getString("deviceSN"));
        assertFalse("unionId is never sent", device.containsKey("unionId"));
        // The binding row still keeps it, even though the reply leaves it out.
        assertEquals("union101", db().queryOne(String.class, "select unionId from device_binding where deviceSN = 'SPW1'"));

        assertEquals(0, json("/waGear/unbind?" + s + "&sn=SPW1").getIntValue("rtn"));
        // Unbinding keeps the row and hands it to account 1001 rather than deleting it.
        assertEquals(1001L, (long) db().queryOne(Long.class, "select userId from device_binding where deviceSN = 'SPW1'"));
        assertNull(json("/waGear/getBindingDevice?" + s).getJSONObject("data").get("device"));
        // a device returned to the system account can be bound again, in place
        assertEquals(0, json("/waGear/bind?" + s + "&sn=SPW1&deviceName=SMK1&deviceId=uuid2").getIntValue("rtn"));
        // Rebinding reuses that row, and its deviceId becomes the new uuid2.
        assertEquals("uuid2", db().queryOne(String.class, "select deviceId from device_binding where deviceSN = 'SPW1'"));
        // a bind sent with the parameters as the command documents them
        StringBuilder documented = new StringBuilder("/waGear/bind?" + user(106));
        // Reads the @CmdParams declared on WaGearCmd.bind and sends every listed field with the
        // value SPW6. The bind succeeds only if that list covers every field bind requires, so
        // this fails when the declared parameters and the code drift apart.
        for (CmdParam p : WaGearCmd.class.getMethod("bind", HttpEvent.class).getAnnotation(CmdParams.class).value()) {
            documented.append('&').append(p.field()).append("=SPW6");
        }
        assertEquals(0, json(documented.toString()).getIntValue("rtn"));
    }

    @Test
    public void bindRefusals() throws Exception {
        String a = user(102);
        String b = user(103);
        assertEquals(0, json("/waGear/bind?" + a + "&sn=SPW2&deviceName=SMK2&deviceId=u").getIntValue("rtn"));
        // the device is another user's
        assertEquals(13, json("/waGear/bind?" + b + "&sn=SPW2&deviceName=SMK2&deviceId=u").getIntValue("rtn"));
        // the user has a device already
        JSONObject second = json("/waGear/bind?" + a + "&sn=SPW3&deviceName=SMK3&deviceId=u");
        assertEquals(13, second.getIntValue("rtn"));
        // Field sn is named even though SPW3 is free.
        assertEquals("sn", second.getString("field"));
        // a missing field
        JSONObject missing = json("/waGear/bind?" + b + "&sn=SPW3&deviceName=SMK3");
        assertEquals(13, missing.getIntValue("rtn"));
        assertEquals("deviceId", missing.getString("field"));
        // unbinding another user's device
        JSONObject unbind = json("/waGear/unbind?" + b + "&sn=SPW2");
        assertEquals(13, unbind.getIntValue("rtn"));
        // The refused unbind leaves SPW2 with user 102.
        assertEquals(102L, (long) db().queryOne(Long.class, "select userId from device_binding where deviceSN = 'SPW2'"));
        // no session
        assertEquals(401, json("/waGear/getBindingDevice?sessionId=none").getIntValue("rtn"));
    }

    @Test
    public void searchBinding() throws Exception {
        String s = user(104);
        json("/waGear/bind?" + s + "&sn=SPW4&deviceName=SMK4&deviceId=u");
        String list = "SPW4, SPW5";
        // The key is the uppercase MD5 of snList exactly as decoded, "SPW4, SPW5" with its space,
        // followed by S.
        JSONObject ok = json("/waGear/searchBinding?" + s + "&snList=SPW4,%20SPW5&key=" + md5(list + "S").toUpperCase());
        assertEquals(0, ok.getIntValue("rtn"));
        JSONObject first = ok.getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("nick104", first.getString("nickname"));
        // SPW4 is already bound to user 104, so it shows that user's nickname and cannot be bound;
        // SPW5 has no owner and can be.
        assertFalse(first.getBooleanValue("bindingEnable"));
        assertTrue(ok.getJSONObject("data").getJSONArray("list").getJSONObject(1).getBooleanValue("bindingEnable"));
        // the key is over the text as sent
        JSONObject bad = json("/waGear/searchBinding?" + s + "&snList=SPW4,%20SPW5&key=" + md5("SPW4,SPW5S"));
        assertEquals(403, bad.getIntValue("rtn"));
        assertEquals("key", bad.getString("field"));
    }

    @Test
    public void updateRestingHRRecomputesZones() throws Exception {
        String s = user(105);
        UserExtCacheBo cache = bean(UserExtCacheBo.class);
        assertEquals(60, cache.getUserExt(105).restingHR);
        // The key is the MD5 of hr followed by H; this key is signed for 71 but 70 is sent.
        assertEquals(403, json("/waGear/updateRestingHR?" + s + "&hr=70&key=" + md5("71H")).getIntValue("rtn"));
        // Sending 070 with the key for 70H succeeds, so this key matches the number as parsed,
        // unlike searchBinding, which signs the text as sent.
        assertEquals(0, json("/waGear/updateRestingHR?" + s + "&hr=070&key=" + md5("70H")).getIntValue("rtn"));
        // UserExtUpdate over MQ: reserve 120, zones at 50%..100%, and the cache is evicted
        waitFor(() -> cache.getUserExt(105).heartRateReserve == 120);
        UserExt ext = cache.getUserExt(105);
        assertEquals(70, ext.restingHR);
        // The zones fit resting 70 plus shares of the 120 reserve: 70 + 0.5 × 120 = 130 for stage
        // 1's min, 70 + 0.8 × 120 = 166 for stage 3's max, and 70 + 120 = 190 for stage 5's max.
        assertEquals(130, ext.heartRateStage1HeartRateMin);
        assertEquals(166, ext.heartRateStage3HeartRateMax);
        assertEquals(190, ext.heartRateStage5HeartRateMax);
        json("/waGear/updateRestingHR?" + s + "&hr=72&key=" + md5("72H"));
        // Two log rows, for 070 and 72; the request refused for its key writes none.
        assertEquals(2, (int) db().queryOne(Integer.class, "select count(*) from user_resting_heart_rate_log where userId = 105"));
        assertEquals("OK.", cache.reload());
    }
}
