/*
 * Reads user orders from the main database, either singly, per class schedule or per user.
 */
package cn.com.privaria.core.dao;

import cn.com.privaria.core.vo.Userorder;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UserorderDao extends BaseDao {

	public Userorder getUserorder(long orderId) {
		String sql = "select * from userorder where orderId = ?";
		return jdbcTemplate.queryOne(Userorder.class, sql, orderId);
	}

	/**
	 * 课表的已支付订单，每个用户一条（最早的一条）
	 */
	public List<Userorder> getScheduleOrderByUniqueUserorder(long scheduleId) {
		// The subquery keeps each user's smallest paid orderId for the schedule. A user with paid
		// orders 5 and 9 is listed once, as order 5.
		String sql = "select * from userorder where orderId in "
				+ "(select min(orderId) from userorder where classScheduleId = ? and status = 1 group by userId) "
				+ "order by orderId";
		return jdbcTemplate.queryList(Userorder.class, sql, scheduleId);
	}

	/**
	 * Has no status filter, so orders of every status with this type and schedule are returned,
	 * oldest first.
	 */
	public List<Userorder> getUserClassScheduleUserorder(long userId, byte orderType, long scheduleId) {
		String sql = "select * from userorder where userId = ? and orderType = ? and classScheduleId = ? order by orderId";
		return jdbcTemplate.queryList(Userorder.class, sql, userId, orderType, scheduleId);
	}
}
