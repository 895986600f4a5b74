/*
 * Base for request commands. It gives subclasses UserBo and resolves the calling user from the
 * sessionId parameter, stopping the request when no session matches.
 */
package cn.com.privaria.core.cmd;

import cn.com.privaria.core.bo.UserBo;
import cn.com.privaria.core.util.RtnMonkey;
import cn.com.privaria.core.util.session.SessionStore;

import org.etnaframework.core.web.HttpEvent;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 指令基类
 */
public abstract class BaseCmd {

    /** 未登录 */
    private static final int RTN_NO_SESSION = 401;

    @Autowired
    protected UserBo userBo;

    @Autowired
    private SessionStore sessionStore;

    /**
     * 当前登录用户，由参数 sessionId 找到；没有登录时中断请求
     */
    protected long getUserId(HttpEvent he) {
        // A missing sessionId parameter is looked up as an empty string rather than null.
        Long userId = sessionStore.getUserId(he.getString("sessionId", ""));
        if (userId == null) {
            // The exception is thrown here, so the command ends. The client gets rtn 401 with
            // field sessionId.
            throw RtnMonkey.getException(RTN_NO_SESSION, "sessionId", "请先登录");
        }
        return userId;
    }
}
