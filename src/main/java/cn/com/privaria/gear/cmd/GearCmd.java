/*
 * Receives workout reports pushed by an external service. A request must carry a timestamp and a
 * matching MD5 signature, must be within an hour of server time, and must contain parseable JSON
 * data before it is handed to WorkoutReportBo. The signature is checked before freshness, so a
 * wrong key gets 403 even when the request is stale.
 */
package cn.com.privaria.gear.cmd;

import cn.com.privaria.core.cmd.BaseCmd;
import cn.com.privaria.core.util.RtnMonkey;
import cn.com.privaria.gear.bean.SmartfunsWorkoutReport;
import cn.com.privaria.gear.bo.WorkoutReportBo;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

import org.etnaframework.core.util.JsonObjectUtils;
import org.etnaframework.core.web.HttpEvent;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 运动报告上报指令
 */
@Component
public class GearCmd extends BaseCmd {

	private static final String verfyKey = "VERIFY_KEY_PLACEHOLDER";

	@Autowired
	private WorkoutReportBo workoutReportBo;

	public void workoutReport(HttpEvent he) throws Throwable {
		long ts = he.getLong("ts", 0L);
		String key = he.getString("key", "").toLowerCase();

		// The expected key is the lowercase hex MD5 of the shared key followed by ts in decimal.
		// The incoming key is lowercased too, so uppercase hex also matches.
		String md5 = Hashing.md5().hashString(verfyKey + ts, Charsets.UTF_8).toString().toLowerCase();

		if (!md5.equals(key)) {
			throw RtnMonkey.getException(403, "key", "签名检验不通过");
		}

		// ts is in seconds and may be up to 3600 seconds ahead of or behind the server clock. A
		// missing ts defaults to 0 and fails here once its signature matches.
		if (Math.abs(System.currentTimeMillis()/1000 - ts) > 3600) {
			throw RtnMonkey.getException(9, "ts", "时间已过期");
		}

		SmartfunsWorkoutReport workoutReport = JsonObjectUtils.parseJson(he.getString("data", ""), SmartfunsWorkoutReport.class);
		if (workoutReport == null) {
			throw RtnMonkey.getException(13, "data", "数据格式有误");
		}

		workoutReportBo.receiveReport(workoutReport);

		he.writeJson(0);
	}
}
