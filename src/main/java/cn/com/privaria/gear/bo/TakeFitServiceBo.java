/*
 * Drives screen casting of a class session to a box device: startTraining sends the session's
 * eligible users to the device, endTraining stops the cast, and getLessonData pulls recorded heart
 * rates back into the database. Three Redis sets link the calls: a global set of users currently
 * on any screen, a per-schedule set of this session's users, and a set of schedule ids that have
 * been cast. endTraining and getLessonData act only for schedules in the cast set, so
 * startTraining must succeed first. All three keys expire at the time DatetimeUtils.tomorrow()
 * returns.
 */
package cn.com.privaria.gear.bo;

import cn.com.privaria.classes.bean.ClassSchedule;
import cn.com.privaria.core.bean.UserExt;
import cn.com.privaria.core.dao.UserExtDao;
import cn.com.privaria.core.dao.UserinfoDao;
import cn.com.privaria.core.dao.UserorderDao;
import cn.com.privaria.core.vo.Userinfo;
import cn.com.privaria.core.vo.Userorder;
import cn.com.privaria.gear.bean.TakeFitDownScreen;
import cn.com.privaria.gear.bean.TakeFitLessonReq;
import cn.com.privaria.gear.bean.TakeFitLessonResp;
import cn.com.privaria.gear.bean.TakeFitUpScreen;
import cn.com.privaria.gear.dao.BoxDeviceDao;
import cn.com.privaria.gear.dao.DeviceBindingDao;
import cn.com.privaria.gear.dao.TrainingScheduleDao;
import cn.com.privaria.gear.dao.UserTrainingHeartRateDao;
import cn.com.privaria.gear.util.HeartRateStage;
import cn.com.privaria.gear.util.TakeFitUtils;
import cn.com.privaria.gear.vo.BoxDevice;
import cn.com.privaria.gear.vo.DeviceBinding;
import cn.com.privaria.gear.vo.TrainingSchedule;
import cn.com.privaria.gear.vo.UserTrainingHeartRate;

import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;
import org.etnaframework.core.logging.Log;
import org.etnaframework.core.util.DatetimeUtils;
import org.etnaframework.jedis.JedisTemplate;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TakeFitServiceBo {
	private static final Logger logger = Log.getLogger();

	/**
	 * Device id used when no BoxDevice exists for the schedule's boxId, in both startTraining and
	 * endTraining.
	 */
	private static final String TEST_DEVICE_ID = "6000874";

	@Resource(name = "jedisTemplate")
	protected JedisTemplate jedisTemplate;

	@Autowired
	private UserorderDao userorderDao;
	@Autowired
	private DeviceBindingDao deviceBindingDao;
	@Autowired
	private BoxDeviceDao boxDeviceDao;
	@Autowired
	private UserTrainingHeartRateDao userTrainingHeartRateDao;
	@Autowired
	private UserExtDao userExtDao;
	@Autowired
	private TrainingScheduleDao trainingScheduleDao;
	@Autowired
	private UserinfoDao userinfoDao;

	/**
	 * 开始训练
	 */
	public boolean startTraining(ClassSchedule classSchedule) {
		List<Userorder> orders = userorderDao.getScheduleOrderByUniqueUserorder(classSchedule.scheduleId);
		List<DeviceBinding> deviceBindings = deviceBindingDao.listValidDeviceBinding();
		List<Long> userIds = deviceBindings.stream().map(x -> x.userId).collect(Collectors.toList());
		// Collectors.toMap throws IllegalStateException if two valid bindings share a userId, so
		// startTraining fails before anything is sent.
		Map<Long, DeviceBinding> deviceBindingMap = deviceBindings.stream().collect(Collectors.toMap(x -> x.userId, x -> x));
		Set<Long> userIdSet = Sets.newHashSet(userIds);
		TakeFitUpScreen upScreen = new TakeFitUpScreen();
		upScreen.lessonId = classSchedule.scheduleId;
		upScreen.lessonName = String.valueOf(classSchedule.scheduleId);
		// A user is sent only if they ordered this schedule and hold a valid device binding, so
		// the map lookup below always finds a binding.
		for (Userorder userorder : orders) {
			if (!userIdSet.contains(userorder.userId)) {
				continue;
			}
			// 已投屏
			if (jedisTemplate.set().sismember(getTakeFitUpScreenUserId(), String.valueOf(userorder.userId))) {
				continue;
			}
			TakeFitUpScreen.User user = new TakeFitUpScreen.User();
			user.userId = userorder.userId;
			user.heartDevice.deviceNum = deviceBindingMap.get(userorder.userId).deviceSN;
			// The device serial goes out twice: raw as deviceNum and as its MD5 hex digest as num.
			user.heartDevice.num = DigestUtils.md5Hex(user.heartDevice.deviceNum);
			// The user is added before the UserExt check, so a user without UserExt is still sent,
			// but with no name or icon and with no TrainingSchedule row.
			upScreen.users.add(user);
			UserExt userExt = this.userExtDao.getUserExt(userorder.userId);
			if (userExt == null) {
				logger.error("userExt not exist!" + userorder.userId);
				continue;
			}
			TrainingSchedule ts = new TrainingSchedule(classSchedule, userExt, userorder.orderType);
			this.trainingScheduleDao.insert(ts);
			user.username = userExt.truename;
			Userinfo userInfo = this.userinfoDao.getUserinfo(userorder.userId);
			user.userIcon = userInfo.face;
		}
		// No command is sent when no user qualified, and the method returns false.
		if (CollectionUtils.isEmpty(upScreen.users)) {
			return false;
		}
		BoxDevice boxDevice = boxDeviceDao.getBoxDevice(classSchedule.boxId);
		String deviceId = boxDevice == null ? TEST_DEVICE_ID : boxDevice.deviceId;
		TakeFitUtils.TakeFitResult result = TakeFitUtils.sendStartTrainingCommand(deviceId, upScreen);
		boolean ifOk = TakeFitUtils.ifOk(result);
		if (ifOk) {
			// 保存此次投屏用户信息
			for (TakeFitUpScreen.User user : upScreen.users) {
				jedisTemplate.set().sadd(getTakeFitUpScreenUserId(), String.valueOf(user.userId));
				jedisTemplate.set().sadd(getClassScheduleTakeFitUpScreenUserId(classSchedule.scheduleId), String.valueOf(user.userId));
			}
			// 保存此次投屏课程ID
			jedisTemplate.set().sadd(getTakeFitUpScreenLessonId(), String.valueOf(classSchedule.scheduleId));
			// Seconds from now until DatetimeUtils.tomorrow(); for example, if that is two hours
			// away, every key expires in 7200 seconds.
			int expireSeconds = (int) DatetimeUtils.tomorrow().getSecondsAfter(DatetimeUtils.now());
			// Each successful start resets the expiry of the shared global and lesson sets, not
			// only of this schedule's set.
			jedisTemplate.key().expire(getTakeFitUpScreenUserId(), expireSeconds);
			jedisTemplate.key().expire(getClassScheduleTakeFitUpScreenUserId(classSchedule.scheduleId), expireSeconds);
			jedisTemplate.key().expire(getTakeFitUpScreenLessonId(), expireSeconds);
		}
		return ifOk;
	}

	/**
	 * 结束训练
	 */
	public boolean endTraining(ClassSchedule classSchedule) {
		TakeFitDownScreen downScreen = new TakeFitDownScreen();
		downScreen.lessonId = classSchedule.scheduleId;
		BoxDevice boxDevice = boxDeviceDao.getBoxDevice(classSchedule.boxId);
		String deviceId = boxDevice == null ? TEST_DEVICE_ID : boxDevice.deviceId;
		// A schedule that was never cast, or whose keys have expired, counts as ended and returns
		// true without contacting the device.
		if (!jedisTemplate.set().sismember(getTakeFitUpScreenLessonId(), String.valueOf(classSchedule.scheduleId))) {
			return true;
		}
		TakeFitUtils.TakeFitResult result = TakeFitUtils.sendEndTrainingCommand(deviceId, downScreen);
		boolean ifOk = TakeFitUtils.ifOk(result);
		if (ifOk) {
			// 清空缓存
			Set<String> set = jedisTemplate.set().smembers(getClassScheduleTakeFitUpScreenUserId(classSchedule.scheduleId));
			for (String s : set) {
				jedisTemplate.set().srem(getTakeFitUpScreenUserId(), s);
			}
			jedisTemplate.key().del(getClassScheduleTakeFitUpScreenUserId(classSchedule.scheduleId));
		}
		return ifOk;
	}

	/**
	 * 获取某次训练的数据
	 */
	public boolean getLessonData(ClassSchedule classSchedule) {
		TakeFitLessonReq req = new TakeFitLessonReq();
		req.lessonId = classSchedule.scheduleId;
		// The remote fetch and the log line happen before the cast check, so they also run for
		// schedules that were never cast.
		TakeFitLessonResp resp = TakeFitUtils.getLessonData(req);
		logger.info("resp:" + resp);
		if (!jedisTemplate.set().sismember(getTakeFitUpScreenLessonId(), String.valueOf(classSchedule.scheduleId))) {
			return true;
		}
		if (resp == null || resp.result == null) {
			return false;
		}
		TakeFitLessonResp.TakeFitLessonRespInner.Upload upload = resp.result.upload;
		if (upload == null || upload.users == null) {
			return false;
		}
		for (Map.Entry<String, TakeFitLessonResp.TakeFitLessonRespInner.Upload.UploadUser> entry : upload.users.entrySet()) {
			// Map keys are user ids as decimal strings; a non-numeric key throws
			// NumberFormatException and stops the loop.
			long userId = Long.valueOf(entry.getKey());
			UserExt userExt = this.userExtDao.getUserExt(userId);
			if (userExt == null || entry.getValue().heart == null) {
				continue;
			}
			// Each heart entry maps a millisecond timestamp string to a heart-rate value. Each
			// call inserts one row per in-range reading, with no check for rows already stored.
			for (Map.Entry<String, Integer> heart : entry.getValue().heart.entrySet()) {
				statHeartRate(userId, userExt, classSchedule, heart.getKey(), heart.getValue());
			}
		}
		return true;
	}

	/**
	 * Turns one heart-rate reading into a UserTrainingHeartRate row, skipping readings outside the
	 * class time.
	 */
	private void statHeartRate(long userId, UserExt userExt, ClassSchedule classSchedule, String unixTimeMilliseconds, int hr) {
		String recordTime = DatetimeUtils.format(Long.valueOf(unixTimeMilliseconds));
		// The bounds are compared as strings, so startTime and endTime must use the same format
		// that DatetimeUtils.format produces. Readings exactly at either bound are kept.
		if (recordTime.compareTo(classSchedule.startTime) < 0 || recordTime.compareTo(classSchedule.endTime) > 0) {
			return;
		}
		UserTrainingHeartRate userTrainingHeartRate = new UserTrainingHeartRate();
		userTrainingHeartRate.userId = userId;
		userTrainingHeartRate.hr = hr;
		// Milliseconds are cut down to whole seconds; for example, "12345678" gives 12345.
		userTrainingHeartRate.ctime = Long.valueOf(unixTimeMilliseconds) / 1000;
		userTrainingHeartRate.hrTime = DatetimeUtils.format(Long.valueOf(unixTimeMilliseconds));
		userTrainingHeartRate.scheduleId = classSchedule.scheduleId;
		userTrainingHeartRate.heartRateStage = HeartRateStage.getHeartRateStage(hr, userExt);
		userTrainingHeartRate.mp = HeartRateStage.getHeartRateStageMP(userTrainingHeartRate.heartRateStage);
		userTrainingHeartRate.kcal = HeartRateStage.getKcal(hr, userExt);
		this.userTrainingHeartRateDao.insert(userTrainingHeartRate);
	}

	/**
	 * Global set of user ids currently cast on any screen.
	 */
	private String getTakeFitUpScreenUserId() {
		return "takeFit:userId:upScreen";
	}

	/**
	 * Per-schedule set recording which users startTraining cast for that schedule, used by
	 * endTraining to release them.
	 */
	private String getClassScheduleTakeFitUpScreenUserId(long scheduleId) {
		return "takeFit:userId:upScreen:" + scheduleId;
	}

	/**
	 * Set of schedule ids that were cast successfully and that endTraining and getLessonData
	 * accept.
	 */
	private String getTakeFitUpScreenLessonId() {
		return "takeFit:lesson:upScreen";
	}
}
