/*
 * Injects three JdbcTemplates by bean name, and each subclass picks which one a query runs
 * against.
 */
package cn.com.privaria.core.dao;

import javax.annotation.Resource;

import org.etnaframework.jdbc.JdbcTemplate;

/**
 * DAO 基类：各库的 JdbcTemplate
 */
public abstract class BaseDao {

	@Resource(name = "jdbcTemplate")
	protected JdbcTemplate jdbcTemplate;

	@Resource(name = "jdbcTemplateGear")
	protected JdbcTemplate jdbcTemplateGear;

	@Resource(name = "jdbcTemplateClasses")
	protected JdbcTemplate jdbcTemplateClasses;
}
