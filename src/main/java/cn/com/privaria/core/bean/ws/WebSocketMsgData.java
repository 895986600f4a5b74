/*
 * Base for WebSocket payloads. toUserMsg sets msgType to the runtime subclass's simple name, which
 * is the tag WebsocketMsgHandler listens on.
 */
package cn.com.privaria.core.bean.ws;

/**
 * WebSocket 消息数据，消息类型为数据类的类名
 */
public abstract class WebSocketMsgData {

    public WebSocketMsg<WebSocketMsgData> toUserMsg(long userId) {
        WebSocketMsg<WebSocketMsgData> msg = new WebSocketMsg<>();
        msg.userId = userId;
        msg.msgType = getClass().getSimpleName();
        msg.data = this;
        return msg;
    }
}
