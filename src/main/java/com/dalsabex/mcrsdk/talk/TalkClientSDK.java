package com.dalsabex.mcrsdk.talk;

/**
 * Most methods are native; getInstance hands out one shared object that holds no state of its own.
 */
public class TalkClientSDK {
	/// 音频编解码结果定义
	public static final int AUDIOCODEC_ERR_SUCCESS = 0; ///<成功	
	/**
	 * Codec results: 0 is success, and 1 or 2 tells whether encoding or decoding is unsupported.
	 */
	public static final int AUDIOCODEC_ERR_NOT_SUPPORT_ENCODE = 1; ///<不支持该音频类型的编码
	public static final int AUDIOCODEC_ERR_NOT_SUPPORT_DECODE = 2;	///<不支持该音频类型的解码

	
	/// 音频编解码支持的类型
	/// 终端选择,客户端支持
	public static final int TYPE_MPU = 0;			///<MPU自适应类型
	public static final int TYPE_CU = 1;				///<CU自适应类型
	
	/// 仅终端支持,客户端不支持，具体值需要跟终端定义一致
	public static final int TYPE_TD = 2;
	
	/// 音频编解码标准，客户端支持
	public static final int TYPE_G711_A =2; 	///<AUDIO_TYPE_G711A
	/**
	 * TYPE_G711_A (2) has the same value as TYPE_TD; G711u=1 and G711a=2 match codecType in
	 * SDKTalkLoginInfo.
	 */
	public static final int TYPE_G711_U = 1;  ///<AUDIO_TYPE_G711U
	public static final int TYPE_G722 = 3;	///<AUDIO_TYPE_G722
	public static final int TYPE_G726 = 4;	///<AUDIO_TYPE_G726-32

	public static final int TYPE_AAC = 5; ///<AUDIO_TYPE_AAC
	public static final int TYPE_MP3 = 6; ///<AUDIO_TYPE_MP3

	public static native boolean initLib();

	public static native void finiLib();

	private static TalkClientSDK mTalkClientSDK = null;

	private TalkClientSDK() {
	}

	/**
	 * Created lazily on the first call, without locking.
	 */
	public static TalkClientSDK getInstance() {
		if (mTalkClientSDK == null) {
			mTalkClientSDK = new TalkClientSDK();
		}
		return mTalkClientSDK;
	}

	/**
	 * 对讲登录
	 * 
	 * @param loginInfo
	 * @param lUserParam 用户自定义参数
	 * @return true-登录成功; false-登录失败;
	 */
	public native boolean login(SDKTalkLoginInfo loginInfo, long lUserParam);

	public native void logout();

	/**
	 * 添加Pcm数据回调
	 * 
	 * @param talkPcmDataLister
	 * @return true-添加成功; false-添加失败;
	 */
	public native boolean addTalkPCMDataLister(
			TalkPCMDataLister talkPcmDataLister);

	/**
	 * 添加消息回调
	 * 
	 * @param talkMsgListener
	 * @return true-添加成功; false-添加失败;
	 */
	public native boolean addTalkMsgListener(TalkMsgListener talkMsgListener);
	
	/**
	 * 设备音频数据格式
	 *
	 * @return 音频数据格式
	 */
	public native int getDeviceEncodeType();

	public native boolean startTalk(SDKTalkCallInfo callInfo);

	public native void stopTalk();

	/**
	 * 对讲输入数据
	 * 
	 * @param data
	 * @param dwSize
	 * @return true-输入数据成功; false-输入数据失败;
	 */
	public native boolean inputAudioData(byte[] data, int dwSize);

	/**
	 * 对讲错误码
	 * 
	 * @return 对讲错误码
	 */
	public native int getErrorCode();

	/**
	 * 加入组
	 * 
	 * @param groupJoinInfo
	 * @return 
	 */
	public native boolean joinGroup(SDKTalkGroupJoinInfo groupJoinInfo);

	/**
	 * 开启组对讲
	 * 
	 * @return true-开启成功; false-开启失败;
	 */
	public native boolean startGroupTalk();

	/**
	 * 停止组对讲
	 */
	public native void stopGroupTalk();

	/**
	 * 发送组消息
	 * 
	 * @param groupMsgInfo
	 * @return true-发送组消息成功; false-发送组消息失败;
	 */
	public native boolean sendGroupMsg(SDKTalkGroupMsgInfo groupMsgInfo);

	/**
	 * 退出组
	 * 
	 * @return true-退出组对象成功; false-退出组对象失败;
	 */
	public native boolean quitGroup();

	/**
	 * 对讲错误回调
	 * 
	 * @param talkErrorListener
	 * @return 
	 */
	public native boolean addTalkErrorListener(
			TalkErrorListener talkErrorListener);

	/**
	 * 发送消息
	 * 
	 * @return true-发送消息成功; false-发送消息失败;
	 */
	public native boolean sendMsg(SDKTalkMsgInfo talkMsgInfo);

}
