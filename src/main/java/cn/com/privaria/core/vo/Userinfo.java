package cn.com.privaria.core.vo;

/**
 * 用户基本信息
 */
public class Userinfo {

    /** 用户id */
    public long userId;
    /** 微信 openid */
    public String wxopenid;
    /** 微信 unionid */
    public String unionid;
    /** 昵称 */
    public String nickname;
    /** 头像 */
    public String face;
}
