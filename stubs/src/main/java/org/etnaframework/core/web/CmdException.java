/* Stand-in for the etnaframework web framework, which no registry serves: only what this project calls. */
package org.etnaframework.core.web;

/**
 * 指令处理中断，客户端收到 {"rtn":rtn,"field":field,"msg":msg}
 */
public class CmdException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public final int rtn;
    public final String field;

    public CmdException(int rtn, String field, String msg) {
        super(msg);
        this.rtn = rtn;
        this.field = field;
    }
}
