/*
 * Builds WeChat template-message JSON by chained calls. Subclasses fix the template id and add
 * named fields, and build() serializes everything put so far.
 */
package cn.com.privaria.wechat.util.msg;

import com.alibaba.fastjson.JSONObject;

import org.etnaframework.core.util.JsonObjectUtils;

/**
 * 微信模板消息的 JSON：{"touser":..,"template_id":..,"data":{"字段":{"value":..}}}
 */
public abstract class TemplateMsgBuilder<B extends TemplateMsgBuilder<B>> {

    /**
     * The ordered JSONObject keeps insertion order, so output reads touser, template_id, data.
     */
    private final JSONObject msg = new JSONObject(true);

    private final JSONObject data = new JSONObject(true);

    protected TemplateMsgBuilder(String touser, String templateId) {
        msg.put("touser", touser);
        msg.put("template_id", templateId);
        // Stores the data object by reference, so later put calls show up in build().
        msg.put("data", data);
    }

    @SuppressWarnings("unchecked")
    protected B put(String field, String value) {
        // Wraps each value as {"value":...}. Putting the same field again replaces the earlier
        // value.
        data.put(field, JsonObjectUtils.buildMap("value", value));
        return (B) this;
    }

    public B first(String value) {
        return put("first", value);
    }

    public B remark(String value) {
        return put("remark", value);
    }

    public String build() {
        return msg.toJSONString();
    }
}
