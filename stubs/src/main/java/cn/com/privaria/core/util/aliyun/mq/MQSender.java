/* Stand-in for the Aliyun MQ client, which cannot be reached here: a message of tag X is pushed onto
   the Redis list mq:X (a String as it is, anything else as JSON), and every AbstractMQHandler bean is
   served by a background thread that pops its own list. Lists that no handler here consumes keep
   their messages for the other services (and for anyone reading them with redis-cli). */
package cn.com.privaria.core.util.aliyun.mq;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.etnaframework.core.logging.Log;
import org.etnaframework.core.spring.annotation.OnContextInited;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

@Component
public class MQSender {

    private static final Logger logger = Log.getLogger();

    private static JedisPool pool;

    @Autowired(required = false)
    private List<AbstractMQHandler<?>> handlers = new ArrayList<>();

    @Resource(name = "jedisPool")
    public void setJedisPool(JedisPool jedisPool) {
        pool = jedisPool;
    }

    public static void sendMsg(String tag, Object data, String key) {
        String body = data instanceof String ? (String) data : JSON.toJSONString(data);
        try (Jedis jedis = pool.getResource()) {
            jedis.lpush("mq:" + tag, body);
        }
        logger.info("MQ {} key={} {}", tag, key, body);
    }

    @OnContextInited
    public void startConsumers() {
        for (AbstractMQHandler<?> handler : handlers) {
            Thread t = new Thread(() -> consume(handler), "mq-" + handler.getTag());
            t.setDaemon(true);
            t.start();
        }
    }

    private static <T> void consume(AbstractMQHandler<T> handler) {
        String list = "mq:" + handler.getTag();
        while (true) {
            try (Jedis jedis = pool.getResource()) {
                List<String> popped = jedis.brpop(1, list);
                if (popped == null || popped.isEmpty()) {
                    continue;
                }
                Class<T> c = handler.getDataClass();
                T data = c == String.class ? c.cast(popped.get(1)) : JSON.parseObject(popped.get(1), c);
                if (!handler.process(data)) {
                    logger.warn("MQ {} not processed: {}", list, popped.get(1));
                }
            } catch (RuntimeException e) {
                logger.error("MQ " + list + " failed", e);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }
}
