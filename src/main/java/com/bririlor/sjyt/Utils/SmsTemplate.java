/*
 * Maps each named case to a fixed template code string, set through the constructor and read back
 * with getSmsTemplate. The code differs from the constant's name, so callers that need the code
 * must call getSmsTemplate and not name().
 */
package com.bririlor.sjyt.Utils;

public enum SmsTemplate {
    NOTICE("SMS_0"),
    CL("SMS_1"),
    TJ("SMS_2"),
    CB("SMS_3"),
    ZHJG_CODE("SMS_101"),                       //综合监管待办短信模板
    ZHDJ_CODE("SMS_102"),                       //综合调度待办短信模板
    GWCS_CODE("SMS_103"),                       //国网采商短信模板
    MEETING_CONSENT("SMS_110"),             //通知办同意，会议待办
    MEETING_NOTICE("SMS_111"),              //定好时间地点拟定为通知，会议待办
    MEETING_READY("SMS_112"),               //参会领导可以参加会议，会议待办
    FILE_SEND("SMS_120"),                   //当有公文需要参会人员进行处理时（领导批示或退回）
    TIMEOUT_WARN("SMS_130"),                //业务提醒
    LEADER_PROPOSALS_SET_FORTH("SMS_140"),  //呈批中时间短信提醒
    FILE_BACK_EDIT("SMS_141"),               //如果领导在批示归档中点击了退回修改时退回领导
    OTHER("SMS_9999");

//    SMS_0:通知，SMS_1:处理，SMS_2:督办，SMS_3:抄办,
//    SMS_101:综合监管待办短信模板，SMS_102:综合调度待办短信模板,SMS_103:国网采商待办短信模板
//    SMS_110:通知办同意，会议待办,SMS_111:定好时间地点拟定为通知，会议待办，SMS_112:参会领导可以参加会议，会议待办
//    SMS_120:当有公文需要参会人员进行处理时（领导批示或退回）
//    SMS_130:业务提醒
//    SMS_140:呈批中时间短信提醒,SMS_141:如果领导在批示归档中点击了退回修改时退回领导
//    SMS_9999:其他

    private String templateCode;

    SmsTemplate(String code) {
        templateCode = code;
    }

    /**
     * Returns the code passed in the constant's declaration, such as "SMS_101" for ZHJG_CODE.
     */
    public String getSmsTemplate() {
        return templateCode;
    }
}
