/*
 * Implements the share helper mostly by forwarding calls to the native share helper, and keeps at
 * most one annotation helper in wrap, pairing the Java object with its native handle. The
 * constructor registers a listener whose callbacks create the native annotation helper when its
 * handle is still zero (on annotation startup, on a granted privilege, when the local user's share
 * starts). Each such callback rekeys the JNIMappingHelper entry to the new handle. The same
 * listener clears wrap on cleanup and stops sharing when the session is left. Screen sharing sets
 * the screen share server's sharing flag before the native start and clears it again if the start
 * fails. stopShare tears down view sharing, the annotation overlay, the screen server and then the
 * native session, in that order.
 */
package us.zoom.internal;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;

import us.zoom.internal.share.DesktopModeReceiver;
import us.zoom.internal.share.ScreenShareServer;
import us.zoom.internal.share.ShareServer;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKShareAudioSource;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKShareSource;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.video_sdk.ErrorLogger;
import us.zoom.video_sdk.ScreenShareCapability;

public class ZoomVideoSDKShareHelperImpl implements ZoomVideoSDKShareHelper, DesktopModeReceiver.DesktopModeListener {
    /**
     * Null when no annotation helper exists; while it is set, createAnnotationHelper keeps
     * returning the same Java helper.
     */
    private ZoomVideoSDKAnnotationHelperWrap wrap;
    private final static String TAG = "ZoomVideoSDKShareHelperImpl";

    private class ZoomVideoSDKAnnotationHelperWrap {
        private ZoomVideoSDKAnnotationHelper annotationHelper;
        /**
         * Zero means the native annotation helper has not been created yet; the listener callbacks
         * fill it in later.
         */
        private long mNativeSharehandle;

        public ZoomVideoSDKAnnotationHelperWrap(ZoomVideoSDKAnnotationHelper annotationHelper, long mNativeSharehandle) {
            this.annotationHelper = annotationHelper;
            this.mNativeSharehandle = mNativeSharehandle;
        }
    }

    SimpleZoomVideoSDKDelegate delegate = new SimpleZoomVideoSDKDelegate() {
        @Override
        public void annotateStartedUp(boolean isShareView, long shareHandle) {
            // Acts only for a helper whose native handle is still zero. It creates the native
            // helper for the share handle from the callback and rekeys the Java helper's mapping
            // so lookups by the new handle find it.
            if (wrap != null && wrap.mNativeSharehandle == 0L) {
                wrap.mNativeSharehandle = IZoomVideoSDKShareHelper.createAnnotationHelper(IZoomVideoSDK.getShareHelper(), shareHandle);
                JNIMappingHelper.updateNativeHandleKey(wrap.annotationHelper, wrap.mNativeSharehandle);
            }
        }

        @Override
        public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper helper) {
            // Clears wrap whichever helper is passed in.
            wrap = null;
        }

        @Override
        public void onAnnotationPrivilegeChange(boolean enable, ZoomVideoSDKUser user) {
            // A revoked privilege leaves the annotation state unchanged.
            if (!enable) {
                return;
            }

            if (wrap != null && wrap.mNativeSharehandle == 0L) {
                // Finds the view registered under the current handle; the view's share render info
                // then supplies the handle used to create the native helper.
                ZoomVideoSDKVideoView shareView = JNIMappingHelper.getVideoViewFromNativeHandle(wrap.mNativeSharehandle);
                if (shareView != null) {
                    long shareHandle = SDKVideoUnitMgr.getInstance().getShareRenderInfo(shareView);
                    if (shareHandle != 0L) {
                        wrap.mNativeSharehandle = IZoomVideoSDKShareHelper.createAnnotationHelper(IZoomVideoSDK.getShareHelper(), shareHandle);
                        JNIMappingHelper.updateNativeHandleKey(wrap.annotationHelper, wrap.mNativeSharehandle);
                    }
                }
            }
        }

        @Override
        public void onSessionLeave() {
            // Ends any outgoing share; stopShare returns 1 without doing anything when nothing is
            // being shared.
            stopShare();
        }

        @Override
        public void onUserShareStatusChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser user, ZoomVideoSDKShareStatus status) {
            ZoomVideoSDKSession session = ZoomVideoSDK.getInstance().getSession();
            if (session == null) {
                return;
            }

            ZoomVideoSDKUser myself = session.getMySelf();
            // Reference comparison with the session's own user: only the local user's share status
            // changes are handled.
            if (user != myself) {
                return;
            }

            if (status == ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start) {
                if (wrap == null || wrap.mNativeSharehandle != 0L) {
                    return;
                }

                // Unlike annotateStartedUp, this path passes a zero share handle to the native
                // call.
                long shareHandle = 0L;
                wrap.mNativeSharehandle = IZoomVideoSDKShareHelper.createAnnotationHelper(IZoomVideoSDK.getShareHelper(), shareHandle);
                JNIMappingHelper.updateNativeHandleKey(wrap.annotationHelper, wrap.mNativeSharehandle);
            }
        }
    };

    @Override
    public int startSharingExternalSource(ZoomVideoSDKShareSource shareSource, ZoomVideoSDKShareAudioSource shareAudioSource, boolean autoStartSharingAudioSource) {
        long nativeShareSource = 0L;
        long nativeShareAudioSource = 0L;
        // The audio source is optional; without it, 0 is passed as the native audio handle.
        if(shareAudioSource != null){
            ZoomVideoSDKAudioSourceJNI audio = new ZoomVideoSDKAudioSourceJNI(shareAudioSource);
            nativeShareAudioSource = audio.getNativeHandle();
        }
        ZoomVideoSDKShareSourceJNI share = new ZoomVideoSDKShareSourceJNI(shareSource);
        nativeShareSource = share.getNativeHandle();
        return IZoomVideoSDKShareHelper.startSharingExternalSource(IZoomVideoSDK.getShareHelper(), nativeShareSource, nativeShareAudioSource, autoStartSharingAudioSource);
    }
    
    @Override
    public int startSharingExternalSource(ZoomVideoSDKShareSource shareSource, ZoomVideoSDKShareAudioSource shareAudioSource) {
        // The two-argument form starts the audio source automatically; the one-argument form
        // passes no audio source and false.
        return startSharingExternalSource(shareSource, shareAudioSource, true);
    }

    @Override
    public int startSharingExternalSource(ZoomVideoSDKShareSource shareSource) {
        return startSharingExternalSource(shareSource, null, false);
    }

    public ZoomVideoSDKShareHelperImpl() {
        // Registering the delegate here is what keeps wrap in step with SDK events for this
        // helper.
        ZoomVideoSDK.getInstance().addListener(delegate);
    }

    private void destroyAnnotationHelperInternal() {
        // Does nothing if no annotation interface is available; otherwise it sends a message with
        // what set to 3.
        AnnotateIPCHelper.AnnotateInterface anno = AnnotateIPCHelper.getInstance().getAnnotateInterface();
        if (anno != null) {
            Message msg = new Message();
            msg.what = 3;
            anno.sendMessage(msg);
        }
    }

    private void resetAnnotationForStopShareScreen() {
        // Acts only during a screen share; a view share leaves the annotation interface alone.
        if (!ScreenShareServer.getInstance().isSharing()) {
            return;
        }

        AnnotateIPCHelper.AnnotateInterface anno = AnnotateIPCHelper.getInstance().getAnnotateInterface();
        if (anno != null) {
            Message msg = new Message();
            msg.what = 5;
            anno.sendMessage(msg);
        }
    }

    /**
     * share_source is an identity value: callers pass the hashCode of the shared view or of this
     * helper, with a default ShareOption.
     */
    private int startShareSession(long share_source) {
        ShareOption shareOption = new ShareOption();
        return IZoomVideoSDKShareHelper.startShareView(IZoomVideoSDK.getShareHelper(), share_source, shareOption);
    }

    private int stopShareSession() {
        return IZoomVideoSDKShareHelper.stopShare(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public ZoomVideoSDKAnnotationHelper createAnnotationHelper(ZoomVideoSDKVideoView shareView) {
        // Gives null unless either the local user or another user is sharing.
        if (!isSharingOut() && !isOtherSharing()) {
            return null;
        }

        long mNativeShareRenderInfo = SDKVideoUnitMgr.getInstance().getShareRenderInfo(shareView);
        long mNativeHandle = IZoomVideoSDKShareHelper.createAnnotationHelper(IZoomVideoSDK.getShareHelper(), mNativeShareRenderInfo);
        // Only the first call while wrap is null builds the Java helper and stores this native
        // handle; later calls return that same helper.
        if (wrap == null) {
            ZoomVideoSDKAnnotationHelper anno = RTCConfVBHelper.createAnnotationHelperImpl(shareView, mNativeHandle);
            wrap = new ZoomVideoSDKAnnotationHelperWrap(anno, mNativeHandle);
        }
        return wrap.annotationHelper;
    }

    @Override
    public int destroyAnnotationHelper(ZoomVideoSDKAnnotationHelper annotateHelper) {
        // Refuses with 1 while the local user is sharing out.
        if (isSharingOut()) {
            return 1;
        }

        // Returns 7 when there is no helper or a different helper is passed.
        if (wrap == null || wrap.annotationHelper != annotateHelper) {
            return 7;
        }

        // Destroys the native helper, clears wrap, then notifies the annotation interface through
        // destroyAnnotationHelperInternal.
        IZoomVideoSDKShareHelper.destroyAnnotationHelper(IZoomVideoSDK.getShareHelper(), wrap.mNativeSharehandle);
        wrap = null;

        destroyAnnotationHelperInternal();
        return 0;
    }

    @Override
    public int disableViewerAnnotation(boolean disable) {
        return IZoomVideoSDKShareHelper.disableViewerAnnotation(IZoomVideoSDK.getShareHelper(), disable);
    }

    @Override
    public int enableMultiShare(boolean enable) {
        return IZoomVideoSDKShareHelper.enableMultiShare(IZoomVideoSDK.getShareHelper(), enable);
    }

    @Override
    public int enablePlaySharingAudioRawdata(boolean enable) {
        return IZoomVideoSDKShareHelper.enablePlaySharingAudioRawdata(IZoomVideoSDK.getShareHelper(), enable);
    }

    @Override
    public int enableShareDeviceAudio(boolean enable) {
        // Device audio sharing needs Android 10 (Q) or later and RECORD_AUDIO; if either is
        // missing it logs and returns 1 without calling native code.
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (sdkVersion < android.os.Build.VERSION_CODES.Q) {
            ErrorLogger.info(TAG, "enableShareDeviceAudio SDK_INT:" + sdkVersion);
            return 1;
        }

        ContextWrapper contextWrapper = SDKApplication.getInstance();
        int nPermissionState = contextWrapper.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        if (nPermissionState != PackageManager.PERMISSION_GRANTED) {
            ErrorLogger.info(TAG, "enableShareDeviceAudio not RECORD_AUDIO permission");
            return 1;
        }
        return IZoomVideoSDKShareHelper.enableShareDeviceAudio(IZoomVideoSDK.getShareHelper(), enable);
    }

    @Override
    public boolean isAnnotationFeatureSupport() {
        return IZoomVideoSDKShareHelper.isAnnotationFeatureSupport(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public boolean isMultiShareEnabled() {
        return IZoomVideoSDKShareHelper.isMultiShareEnabled(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public boolean isOtherSharing() {
        return IZoomVideoSDKShareHelper.isOtherSharing(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public boolean isScreenSharingOut() {
        // True only when native code reports an outgoing share and the screen share server is
        // sharing; a view share gives false.
        if (!isSharingOut()) {
            return false;
        }

        if (ScreenShareServer.getInstance().isSharing()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isShareDeviceAudioEnabled() {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        // Below Android 10 this is always false and native code is not asked.
        if (sdkVersion < android.os.Build.VERSION_CODES.Q) {
            return false;
        }
        return IZoomVideoSDKShareHelper.isShareDeviceAudioEnabled(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public boolean isShareLocked() {
        return IZoomVideoSDKShareHelper.isShareLocked(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public boolean isSharingOut() {
        return IZoomVideoSDKShareHelper.isSharingOut(IZoomVideoSDK.getShareHelper());
    }

    /**
     * True only when a helper exists and its native handle equals the argument; with no helper,
     * every handle is invalid.
     */
    protected boolean isValidHandle (long handle) {
        return wrap == null ? false : wrap.mNativeSharehandle == handle;
    }

    @Override
    public boolean isViewerAnnotationDisabled() {
        return IZoomVideoSDKShareHelper.isViewerAnnotationDisabled(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public int lockShare(boolean lock) {
        return IZoomVideoSDKShareHelper.lockShare(IZoomVideoSDK.getShareHelper(), lock);
    }

    @Override
    public void onDesktopModeChange(boolean enabled) {
    }

    @Override
    public int pauseShare() {
        return IZoomVideoSDKShareHelper.pauseShare(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public int resumeShare() {
        return IZoomVideoSDKShareHelper.resumeShare(IZoomVideoSDK.getShareHelper());
    }

    @Override
    public int startShareScreen(Intent mediaProjectionResultIntent) {
        if (!ScreenShareCapability.isScreenShareSupported()) {
            return 1;
        }
        if (mediaProjectionResultIntent == null){
            return 7;
        }
        ScreenShareServer sharesvr = ScreenShareServer.getInstance();
        // The flag is set before the native start and reset on failure, so isScreenSharingOut and
        // the annotation reset never see a sharing state left over from a failed start.
        sharesvr.setIsSharing(true);
        int ret = startShareSession(this.hashCode());
        if (ret == 0) {
            // Media projection is prepared only after the native session accepts the share.
            sharesvr.prepare(mediaProjectionResultIntent, this);
        }
        else {
            sharesvr.setIsSharing(false);
        }
        return ret;

    }

    @Override
    public int startShareView(View share_source) {
        if (share_source == null) {
            return 7;
        }

        int ret = startShareSession(share_source.hashCode());
        if(ret == 0 ){
            // The view is handed to the share server only after the native start succeeded.
            ShareServer.getInstance().setShareView(share_source);
        }
        return ret;
    }

    @Override
    public int stopShare() {
        if (!isSharingOut()) {
            return 1;
        }

        // The annotation reset runs before the screen server is stopped, because it checks that
        // server's sharing flag.
        ShareServer.getInstance().endShare();
        resetAnnotationForStopShareScreen();
        ScreenShareServer.getInstance().stopShare();
        return stopShareSession();
    }
}
