/*
 * Finds a user's next ordinary box booking for today. It returns the same UserRecentBooking shape
 * that the group-class query uses.
 */
package cn.com.privaria.gear.dao;

import cn.com.privaria.core.dao.BaseDao;
import cn.com.privaria.gear.bean.UserRecentBooking;

import org.springframework.stereotype.Component;

/**
 * 手环交互数据BoxbookingDao
 */
@Component
public class GearBoxbookingDao extends BaseDao {

	/**
	 * 获取最近一条约课记录，普通课，状态预定中
	 */
	public UserRecentBooking getUserRecentBoxbooking(long userId) {
		// Only today's bookings with status 1 that have not yet ended qualify, and the earliest
		// start wins. orderType is fixed at 1 to mark where the booking came from.
		String sql = "SELECT userId,1 as orderType,seqId as scheduleId,startTime,endTime,orderId,bookingDate as scheduleDate,boxId " +
				"FROM boxbooking " +
				"WHERE userId = ? AND bookingDate = CURDATE() AND `status`=1 AND endTime >NOW() " +
				"ORDER BY startTime LIMIT 1";
		return jdbcTemplate.queryOne(UserRecentBooking.class, sql, userId);
	}

}
