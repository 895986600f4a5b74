/*
 * Saves resting heart-rate log entries with MySQL REPLACE, so an entry that clashes on a unique
 * key overwrites the stored one.
 */
package cn.com.privaria.gear.dao;

import cn.com.privaria.core.dao.BaseDao;
import cn.com.privaria.gear.vo.UserRestingHeartRateLog;

import org.springframework.stereotype.Repository;

@Repository
public class UserRestingHeartRateLogDao extends BaseDao {
	public void insert(UserRestingHeartRateLog log) {
		String sql = "replace into user_resting_heart_rate_log";
		jdbcTemplateGear.insertOne(sql, log);
	}
}
