/*
 * Fastjson mapping of a lesson response wrapped in a result object. It holds the lesson id and
 * name, the enrolled users with their heart-rate device, and an upload section with per-user
 * scores and heart readings. It also holds a status, share URLs and a created string. @JSONField
 * maps the lowercase JSON keys to camelCase fields.
 */
package cn.com.privaria.gear.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

public class TakeFitLessonResp {
    public TakeFitLessonRespInner result;

    public static class TakeFitLessonRespInner {
        @JSONField(name = "lessonid")
        public Long lessonId;
        @JSONField(name = "lessonname")
        public String lessonName;
        public List<User> users;
        public Upload upload;
        public String status;
        @JSONField(name = "shareurl")
        public Map<Integer, String> shareUrl;
        public String created;

        public static class User {
            @JSONField(name = "userid")
            public Long userId;
            public String username;
            /**
             * This key stays in camel case as userIcon, unlike the lowercase keys elsewhere, such
             * as usericon in the request body.
             */
            @JSONField(name = "userIcon")
            public String userIcon;
            @JSONField(name = "heartdevice")
            public HeartDevice heartDevice;

            public static class HeartDevice {
                public String num;
                @JSONField(name = "devicenum")
                public String deviceNum;
            }
        }

        public static class Upload {
            public String name;
            /**
             * Upload users are a map from a string key to per-user data, not a list.
             */
            public Map<String, UploadUser> users;
            public static class UploadUser {
                public Integer score;
                public Double cle;
                public Double highest;
                public String icon;
                public String rname;//使用昵称
                public Map<String, Integer> heart;
            }
        }

    }

    @Override
    public String toString() {
        return "TakeFitLessonResp{" +
                "result=" + result +
                '}';
    }
}
