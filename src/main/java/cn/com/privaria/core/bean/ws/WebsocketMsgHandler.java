/*
 * Takes gateway messages from MQ and hands each to the subclass as a typed WebSocketMsg. The tag
 * it subscribes to and the type it parses data into both come from the subclass's type argument.
 */
package cn.com.privaria.core.bean.ws;

import cn.com.privaria.core.util.aliyun.mq.AbstractMQHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.ParameterizedType;

import org.etnaframework.core.logging.Log;
import org.slf4j.Logger;

/**
 * 处理 WebSocket 网关转来的消息：MQ 的 tag 即消息类型（T 的类名），消息体为 WebSocketMsg 的 JSON
 */
public abstract class WebsocketMsgHandler<T extends WebSocketMsgData> extends AbstractMQHandler<String> {

    protected final Logger logger = Log.getLogger();

    /**
     * Reads the first type argument of the direct generic superclass. A subclass must therefore
     * extend WebsocketMsgHandler directly with a concrete T, or the cast fails when it is built.
     */
    @SuppressWarnings("unchecked")
    private final Class<T> msgClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    @Override
    public Class<String> getDataClass() {
        return String.class;
    }

    @Override
    public String getTag() {
        return msgClass.getSimpleName();
    }

    @Override
    public boolean process(String json) {
        // Passing msgClass to TypeReference makes fastjson build data as T rather than a generic
        // JSON object.
        process(JSON.parseObject(json, new TypeReference<WebSocketMsg<T>>(msgClass) {
        }));
        return true;
    }

    public abstract void process(WebSocketMsg<T> msg);
}
