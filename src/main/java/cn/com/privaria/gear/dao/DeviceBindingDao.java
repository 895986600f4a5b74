/*
 * Data access for the device_binding table in the gear database. Rows are found by either the
 * device serial or the real serial, and each row links a device to a user id and a union id.
 */
package cn.com.privaria.gear.dao;

import cn.com.privaria.core.dao.BaseDao;
import cn.com.privaria.gear.vo.DeviceBinding;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class DeviceBindingDao extends BaseDao {

	public void insert(DeviceBinding binding) {
		String sql = "insert into device_binding ";
		jdbcTemplateGear.insertOne(sql, binding);
	}

	public DeviceBinding getDeviceBinding(String sn) {
		String sql = "select * from device_binding "
				+ "where deviceSN = ? ";
		return jdbcTemplateGear.queryOne(DeviceBinding.class, sql, sn);
	}

	public DeviceBinding getDeviceBindingByRealSN(String realSN) {
		String sql = "select * from device_binding "
				+ "where realSN = ? ";
		return jdbcTemplateGear.queryOne(DeviceBinding.class, sql, realSN);
	}

	/**
	 * Returns all bindings whose userId differs from 1001, which is passed as a bound parameter.
	 */
	public List<DeviceBinding> listValidDeviceBinding() {
		String sql = "SELECT * FROM device_binding " +
				"WHERE userId != ?";
		return jdbcTemplateGear.queryList(DeviceBinding.class, sql, 1001L);
	}

	/**
	 * Arguments are bound in the order userId, unionId, deviceId, sn to match the placeholders.
	 * This differs from the method's own parameter order.
	 */
	public void updateDeviceUser(String sn, String deviceId, long userId, String unionId) {
		String sql = "update device_binding "
				+ "set userId = ?,unionId = ?, deviceId=? "
				+ "where deviceSN=? ";
		jdbcTemplateGear.update(sql, userId, unionId, deviceId, sn);
	}

	public List<DeviceBinding> getUserDeviceBinding(long userId) {
		String sql = "select * from device_binding where userId = ?";

		return jdbcTemplateGear.queryList(DeviceBinding.class, sql, userId);
	}

	/**
	 * Both id conversions carry a FORCE_MASTER hint comment in the SQL and take the first matching
	 * row. A user with no binding yields an empty string, and an unknown unionId yields 0.
	 */
	public String userId2UnionId(long userId) {
		String sql = "/*FORCE_MASTER*/select unionId from device_binding where userId = ? limit 1";
		return jdbcTemplateGear.queryOneOrDefault("", String.class, sql, userId);
	}

	public long unionId2UserId(String unionId) {
		String sql = "/*FORCE_MASTER*/select userId from device_binding where unionId = ? limit 1 ";
		return jdbcTemplateGear.queryOneOrDefault(0L, Long.class, sql, unionId);
	}
}
