/*
 * A Spring application event that carries one UserHeartRateLog as its source and stamps the time
 * it was built as text. getSource is narrowed so listeners read the log without casting;
 * createTime reflects when the event was built, not when a listener handles it.
 */
package cn.com.privaria.gear.event;

import cn.com.privaria.gear.vo.UserHeartRateLog;

import org.etnaframework.core.util.DatetimeUtils;
import org.springframework.context.ApplicationEvent;

/**
 * 实时心跳事件
 */
public class UserHeartRateEvent extends ApplicationEvent {

    private static final long serialVersionUID = -8848237428224490793L;

    private final String createTime;

    public UserHeartRateEvent(UserHeartRateLog log) {
        super(log);

        // 新建时记录事件发生时间
        createTime = DatetimeUtils.now().toString();
    }

    @Override
    public UserHeartRateLog getSource() {
        // The cast holds because the only constructor takes a UserHeartRateLog.
        return (UserHeartRateLog) super.getSource();
    }

    public String getCreateTime() {
        return createTime;
    }
}
