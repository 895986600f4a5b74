/*
 * Computes and checks the sk code that goes with a schedule id in WeChat requests.
 */
package cn.com.privaria.wechat.util;

import cn.com.privaria.core.util.RtnMonkey;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

import org.etnaframework.core.web.HttpEvent;

/**
 * 微信小程序的工具
 */
public final class WechatUtils {

    private static final String SK_SECRET = "SK_SECRET_PLACEHOLDER";

    private WechatUtils() {
    }

    /**
     * 课表id 的校验码：md5(id + 密钥) 的前 8 位
     */
    public static String getVerifySecretKey(long scheduleId) {
        // Concatenates the id's decimal text with the secret, so schedule 9301 hashes "9301"
        // followed by it. The result is 8 lowercase hex characters.
        return Hashing.md5().hashString(scheduleId + SK_SECRET, Charsets.UTF_8).toString().substring(0, 8);
    }

    /**
     * 校验参数 sk 是课表id 的校验码
     */
    public static void verifySecretKey1(long scheduleId, HttpEvent he) {
        // Compares exactly, so uppercase hex fails too. A mismatch throws rtn 403 with field sk.
        if (!getVerifySecretKey(scheduleId).equals(he.getString("sk", ""))) {
            throw RtnMonkey.getException(403, "sk", "检验失败。");
        }
    }
}
