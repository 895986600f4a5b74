/* Stand-in for the sign-in service, which is not part of this project: that service keeps each
   mini-program session in Redis as session_<sessionId> = userId; this only reads it back. */
package cn.com.privaria.core.util.session;

import javax.annotation.Resource;

import org.etnaframework.core.util.StringTools;
import org.etnaframework.jedis.JedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class SessionStore {

    @Resource(name = "jedisTemplateUserCache")
    private JedisTemplate jedisTemplateUser;

    /** 没有这个会话时返回 null */
    public Long getUserId(String sessionId) {
        String userId = jedisTemplateUser.string().get("session_" + sessionId);
        return StringTools.isEmpty(userId) ? null : Long.valueOf(userId);
    }
}
