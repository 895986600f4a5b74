/*
 * Handles the mini-program commands for a wearable heart-rate device: binding and unbinding
 * devices, checking which scanned serial numbers are already bound, recording resting heart rate,
 * and reading training schedules with their heart-rate samples. Each handler except ws gets the
 * session user through getUserId, reads its parameters from the HttpEvent, and hands the work to
 * the injected DAOs and BOs. It then writes a JSON reply with rtn 0, or throws a RtnMonkey
 * exception carrying code 13 or 403. Two handlers first check an MD5 key built from the raw
 * parameter plus a fixed suffix letter. The handlers share no state beyond the injected
 * collaborators, and ws has an empty body that only carries protocol documentation in its
 * annotations.
 */
package cn.com.privaria.gear.cmd;

import cn.com.privaria.core.bean.UserExt;
import cn.com.privaria.core.cmd.BaseCmd;
import cn.com.privaria.core.dao.UserExtDao;
import cn.com.privaria.core.util.RtnMonkey;
import cn.com.privaria.core.util.aliyun.mq.MQSender;
import cn.com.privaria.gear.bean.GearTrainingStat;
import cn.com.privaria.gear.bean.SearchBinding;
import cn.com.privaria.gear.bean.TrainingScheduleShow;
import cn.com.privaria.gear.bo.TakeFitDeviceBindingBo;
import cn.com.privaria.gear.bo.UserTrainingScheduleBo;
import cn.com.privaria.gear.dao.DeviceBindingDao;
import cn.com.privaria.gear.dao.TrainingScheduleDao;
import cn.com.privaria.gear.dao.UserRestingHeartRateLogDao;
import cn.com.privaria.gear.dao.UserTrainingHeartRateDao;
import cn.com.privaria.gear.util.GearConstants;
import cn.com.privaria.gear.vo.DeviceBinding;
import cn.com.privaria.gear.vo.TrainingSchedule;
import cn.com.privaria.gear.vo.UserRestingHeartRateLog;
import cn.com.privaria.gear.vo.UserTrainingHeartRate;
import cn.com.privaria.wechat.util.WechatUtils;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

import java.util.List;

import org.etnaframework.core.util.DatetimeUtils;
import org.etnaframework.core.util.JsonObjectUtils;
import org.etnaframework.core.util.StringTools;
import org.etnaframework.core.web.HttpEvent;
import org.etnaframework.core.web.annotation.Cmd;
import org.etnaframework.core.web.annotation.CmdAuthor;
import org.etnaframework.core.web.annotation.CmdContentType;
import org.etnaframework.core.web.annotation.CmdParam;
import org.etnaframework.core.web.annotation.CmdParams;
import org.etnaframework.core.web.annotation.CmdReturn;
import org.etnaframework.core.web.annotation.CmdSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 可穿戴设备（小程序）部份通信协议
 */
@Component
public class WaGearCmd extends BaseCmd {

    /**
     * Loads and stores the UserExt row whose restingHR field updateRestingHR overwrites.
     */
    @Autowired
    private UserExtDao userExtDao;

    /**
     * Receives one log row per resting heart-rate update, stamped with the current date string.
     */
    @Autowired
    private UserRestingHeartRateLogDao userRestingHeartRateLogDao;

    /**
     * Read directly by getBindingDevice and getTrainingScheduleList to find the user's bound
     * device; bind, unbind and searchBinding go through deviceBindingBo instead.
     */
    @Autowired
    private DeviceBindingDao deviceBindingDao;
    
    /**
     * Supplies a single schedule for the detail view, the user's schedule list, and the per-user
     * totals shown alongside that list.
     */
    @Autowired
    private TrainingScheduleDao trainingScheduleDao;
    
    /**
     * Recomputes statistics for a schedule still in progress and builds the display wrappers, with
     * one overload for a single schedule and one for a list.
     */
    @Autowired
    private UserTrainingScheduleBo userTrainingScheduleBo;
    
    /**
     * Returns the heart-rate samples recorded for one user within one schedule;
     * getTrainingScheduleDetail both feeds them into the stat step and returns them to the client.
     */
    @Autowired
    private UserTrainingHeartRateDao userTrainingHeartRateDao;
    
    /**
     * Performs binding, unbinding and the binding-status lookup for scanned serial numbers,
     * keeping that logic out of this command class.
     */
    @Autowired
    private TakeFitDeviceBindingBo deviceBindingBo;
    
    /**
     * WebSocket通讯协议
     * 
     * @throws Throwable
     * 
     */
    @Cmd(desc = "WebSocket通讯协议", category = "WebSocket通讯协议")
    @CmdAuthor("author1")
    @CmdSession(CmdSession.CmdSessionType.COMPELLED)
    @CmdParams({})
    @CmdContentType(CmdContentType.CmdContentTypes.JSON)
    @CmdReturn({
            "wss://ws.gear.example/weapp",
            "",
            "WebSocket通讯协议格式：",
            "固定的JSON包,如下：",
            "",
            "{",
            "   'userId':10023,                                      // 用户ID",
            "   'msgType':'HeartRateMsg',                            // 消息类型",
            "   'data':{                                             // 消息数据",
            "   }",
            "}",
            "",
            "目前收发的协议有：",
            "实时心跳：",
            "{",
            "   'userId':10023,                                      // 用户ID",
            "   'msgType':'HeartRateMsg',                            // 消息类型",
            "   'data':{",
            "      'hr':88,                                           // 心跳值",
            "      'time':'2017-10-11 11:13:00',                      // 发生时间",
            "   }",
            "}",
            "",
            "进行中的训练课程数据增量更新：",
            "{",
            "   'userId':10023,                                      // 用户ID",
            "   'msgType':'TrainingScheduleStatUpdate',              // 消息类型",
            "   'data':{",
            "      'currentHR':88,                                   // 心跳值",
            "      'heartRateStage':1,                               // 心率区间 ,1:基础燃脂, 2:效率燃脂,3:心肺耐力,4:心肺爆发,5:极限危险",
            "      'trainingIntensity':88,                           // 训练强度",
            "      'totalMP':12,                                     // 总的MP值",
            "      'currentMP':4,                                    // 当前心率的MP",
            "      'totalKcal':363,                                  // 当前心率的MP",
            "      'averageHeartRate':158,                           // 平均心率",
            "      'topHeartRate':158,                               // 峰值心率",
            "      'hrTime':'2017-10-11 11:13:00',                   // 发生时间",
            "   }",
            "}" })
    public void ws(HttpEvent he) throws Throwable {
        // 仅仅用作文档说明，没有实质的用意
    }

    /**
     * 绑定设备
     * 
     * @param he
     * @throws Throwable
     */
    @Cmd(desc = "绑定设备", category = "小程序-可穿戴")
    @CmdAuthor("author2")
    @CmdSession(CmdSession.CmdSessionType.COMPELLED)
    @CmdParams({ @CmdParam(field = "sn", name = "设备的序列号", desc = "设备的序列号,从advertisData二进制数据里解析出来的。", type = CmdParam.ParamType.STRING),
            @CmdParam(field = "deviceName", name = "设备的名称", desc = "设备的名称,例如SMK0000", type = CmdParam.ParamType.STRING),
            @CmdParam(field = "deviceId", name = "设备的连接ID", desc = "设备的连接ID,ios获取到的是UUID，android获取到的是mac地址", type = CmdParam.ParamType.STRING), })
    @CmdContentType(CmdContentType.CmdContentTypes.JSON)
    @CmdReturn({ "{", "   'rtn':0,               // 0:正常, 13:参数有误,把msg展示出来", "}" })
    public void bind(HttpEvent he) throws Throwable {
        // The user comes from the session, never from a request parameter, so a client can only
        // bind devices to itself.
        long userId = getUserId(he);
        // sn is the serial number the client parsed out of the advertisData bytes; it is passed on
        // as received.
        String sn = he.getStringForce("sn");
        String deviceName = he.getStringForce("deviceName");
        // deviceId is an iOS UUID or an Android MAC address, so its format differs by platform.
        String deviceId = he.getStringForce("deviceId"); 
        // No return value is checked here, so rtn 0 is written whenever bindDevice returns without
        // throwing.
        deviceBindingBo.bindDevice(userId, sn, deviceName, deviceId);
        he.writeJson(0);
    }
    
    /**
     * 解除绑定关系
     * 
     * @param he
     * @throws Throwable
     */
    @Cmd(desc = "解除绑定关系", category = "小程序-可穿戴")
    @CmdAuthor("author2")
    @CmdSession(CmdSession.CmdSessionType.COMPELLED)
    @CmdParams({ @CmdParam(field = "sn", name = "设备的序列号", desc = "设备的序列号", type = CmdParam.ParamType.STRING) })
    @CmdContentType(CmdContentType.CmdContentTypes.JSON)
    @CmdReturn({ "{", "   'rtn':0,               // 0:正常, 13:参数有误,把msg展示出来", "}" })
    public void unbind(HttpEvent he) throws Throwable {
        // The session user is passed along so that unbind can tell whether the device is bound to
        // this caller.
        long userId = getUserId(he);
        String sn = he.getStringForce("sn");
        // The result is false when the device is not bound to this user, and then nothing is
        // reported as unbound.
        boolean ifSuccess = deviceBindingBo.unbind(userId, sn); 
        if (!ifSuccess) {
            // rtn 13 tells the client to show msg; the message says the device is bound to a
            // different user.
            throw RtnMonkey.getException(13, "sn", "该设备绑定的用户不对");
        }
        // Reached only when unbind returned true.
        he.writeJson(0);
    }
    
    /**
     * 获取扫描设备的绑定关系
     * 
     * @param he
     * @throws Throwable
     */
    @Cmd(desc = "获取扫描设备的绑定关系", category = "小程序-可穿戴")
    @CmdAuthor("author2")
    @CmdSession(CmdSession.CmdSessionType.COMPELLED)
    @CmdParams({ 
        // snList is the raw comma-separated string, and the key is hashed over exactly these
        // characters before any splitting or trimming.
        @CmdParam(field = "snList", name = "设备的序列号列表", desc = "多个用英文逗号分隔", type = CmdParam.ParamType.STRING),
        @CmdParam(field = "key", name = "加密字段防爆破", desc = "key=md5(${snList}+'S')", type = CmdParam.ParamType.STRING), 
    })
    @CmdContentType(CmdContentType.CmdContentTypes.JSON)
    @CmdReturn({ 
        "{", 
        "   'rtn':0,               // 0:正常, 13:参数有误,把msg展示出来",
        "   'data':{",
        "      'list':[{",
        "         'sn':'10001',                                        // 序列号 ",
        "         'nickname':'手机尾号1234',                            // 已绑定昵称 ",
        "         'bindingEnable':true                                 // 是否可绑定，true:可绑定,false:已被绑定 ",
        "      }]",
        "   }",
        "}" 
    })
    public void searchBinding(HttpEvent he) throws Throwable {
        getUserId(he);
        String snListStr = he.getStringForce("snList");
        // Both parameters are read before the check, so a request without the key is rejected
        // before any binding data is looked up.
        String key = he.getStringForce("key");
        // 验证key
        String verifyKey = Hashing.md5().hashString(snListStr + "S", Charsets.UTF_8).toString().toLowerCase();
        // The client key is lowercased before comparing, so upper- and lower-case hex digests are
        // both accepted.
        if (!verifyKey.equals(key.toLowerCase())) {
            // Code 403 is used here rather than 13, so clients can tell a bad checksum apart from
            // a bad parameter.
            throw RtnMonkey.getException(403, "key", "检验失败。");
        }
        // Splitting happens only after verification. For example, "10001, 10002" becomes ["10001",
        // "10002"].
        List<String> snList = StringTools.splitAndTrim(snListStr, ",");
        // 返回结果
        List<SearchBinding> searchBindingResultList = deviceBindingBo.getSearchBindingResultList(snList);
        // The list is wrapped under "list" so the reply shape matches the documented data.list.
        he.writeJson(0, JsonObjectUtils.buildMap("list", searchBindingResultList));
    }
    
    /**
     * 获取绑定设备
     * 
     * @param he
     * @throws Throwable
     */
    @Cmd(desc = "获取绑定设备", category = "小程序-可穿戴")
    @CmdAuthor("author1")
    @CmdSession(CmdSession.CmdSessionType.COMPELLED)
    @CmdParams({ })
    @CmdContentType(CmdContentType.CmdContentTypes.JSON)
    @CmdReturn({ "{", "   'rtn':0,               // 0:正常, 13:参数有误,把msg展示出来", 
                 "   'data':{", 
                 "      'device':{                                                     // 绑定的设备，如果找不到这个对象则未绑定", 
                 "         'deviceName':'SMK 0001',                                    // 设备名", 
                 "         'devinceSN':'SP102301000001',                               // 序列号",
                 "      },",
                 "   }",
                 "}"
             })
    public void getBindingDevice(HttpEvent he) throws Throwable {
        long userId = getUserId(he);

        // 获取绑定的设备列表
        List<DeviceBinding> userDeviceBindingList = deviceBindingDao.getUserDeviceBinding(userId);
        // The first row of the DAO result is taken. An empty list yields null, which the return
        // documentation describes as meaning no device is bound.
        DeviceBinding device = userDeviceBindingList.isEmpty() ? null : userDeviceBindingList.get(0);

        // The "device" key is always present in the map, carrying null when unbound.
        he.writeJson(0, JsonObjectUtils.buildMap("device", device));
    }

    /**
     * 更新静态心率
     * 
     * @param he
     * @throws Throwable
     */
    @Cmd(desc = "更新静态心率", category = "小程序-可穿戴")
    @CmdAuthor("author1")
    @CmdSession(CmdSession.CmdSessionType.COMPELLED)
    @CmdParams({ 
        // hr is declared as a string parameter but read with getInt below, so the key must be
        // computed over the decimal form of the parsed integer.
        @CmdParam(field = "hr", name = "心率值", desc = "心率值", type = CmdParam.ParamType.STRING),
        @CmdParam(field = "key", name = "检验码", desc = "key=md5(${hr}+'H')", type = CmdParam.ParamType.STRING) 
    })
    @CmdContentType(CmdContentType.CmdContentTypes.JSON)
    @CmdReturn({ "{", "   'rtn':0,               // 0:正常, 13:参数有误,把msg展示出来", "}" })
    public void updateRestingHR(HttpEvent he) throws Throwable {
        long userId = getUserId(he);

        // Parsing happens before the key check, and the check uses this int value rather than the
        // raw text. For example, "088" parses to 88, so the expected key is md5("88H").
        int hr = he.getInt("hr");
        String key = he.getStringForce("key");

        // 验证key
        String verifyKey = Hashing.md5().hashString(hr + "H", Charsets.UTF_8).toString().toLowerCase();
        // A key mismatch yields rtn 403, and nothing is written in that case.
        if (!verifyKey.equals(key.toLowerCase())) {
            throw RtnMonkey.getException(403, "key", "检验失败。");
        }

        // The existing extension row is loaded so that its other fields are kept when restingHR is
        // overwritten.
        UserExt userExt = userExtDao.getUserExt(userId);
        // A user with no extension row yet gets a new UserExt holding only the userId and the new
        // restingHR.
        if (userExt == null) {
            userExt = new UserExt();
            userExt.userId = userId;
        }
        // 设置更新属性值
        userExt.restingHR = hr;
        // 更新和记录
        userExtDao.insert(userExt);
        // Each successful call adds a log row dated today by the server clock, so several updates
        // on one day give several rows carrying the same date string.
        userRestingHeartRateLogDao.insert(new UserRestingHeartRateLog(userId, DatetimeUtils.today().toDateString(), hr));
        // 发送UserExt更新消息
        MQSender.sendMsg("UserExtUpdate", userId + "", userId + "");
        // rtn 0 carries no data; the client already knows the value it sent.
        he.writeJson(0);
    }
    
    /**
     * 获取课程详情
     * @param he
     * @throws Throwable
     */
    @Cmd(desc = "获取训练详情", category = "小程序-可穿戴")
    @CmdAuthor("author1")
    @CmdSession(CmdSession.CmdSessionType.COMPELLED)
    @CmdParams({ 
        // scheduleId is typed INT here, yet it is read with getLong and the documented example
        // value exceeds the int range.
        @CmdParam(field = "scheduleId", name = "课表ID", desc = "课表ID", type = CmdParam.ParamType.INT),
        @CmdParam(field = "sk", name = "课表的sk值", desc = "课表的sk值", type = CmdParam.ParamType.STRING) 
    })
    @CmdContentType(CmdContentType.CmdContentTypes.JSON)
    @CmdReturn({ 
        "{", 
        "   'rtn':0,               // 0:正常, 13:参数有误,把msg展示出来", 
        "   'data':{",
        "      'trainingSchedule':{",
        "         'scheduleId':4007711141,                                    // 课表ID ",
        "         'boxId':1004,                                               // 门店ID ",
        "         'scheduleDate':'2017-10-13',                                // 训练日期 ",
        "         'startTime':'2017-10-13 14:00:00',                          // 训练开始时间 ",
        "         'endTime':'2017-10-13 15:00:00',                            // 训练结束时间 ",
        "         'totalMP':21000,                                            // 总的MP值 ",
        "         'isBestMP':1,                                               // MP值是否全场最佳,0:不是,1:是 ",
        "         'totalKcal':12222,                                          // 总的卡路里值,单位:K ",
        "         'isBestKcal':1,                                             // 卡路里值是否全场最佳,0:不是,1:是 ",
        "         'averageHeartRate':154,                                     // 平均心率 ",
        "         'topHeartRate':154,                                         // 峰值心率 ",
        "         'heartRateStage1Seconds':154,                               // 基础燃脂的训练秒数 ",
        "         'heartRateStage1MP':154,                                    // 基础燃脂的MP值 ",
        "         'heartRateStage1HeartRateMin':154,                          // 基础燃脂的心率最小值 ",
        "         'heartRateStage1HeartRateMax':154,                          // 基础燃脂的心率最大值 ",
        "         'heartRateStage2Seconds':154,                               // 效率燃脂的训练秒数 ",
        "         'heartRateStage2MP':154,                                    // 效率燃脂的MP值 ",
        "         'heartRateStage2HeartRateMin':154,                          // 效率燃脂的心率最小值 ",
        "         'heartRateStage2HeartRateMax':154,                          // 效率燃脂的心率最大值 ",
        "         'heartRateStage3Seconds':154,                               // 心肺耐力的训练秒数 ",
        "         'heartRateStage3MP':154,                                    // 心肺耐力的MP值 ",
        "         'heartRateStage3HeartRateMin':154,                          // 心肺耐力的心率最小值 ",
        "         'heartRateStage3HeartRateMax':154,                          // 心肺耐力的心率最大值 ",
        "         'heartRateStage4Seconds':154,                               // 心肺爆发的训练秒数 ",
        "         'heartRateStage4MP':154,                                    // 心肺爆发的MP值 ",
        "         'heartRateStage4HeartRateMin':154,                          // 心肺爆发的心率最小值 ",
        "         'heartRateStage4HeartRateMax':154,                          // 心肺爆发的心率最大值 ",
        "         'heartRateStage5Seconds':154,                               // 极限危险的训练秒数 ",
        "         'heartRateStage5MP':154,                                    // 极限危险的MP值 ",
        "         'heartRateStage5HeartRateMin':154,                          // 极限危险的心率最小值 ",
        "         'heartRateStage5HeartRateMax':154,                          // 极限危险的心率最大值 ",
        "         'trainingStatus':1,                                         // 训练状态，0:正在训练,1:训练结束 ",
        "         'heartRateRefreshSeconds':10,                               // 心率刷新频率",
        "      },",
        "      'trainingScheduleWrapper':{",
        "         'boxname':'海岸城店',                                        // 门店名 ",
        "         'scheduleName':'EenegBreak',                                // 课程名 ",
        "         'backgroundImage':'https://..jpg',                          // 背景图片 ",
        "         'trainerStageName':'Leo',                                   // 教练的艺名 ",
        "      },",
        "      'heartRateList':[{                                             // 心跳记录列表  ",
        "         'hr':155,                                                   // 心率值 ",
        "         'hrTime':'2017-10-16 12:00:00',                             // 获取心率时的标准时间",
        "      }],",
        "   }",
        "}",
    })
    public void getTrainingScheduleDetail(HttpEvent he) throws Throwable 
    {
        long userId = getUserId(he);
        long scheduleId = he.getLong("scheduleId");
        // Checked before any lookup, using the scheduleId and the request, which carries the
        // documented sk parameter. If this call throws, no schedule data is read.
        WechatUtils.verifySecretKey1(scheduleId, he);
        
        // The lookup is keyed by both user and schedule, so a user can only see schedules recorded
        // against their own id.
        TrainingSchedule ts = trainingScheduleDao.getTrainingSchedule(userId, scheduleId);
        if (ts == null) {
            // A null result is reported to the user as not having checked in to this schedule,
            // using rtn 13.
            throw RtnMonkey.getException(13, "scheduleId", "未签到哦！");
        }

        // Loaded whatever the training status is, because the samples are returned in
        // heartRateList in every case.
        List<UserTrainingHeartRate> userScheduleHeartRateList = userTrainingHeartRateDao.getUserScheduleHeartRateList(userId, scheduleId);
        
        // 训练进行中时统计训练数据
        if (ts.trainingStatus == TrainingSchedule.Training_Status_ING) {
            // The same ts instance is later written to the reply, so any fields this step sets on
            // it appear in the response.
            userTrainingScheduleBo.statTrainingSchedule(ts, userScheduleHeartRateList);
        }
        // 训练显示的Wrapper
        TrainingScheduleShow trainingScheduleShow = userTrainingScheduleBo.getTrainingScheduleShow(ts);
        // The reply has three keys, matching the documented trainingSchedule,
        // trainingScheduleWrapper and heartRateList.
        he.writeJson(0, JsonObjectUtils.buildMap("trainingSchedule", ts, 
                                                 "trainingScheduleWrapper", trainingScheduleShow, 
                                                 "heartRateList", userScheduleHeartRateList));
    }
    
    /**
     * 训练列表
     * @param he
     * @throws Throwable
     */
    @Cmd(desc = "获取训练列表", category = "小程序-可穿戴")
    @CmdAuthor("author1")
    @CmdSession(CmdSession.CmdSessionType.COMPELLED)
    @CmdParams({  })
    @CmdContentType(CmdContentType.CmdContentTypes.JSON)
    @CmdReturn({
        "{",
        "   'rtn':0,               // 0:正常, 13:参数有误,把msg展示出来",
        "   'data':{",
        "      'trainingScheduleList':[{",
        "         'boxname':'海岸城店',                                        // 门店名 ",
        "         'scheduleName':'EenegBreak',                                // 课程名 ",
        "         'scheduleId':4007711141,                                    // 课表ID ",
        "         'boxId':1004,                                               // 门店ID ",
        "         'scheduleDate':'2017-10-13',                                // 训练日期 ",
        "         'startTime':'2017-10-13 14:00:00',                          // 训练开始时间 ",
        "         'endTime':'2017-10-13 15:00:00',                            // 训练结束时间 ",
        "         'totalMP':21000,                                            // 总的MP值 ",
        "         'isBestMP':1,                                               // MP值是否全场最佳,0:不是,1:是 ",
        "         'totalKcal':12222,                                          // 总的卡路里值,单位:K ",
        "         'isBestKcal':1,                                             // 卡路里值是否全场最佳,0:不是,1:是 ",
        "         'averageHeartRate':154,                                     // 平均心率 ",
        "         'trainingStauts':1,                                         // 训练状态，0:正在训练,1:训练结束",
        "         'backgroundImage':'https://..jpg',                          // 背景图片 ",
        "         'trainerStageName':'Leo',                                   // 教练的艺名 ",
        "         'trainerUserId':10022,                                      // 教练ID ",
        "         'sk':'11111111',                                            // scheduleId的sk", 
        "      }],",
        "      'trainingStat':{", 
        "         'totalMP':8122228,                                          // 累计猩动力",
        "         'totalKcal':8122228,                                        // 累计卡路里",
        "         'bestMPCount':5,                                            // 猩动力全场最佳次数",
        "         'bestKcalCount':2,                                          // 卡路里全场最佳次数",
        "      },",
        "      'device':{                                                     // 绑定的设备，如果找不到这个对象则未绑定", 
        "         'deviceName':'SMK 0001',                                    // 设备名", 
        "         'devinceSN':'SP102301000001',                               // 序列号",
        "      },",
        "      'heartRateRefreshSeconds':10,                                  // 心率刷新频率",
        "   }",
        "}"
     })
    public void getTrainingScheduleList(HttpEvent he) throws Throwable {
        // Every part of the reply is scoped to the session user.
        long userId = getUserId(he);
        
        // 获取猩动力的统计数据
        GearTrainingStat trainingStat = trainingScheduleDao.getTrainingStat(userId);
        
        // 获取训练课表
        List<TrainingSchedule> trainingScheduleList = trainingScheduleDao.getTrainingScheduleList(userId);
        
        // 获取绑定的设备列表
        List<DeviceBinding> userDeviceBindingList = deviceBindingDao.getUserDeviceBinding(userId);
        // Same first-row-or-null rule as getBindingDevice, so both endpoints report the same
        // device.
        DeviceBinding device = userDeviceBindingList.isEmpty() ? null : userDeviceBindingList.get(0);
        
        // Uses the list overload of getTrainingScheduleShow; the documented rows combine schedule
        // fields with shop, course, trainer and sk values.
        List<TrainingScheduleShow> list = userTrainingScheduleBo.getTrainingScheduleShow(trainingScheduleList);
        // HEART_RATE_REFRESH_SECONDS is sent regardless of the schedules or device.
        he.writeJson(0, JsonObjectUtils.buildMap("trainingScheduleList", list, "trainingStat", trainingStat, "device", device,
                "heartRateRefreshSeconds", GearConstants.HEART_RATE_REFRESH_SECONDS));
    }

}
