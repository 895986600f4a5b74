/*
 * Looks up one group class row by classId, using the classes-database template that BaseDao
 * injects.
 */
package cn.com.privaria.classes.bo;

import cn.com.privaria.classes.bean.SuperClass;
import cn.com.privaria.core.dao.BaseDao;

import org.springframework.stereotype.Service;

@Service
public class SuperClassBo extends BaseDao {

	/**
	 * images 列为逗号分隔的图片地址
	 */
	public SuperClass getSuperClass(int classId) {
		String sql = "select * from superclass where classId = ?";
		return jdbcTemplateClasses.queryOne(SuperClass.class, sql, classId);
	}
}
