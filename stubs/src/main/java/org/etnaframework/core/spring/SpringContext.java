/* Stand-in for the etnaframework web framework, which no registry serves: only what this project calls. */
package org.etnaframework.core.spring;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationContext;

public final class SpringContext {

    static ApplicationContext context;

    private SpringContext() {
    }

    public static void setContext(ApplicationContext ctx) {
        context = ctx;
    }

    public static <T> List<T> getBeansOfTypeAsList(Class<T> type) {
        return new ArrayList<>(context.getBeansOfType(type).values());
    }
}
