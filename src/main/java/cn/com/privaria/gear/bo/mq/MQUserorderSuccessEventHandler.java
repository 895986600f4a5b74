/*
 * Reacts to order-success events from the message queue. The base handler is given the Userorder
 * type to decode into and the tag to match. Each delivered order clears that user's check-in
 * status for the order's class schedule.
 */
package cn.com.privaria.gear.bo.mq;

import cn.com.privaria.core.util.aliyun.mq.AbstractMQHandler;
import cn.com.privaria.core.vo.Userorder;
import cn.com.privaria.gear.bo.UserTrainingScheduleBo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MQUserorderSuccessEventHandler extends AbstractMQHandler<Userorder> {

	@Override
	public Class<Userorder> getDataClass() {
		return Userorder.class;
	}

	@Override
	public String getTag() {
		return "UserorderSuccessEvent";
	}

	@Autowired
	private UserTrainingScheduleBo userTrainingScheduleBo;

	@Override
	public boolean process(Userorder uo) {
		userTrainingScheduleBo.deleteCheckinStatus(uo.userId, uo.classScheduleId);
		return true;
	}
}
