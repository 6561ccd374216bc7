/*
 * Collects the numeric result and error codes as int constants, which Java makes public, static
 * and final inside an interface. The codes are grouped by range: 0 to 11 general, 1001 to 1005
 * authentication, 1500 to 1510 join parameters, 2001 to 2015 session state, the 3000s audio, the
 * 4000s video, 5000 live stream, 5500 phone, 6001 to 6022 raw data, 7001 to 7008 sharing and
 * related, the 7500s file transfer, and 9001 to 9003 permissions. These are compile-time
 * constants, so their values are copied into calling code, and changing one requires rebuilding
 * every caller.
 */
package us.zoom.sdk;

public interface ZoomVideoSDKErrors {
    int Errors_Success = 0;
    int Errors_Wrong_Usage = 1;
    int Errors_Internal_Error = 2;
    int Errors_Uninitialize = 3;
    int Errors_Memory_Error = 4;
    int Errors_Load_Module_Error = 5;
    int Errors_UnLoad_Module_Error = 6;
    int Errors_Invalid_Parameter = 7;
    int Errors_Call_Too_Frequently = 8;
    int Errors_No_Impl = 9;
    int Errors_Dont_Support_Feature = 10;
    int Errors_Unknown = 11;
    int Errors_Auth_Error = 1001;
    int Errors_Auth_Empty_Key_or_Secret = 1002;
    int Errors_Auth_Wrong_Key_or_Secret = 1003;
    int Errors_Auth_DoesNot_Support_SDK = 1004;
    int Errors_Auth_Disable_SDK = 1005;
    /**
     * The join-parameter codes form a contiguous run from 1500 to 1510.
     */
    int Errors_JoinSession_NoSessionName = 1500;
    int Errors_JoinSession_NoSessionToken = 1501;
    int Errors_JoinSession_NoUserName = 1502;
    int Errors_JoinSession_Invalid_SessionName = 1503;
    int Errors_JoinSession_Invalid_Password = 1504;
    int Errors_JoinSession_Invalid_SessionToken = 1505;
    int Errors_JoinSession_SessionName_TooLong = 1506;
    int Errors_JoinSession_Token_MismatchedSessionName = 1507;
    int Errors_JoinSession_Token_NoSessionName = 1508;
    int Errors_JoinSession_Token_RoleType_EmptyOrWrong = 1509;
    int Errors_JoinSession_Token_UserIdentity_TooLong = 1510;
    int Errors_SessionModule_Not_Found = 2001;
    int Errors_SessionService_Invaild = 2002;
    int Errors_Session_Join_Failed = 2003;
    int Errors_Session_No_Rights = 2004;
    int Errors_Session_Already_In_Progress = 2005;
    int Errors_Session_Dont_Support_SessionType = 2006;
    int Errors_Session_Reconncting = 2007;
    int Errors_Session_Disconnect = 2008;
    int Errors_Session_Not_Started = 2009;
    int Errors_Session_Need_Password = 2010;
    int Errors_Session_Password_Wrong = 2011;
    int Errors_Session_Remote_DB_Error = 2012;
    int Errors_Session_Invalid_Param = 2013;
    int Errors_Session_Client_Incompatible = 2014;
    int Errors_Session_Account_FreeMinutesExceeded = 2015;
    int Errors_Session_Audio_Error = 3000;
    int Errors_Session_Audio_No_Microphone = 3001;
    int Errors_Session_Video_Error = 4000;
    int Errors_Session_Video_Device_Error = 4001;
    int Errors_Session_Live_Stream_Error = 5000;
    int Errors_Session_Phone_Error = 5500;
    int Errors_Session_Share_Error = 7001;
    int Errors_Session_Share_Module_Not_Ready = 7002;
    int Errors_Session_Share_You_Are_Not_Sharing = 7003;
    int Errors_Session_Share_Type_Is_Not_Support = 7004;
    int Errors_Session_Share_Internal_Error = 7005;
    /**
     * Codes 7006 to 7008 sit in the sharing range but concern multi-stream video, privilege
     * assignment and recording.
     */
    int Errors_Dont_Support_Multi_Stream_Video_User = 7006;
    int Errors_Fail_Assign_User_Privilege = 7007;
    int Errors_No_Recording_In_Process = 7008;
    /**
     * The file-transfer codes start at 7500, apart from the 7000 to 7008 run.
     */
    int Errors_Filetransfer_UnknownError = 7500;
    int Errors_Filetransfer_FileTypeBlocked = 7501;
    int Errors_Filetransfer_FileSizelimited = 7502;
    /**
     * Each permission code names one Android runtime permission.
     */
    int Errors_Permission_RECORD_AUDIO = 9001;
    int Errors_Permission_READ_PHONE_STATE = 9002;
    int Errors_Permission_BLUETOOTH_CONNECT = 9003;
    /**
     * This constant is declared before 6001 but numbered 6014, between RawDataError_NO_AUDIO_DATA
     * (6013) and RawDataError_NO_DEVICE_RUNNING (6015). Declaration order does not follow value
     * order here, nor at 6016 and 6015.
     */
    int Errors_RAWDATA_PREPROCESS_RAWDATA_ERROR = 6014;
    int RawDataError_MALLOC_FAILED = 6001;
    int RawDataError_NOT_IN_Session = 6002;
    int RawDataError_NO_LICENSE = 6003;
    int RawDataError_VIDEO_MODULE_NOT_READY = 6004;
    int RawDataError_VIDEO_MODULE_ERROR = 6005;
    int RawDataError_VIDEO_DEVICE_ERROR = 6006;
    int RawDataError_NO_VIDEO_DATA = 6007;
    int RawDataError_SHARE_MODULE_NOT_READY = 6008;
    int RawDataError_SHARE_MODULE_ERROR = 6009;
    int RawDataError_NO_SHARE_DATA = 6010;
    int RawDataError_AUDIO_MODULE_NOT_READY = 6011;
    int RawDataError_AUDIO_MODULE_ERROR = 6012;
    int RawDataError_NO_AUDIO_DATA = 6013;
    int RawDataError_INIT_DEVICE = 6016;
    int RawDataError_NO_DEVICE_RUNNING = 6015;
    int RawDataError_VIRTUAL_DEVICE = 6017;
    int RawDataError_CANNOT_CHANGE_VIRTUAL_DEVICE_IN_PREVIEW = 6018;
    int RawDataError_INTERNAL_ERROR = 6019;
    int RawDataError_SEND_TOO_MUCH_DATA_IN_SINGLE_TIME = 6020;
    int RawDataError_SEND_TOO_FREQUENTLY = 6021;
    int RawDataError_VIRTUAL_MIC_IS_TERMINATE = 6022;
    /**
     * These two reuse values that are already taken: 3 equals Errors_Uninitialize and 11 equals
     * Errors_Unknown. A switch therefore cannot list both names of a pair as cases, and a bare 3
     * or 11 can only be read from context.
     */
    int SDKRawDataError_UNINITIALIZED = 3;
    int SDKRawDataError_SHARE_CANNOT_SUBSCRIBE_MYSELF = 11;
}
