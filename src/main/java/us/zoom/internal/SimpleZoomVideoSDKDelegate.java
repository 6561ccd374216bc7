/*
 * Implements ZoomVideoSDKDelegate with callbacks that do nothing, so a subclass can override only
 * the events it needs and inherit silent handling for the rest. Every method body here is empty
 * except enableCache, which returns false. No state is kept and no call order is required: each
 * callback stands alone, and any helper, handler, list or raw data passed in is dropped without
 * being touched.
 */
package us.zoom.internal;

import java.util.List;

import us.zoom.sdk.UVCCameraStatus;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKAudioHelper;
import us.zoom.sdk.ZoomVideoSDKAudioRawData;
import us.zoom.sdk.ZoomVideoSDKCRCCallStatus;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestHandler;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestType;
import us.zoom.sdk.ZoomVideoSDKChatHelper;
import us.zoom.sdk.ZoomVideoSDKChatMessage;
import us.zoom.sdk.ZoomVideoSDKChatMessageDeleteType;
import us.zoom.sdk.ZoomVideoSDKChatPrivilegeType;
import us.zoom.sdk.ZoomVideoSDKDelegate;
import us.zoom.sdk.ZoomVideoSDKFileTransferStatus;
import us.zoom.sdk.ZoomVideoSDKLiveStreamHelper;
import us.zoom.sdk.ZoomVideoSDKLiveStreamStatus;
import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;
import us.zoom.sdk.ZoomVideoSDKMultiCameraStreamStatus;
import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKPasswordHandler;
import us.zoom.sdk.ZoomVideoSDKPhoneFailedReason;
import us.zoom.sdk.ZoomVideoSDKPhoneStatus;
import us.zoom.sdk.ZoomVideoSDKProxySettingHandler;
import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKReceiveFile;
import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler;
import us.zoom.sdk.ZoomVideoSDKRecordingStatus;
import us.zoom.sdk.ZoomVideoSDKSSLCertificateInfo;
import us.zoom.sdk.ZoomVideoSDKSendFile;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKTestMicStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKUserHelper;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason;
import us.zoom.sdk.ZoomVideoSDKVideoView;

public class SimpleZoomVideoSDKDelegate implements ZoomVideoSDKDelegate {
    public boolean enableCache() {
        return false;
    }

    /**
     * Nothing happens on join here; any work that must follow joining belongs in an override.
     */
    @Override
    public void onSessionJoin() {

    }

    /**
     * the size of share data recv changed
     */

    public void onShareDataSizeChanged(long datasize) {}

    /**
     * Leaving the session triggers no cleanup here.
     */
    @Override
    public void onSessionLeave() {

    }

    public void annotateStartedUp(boolean started, long ctx) {

    }

    public void onAnnotateShutDown(long ctx) {

    }

    /**
     * Called when an error occurs.
     */
    @Override
    public void onError(int error) {

    }

    /**
     * Commands from other users are dropped, so command-channel messages have no effect unless
     * this is overridden.
     */
    @Override
    public void onCommandReceived(ZoomVideoSDKUser sender, String strCmd) {

    }

    /**
     * when the network quality changes, this callback will trigger for the user which network quality changes.
     */
    @Override
    public void onUserVideoNetworkStatusChanged(ZoomVideoSDKNetworkStatus status, ZoomVideoSDKUser user) {

    }

    /**
     * Phone callout success is ignored; the user and phone number are not stored.
     */
    @Override
    public void onCalloutJoinSuccess(ZoomVideoSDKUser user, String phoneNumber) {

    }
    /**
     * SDK need password.
     */
    @Override
    public void onSessionNeedPassword(ZoomVideoSDKPasswordHandler handler) {

    }

    /**
     * User input password wrong, request again.
     */
    @Override
    public void onSessionPasswordWrong(ZoomVideoSDKPasswordHandler handler) {

    }

    /**
     * The user list is not read, so no per-user state is built up on join, and onUserLeave below
     * likewise has nothing to remove.
     */
    @Override
    public void onUserJoin(ZoomVideoSDKUserHelper helper, List<ZoomVideoSDKUser> userList) {

    }

    @Override
    public void onUserLeave(ZoomVideoSDKUserHelper helper, List<ZoomVideoSDKUser> userList) {

    }

    /**
     * Video and audio status changes only deliver the affected users; without an override no view
     * is subscribed or updated for them.
     */
    @Override
    public void onUserVideoStatusChanged(ZoomVideoSDKVideoHelper helper, List<ZoomVideoSDKUser> userList) {

    }

    @Override
    public void onUserAudioStatusChanged(ZoomVideoSDKAudioHelper helper, List<ZoomVideoSDKUser> userList) {

    }

    /**
     * Subscribe failures for camera and share canvases are swallowed, so a failed view gets no
     * retry or fallback here.
     */
    @Override
    public void onVideoCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason fail_reason, ZoomVideoSDKUser pUser, ZoomVideoSDKVideoView view_) {

    }

    @Override
    public void onShareCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason fail_reason, ZoomVideoSDKUser pUser, ZoomVideoSDKVideoView view_) {

    }

    @Override
    public void onUserShareStatusChanged(ZoomVideoSDKShareHelper helper, ZoomVideoSDKUser user, ZoomVideoSDKShareStatus status) {

    }

    @Override
    public void onLiveStreamStatusChanged(ZoomVideoSDKLiveStreamHelper helper, ZoomVideoSDKLiveStreamStatus status) {

    }

    /**
     * Chat arrivals, deletions and privilege changes are all ignored; the message item and delete
     * id are not kept.
     */
    @Override
    public void onChatNewMessageNotify(ZoomVideoSDKChatHelper helper, ZoomVideoSDKChatMessage messageItem) {

    }

    @Override
    public void onChatDeleteMessageNotify(ZoomVideoSDKChatHelper helper, String deleteMsgID, ZoomVideoSDKChatMessageDeleteType deleteBy) {

    }

    @Override
    public void onChatPrivilegeChanged(ZoomVideoSDKChatHelper helper, ZoomVideoSDKChatPrivilegeType currentPrivilege) {

    }

    @Override
    public void onUserHostChanged(ZoomVideoSDKUserHelper helper, ZoomVideoSDKUser userInfo) {

    }

    @Override
    public void onUserManagerChanged(ZoomVideoSDKUser user) {

    }

    @Override
    public void onUserNameChanged(ZoomVideoSDKUser user) {

    }

    /**
     * The consent handler receives no call here, so any response to the recording consent request
     * must come from an override.
     */
    @Override
    public void onCloudRecordingStatus(ZoomVideoSDKRecordingStatus status, ZoomVideoSDKRecordingConsentHandler handler) {

    }
    @Override
    public void onHostAskUnmute() {

    }

    /**
     * Mixed, one-way and share audio raw data callbacks discard each buffer; this class neither
     * copies nor retains it.
     */
    @Override
    public void onMixedAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData) {

    }

    @Override
    public void onOneWayAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData, ZoomVideoSDKUser user) {

    }

    @Override
    public void onShareAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData){

    }

    @Override
    public void onUserActiveAudioChanged(ZoomVideoSDKAudioHelper helper, List<ZoomVideoSDKUser> list) {

    }

    /**
     * File send and receive progress is ignored, including any final status.
     */
    @Override
    public void onSendFileStatus(ZoomVideoSDKSendFile file, ZoomVideoSDKFileTransferStatus status) {

    }

    @Override
    public void onReceiveFileStatus(ZoomVideoSDKReceiveFile file, ZoomVideoSDKFileTransferStatus status) {

    }

    @Override
    public void onUserRecordingConsent(ZoomVideoSDKUser user) {

    }

    /**
     * The transcription callbacks from here through onLiveTranscriptionMsgError ignore status,
     * messages and language pairs alike.
     */
    @Override
    public void onLiveTranscriptionStatus(ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus status) {

    }

    @Override
    public void onLiveTranscriptionMsgReceived(String msg, ZoomVideoSDKUser user, ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType type) {

    }

    @Override
    public void onLiveTranscriptionMsgInfoReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo messageInfo) {

    }

    @Override
    public void onOriginalLanguageMsgReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo messageInfo) {

    }

    @Override
    public void onLiveTranscriptionMsgError(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage spokenLanguage, ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage transcriptLanguage) {

    }

    /**
     * A failed certificate check is reported here, and nothing is done with the info object.
     */
    @Override
    public void onSSLCertVerifiedFailNotification(ZoomVideoSDKSSLCertificateInfo info) {

    }

    @Override
    public void onUVCCameraStatusChange(String deviceName, UVCCameraStatus status) {

    }

    @Override
    public void onCallCRCDeviceStatusChanged(ZoomVideoSDKCRCCallStatus status) {

    }

    /**
     * The request handler gets no call, so the camera control request is left unanswered unless
     * this is overridden.
     */
    @Override
    public void onCameraControlRequestReceived(ZoomVideoSDKUser local_user, ZoomVideoSDKCameraControlRequestType type, ZoomVideoSDKCameraControlRequestHandler handler) {

    }

    @Override
    public void onCameraControlRequestResult(ZoomVideoSDKUser sdkUser, boolean isApproved) {

    }

    @Override
    public void onTestMicStatusChanged(ZoomVideoSDKTestMicStatus status) {

    }

    /**
     * Both volume levels arrive as ints and are ignored; no range is checked here.
     */
    @Override
    public void onMicSpeakerVolumeChanged(int micVolume, int speakerVolume) {

    }

    @Override
    public void onCommandChannelConnectResult(boolean isSuccess) {

    }

    @Override
    public void onInviteByPhoneStatus(ZoomVideoSDKPhoneStatus status, ZoomVideoSDKPhoneFailedReason reason) {

    }

    /**
     * The proxy handler gets no call here, so this class supplies no proxy settings.
     */
    @Override
    public void onProxySettingNotification(ZoomVideoSDKProxySettingHandler handler){

    }

    /**
     * Overloaded with the next method: this form receives a raw data pipe and the next a video
     * canvas, and both ignore the status change.
     */
    @Override
    public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKRawDataPipe pipe) {

    }

    @Override
    public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKVideoCanvas canvas) {

    }

    /**
     * Annotation is clean up and data are cleared.
     */
    @Override
    public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper helper) {}

    /**
     * When annotation privilege changed, this function will be triggered.
     */
    @Override
    public void onAnnotationPrivilegeChange(boolean enable, ZoomVideoSDKUser pUser) {}
}
