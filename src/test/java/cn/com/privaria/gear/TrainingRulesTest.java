/*
 * Checks the heart-rate rules against one fixed profile: stage and stage MP, kcal, training
 * intensity, and the totals that statTrainingSchedule writes into a TrainingSchedule from a list
 * of samples.
 */
package cn.com.privaria.gear;

import static org.junit.Assert.assertEquals;

import cn.com.privaria.core.bean.UserExt;
import cn.com.privaria.gear.bo.UserTrainingScheduleBo;
import cn.com.privaria.gear.util.HeartRateStage;
import cn.com.privaria.gear.vo.TrainingSchedule;
import cn.com.privaria.gear.vo.UserTrainingHeartRate;

import java.util.ArrayList;
import java.util.List;

import org.etnaframework.core.util.DatetimeUtils;
import org.junit.Test;

/** Heart-rate stages, MP, kcal, intensity and the training sums. */
public class TrainingRulesTest {

    /**
     * The zones are contiguous, each max equal to the next min. The birthday is 30 × 366 = 10980
     * days back, which is past 30 years even with eight leap days (10958) and short of 31, so the
     * age is 30 on any day.
     */
    private static UserExt ext() {
        UserExt e = new UserExt();
        e.restingHR = 60;
        e.heartRateReserve = 120;
        e.heartRateStage1HeartRateMin = 120;
        e.heartRateStage1HeartRateMax = 132;
        e.heartRateStage2HeartRateMin = 132;
        e.heartRateStage2HeartRateMax = 144;
        e.heartRateStage3HeartRateMin = 144;
        e.heartRateStage3HeartRateMax = 156;
        e.heartRateStage4HeartRateMin = 156;
        e.heartRateStage4HeartRateMax = 168;
        e.heartRateStage5HeartRateMin = 168;
        e.birthday = DatetimeUtils.today().plusSeconds(-30L * 366 * 86400).toDateString();
        e.weight = 70;
        e.actuallyGender = 1;
        return e;
    }

    @Test
    public void stagesAndTheirMP() {
        UserExt e = ext();
        // A zone's min belongs to it and its max to the next zone (131 → 1, 132 → 2). Anything
        // below stage 1's min is 0, and anything from stage 5's min up, even 230, is 5.
        int[][] cases = { { 119, 0 }, { 120, 1 }, { 131, 1 }, { 132, 2 }, { 155, 3 }, { 167, 4 }, { 168, 5 }, { 230, 5 } };
        for (int[] c : cases) {
            assertEquals("hr " + c[0], c[1], HeartRateStage.getHeartRateStage(c[0], e));
        }
        assertEquals(-5, HeartRateStage.getHeartRateStageMP(5));
        assertEquals(4, HeartRateStage.getHeartRateStageMP(4));
        assertEquals(0, HeartRateStage.getHeartRateStageMP(9));
    }

    @Test
    public void kcalAndIntensity() {
        UserExt e = ext();
        assertEquals(0.24, HeartRateStage.getKcal(150, e), 0.001);
        assertEquals(0.0, HeartRateStage.getKcal(40, e), 0.0);
        e.actuallyGender = 2;
        assertEquals(0.23, HeartRateStage.getKcal(150, e), 0.001);
        // The expected values fit (hr − 60) / 120 as a percent held to 0..100: 150 gives 75, 50 is
        // negative and gives 0, and 200 gives 116 and so 100.
        assertEquals(75, HeartRateStage.getTrainingIntensity(150, e));
        assertEquals(0, HeartRateStage.getTrainingIntensity(50, e));
        assertEquals(100, HeartRateStage.getTrainingIntensity(200, e));
    }

    private static UserTrainingHeartRate rate(int hr, int stage, int mp) {
        UserTrainingHeartRate r = new UserTrainingHeartRate();
        r.hr = hr;
        r.heartRateStage = stage;
        r.mp = mp;
        r.kcal = 0.25;
        return r;
    }

    @Test
    public void trainingSums() {
        List<UserTrainingHeartRate> rates = new ArrayList<>();
        rates.add(rate(120, 1, 157));
        rates.add(rate(150, 2, 158));
        rates.add(rate(101, 0, 0));
        TrainingSchedule ts = new TrainingSchedule();
        // Stage MP is the stage's MP sum over ten, truncated (157 → 15), while totalMP comes from
        // the raw sum, 315 / 10 = 31, not from 15 + 15. The stage-0 sample still counts in kcal, 3
        // × 0.25, and in the average, 371 / 3 = 123.
        new UserTrainingScheduleBo().statTrainingSchedule(ts, rates);
        assertEquals(15, ts.heartRateStage1MP);
        assertEquals(15, ts.heartRateStage2MP);
        assertEquals(31, ts.totalMP);
        assertEquals(1, ts.heartRateStage2Seconds);
        assertEquals(0, ts.heartRateStage5Seconds);
        assertEquals(0.75, ts.totalKcal, 0.0001);
        assertEquals(123, ts.averageHeartRate);
        assertEquals(150, ts.topHeartRate);
        // An empty list on the same schedule must set the average back to 0, not keep 123.
        new UserTrainingScheduleBo().statTrainingSchedule(ts, new ArrayList<>());
        assertEquals(0, ts.averageHeartRate);
    }
}
