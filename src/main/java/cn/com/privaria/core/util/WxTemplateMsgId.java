/*
 * Formats class time ranges for WeChat template messages.
 */
package cn.com.privaria.core.util;

import org.etnaframework.core.util.DatetimeUtils;

/**
 * 微信模板消息的工具
 */
public final class WxTemplateMsgId {

    private WxTemplateMsgId() {
    }

    /**
     * 上课时间段，例如 2018-09-14 11:20-11:25
     */
    public static String getTimeString(String startTime, String endTime) {
        String start = DatetimeUtils.parse(startTime).toString();
        // Keeps the start's date and minute, then only the end's time of day. For example
        // 2024-03-01 10:00:00 and 11:00:00 give 2024-03-01 10:00-11:00.
        return start.substring(0, 16) + "-" + DatetimeUtils.parse(endTime).toString().substring(11, 16);
    }
}
