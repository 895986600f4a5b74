/*
 * Stores and queries raw heart-rate logs in the Aliyun Table Store instance named otsTemplateGear,
 * not through SQL. Range reads build two key-only UserHeartRateLog objects from the user id and
 * the Unix times of the bounds, and the template scans between them.
 */
package cn.com.privaria.gear.dao;

import cn.com.privaria.core.util.aliyun.ots.OTSTemplate;
import cn.com.privaria.gear.vo.UserHeartRateLog;

import java.util.List;

import javax.annotation.Resource;

import org.etnaframework.core.util.DatetimeUtils;
import org.springframework.stereotype.Component;

@Component
public class UserHeartRateLogDao{
	@Resource(name = "otsTemplateGear")
	private OTSTemplate otsTemplateGear;


	public void insert(UserHeartRateLog log) {
		otsTemplateGear.insert(log);
	}

	public List<UserHeartRateLog> getUserHeartRateLogList(long userId, String startTime, String endTime) {
		// Both bounds must be strings that DatetimeUtils can parse, such as the plain dates the
		// admin commands pass as defaults.
		UserHeartRateLog start = new UserHeartRateLog(userId, DatetimeUtils.parse(startTime).getUnixTime());
		UserHeartRateLog end = new UserHeartRateLog(userId, DatetimeUtils.parse(endTime).getUnixTime());

		return otsTemplateGear.queryList(UserHeartRateLog.class, start, end);
	}

	public void deleteUserHeartRateLog(UserHeartRateLog log) {
		otsTemplateGear.deleteRow(log);
	}
}
