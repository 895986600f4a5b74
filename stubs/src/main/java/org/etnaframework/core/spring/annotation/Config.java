/* Stand-in for the etnaframework web framework, which no registry serves: only what this project calls. */
package org.etnaframework.core.spring.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 从配置文件取值，键为 类名.字段名，可用 -D 覆盖 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Config {
}
