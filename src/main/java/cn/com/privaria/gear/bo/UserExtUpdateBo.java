/*
 * Handles UserExtUpdate messages whose payload is a user id. It rebuilds that user's five
 * heart-rate zones from maxHR and restingHR, writes the record and evicts the cached copy.
 */
package cn.com.privaria.gear.bo;

import cn.com.privaria.core.bean.UserExt;
import cn.com.privaria.core.dao.UserExtDao;
import cn.com.privaria.core.util.aliyun.mq.AbstractMQHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserExtUpdateBo extends AbstractMQHandler<String> {

	@Autowired
	private UserExtDao userExtDao;
	@Autowired
	private UserExtCacheBo userExtCacheBo;

	@Override
	public Class<String> getDataClass() {
		return String.class;
	}

	@Override
	public String getTag() {
		return "UserExtUpdate";
	}

	@Override
	public boolean process(String data) {
		// A payload that is not a decimal long throws NumberFormatException.
		long userId = Long.valueOf(data);
		UserExt userExt = userExtDao.getUserExt(userId);
		if (userExt == null) {
			// An unknown user still returns true, the same as a processed message.
			return true;
		}
		// Reserve = maxHR - restingHR. Zone k runs from (0.4+0.1k) to (0.5+0.1k) of the reserve
		// above restingHR, each cut to an int. For example, maxHR 190 and restingHR 60 give
		// reserve 130, zone 1 = 125 to 138, and zone 5 up to 190.
		userExt.heartRateReserve = userExt.maxHR - userExt.restingHR;
		userExt.heartRateStage1HeartRateMin = (int) (0.5 * userExt.heartRateReserve + userExt.restingHR);
		userExt.heartRateStage1HeartRateMax = (int) (0.6 * userExt.heartRateReserve + userExt.restingHR);
		userExt.heartRateStage2HeartRateMin = (int) (0.6 * userExt.heartRateReserve + userExt.restingHR);
		userExt.heartRateStage2HeartRateMax = (int) (0.7 * userExt.heartRateReserve + userExt.restingHR);
		userExt.heartRateStage3HeartRateMin = (int) (0.7 * userExt.heartRateReserve + userExt.restingHR);
		userExt.heartRateStage3HeartRateMax = (int) (0.8 * userExt.heartRateReserve + userExt.restingHR);
		userExt.heartRateStage4HeartRateMin = (int) (0.8 * userExt.heartRateReserve + userExt.restingHR);
		userExt.heartRateStage4HeartRateMax = (int) (0.9 * userExt.heartRateReserve + userExt.restingHR);
		userExt.heartRateStage5HeartRateMin = (int) (0.9 * userExt.heartRateReserve + userExt.restingHR);
		userExt.heartRateStage5HeartRateMax = (int) (1.0 * userExt.heartRateReserve + userExt.restingHR);
		userExtDao.insert(userExt);
		// Eviction comes after the write so the next cache load reads the new zones, not the old
		// row.
		userExtCacheBo.deleteUserExt(userId);
		return true;
	}
}
