/*
 * Reads and writes user_ext rows in the main database.
 */
package cn.com.privaria.core.dao;

import cn.com.privaria.core.bean.UserExt;

import org.springframework.stereotype.Repository;

@Repository
public class UserExtDao extends BaseDao {

	/**
	 * 没有记录时返回 null
	 */
	public UserExt getUserExt(long userId) {
		String sql = "select * from user_ext where userId = ?";
		return jdbcTemplate.queryOne(UserExt.class, sql, userId);
	}

	public void insert(UserExt userExt) {
		// REPLACE removes any row with the same key before inserting. This call therefore both
		// creates a profile and overwrites an existing one.
		String sql = "replace into user_ext";
		jdbcTemplate.insertOne(sql, userExt);
	}
}
