/*
 * Writes the check-in flag on class bookings in the classes database.
 */
package cn.com.privaria.classes.dao;

import cn.com.privaria.core.dao.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class ClassbookingDao extends BaseDao {

	/**
	 * 标记用户已上课签到
	 */
	public void updateUserScheduleCheckin(long userId, long scheduleId) {
		// Updates every booking row for this user and schedule, so a repeated call leaves the same
		// state.
		String sql = "update classbooking set checkin = 1 where userId = ? and scheduleId = ?";
		jdbcTemplateClasses.update(sql, userId, scheduleId);
	}
}
