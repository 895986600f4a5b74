/*
 * Maps a database row linking a box to a device, using DbField column names seq_id, box_id and
 * device_id.
 */
package cn.com.privaria.gear.vo;

import org.etnaframework.jdbc.annotation.DbField;

/**
 * 盒子关联的Gear设备
 */
public class BoxDevice {

    @DbField(name = "seq_id")
    public Long seqId;
    @DbField(name = "box_id")
    public Integer boxId;
    @DbField(name = "device_id")
    public String deviceId;
}
