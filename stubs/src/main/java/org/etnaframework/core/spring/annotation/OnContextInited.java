/* Stand-in for the etnaframework web framework, which no registry serves: only what this project calls. */
package org.etnaframework.core.spring.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** spring 初始化完毕后调用一次 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnContextInited {
}
