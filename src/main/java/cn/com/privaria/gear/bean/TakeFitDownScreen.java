/*
 * Fastjson body carrying a lesson id and a needrank value.
 */
package cn.com.privaria.gear.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class TakeFitDownScreen {
    @JSONField(name = "lessonid")
    public Long lessonId;
    @JSONField(name = "needrank")
    public Long needRank;
}
