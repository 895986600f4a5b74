/*
 * Loads one user's basic row, including WeChat openid and unionid, by userId.
 */
package cn.com.privaria.core.dao;

import cn.com.privaria.core.vo.Userinfo;

import org.springframework.stereotype.Repository;

@Repository
public class UserinfoDao extends BaseDao {

	public Userinfo getUserinfo(long userId) {
		String sql = "select * from userinfo where userId = ?";
		return jdbcTemplate.queryOne(Userinfo.class, sql, userId);
	}
}
