/*
 * Pairs a user id with template-message JSON text that holds touser, template_id and data.
 */
package cn.com.privaria.core.bean;

/**
 * 微信模板消息，content 为模板消息的 JSON 文本
 */
public class WxTemplateMsg {

    public long userId;

    public String content;

    public WxTemplateMsg(long userId, String content) {
        this.userId = userId;
        this.content = content;
    }
}
