package cn.com.privaria.core.bean.ws;

/**
 * WebSocket 消息包：{"userId":..,"msgType":..,"data":{..}}
 */
public class WebSocketMsg<T> {

    /** 用户ID */
    public long userId;
    /** 消息类型 */
    public String msgType;
    /** 消息数据 */
    public T data;
}
