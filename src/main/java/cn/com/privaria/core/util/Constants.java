/*
 * Holds shared constants. The private constructor blocks instantiation.
 */
package cn.com.privaria.core.util;

/**
 * 公共常量
 */
public final class Constants {

    /** 门店没有图片时的默认图 */
    public static final String default_box_img = "https://img.example/box/default.jpg";

    private Constants() {
    }
}
