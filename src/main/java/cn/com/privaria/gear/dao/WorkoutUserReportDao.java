/*
 * Stores one per-user workout report per call with REPLACE INTO on workout_user_report, so a row
 * whose key already exists is replaced rather than duplicated.
 */
package cn.com.privaria.gear.dao;

import cn.com.privaria.core.dao.BaseDao;
import cn.com.privaria.gear.vo.WorkoutUserReport;

import org.springframework.stereotype.Repository;

/**
 * 学员课程报表 dao
 */
@Repository
public class WorkoutUserReportDao extends BaseDao {

    /**
     * 新增
     *
     * @param r 课程报表
     */
    public void insert(WorkoutUserReport r) {
        String sql = "replace into workout_user_report";
        jdbcTemplateGear.insertOne(sql, r);
    }
}
