/*
 * Admin commands under /admin/gear for handling wristband data by hand. They bind and unbind
 * devices, look up a binding by either serial form, read or delete a user's raw heart-rate log
 * over a time range, change a user's resting heart rate, trigger the timed checker, and generate
 * simulated training data. Each method reads its parameters from the HttpEvent and delegates to a
 * business object or DAO. All except updateRestingHR and testRunner write a text result back.
 */
package cn.com.privaria.gear.cmd;

import cn.com.privaria.classes.bean.ClassSchedule;
import cn.com.privaria.classes.bo.ClassScheduleBo;
import cn.com.privaria.core.bean.UserExt;
import cn.com.privaria.core.cmd.BaseCmd;
import cn.com.privaria.core.dao.UserExtDao;
import cn.com.privaria.gear.bean.UserRecentBooking;
import cn.com.privaria.gear.bo.TakeFitDeviceBindingBo;
import cn.com.privaria.gear.bo.TakeFitServiceBo;
import cn.com.privaria.gear.bo.TimeRunnerChecker;
import cn.com.privaria.gear.dao.DeviceBindingDao;
import cn.com.privaria.gear.dao.TrainingScheduleDao;
import cn.com.privaria.gear.dao.UserHeartRateLogDao;
import cn.com.privaria.gear.dao.UserTrainingHeartRateDao;
import cn.com.privaria.gear.util.HeartRateStage;
import cn.com.privaria.gear.vo.DeviceBinding;
import cn.com.privaria.gear.vo.TrainingSchedule;
import cn.com.privaria.gear.vo.UserHeartRateLog;
import cn.com.privaria.gear.vo.UserTrainingHeartRate;

import java.util.List;
import java.util.Random;

import org.etnaframework.core.util.DatetimeUtils;
import org.etnaframework.core.util.JsonObjectUtils;
import org.etnaframework.core.web.HttpEvent;
import org.etnaframework.core.web.annotation.CmdPath;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 手环命令
 */
@Component
@CmdPath("/admin/gear")
public class GearAdminCmd extends BaseCmd {

	@Autowired
	private UserHeartRateLogDao userHeartRateLogDao;

	@Autowired
	private TakeFitDeviceBindingBo deviceBindingBo;

	@Autowired
	private TrainingScheduleDao trainingScheduleDao;

	@Autowired
	private ClassScheduleBo classScheduleBo;

	@Autowired
	private UserTrainingHeartRateDao userTrainingHeartRateDao;

	@Autowired
	private UserExtDao userExtDao;

	@Autowired
	private DeviceBindingDao deviceBindingDao;

	@Autowired
	private TimeRunnerChecker runnerChecker;

	@Autowired
	private TakeFitServiceBo takeFitServiceBo;

	public void bindDevice(HttpEvent he) throws Throwable {
		long userId = he.getLong("userId");
		String sn = he.getStringForce("sn");
		String deviceName = he.getStringForce("deviceName");

		// The boolean result is written as text, so a failed bind shows up as false rather than as
		// an error.
		boolean success = deviceBindingBo.bindDevice(userId,sn,deviceName,"");
		he.writeText(success);
	}

	public void unbindDevice(HttpEvent he) throws Throwable {
		long userId = he.getLong("userId");
		String sn = he.getStringForce("sn");

		boolean success = deviceBindingBo.unbind(userId,sn);
		he.writeText(success);
	}

	public void getBinding(HttpEvent he) throws Throwable {
		String sn = he.getStringForce("sn");

		DeviceBinding deviceBinding;
		// Serials that begin with SP are matched against the deviceSN column. Any other string is
		// treated as the device's real serial and matched against realSN.
		if (sn.startsWith("SP")) {
			deviceBinding = deviceBindingDao.getDeviceBinding(sn);
		} else {
			deviceBinding = deviceBindingDao.getDeviceBindingByRealSN(sn);
		}
		he.writeText(JsonObjectUtils.createJsonPretty(deviceBinding));
	}

	public void getUserHeartRateLog(HttpEvent he) throws Throwable {
		long userId = he.getLong("userId");
		// Without explicit bounds the range spans from the lower default literal to the upper one,
		// so omitting both returns the user's log up to the upper default.
		String startTime = he.getString("startTime", "0001-01-01");
		String endTime = he.getString("endTime", "2030-01-01");

		List<UserHeartRateLog> userHeartRateLogList = userHeartRateLogDao.getUserHeartRateLogList(userId, startTime, endTime);

		he.writeText(JsonObjectUtils.createJsonPretty(userHeartRateLogList));
	}

	public void deleteUserHeartRateLog(HttpEvent he) throws Throwable {
		long userId = he.getLong("userId");
		String startTime = he.getString("startTime", "0001-01-01");
		String endTime = he.getString("endTime", "2030-01-01");

		List<UserHeartRateLog> userHeartRateLogList = userHeartRateLogDao.getUserHeartRateLogList(userId, startTime, endTime);

		// Rows are fetched first and then deleted one at a time. If a delete fails partway, the
		// earlier rows are already removed and the rest stay in place.
		for (UserHeartRateLog log : userHeartRateLogList) {
			userHeartRateLogDao.deleteUserHeartRateLog(log);
		}

		// Re-reads the same range and writes it as the response, so the caller sees whatever rows
		// remain after the deletes.
		getUserHeartRateLog(he);
	}

	public void updateRestingHR(HttpEvent he) throws Throwable {
		long userId = he.getLong("userId");
		int hr = he.getInt("hr");

		// Loads the current extension record, changes only restingHR, and writes the whole record
		// back through insert. No response body is written.
		UserExt userExt = userExtDao.getUserExt(userId);
		userExt.restingHR = hr;

		userExtDao.insert(userExt);
	}

	public void timeRunner(HttpEvent he) throws Throwable {
		// The checker runs synchronously inside this request, so the OK text is written only after
		// check returns.
		runnerChecker.check();
		he.writeText("OK.");
	}

	public void testRunner(HttpEvent he) throws Throwable {
		// Builds a fixed class schedule in memory and fetches its lesson data. The result is
		// discarded and no response is written.
		ClassSchedule classSchedule = new ClassSchedule();
		classSchedule.scheduleId = 52694L;
		classSchedule.startTime = "2018-09-14 11:20:00";
		classSchedule.endTime = "2018-09-14 11:25:00";

		takeFitServiceBo.getLessonData(classSchedule);

	}

	/**
	 * Creates a training record for the user and class, then fills the class period with simulated
	 * heart-rate rows. The TrainingSchedule is inserted before any heart-rate rows. orderType 4
	 * matches the value the group-class booking query uses.
	 */
	public void testData(HttpEvent he) throws Throwable {
		long userId = he.getLong("userId");
		long scheduleId = he.getLong("scheduleId");

		UserExt userExt = userBo.getUserExt(userId);
		ClassSchedule cs = classScheduleBo.getClassSchedule(scheduleId);

		UserRecentBooking booking = new UserRecentBooking();
		booking.userId = userId;
		booking.orderType = 4;
		booking.scheduleId = scheduleId;
		booking.boxId = cs.boxId;
		booking.scheduleDate = cs.scheduleDate;
		booking.startTime = cs.startTime;
		booking.endTime = cs.endTime;

		TrainingSchedule ts = new TrainingSchedule(booking, userExt);

		trainingScheduleDao.insert(ts);

		// The loop runs from startTime up to but not including endTime, one second at a time. A
		// five-minute class therefore yields 300 rows.
		DatetimeUtils.Datetime startTime = DatetimeUtils.parse(cs.startTime);
		DatetimeUtils.Datetime endTime = DatetimeUtils.parse(cs.endTime);
		DatetimeUtils.Datetime current = startTime;

		// This is the seed for the first draw, and the 10% rule is measured against it. The first
		// heart rate must therefore lie between 90 and 110 and not below restingHR.
		int lasthr = 100;

		Random r = new Random();
		// 每秒生成一条模拟心率，与上一条相差不超过10%且不低于静息心率
		while(current.compareTo(endTime) < 0) {
			int hr = 0;
			// Starting hr at 0 forces at least one draw. The check uses integer division: with
			// lasthr 100, a draw of 110 gives 10*100/100 = 10 and is kept, while 111 gives 11 and
			// is redrawn. Draws repeat until one passes, so the loop ends only when some value in
			// the draw range satisfies both rules.
			while (Math.abs(hr - lasthr) * 100 / lasthr > 10 || hr < userExt.restingHR) {
				// Draws run from 60 up to maxHR minus one. Random.nextInt requires maxHR to be
				// above 60.
				hr = r.nextInt(userExt.maxHR - 60) + 60;
			}
			lasthr = hr;

			UserTrainingHeartRate userTrainingHeartRate = new UserTrainingHeartRate();
			userTrainingHeartRate.userId = userId;
			userTrainingHeartRate.hr = hr;
			userTrainingHeartRate.ctime = current.getUnixTime();
			userTrainingHeartRate.hrTime = current.toString();
			userTrainingHeartRate.scheduleId = cs.scheduleId;
			// The stage is computed first because the MP value is looked up from the stage. Kcal
			// comes directly from the reading and the user's profile.
			userTrainingHeartRate.heartRateStage = HeartRateStage.getHeartRateStage(hr, userExt);
			userTrainingHeartRate.mp = HeartRateStage.getHeartRateStageMP(userTrainingHeartRate.heartRateStage);
			userTrainingHeartRate.kcal = HeartRateStage.getKcal(hr, userExt);

			userTrainingHeartRateDao.insert(userTrainingHeartRate);

			current = current.plusSeconds(1L);
		}

		he.writeText("OK.");
	}
}
