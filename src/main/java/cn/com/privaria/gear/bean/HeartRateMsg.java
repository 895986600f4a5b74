package cn.com.privaria.gear.bean;

import cn.com.privaria.core.bean.ws.WebSocketMsgData;

import org.springframework.stereotype.Component;

@Component
public class HeartRateMsg extends WebSocketMsgData {

    public int hr;

    public String time;

    /**
     * Spring uses this no-arg constructor, since the other constructor is not marked for
     * injection.
     */
    public HeartRateMsg() {

    }

    public HeartRateMsg(int hr, String time) {
        this.hr = hr;
        this.time = time;
    }
}
