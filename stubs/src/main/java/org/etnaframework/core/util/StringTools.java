/* Stand-in for the etnaframework web framework, which no registry serves: only what this project calls. */
package org.etnaframework.core.util;

import com.google.common.base.Splitter;

import java.util.List;

public final class StringTools {

    private StringTools() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** 按分隔符切分，去掉首尾空白，丢弃空项 */
    public static List<String> splitAndTrim(String s, String separator) {
        return Splitter.on(separator).trimResults().omitEmptyStrings().splitToList(s);
    }

    public static double getDouble(String s, double defaultValue) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
