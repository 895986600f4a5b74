/* Stand-in for the Aliyun Table Store client, which cannot be reached here: see OTSTemplate. */
package cn.com.privaria.core.util.aliyun.ots.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 主键列，按字段声明顺序组成主键 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OTSPrimaryKey {
}
