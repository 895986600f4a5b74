/*
 * Builds two template messages addressed to a user's open id and publishes each on the
 * WxTemplateMsg message-queue topic, with the user id as text for the third argument.
 * sendGearStartMsg resolves the order, then its box and user, and reports the booked time span,
 * box name and a heart rate. sendTrainingReportGenerateMsg looks up the user and reports a class
 * name, MP, kcal, and average and peak heart rate.
 */
package cn.com.privaria.gear.bo;

import cn.com.privaria.core.bean.WxTemplateMsg;
import cn.com.privaria.core.bo.BoxinfoBo;
import cn.com.privaria.core.dao.UserinfoDao;
import cn.com.privaria.core.dao.UserorderDao;
import cn.com.privaria.core.util.WxTemplateMsgId;
import cn.com.privaria.core.util.aliyun.mq.MQSender;
import cn.com.privaria.core.vo.Boxinfo;
import cn.com.privaria.core.vo.Userinfo;
import cn.com.privaria.core.vo.Userorder;
import cn.com.privaria.wechat.util.msg.GearDetectStartMsg;
import cn.com.privaria.wechat.util.msg.TrainingReportGenerateMsg;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GearWxMsgSender {

    @Autowired
    private UserinfoDao userinfoDao;

    @Autowired
    private BoxinfoBo boxinfoBo;

    @Autowired
    private UserorderDao userorderDao;

    public void sendGearStartMsg(long orderId, String startTime, String endTime, int hr) {
        // If any lookup returns null, the next field access throws NullPointerException and
        // nothing is sent.
        Userorder uo = userorderDao.getUserorder(orderId);
        Boxinfo boxinfo = boxinfoBo.getBoxinfo(uo.boxId);
        Userinfo ui = userinfoDao.getUserinfo(uo.userId);
        // WxTemplateMsgId combines the start and end strings into one display string.
        String timeStr = WxTemplateMsgId.getTimeString(startTime, endTime);
        // For example, hr 72 is shown as 72bpm.
        String content = GearDetectStartMsg.builder(ui.wxopenid)
                .first("欢迎来到SUPERMONKEY！你的猩率装备已开启追踪，并自动帮你签到了哟！")
                .startTime(timeStr)
                .boxname(boxinfo.boxname)
                .hr(hr + "bpm")
                .remark("点击查看实时心率")
                .build();
        MQSender.sendMsg("WxTemplateMsg", new WxTemplateMsg(ui.userId, content), "" + ui.userId);
    }

    public void sendTrainingReportGenerateMsg(long userId, String classname, int totalMP, double kcal, int averageHeartRate, int topHeartRate) {
        Userinfo ui = userinfoDao.getUserinfo(userId);
        // For example, kcal 356.8 becomes 356Kcal, and average 130 with peak 175 gives
        // 平均130|峰值175.
        String content = TrainingReportGenerateMsg.builder(ui.wxopenid)
                .first("恭喜完成训练！你的猩率装备已为您自动签到，您的心率运动数据如下：")
                .classname(classname)
                .mp(totalMP + "MP")
                .kcal((int) kcal + "Kcal")
                .hr("平均" + averageHeartRate + "|峰值" + topHeartRate)
                .remark("点击查看完整训练报告")
                .build();
        MQSender.sendMsg("WxTemplateMsg", new WxTemplateMsg(ui.userId, content), "" + ui.userId);
    }

}
