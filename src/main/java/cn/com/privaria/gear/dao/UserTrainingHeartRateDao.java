/*
 * Stores per-second training heart rates in a separate heart-rate database, split across tables by
 * userId modulo 1000. Writes and reads must choose the table the same way.
 */
package cn.com.privaria.gear.dao;

import cn.com.privaria.core.dao.BaseDao;
import cn.com.privaria.gear.vo.UserTrainingHeartRate;

import java.util.List;

import javax.annotation.Resource;

import org.etnaframework.jdbc.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class UserTrainingHeartRateDao extends BaseDao {

	@Resource(name = "jdbcTemplateHeartRate")
	protected JdbcTemplate jdbcTemplateHeartRate;

	public void insert(UserTrainingHeartRate heartRate) {
		// For example, userId 123456 goes to user_training_heart_rate_456. INSERT IGNORE skips
		// rows that clash with an existing unique key instead of failing.
		String sql = "insert ignore into user_training_heart_rate_" + (heartRate.userId % 1000);
		jdbcTemplateHeartRate.insertOne(sql,heartRate);
	}

	public List<UserTrainingHeartRate> getUserScheduleHeartRateList(long userId, long scheduleId) {
		// Reads one user's readings for a schedule from that user's shard table, in ctime order.
		String sql = "select * from user_training_heart_rate_" + (userId % 1000) +
				" where userId = ? and scheduleId = ? order by ctime asc";
		return jdbcTemplateHeartRate.queryList(UserTrainingHeartRate.class, sql,
				userId, scheduleId);
	}
}
