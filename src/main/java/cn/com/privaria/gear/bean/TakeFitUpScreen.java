/*
 * Fastjson body describing a lesson and its participants. Each user carries a name, profile
 * strings, an icon, a heart-rate device and a static heart rate. The user list and each user's
 * device object are created eagerly, so callers can fill fields without null checks.
 */
package cn.com.privaria.gear.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class TakeFitUpScreen {
    @JSONField(name = "lessonid")
    public Long lessonId;
    @JSONField(name = "lessonname")
    public String lessonName;
    public List<User> users = new ArrayList<>();

    public static class User {
        @JSONField(name = "userid")
        public Long userId;
        public String username;//使用nickname+name
        public String sex;
        public String birthday;
        public String height;
        public String weight;
        @JSONField(name = "usericon")
        public String userIcon;
        @JSONField(name = "heartdevice")
        public HeartDevice heartDevice = new HeartDevice();
        public String staticHR;

        public static class HeartDevice {
            public String num;
            @JSONField(name = "devicenum")
            public String deviceNum;
        }
    }
}
