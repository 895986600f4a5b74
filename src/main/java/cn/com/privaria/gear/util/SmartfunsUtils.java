/*
 * Talks to a remote heart-rate device service by signed form posts: it syncs a user's profile,
 * binds a device serial number to a user, and pulls that user's heart-rate samples. Each call
 * fills an insertion-ordered map, adds a signature over the values put so far, posts the map as
 * form content to the configured host and parses the JSON reply. The same unionid identifies the
 * user across all three calls, and a reply counts as successful only when its result is 1.
 */
package cn.com.privaria.gear.util;

import cn.com.privaria.core.bean.UserExt;
import cn.com.privaria.core.vo.Userinfo;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.hash.Hashing;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.etnaframework.core.logging.Log;
import org.etnaframework.core.util.HttpClientUtils;
import org.etnaframework.core.util.JsonObjectUtils;
import org.slf4j.Logger;

/**
 * smartfuns对接工具
 */
public final class SmartfunsUtils {

    /**
     * Passed to every HTTP call so requests and replies are logged.
     */
    private static final Logger logger = Log.getLogger();

    /**
     * Sent as appId and always the first value in every signature.
     */
    private static final String appid = "YOUR_APP_ID";

    /**
     * Only appended to the signed text; it is never put into the posted parameters.
     */
    private static final String key = "YOUR_SIGN_KEY";

    // test
    private static String serverhost = "test.smartfuns.com:20201";

    /**
     * 用户信息同步
     */
    public static SmartfunsResult syncUser(Userinfo ui, UserExt userExt) {

        LinkedHashMap<String, Object> p = Maps.newLinkedHashMap();
        p.put("appId", appid);
        p.put("uid", ui.unionid);
        p.put("nickname", userExt.truename);
        p.put("headImage", ui.face);
        p.put("sex", userExt.actuallyGender);
        p.put("birthday", userExt.birthday);
        p.put("height", userExt.height);
        // Weight goes out as text with two decimals, e.g. 65.5 becomes "65.50", and that text is
        // what gets signed.
        p.put("weight", String.format("%.2f", userExt.weight));
        // 手机号固定传0
        p.put("phone", "0");
        p.put("restingHR", userExt.restingHR);
        p.put("maxHR", userExt.maxHR);
        // The signature must be added last: it covers only the values already in the map, in
        // insertion order, so adding, removing or reordering a put changes the signature.
        p.put("sign", sign(p));

        // The reply body is parsed straight into SmartfunsResult; the caller checks success().
        String rt = HttpClientUtils.post("http://" + serverhost + "/v1/member/syncMember").contentParam(p).log(logger).fetch().getString();
        return JsonObjectUtils.parseJson(rt, SmartfunsResult.class);
    }

    /**
     * 设备绑定
     */
    public static SmartfunsResult bindDevice(String unionid, String sn) {

        LinkedHashMap<String, Object> p = Maps.newLinkedHashMap();
        p.put("appId", appid);
        p.put("uid", unionid);
        p.put("deviceSn", sn);
        p.put("isCover", "1");
        p.put("sign", sign(p));

        String rt = HttpClientUtils.post("http://" + serverhost + "/v1/member/bindMemberDevices").contentParam(p).log(logger).fetch().getString();
        return JsonObjectUtils.parseJson(rt, SmartfunsResult.class);
    }

    /**
     * 数据拉取
     */
    public static SmartfunsSyncResult syncData(String unionid) {
        LinkedHashMap<String, Object> p = Maps.newLinkedHashMap();
        p.put("appId", appid);
        p.put("uid", unionid);
        // Only appId and uid are signed for a data pull.
        p.put("sign", sign(p));

        String rt = HttpClientUtils.post("http://" + serverhost + "/v1/data/syncData").contentParam(p).log(logger).fetch().getString();
        return JsonObjectUtils.parseJson(rt, SmartfunsSyncResult.class);
    }

    /**
     * 参数签名
     */
    private static String sign(Map<String, Object> paramMap) {
        // Values are joined with "_SFS_", the key is appended, then MD5 is taken as lowercase hex.
        // For example, values a and b give md5 of "a_SFS_b_SFS_" plus the key. A null field counts
        // as empty text, as the form sends it.
        String s = Joiner.on("_SFS_").useForNull("").join(paramMap.values()) + "_SFS_" + key;
        return Hashing.md5().hashString(s, Charsets.UTF_8).toString();
    }

    /**
     * 服务端返回包装
     */
    public static class SmartfunsResult {
        public int result;
        public String errMsg;

        /**
         * Any other value, including 0 when the reply has no result field, counts as failure.
         */
        public boolean success() {
            return result == 1;
        }

        @Override
        public String toString() {
            return "SmartfunsResult{" +
                    "result=" + result +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }
    }

    public static class SmartfunsSyncResult extends SmartfunsResult {
        /**
         * Starts as an empty list rather than null.
         */
        public List<SmartfunsSyncData> datas = Lists.newArrayList();
    }

    /**
     * One heart-rate sample from a pull: the user id, the rate and its time value.
     */
    public static class SmartfunsSyncData {
        public String uid;
        public int hr;
        public long ctime;
    }

}
