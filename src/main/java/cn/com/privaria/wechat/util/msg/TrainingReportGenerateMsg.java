/*
 * Builds the training-report template message with classname, mp, kcal and hr fields. Instances
 * come only from builder().
 */
package cn.com.privaria.wechat.util.msg;

/**
 * 训练报告生成模板消息
 */
public class TrainingReportGenerateMsg extends TemplateMsgBuilder<TrainingReportGenerateMsg> {

    private static final String TEMPLATE_ID = "TRAINING_REPORT_GENERATE_TEMPLATE_ID";

    private TrainingReportGenerateMsg(String touser) {
        super(touser, TEMPLATE_ID);
    }

    public static TrainingReportGenerateMsg builder(String touser) {
        return new TrainingReportGenerateMsg(touser);
    }

    public TrainingReportGenerateMsg classname(String value) {
        return put("classname", value);
    }

    public TrainingReportGenerateMsg mp(String value) {
        return put("mp", value);
    }

    public TrainingReportGenerateMsg kcal(String value) {
        return put("kcal", value);
    }

    public TrainingReportGenerateMsg hr(String value) {
        return put("hr", value);
    }
}
