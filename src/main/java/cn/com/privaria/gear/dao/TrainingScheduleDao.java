/*
 * Reads and writes per-user training records in training_schedule, identified by user and schedule
 * id. A record is first written with replace. updateTraningSchduleReport later fills in its
 * heart-rate totals and marks it done, and it may be flagged as a best MP or best kcal result. The
 * stat and history queries count only records with trainingStatus 1, and the daily query lists
 * schedules still at status 0.
 */
package cn.com.privaria.gear.dao;

import cn.com.privaria.core.dao.BaseDao;
import cn.com.privaria.gear.bean.GearTrainingStat;
import cn.com.privaria.gear.bean.TodayTrainingSchedule;
import cn.com.privaria.gear.vo.TrainingSchedule;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class TrainingScheduleDao extends BaseDao {
	public void insert(TrainingSchedule ts) {
		// MySQL REPLACE deletes any row that clashes on a unique key before inserting. Writing the
		// same record again therefore overwrites it instead of failing.
		String sql = "replace into training_schedule";
		jdbcTemplateGear.insertOne(sql, ts);
	}

	public GearTrainingStat getTrainingStat(long userId) {
		// The isBest flags are set to 1 by updateBestMP and updateBestKcal, so summing them counts
		// the flagged finished trainings.
		String sql = "select sum(totalMP) as totalMP, " +
				"sum(totalKcal) as totalKcal, " +
				"sum(isBestMP) as bestMPCount, " +
				"sum(isBestKcal) as bestKcalCount " +
				"from training_schedule where userId = ? and trainingStatus = 1";
		GearTrainingStat gearTrainingStat = jdbcTemplateGear.queryOne(GearTrainingStat.class, sql, userId);
		// Falls back to an empty stat object so callers never receive null.
		return gearTrainingStat == null ? new GearTrainingStat() : gearTrainingStat;
	}

	/**
	 * 获取上课记录
	 */
	public List<TrainingSchedule> getTrainingScheduleList(long userId) {
		String sql = "select * from training_schedule where userId = ? and trainingStatus = 1 order by createTime desc";
		return jdbcTemplateGear.queryList(TrainingSchedule.class, sql, userId);
	}

	public TrainingSchedule getTrainingSchedule(long userId, long scheduleId) {
		String sql = "select * from training_schedule where userId = ? and scheduleId = ?";
		return jdbcTemplateGear.queryOne(TrainingSchedule.class, sql, userId, scheduleId);
	}

	public List<TrainingSchedule> getTrainingScheduleListByScheduleId(long scheduleId) {
		String sql = "select * from training_schedule where scheduleId = ? order by createTime asc";
		return jdbcTemplateGear.queryList(TrainingSchedule.class, sql, scheduleId);
	}

	/**
	 * Writes all report totals in one statement and sets trainingStatus to Training_Status_DONE,
	 * whatever ts holds. The 17 arguments must stay in the same order as the placeholders.
	 */
	public void updateTraningSchduleReport(TrainingSchedule ts) {
		String sql = "update training_schedule " +
				"set totalMP = ?," +
				"totalKcal = ?," +
				"averageHeartRate = ?," +
				"topHeartRate = ?," +
				"heartRateStage1Seconds = ?," +
				"heartRateStage1MP = ?," +
				"heartRateStage2Seconds = ?," +
				"heartRateStage2MP = ?," +
				"heartRateStage3Seconds = ?," +
				"heartRateStage3MP = ?," +
				"heartRateStage4Seconds = ?," +
				"heartRateStage4MP = ?," +
				"heartRateStage5Seconds = ?," +
				"heartRateStage5MP = ?," +
				"trainingStatus = ? where userId =? and scheduleId = ?";

		jdbcTemplateGear.update(sql, ts.totalMP, ts.totalKcal, ts.averageHeartRate,
				ts.topHeartRate, ts.heartRateStage1Seconds, ts.heartRateStage1MP,
				ts.heartRateStage2Seconds, ts.heartRateStage2MP,
				ts.heartRateStage3Seconds, ts.heartRateStage3MP,
				ts.heartRateStage4Seconds, ts.heartRateStage4MP,
				ts.heartRateStage5Seconds, ts.heartRateStage5MP,
				TrainingSchedule.Training_Status_DONE, ts.userId, ts.scheduleId);
	}

	/**
	 * Only sets the flag to 1. No method here resets it.
	 */
	public void updateBestMP(long userId, long scheduleId) {
		String sql = "update training_schedule set isBestMP=1 where userId =? and scheduleId = ?";
		jdbcTemplateGear.update(sql, userId, scheduleId);
	}

	public void updateBestKcal(long userId, long scheduleId) {
		String sql = "update training_schedule set isBestKcal=1 where userId =? and scheduleId = ?";
		jdbcTemplateGear.update(sql, userId, scheduleId);
	}

	public List<TodayTrainingSchedule> getTodayTrainingScheduleList() {
		// Grouping by scheduleId yields one row per class even when many users trained in it. The
		// result is the classes dated today whose records are still at status 0.
		String sql = "select orderType,scheduleId,endTime from training_schedule " +
				"where scheduleDate = CURDATE() and trainingStatus=0 group by scheduleId";
		return jdbcTemplateGear.queryList(TodayTrainingSchedule.class, sql);
	}
}
