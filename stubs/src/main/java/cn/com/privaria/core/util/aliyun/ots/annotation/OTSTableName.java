/* Stand-in for the Aliyun Table Store client, which cannot be reached here: see OTSTemplate. */
package cn.com.privaria.core.util.aliyun.ots.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OTSTableName {
    String value();
}
