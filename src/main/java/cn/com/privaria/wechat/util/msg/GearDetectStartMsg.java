/*
 * Builds the JSON for the gear-start template message with startTime, boxname and hr fields.
 * Instances come only from builder().
 */
package cn.com.privaria.wechat.util.msg;

/**
 * 手环开始追踪（自动签到）模板消息
 */
public class GearDetectStartMsg extends TemplateMsgBuilder<GearDetectStartMsg> {

    private static final String TEMPLATE_ID = "GEAR_DETECT_START_TEMPLATE_ID";

    private GearDetectStartMsg(String touser) {
        super(touser, TEMPLATE_ID);
    }

    public static GearDetectStartMsg builder(String touser) {
        return new GearDetectStartMsg(touser);
    }

    public GearDetectStartMsg startTime(String value) {
        return put("startTime", value);
    }

    public GearDetectStartMsg boxname(String value) {
        return put("boxname", value);
    }

    public GearDetectStartMsg hr(String value) {
        return put("hr", value);
    }
}
