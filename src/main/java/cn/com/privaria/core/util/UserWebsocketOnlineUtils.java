/*
 * Tells whether a user is connected to the WebSocket gateway by checking for a Redis key.
 */
package cn.com.privaria.core.util;

import javax.annotation.Resource;

import org.etnaframework.jedis.JedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 用户是否连着 WebSocket 网关：网关在用户连接期间保留 redis 键 ws_online_{userId}
 */
@Component
public class UserWebsocketOnlineUtils {

    @Resource(name = "jedisTemplateUserCache")
    private JedisTemplate jedisTemplateUser;

    public boolean isConnected(long userId) {
        // Only whether the key exists counts, not its value. For userId 42 the key read is
        // ws_online_42.
        return jedisTemplateUser.string().get("ws_online_" + userId) != null;
    }
}
