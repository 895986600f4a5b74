/* Stand-in for the Aliyun MQ client, which cannot be reached here: see MQSender. */
package cn.com.privaria.core.util.aliyun.mq;

/**
 * 一个 tag 的消息消费者；MQSender 为每个这样的 bean 起一个后台消费线程
 */
public abstract class AbstractMQHandler<T> {

    /** 消息体解析成的类型；String 时消息体原样交给 process */
    public abstract Class<T> getDataClass();

    public abstract String getTag();

    /** 返回 false 表示处理失败 */
    public abstract boolean process(T data);
}
