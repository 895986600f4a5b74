package cn.com.privaria.core.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店信息
 */
public class Boxinfo {

    /** 门店id */
    public int boxId;
    /** 门店名 */
    public String boxname;
    /** 门店图片 */
    public List<String> images = new ArrayList<>();
}
