/*
 * Lists one day's class schedules from the classes database.
 */
package cn.com.privaria.classes.dao;

import cn.com.privaria.classes.bean.ClassSchedule;
import cn.com.privaria.core.dao.BaseDao;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ClassscheduleDao extends BaseDao {

	public List<ClassSchedule> getDayClassSchedule(String date) {
		// The date must match the yyyy-MM-dd text stored in scheduleDate. Rows come back sorted by
		// start time.
		String sql = "select * from classschedule where scheduleDate = ? order by startTime";
		return jdbcTemplateClasses.queryList(ClassSchedule.class, sql, date);
	}
}
