/*
 * Builds CmdException errors from a return code, a field and a message. Callers throw the result
 * themselves.
 */
package cn.com.privaria.core.util;

import org.etnaframework.core.web.CmdException;

/**
 * 返回码异常：抛出后客户端收到 {"rtn":rtn,"field":field,"msg":msg}
 */
public final class RtnMonkey {

    private RtnMonkey() {
    }

    public static RuntimeException getException(int rtn, String field, String msg) {
        return new CmdException(rtn, field, msg);
    }
}
