/*
 * Defines the callbacks an application implements to hear about the session lifecycle, users,
 * media, chat, file transfer, recording, transcription and network events. No method has a default
 * body, so every implementation must supply all of them, and adding a method here breaks each
 * existing implementor. Many callbacks pass the helper for that feature together with the affected
 * users, so a handler can act on the change directly. Others pass a handler object, and the
 * application answers that object to continue the flow.
 */
package us.zoom.sdk;

import java.util.List;

public interface ZoomVideoSDKDelegate {
    void onSessionJoin();

    void onSessionLeave();

    /**
     * The error arrives as a bare int code rather than an enum, so handlers branch on its numeric
     * value.
     */
    void onError(int errorCode);

    /**
     * Join and leave deliver a list, so a single call can report several users at once.
     */
    void onUserJoin(ZoomVideoSDKUserHelper userHelper, List<ZoomVideoSDKUser> userList);

    void onUserLeave(ZoomVideoSDKUserHelper userHelper, List<ZoomVideoSDKUser> userList);

    void onUserVideoStatusChanged(ZoomVideoSDKVideoHelper videoHelper, List<ZoomVideoSDKUser> userList);

    void onUserAudioStatusChanged(ZoomVideoSDKAudioHelper audioHelper, List<ZoomVideoSDKUser> userList);

    void onUserActiveAudioChanged(ZoomVideoSDKAudioHelper audioHelper, List<ZoomVideoSDKUser> userList);

    /**
     * Share changes report one user and a status, unlike the list-based audio and video callbacks
     * above.
     */
    void onUserShareStatusChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser user, ZoomVideoSDKShareStatus status);

    void onUserHostChanged(ZoomVideoSDKUserHelper userHelper, ZoomVideoSDKUser hoster);

    void onHostAskUnmute();

    void onUserManagerChanged(ZoomVideoSDKUser user);

    void onUserNameChanged(ZoomVideoSDKUser user);

    void onChatNewMessageNotify(ZoomVideoSDKChatHelper chatHelper, ZoomVideoSDKChatMessage messageItem);

    void onSendFileStatus(ZoomVideoSDKSendFile file, ZoomVideoSDKFileTransferStatus status);

    void onReceiveFileStatus(ZoomVideoSDKReceiveFile file, ZoomVideoSDKFileTransferStatus status);

    void onLiveStreamStatusChanged(ZoomVideoSDKLiveStreamHelper liveStreamHelper, ZoomVideoSDKLiveStreamStatus status);

    void onChatPrivilegeChanged(ZoomVideoSDKChatHelper chatHelper, ZoomVideoSDKChatPrivilegeType currentPrivilege);

    void onUserVideoNetworkStatusChanged(ZoomVideoSDKNetworkStatus status, ZoomVideoSDKUser user);

    /**
     * The consent handler comes with the status, so the application can answer recording consent
     * from inside this callback.
     */
    void onCloudRecordingStatus(ZoomVideoSDKRecordingStatus status, ZoomVideoSDKRecordingConsentHandler handler);

    void onShareCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason failReason, ZoomVideoSDKUser u, ZoomVideoSDKVideoView canvas);

    void onVideoCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason failReason, ZoomVideoSDKUser u, ZoomVideoSDKVideoView canvas);

    void onInviteByPhoneStatus(ZoomVideoSDKPhoneStatus status, ZoomVideoSDKPhoneFailedReason reason);

    /**
     * Two overloads share this name: this one delivers a canvas for rendering and the next one
     * delivers a raw data pipe. Implementors must write both.
     */
    void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKVideoCanvas canvas);

    void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKRawDataPipe pipe);

    void onLiveTranscriptionMsgReceived(String ltMsg, ZoomVideoSDKUser user, ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType type);

    void onOriginalLanguageMsgReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo messageInfo);

    void onLiveTranscriptionStatus(ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus status);

    void onLiveTranscriptionMsgInfoReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo messageInfo);

    void onLiveTranscriptionMsgError(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage spokenLanguage, ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage transcriptLanguage);

    void onTestMicStatusChanged(ZoomVideoSDKTestMicStatus status);

    void onMicSpeakerVolumeChanged(int micVolume, int speakerVolume);

    /**
     * Both password callbacks pass a ZoomVideoSDKPasswordHandler, so the password is supplied or
     * corrected through that handler and not through a return value.
     */
    void onSessionNeedPassword(ZoomVideoSDKPasswordHandler handler);

    void onSessionPasswordWrong(ZoomVideoSDKPasswordHandler handler);

    void onMixedAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData);

    void onOneWayAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData, ZoomVideoSDKUser user);

    void onShareAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData);

    void onCommandReceived(ZoomVideoSDKUser sender, String strCmd);

    void onCommandChannelConnectResult(boolean isSuccess);

    void onCalloutJoinSuccess(ZoomVideoSDKUser user, String phoneNumber);

    /**
     * The request comes with a handler object, and the decision is given through it.
     */
    void onCameraControlRequestReceived(ZoomVideoSDKUser s, ZoomVideoSDKCameraControlRequestType requestType, ZoomVideoSDKCameraControlRequestHandler callback);

    void onCameraControlRequestResult(ZoomVideoSDKUser sender, boolean isApproved);

    void onUserRecordingConsent(ZoomVideoSDKUser user);

    /**
     * The helper received here has the same type that
     * ZoomVideoSDKShareHelper.createAnnotationHelper returns.
     */
    void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper helper);

    void onAnnotationPrivilegeChange(boolean enable, ZoomVideoSDKUser shareSource);

    /**
     * A deleted message is identified only by its ID string; deleteBy gives the delete type.
     */
    void onChatDeleteMessageNotify(ZoomVideoSDKChatHelper chatHelper, String msgID, ZoomVideoSDKChatMessageDeleteType deleteBy);

    void onCallCRCDeviceStatusChanged(ZoomVideoSDKCRCCallStatus status);

    void onUVCCameraStatusChange(String szDeviceId, UVCCameraStatus status);

    void onSSLCertVerifiedFailNotification(ZoomVideoSDKSSLCertificateInfo info);

    /**
     * This callback and the SSL certificate callback above give the application an object to
     * inspect or answer instead of expecting a return value.
     */
    void onProxySettingNotification(ZoomVideoSDKProxySettingHandler handler);
}
