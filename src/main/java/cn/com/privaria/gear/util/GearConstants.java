/*
 * Shared constants for the heart-rate module; the private constructor blocks instances, and the
 * two class-timing flags use 1 and 0.
 */
package cn.com.privaria.gear.util;

/**
 * 心率模块常量定义
 */
public final class GearConstants {

    /**
     * 心率日志定时刷新时间（秒）
     */
    public static final int HEART_RATE_REFRESH_SECONDS = 1;

    /**
     * 上课之前
     */
    public static final int BEFORE_CLASS_TRAINING = 1;
    /**
     * 下课之后
     */
    public static final int AFTER_CLASS_TRAINING = 0;


    private GearConstants() {
    }
}
