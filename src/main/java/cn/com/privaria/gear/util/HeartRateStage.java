/*
 * Sorts a heart-rate reading into stage 0 to 5 using the user's own per-stage bounds, and derives
 * per-reading figures: a stage score, calories, and a training intensity percent. Every method is
 * static and reads its inputs from UserExt (stage bounds, birthday, gender, weight, resting rate
 * and reserve), so results change whenever those profile values change.
 */
package cn.com.privaria.gear.util;

import cn.com.privaria.core.bean.UserExt;

import org.etnaframework.core.util.DatetimeUtils;

/**
 * 心率区间
 */
public class HeartRateStage {

    /**
     * Returned when the rate is below stage 1's minimum or falls in a gap between the configured
     * ranges.
     */
    public static final int Heart_Rate_Stage_0 = 0;

    /**
     * 热身运动区
     */
    public static final int Heart_Rate_Stage_1 = 1;

    /**
     * 脂肪代谢区
     */
    public static final int Heart_Rate_Stage_2 = 2;

    /**
     * 有氧运动区
     */
    public static final int Heart_Rate_Stage_3 = 3;

    /**
     * 无氧运动区
     */
    public static final int Heart_Rate_Stage_4 = 4;

    /**
     * 极限运动区
     */
    public static final int Heart_Rate_Stage_5 = 5;

    /**
     * 心率区间对应MP
     */
    public static int getHeartRateStageMP(int stage) {
        switch (stage) {
            case Heart_Rate_Stage_0:
                return 0;
            case Heart_Rate_Stage_1:
                return 1;
            case Heart_Rate_Stage_2:
                return 2;
            case Heart_Rate_Stage_3:
                return 3;
            case Heart_Rate_Stage_4:
                return 4;
            case Heart_Rate_Stage_5:
                return -5;
            // Any stage value outside 0 to 5 scores 0, the same as stage 0.
            default:
                return 0;
        }
    }

    /**
     * 获得心率区间
     */
    public static int getHeartRateStage(int hr, UserExt userExt) {
        // Ranges are tested from stage 1 upward and the first match wins, each with an inclusive
        // min and exclusive max; with stage 2 set to [120,140), a rate of 130 returns 2. Stage 5
        // has only a lower bound.
        if (hr >= userExt.heartRateStage1HeartRateMin && hr < userExt.heartRateStage1HeartRateMax) {
            return Heart_Rate_Stage_1;
        } else if (hr >= userExt.heartRateStage2HeartRateMin && hr < userExt.heartRateStage2HeartRateMax) {
            return Heart_Rate_Stage_2;
        } else if (hr >= userExt.heartRateStage3HeartRateMin && hr < userExt.heartRateStage3HeartRateMax) {
            return Heart_Rate_Stage_3;
        } else if (hr >= userExt.heartRateStage4HeartRateMin && hr < userExt.heartRateStage4HeartRateMax) {
            return Heart_Rate_Stage_4;
        } else if (hr >= userExt.heartRateStage5HeartRateMin) {
            return Heart_Rate_Stage_5;
        } else {
            return Heart_Rate_Stage_0;
        }
    }

    /**
     * 计算卡路里
     *
     * @param hr      心率脉冲
     * @param userExt 用户扩展信息
     * @return double
     */
    public static double getKcal(int hr, UserExt userExt) {
        // Age in years between the parsed birthday and today feeds the formula's age term.
        int age = DatetimeUtils.today().getYearsAfter(DatetimeUtils.parseDate(userExt.birthday));

        double result;
        // 男：((0.2017 x 年龄)+(0.1988 x 体重)+(0.6309 x 心率)-55.0969)x 时间÷4.184
        if (userExt.actuallyGender == 1) {
            // The time term is fixed at 1/60.
            result = ((0.2017 * age) + (0.1988 * userExt.weight) + (0.6309 * hr) - 55.0969) * (1.0 / 60) / 4.184;
        }
        // 女：((0.074 x 年龄)+(0.1263 x 体重)+(0.4472 x 心率)-20.4022)x 时间÷4.184
        else {
            result = ((0.074 * age) + (0.1263 * userExt.weight) + (0.4472f * hr) - 20.4022f) * (1.0 / 60) / 4.184;
        }
        // Rounds to two decimals, e.g. 0.01234 becomes round(1.234)=1 and then 0.01; negative
        // results are then returned as 0.
        double round = Math.round(result * 100) / 100d;
        return round > 0 ? round : 0;
    }

    /**
     * 获取训练强度
     * 训练强度=(心率脉冲-安静时心率)/储备心率*100%
     */
    public static int getTrainingIntensity(int hr, UserExt userExt) {
        // With a resting rate of 60, a reserve of 120 and a reading of 150, the result is
        // 90*100/120 = 75. A reserve of 0 gives infinity or NaN, which the int cast and clamp turn
        // into 100 or 0.
        int intensity = (int) ((hr - userExt.restingHR) * 100.0 / userExt.heartRateReserve);
        return intensity < 0 ? 0 : intensity > 100 ? 100 : intensity;
    }
}
