/* Stand-in for the etnaframework web framework, which no registry serves: only what this project calls. */
package org.etnaframework.core.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.LinkedHashMap;
import java.util.Map;

public final class JsonObjectUtils {

    private JsonObjectUtils() {
    }

    /** 空串或无法解析时返回 null */
    public static <T> T parseJson(String s, Class<T> clazz) {
        if (StringTools.isEmpty(s)) {
            return null;
        }
        try {
            return JSON.parseObject(s, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String createJson(Object o) {
        return JSON.toJSONString(o);
    }

    public static String createJsonPretty(Object o) {
        return JSON.toJSONString(o, SerializerFeature.PrettyFormat);
    }

    /** 按 key1, value1, key2, value2... 的顺序组装 */
    public static Map<String, Object> buildMap(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return map;
    }
}
