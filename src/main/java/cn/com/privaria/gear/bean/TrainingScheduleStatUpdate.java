/*
 * Web-socket payload of live training figures: current heart rate, stage and intensity, current
 * and total MP, total kcal, average and peak heart rate, and the reading time.
 */
package cn.com.privaria.gear.bean;

import cn.com.privaria.core.bean.ws.WebSocketMsgData;

public class TrainingScheduleStatUpdate extends WebSocketMsgData {

    // 当前心率
    public int currentHR;

    // 当前心率阶段
    public int heartRateStage;

    // 当前训练强度
    public int trainingIntensity;

    // 总MP值
    public int totalMP;

    // 当前MP值
    public int currentMP;

    // 总Kcal
    public int totalKcal;

    // (平均心率)
    public int averageHeartRate;

    // (峰值心率)
    public int topHeartRate;

    // 该次心率的时间 ISo_string
    public String hrTime;

}
