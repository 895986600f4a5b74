/*
 * Finds a user's next group-class booking for today from the classes database. It returns the same
 * UserRecentBooking shape as the box booking query.
 */
package cn.com.privaria.gear.dao;

import cn.com.privaria.core.dao.BaseDao;
import cn.com.privaria.gear.bean.UserRecentBooking;

import org.springframework.stereotype.Component;

/**
 * 手环交互数据ClassbookingDao
 */
@Component
public class GearClassbookingDao extends BaseDao {

	/**
	 * 获取最近的一条团体课记录，状态预定中
	 */
	public UserRecentBooking getUserRecentBookingClassSchedule(long userId) {
		// Joins classbooking to classschedule on scheduleId and keeps status 1 bookings for
		// classes dated today that have not ended. The earliest start wins. orderType is fixed at
		// 4 to mark group classes.
		String sql = "SELECT cb.userId as userId,4 as orderType,cs.scheduleId as scheduleId,cs.startTime as startTime,cs.endTime as endTime,cb.orderId as orderId,cs.boxId as boxId,cs.scheduleDate as scheduleDate " +
				"FROM classschedule cs,classbooking cb WHERE cs.scheduleId=cb.scheduleId " +
				"AND cb.`status`=1 AND cb.userid=? AND cs.scheduleDate=CURDATE() AND cs.endTime>NOW() ORDER BY cs.startTime LIMIT 1 ";
		return jdbcTemplateClasses.queryOne(UserRecentBooking.class, sql, userId);
	}
}
