/*
 * Defines the integer result codes of the video SDK as constants of an interface with no methods,
 * so code can compare a returned int against them by name. Zero means success and every other
 * value names a failure, grouped into numeric bands by area: general, authentication, join
 * parameters, session, audio, video, streaming and phone, raw data, sharing and file transfer.
 * Declaration order does not follow numeric order, and nothing in the language stops two names
 * from sharing a value, so each new code needs its number checked against all the bands by hand.
 */
package us.zoom.internal;

public interface IZoomVideoSDKErrors {
    /**
     * The only success value; every code from 1 up marks a failure. Codes 1 to 12 are general
     * faults not tied to one feature.
     */
    public final static int ZoomVideoSDKErrors_Success = 0;
    public final static int ZoomVideoSDKErrors_Wrong_Usage = 1;
    public final static int ZoomVideoSDKErrors_Internal_Error = 2;
    public final static int ZoomVideoSDKErrors_Uninitialize = 3;
    public final static int ZoomVideoSDKErrors_Memory_Error = 4;
    public final static int ZoomVideoSDKErrors_Load_Module_Error = 5;
    public final static int ZoomVideoSDKErrors_UnLoad_Module_Error = 6;
    public final static int ZoomVideoSDKErrors_Invalid_Parameter = 7;
    public final static int ZoomVideoSDKErrors_Call_Too_Frequently = 8; // call api request too frequently.
    public final static int ZoomVideoSDKErrors_No_Impl = 9;
    public final static int ZoomVideoSDKErrors_Dont_Support_Feature = 10; // not support feature.
    public final static int ZoomVideoSDKErrors_Unknown = 11;
    public final static int ZoomVideoSDKErrors_Remove_Folder_Fail = 12;
    /**
     * Authentication band starting at 1001, where 1001 is the general case and 1002 to 1005 narrow
     * it to a cause in the key, secret or SDK enablement.
     */
    public final static int ZoomVideoSDKErrors_Auth_Error = 1001;
    public final static int ZoomVideoSDKErrors_Auth_Empty_Key_or_Secret = 1002;
    public final static int ZoomVideoSDKErrors_Auth_Wrong_Key_or_Secret = 1003;
    public final static int ZoomVideoSDKErrors_Auth_DoesNot_Support_SDK = 1004;
    public final static int ZoomVideoSDKErrors_Auth_Disable_SDK = 1005;
    /**
     * Join-parameter band, 1500 to 1510: codes 1500 to 1507 concern the session name, token, user
     * name and password given when joining, while 1508 to 1510 concern what the token itself
     * carries.
     */
    public final static int ZoomVideoSDKErrors_JoinSession_NoSessionName = 1500;
    public final static int ZoomVideoSDKErrors_JoinSession_NoSessionToken = 1501;
    public final static int ZoomVideoSDKErrors_JoinSession_NoUserName = 1502;
    public final static int ZoomVideoSDKErrors_JoinSession_Invalid_SessionName = 1503;
    public final static int ZoomVideoSDKErrors_JoinSession_Invalid_Password = 1504;
    public final static int ZoomVideoSDKErrors_JoinSession_Invalid_SessionToken = 1505;
    public final static int ZoomVideoSDKErrors_JoinSession_SessionName_TooLong = 1506;
    public final static int ZoomVideoSDKErrors_JoinSession_Token_MismatchedSessionName = 1507;
    public final static int ZoomVideoSDKErrors_JoinSession_Token_NoSessionName = 1508;
    public final static int ZoomVideoSDKErrors_JoinSession_Token_RoleType_EmptyOrWrong = 1509;
    public final static int ZoomVideoSDKErrors_JoinSession_Token_UserIdentity_TooLong = 1510;
    /**
     * Session band, 2001 to 2015, numbered without gaps, so the next session code would take 2016.
     */
    public final static int ZoomVideoSDKErrors_SessionModule_Not_Found = 2001;
    public final static int ZoomVideoSDKErrors_SessionService_Invalid = 2002;
    public final static int ZoomVideoSDKErrors_Session_Join_Failed = 2003;
    public final static int ZoomVideoSDKErrors_Session_No_Rights = 2004;
    public final static int ZoomVideoSDKErrors_Session_Already_In_Progress = 2005;
    public final static int ZoomVideoSDKErrors_Session_Dont_Support_SessionType = 2006;
    public final static int ZoomVideoSDKErrors_Session_Reconnecting = 2007;
    public final static int ZoomVideoSDKErrors_Session_Disconnecting = 2008;
    public final static int ZoomVideoSDKErrors_Session_Not_Started = 2009;
    public final static int ZoomVideoSDKErrors_Session_Need_Password = 2010;
    public final static int ZoomVideoSDKErrors_Session_Password_Wrong = 2011;
    public final static int ZoomVideoSDKErrors_Session_Remote_DB_Error = 2012; // 服务器内部错误
    public final static int ZoomVideoSDKErrors_Session_Invalid_Param = 2013;
    public final static int ZoomVideoSDKErrors_Session_Client_Incompatible = 2014; // 客户端不兼容
    public final static int ZoomVideoSDKErrors_Session_Account_FreeMinutesExceeded = 2015; // 免费版时间不足
    /**
     * Video band at 4000, where 4001 narrows the general video error to the device.
     */
    public final static int ZoomVideoSDKErrors_Session_Video_Error = 4000;
    public final static int ZoomVideoSDKErrors_Session_Video_Device_Error = 4001;
    /**
     * Live streaming and phone each have a single code in this shape, 5000 and 5500.
     */
    public final static int ZoomVideoSDKErrors_Session_Live_Stream_Error = 5000;
    public final static int ZoomVideoSDKErrors_Session_Phone_Error = 5500;
    /**
     * The audio band, 3000 to 3002, is declared after the 5000s, so a new code must be checked by
     * number rather than by position in this list.
     */
    public final static int ZoomVideoSDKErrors_Session_Audio_Error = 3000;
    public final static int ZoomVideoSDKErrors_Session_Audio_No_Microphone = 3001;
    public final static int ZoomVideoSDKErrors_Session_Audio_No_Speaker = 3002;
    /**
     * Sharing and related session features take 7001 to 7009; the value 7000 itself has no name.
     */
    public final static int ZoomVideoSDKErrors_Session_Share_Error = 7001;
    public final static int ZoomVideoSDKErrors_Session_Share_Module_Not_Ready = 7002;
    public final static int ZoomVideoSDKErrors_Session_Share_You_Are_Not_Sharing = 7003;
    public final static int ZoomVideoSDKErrors_Session_Share_Type_Is_Not_Support = 7004;
    public final static int ZoomVideoSDKErrors_Session_Share_Internal_Error = 7005;
    public final static int ZoomVideoSDKErrors_Dont_Support_Multi_Stream_Video_User = 7006;
    public final static int ZoomVideoSDKErrors_Fail_Assign_User_Privilege = 7007;
    public final static int ZoomVideoSDKErrors_No_Recording_In_Process = 7008;    // 当前未在录制
    public final static int ZoomVideoSDKErrors_Set_Virtual_Background_Fail = 7009;
    /**
     * File-transfer band starting at 7500, declared ahead of the lower raw-data band that follows
     * it.
     */
    public final static int ZoomVideoSDKErrors_Filetransfer_UnknowError = 7500;
    public final static int ZoomVideoSDKErrors_Filetransfer_FileTypeBlocked = 7501;    // 文件 类型 已被 屏蔽
    public final static int ZoomVideoSDKErrors_Filetransfer_FileSizelimited = 7502;   // 发送文件 大小 超过了 限制
    /**
     * Raw-data band, 6001 to 6022, contiguous: 6001 to 6019 cover allocation, licensing, session
     * state and module or device readiness, while 6020 to 6022 cover sending limits and the
     * virtual microphone.
     */
    public final static int ZoomVideoSDKErrors_RAWDATA_MALLOC_FAILED = 6001;
    public final static int ZoomVideoSDKErrors_RAWDATA_NOT_IN_Session = 6002;
    public final static int ZoomVideoSDKErrors_RAWDATA_NO_LICENSE = 6003;
    public final static int ZoomVideoSDKErrors_RAWDATA_VIDEO_MODULE_NOT_READY = 6004;
    public final static int ZoomVideoSDKErrors_RAWDATA_VIDEO_MODULE_ERROR = 6005;
    public final static int ZoomVideoSDKErrors_RAWDATA_VIDEO_DEVICE_ERROR = 6006;
    public final static int ZoomVideoSDKErrors_RAWDATA_NO_VIDEO_DATA = 6007;
    public final static int ZoomVideoSDKErrors_RAWDATA_SHARE_MODULE_NOT_READY = 6008;
    public final static int ZoomVideoSDKErrors_RAWDATA_SHARE_MODULE_ERROR = 6009;
    public final static int ZoomVideoSDKErrors_RAWDATA_NO_SHARE_DATA = 6010;
    public final static int ZoomVideoSDKErrors_RAWDATA_AUDIO_MODULE_NOT_READY = 6011;
    public final static int ZoomVideoSDKErrors_RAWDATA_AUDIO_MODULE_ERROR = 6012;
    public final static int ZoomVideoSDKErrors_RAWDATA_NO_AUDIO_DATA = 6013;
    public final static int ZoomVideoSDKErrors_RAWDATA_PREPROCESS_RAWDATA_ERROR = 6014;
    public final static int ZoomVideoSDKErrors_RAWDATA_NO_DEVICE_RUNNING = 6015;
    public final static int ZoomVideoSDKErrors_RAWDATA_INIT_DEVICE = 6016;
    public final static int ZoomVideoSDKErrors_RAWDATA_VIRTUAL_DEVICE = 6017;
    public final static int ZoomVideoSDKErrors_RAWDATA_CANNOT_CHANGE_VIRTUAL_DEVICE_IN_PREVIEW = 6018;
    public final static int ZoomVideoSDKErrors_RAWDATA_INTERNAL_ERROR = 6019;
    public final static int ZoomVideoSDKErrors_RAWDATA_SEND_TOO_MUCH_DATA_IN_SINGLE_TIME = 6020;
    public final static int ZoomVideoSDKErrors_RAWDATA_SEND_TOO_FREQUENTLY = 6021;
    public final static int ZoomVideoSDKErrors_RAWDATA_VIRTUAL_MIC_IS_TERMINATE = 6022;
}
