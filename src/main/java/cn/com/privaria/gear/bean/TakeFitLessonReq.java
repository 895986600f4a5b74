/*
 * Fastjson body carrying only a lesson id under the key lessonid.
 */
package cn.com.privaria.gear.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class TakeFitLessonReq {
    @JSONField(name = "lessonid")
    public Long lessonId;
}
