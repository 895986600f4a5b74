/*
 * Stores one workout report per call with REPLACE INTO on workout_report, so a row whose key
 * already exists is replaced rather than duplicated.
 */
package cn.com.privaria.gear.dao;

import cn.com.privaria.core.dao.BaseDao;
import cn.com.privaria.gear.vo.WorkoutReport;

import org.springframework.stereotype.Repository;

/**
 * 课程情况报表 dao
 */
@Repository
public class WorkoutReportDao extends BaseDao {

    /**
     * 新增
     *
     * @param r 课程报表
     */
    public void insert(WorkoutReport r) {
        String sql = "replace into workout_report";
        jdbcTemplateGear.insertOne(sql, r);
    }
}
