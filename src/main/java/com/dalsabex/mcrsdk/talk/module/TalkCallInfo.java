package com.dalsabex.mcrsdk.talk.module;

/**
 *对讲调用信息 
 *
 */
public class TalkCallInfo{
    /** 发起对讲的用户ID */
    public String fromUserID;
    
    /** 目标用户ID */
    public String toUserID;
    
    /** 设备索引号 */
    public String deviceIndexCode;
    
    /** 设备类型 */
    public int deviceType;
    
    /** 通道号 */
    public int channelNum;
    
}
