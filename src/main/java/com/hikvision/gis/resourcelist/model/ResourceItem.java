package com.hikvision.gis.resourcelist.model;

import java.io.Serializable;
import java.util.List;

/**
 * 资源列表项（控制单元、区域或摄像机），在界面之间通过 "camera_data_info" 传递
 */
public class ResourceItem implements Serializable
{

	private static final long serialVersionUID = 1L;

	/** 1 控制单元，2 区域，3 摄像机 */
	public int dataType;
	/** 资源ID（摄像机的编号） */
	public String id;
	public String name;
	/** 摄像机类型：0 枪机，1 半球，2 球机 */
	public int type;
	public boolean online;
	/** 是否有云台控制权限（用户能力包含 4） */
	public boolean ptzControl;
	public String deviceId;
	public String deviceNetId;
	public int groupId;
	/** 逗号分隔，每个录像存储位置一个 */
	public String guid;
	/** 录像存储位置 */
	public List<Integer> recordPos;
	/** 用户能力集合：1 预览，2 回放，4 云台 */
	public List<Integer> userCapability;
	public String acsIp;
	public int acsPort;
	public int channelNo;
	/** 0 本级，1 级联 */
	public int cascadeFlag;
	/** 1 已收藏 */
	public int collectedFlag;
	public int favoriteId;
	public double latitude;
	public double longitude;
	/** 联动抓图地址 */
	public String pictureUrl;
	public int status;
	public String vph;
	public String ip;
	public int port;
	public String accessCode;
	public int streamMode;
}
