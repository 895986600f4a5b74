package cn.com.privaria.core.util;

/**
 * 可刷新的缓存
 */
public interface Reloadable {

    /** 刷新，返回结果描述 */
    String reload();

    /** 刷新项的说明 */
    String getReloadDesc();
}
