package cn.com.privaria.core.vo;

/**
 * 用户订单
 */
public class Userorder {

    /** 订单id */
    public long orderId;
    /** 用户id */
    public long userId;
    /** 门店id */
    public int boxId;
    /** 订单类型，1:自助健身，4:团体课 */
    public byte orderType;
    /** 状态，1:已支付 */
    public int status;
    /** 团体课课表id */
    public long classScheduleId;
}
