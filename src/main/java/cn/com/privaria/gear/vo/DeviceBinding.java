/*
 * Holds one device binding, pairing a device's serial numbers, name and id with a user id and
 * union id; only the union id is kept out of fastjson output.
 */
package cn.com.privaria.gear.vo;

import com.alibaba.fastjson.annotation.JSONField;

public class DeviceBinding {

    public String deviceSN;
    public String deviceName;
    public String realSN;
    public String deviceId;
    public long userId;
    /**
     * Marked serialize=false, so fastjson leaves unionId out of the JSON it writes.
     */
    @JSONField(serialize = false)
    public String unionId;

    public DeviceBinding() {
    }

    /**
     * The arguments come in a different order from the fields: realSN is second and deviceName is
     * third.
     */
    public DeviceBinding(String deviceSN, String realSN, String deviceName, String deviceId, long userId, String unionId) {
        this.deviceSN = deviceSN;
        this.realSN = realSN;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.userId = userId;
        this.unionId = unionId;
    }
}
