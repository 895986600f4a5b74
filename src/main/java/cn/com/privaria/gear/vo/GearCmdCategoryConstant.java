/*
 * Holds a single string constant naming a device type, TAKE_FIT.
 */
package cn.com.privaria.gear.vo;

/**
 * 设备类型字典
 */
public abstract class GearCmdCategoryConstant {

    public static final String TAKE_FIT = "takefit心率带";

}
