/*
 * Reads class schedules and the stage names of their trainers from the classes database.
 */
package cn.com.privaria.classes.bo;

import cn.com.privaria.classes.bean.ClassSchedule;
import cn.com.privaria.core.dao.BaseDao;

import com.google.common.base.Joiner;

import org.springframework.stereotype.Service;

@Service
public class ClassScheduleBo extends BaseDao {

	public ClassSchedule getClassSchedule(long scheduleId) {
		String sql = "select * from classschedule where scheduleId = ?";
		return jdbcTemplateClasses.queryOne(ClassSchedule.class, sql, scheduleId);
	}

	/**
	 * 课表的教练艺名，多个用逗号分隔
	 */
	public String getScheduleTrainerStageNames(long scheduleId) {
		String sql = "select stageName from classschedule_trainer where scheduleId = ?";
		// Joins rows in whatever order the query returns them, since there is no ORDER BY. No
		// trainers gives an empty string.
		return Joiner.on(",").join(jdbcTemplateClasses.queryList(String.class, sql, scheduleId));
	}
}
