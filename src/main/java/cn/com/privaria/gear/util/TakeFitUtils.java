/*
 * Sends JSON commands to a remote classroom device service: device search, start-of-class and
 * end-of-class commands, and lesson data queries. All of these go through pushData, which wraps
 * the payload in a request naming the command and posts it with the service key as a session
 * cookie. Start and end replies are turned into TakeFitResult by getTakeFitResult and logged when
 * not OK, while search and lesson replies are returned raw or parsed directly. Success is coded as
 * 0 and failure as -1.
 */
package cn.com.privaria.gear.util;

import cn.com.privaria.gear.bean.TakeFitLessonResp;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.net.MediaType;

import org.etnaframework.core.logging.Log;
import org.etnaframework.core.spring.annotation.Config;
import org.etnaframework.core.util.HttpClientUtils;
import org.etnaframework.core.util.JsonObjectUtils;
import org.etnaframework.core.util.StringTools;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Take-Fit对接工具
 */
@Service
public final class TakeFitUtils {

    private static final Logger logger = Log.getLogger();

    /**
     * Codes stored in TakeFitResult.result: getTakeFitResult sets one of these two values.
     */
    private static final int SUCCESS = 0;
    private static final int ERROR = -1;

    /**
     * Path segment for device search and lesson queries; the class commands put a device id in
     * this position instead.
     */
    @Config
    private static String serviceId = "YOUR_SERVICE_ID";
    @Config
    private static String serviceKey = "YOUR_SERVICE_KEY";

    /**
     * Base for every request URL; each method appends a slash, an id and an endpoint name.
     */
    @Config
    private static String serverHost = "http://cloud.takefit.cn/api/v1";



    /**
     * 设备搜索
     */
    public static String searchDevice() {
        String pushServer = serverHost + "/" + serviceId + "/devices";
        // The payload is an empty object, so params becomes a list holding one empty object; the
        // reply is returned unparsed.
        return pushData(pushServer, TakeFitService.SEARCH, new Object());
    }

    /**
     * 发送开始上课指令
     */
    public static TakeFitResult sendStartTrainingCommand(String deviceId, Object object) {
        // The device id takes the place of the service id in the path.
        String pushServer = serverHost + "/" + deviceId + "/device";
        String s = pushData(pushServer, TakeFitService.UPSCREEN, object);
        TakeFitResult res = getTakeFitResult(s);
        if (!ifOk(res)) {
            // The result is still returned on failure, and the log includes both the reply and the
            // payload sent.
            logger.error("takFit 发送开始上课命令失败：" + res.toString() + "\n" + JsonObjectUtils.createJson(object));
        }
        return res;
    }

    /**
     * 发送下课指令
     */
    public static TakeFitResult sendEndTrainingCommand(String deviceId, Object object) {
        String pushServer = serverHost + "/" + deviceId + "/device";
        // Same flow as the start command, but with the DOWNSCREEN command name.
        String s = pushData(pushServer, TakeFitService.DOWNSCREEN, object);
        TakeFitResult res = getTakeFitResult(s);
        if (!ifOk(res)) {
            logger.error("takFit 发送开始下课命令失败：" + res.toString() + "\n" + JsonObjectUtils.createJson(object));
        }
        return res;
    }

    /**
     * 获取课程数据
     */
    public static TakeFitLessonResp getLessonData(Object object) {
        String pushServer = serverHost + "/" + serviceId + "/lessons";
        // Lesson queries also send the SEARCH command; the URL alone separates them from device
        // search.
        String s = pushData(pushServer, TakeFitService.SEARCH, object);
        // The raw reply is logged at info level before it is parsed into TakeFitLessonResp.
        logger.info("getLesson:" + s);
        return JsonObjectUtils.parseJson(s, TakeFitLessonResp.class);
    }


    /**
     * 发送push
     */
    private static String pushData(String pushServer, TakeFitService takeFitService, Object data) {
        // The body has method set to the enum name and params set to a one-element list, e.g.
        // UPSCREEN with payload d gives method "UPSCREEN" and params [d].
        String content = JsonObjectUtils.createJson(new TakeFitRequest(takeFitService.toString(), Lists.newArrayList(data)));
        // serviceKey is sent as the sessionid cookie value; the body is posted as UTF-8 JSON.
        return HttpClientUtils.post(pushServer)
                .header("Content-Type", MediaType.JSON_UTF_8)
                .header("Cookie", "sessionid=" + serviceKey).content(content).fetch().getString();
    }

    public static boolean ifOk(TakeFitResult result) {
        // A null result counts as not OK, so callers need no separate null check.
        if (result == null || !result.success()) {
            return false;
        }
        return true;
    }

    public static TakeFitResult getTakeFitResult(String s) {
        // Null or empty reply text gives ERROR with an empty error string.
        if (StringTools.isEmpty(s)) {
            return TakeFitResult.error();
        }
        String errorName = "error";
        TempResult tempResult = JsonObjectUtils.parseJson(s, TempResult.class);

        TakeFitResult result = new TakeFitResult();
        // Starts as ERROR, so every path except an Integer result reports failure.
        result.result = ERROR;

        if (tempResult == null) {
            // Unparseable text leaves the result as ERROR with a null error.
            return result;
        }


        // Any Integer value counts, so {"result":1} and {"result":0} both become SUCCESS; any
        // other number type stays ERROR.
        if (tempResult.result instanceof Integer) {
            result.result = SUCCESS;
        }
        // An object result stays ERROR and only copies its error text, e.g.
        // {"result":{"error":"busy"}} gives error "busy".
        if (tempResult.result instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) tempResult.result;
            if (jsonObject.containsKey(errorName)) {
                result.error = jsonObject.getString(errorName);
            }
        }
        return result;
    }


    /**
     * Each constant's name is sent as the request's method string.
     */
    public enum TakeFitService {
        /**
         * 搜索命令
         */
        SEARCH,
        /**
         * 上课命令
         */
        UPSCREEN,
        /**
         * 下课命令
         */
        DOWNSCREEN;
    }

    /**
     * Take-Fit服务器请求包装
     */
    public static class TakeFitRequest {
        public String method;
        /**
         * pushData always puts a one-element list here.
         */
        public Object params;

        public TakeFitRequest(String method, Object params) {
            this.method = method;
            this.params = params;
        }
    }


    /**
     * Take-Fit服务器返回包装
     */
    public static class TakeFitResult {

        public Integer result;
        public String error;

        /**
         * True only when result equals SUCCESS, which is 0.
         */
        public boolean success() {
            return result.intValue() == SUCCESS;
        }

        @Override
        public String toString() {
            return "TakeFitResult{" +
                    "result=" + result +
                    ", error='" + error + '\'' +
                    '}';
        }

        /**
         * The failure result used when the reply text is null or empty.
         */
        public static TakeFitResult error() {
            TakeFitResult result = new TakeFitResult();
            result.result = ERROR;
            result.error = "";
            return result;
        }
    }

    /**
     * Take-Fit服务器返回包装
     */
    public static class TempResult {

        /**
         * Typed as Object so getTakeFitResult can branch on whether the reply's result is an
         * Integer or a JSON object.
         */
        public Object result;

    }

}
