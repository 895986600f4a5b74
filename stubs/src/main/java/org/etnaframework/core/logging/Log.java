/* Stand-in for the etnaframework web framework, which no registry serves: only what this project calls. */
package org.etnaframework.core.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Log {

    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private Log() {
    }

    /** 调用者所在类的 logger */
    public static Logger getLogger() {
        return LoggerFactory.getLogger(WALKER.getCallerClass());
    }
}
