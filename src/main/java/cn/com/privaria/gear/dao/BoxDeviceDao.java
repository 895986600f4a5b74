/*
 * Looks up the device configuration row for one box by its box id in the gear database.
 */
package cn.com.privaria.gear.dao;

import cn.com.privaria.core.dao.BaseDao;
import cn.com.privaria.gear.vo.BoxDevice;

import org.springframework.stereotype.Repository;

@Repository
public class BoxDeviceDao extends BaseDao {
	public BoxDevice getBoxDevice(int boxId) {
		String sql = "SELECT * FROM box_device WHERE box_id = ?";
		return jdbcTemplateGear.queryOne(BoxDevice.class, sql, boxId);
	}
}
