/*
 * Loads one store row by boxId, using the main jdbcTemplate rather than the classes one.
 */
package cn.com.privaria.core.bo;

import cn.com.privaria.core.dao.BaseDao;
import cn.com.privaria.core.vo.Boxinfo;

import org.springframework.stereotype.Service;

@Service
public class BoxinfoBo extends BaseDao {

	/**
	 * images 列为逗号分隔的图片地址
	 */
	public Boxinfo getBoxinfo(int boxId) {
		String sql = "select * from boxinfo where boxId = ?";
		return jdbcTemplate.queryOne(Boxinfo.class, sql, boxId);
	}
}
