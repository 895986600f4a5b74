/*
 * Handles heart-rate messages that arrive over the websocket channel. It logs the sender's user
 * id, heart rate and timestamp at error level and does not store or forward anything.
 */
package cn.com.privaria.gear.bo.mq;

import cn.com.privaria.core.bean.ws.WebSocketMsg;
import cn.com.privaria.core.bean.ws.WebsocketMsgHandler;
import cn.com.privaria.gear.bean.HeartRateMsg;

import org.springframework.stereotype.Component;

/**
 * 心率消息处理
 */
@Component
public class HeartRateMsgHandler extends WebsocketMsgHandler<HeartRateMsg> {

	@Override
	public void process(WebSocketMsg<HeartRateMsg> msg) {
		logger.error("HeartRateMsg_userId:{},hr:{},time:{}", msg.userId, msg.data.hr, msg.data.time);
	}

}
