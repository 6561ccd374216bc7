/*
 * Wraps one native user handle for the SDK's user interface. Each query first checks whether the
 * handle is zero and returns a fixed default if so; otherwise it forwards to the static
 * IZoomVideoSDKUser calls and turns their JNIOutPut results into SDK value objects. The user ID
 * and name are copied at construction, so they can still be returned after the handle is cleared
 * through setNativeHandle. Canvas, pipe and camera-control helpers are created lazily and cached
 * on the instance. Equality and hashing depend only on the current handle.
 */
package us.zoom.internal;

import java.util.List;
import java.util.Objects;

import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAudioStatus;
import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKRemoteCameraControlHelper;
import us.zoom.sdk.ZoomVideoSDKShareStatisticInfo;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoStatisticInfo;
import us.zoom.sdk.ZoomVideoSDKVideoStatus;

public class ZoomVideoSDKUserImpl implements ZoomVideoSDKUser {
    private static final String TAG = "ZoomVideoSDKUserImpl";
    /**
     * Zero means "no native user"; almost every native-backed method returns a default for zero
     * instead of calling into native code.
     */
    private long nativeHandle;
    private ZoomVideoSDKVideoCanvas videoCanvas;
    private ZoomVideoSDKVideoCanvas shareCanvas;
    private ZoomVideoSDKRawDataPipe videoPipe;
    private ZoomVideoSDKRawDataPipe sharePipe;
    private ZoomVideoSDKRemoteCameraControlHelper cameraControlHelper;
    /**
     * Stays empty unless the constructor got a non-zero handle; after that it is only read as the
     * fallback once the handle becomes zero.
     */
    private String userId = "";
    private String userName = "";

    /**
     * A zero handle is accepted and leaves the user ID and name empty; a non-zero handle snapshots
     * both right away.
     */
    public ZoomVideoSDKUserImpl(long handle) {
        this.nativeHandle = handle;
        if (nativeHandle != 0) {
            userId = IZoomVideoSDKUser.getUserID(nativeHandle);
            userName = IZoomVideoSDKUser.getUserName(nativeHandle);
        }
    }

    @Override
    public boolean canSetUserVolume(boolean share) {
        if (nativeHandle == 0) return false;
        return IZoomVideoSDKUser.canSetUserVolume(nativeHandle, share);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZoomVideoSDKUserImpl that = (ZoomVideoSDKUserImpl) o;
        // Two wrappers of the same native user compare equal even if they are separate Java
        // objects, and two wrappers with handle zero are also equal.
        return nativeHandle == that.getNativeHandle();
    }

    @Override
    public ZoomVideoSDKAudioStatus getAudioStatus() {
        if (nativeHandle == 0) return null;
        // The native call fills a JNIOutPut, and the audio type code is translated by
        // JNIMappingHelper before wrapping.
        JNIOutPut output = IZoomVideoSDKUser.getAudioStatus(nativeHandle);
        return new ZoomVideoSDKAudioStatusImpl(JNIMappingHelper.mappingAudioType(output.audioType), output.isMuted, output.isTalking);
    }

    @Override
    public String getCustomIdentity() {
        if (nativeHandle == 0) return "";
        return IZoomVideoSDKUser.getCustomIdentity(nativeHandle);
    }

    @Override
    public List<ZoomVideoSDKVideoCanvas> getMultiCameraCanvasList() {
        if (nativeHandle == 0) return null;
        // The proxy receives this wrapper rather than the raw handle; null is returned when there
        // is no handle.
        return ZoomVideoSDKMultiSteamPipeProxy.getMultiCameraCanvasList(this);
    }

    @Override
    public List<ZoomVideoSDKRawDataPipe> getMultiCameraStreamList() {
        if (nativeHandle == 0) return null;
        return ZoomVideoSDKMultiSteamPipeProxy.getMultiCameraStreamList(this);
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    @Override
    public ZoomVideoSDKRemoteCameraControlHelper getRemoteCameraControlHelper() {
        if (nativeHandle == 0) return null;
        // The helper is cached only once native returns a non-zero handle, so a zero result is not
        // remembered and the next call asks native again.
        if (cameraControlHelper == null) {
            long h = IZoomVideoSDKUser.getRemoteCameraControlHelper(nativeHandle);
            if (h == 0) {
                return null;
            }
            cameraControlHelper = new ZoomVideoSDKRemoteCameraControlHelperImpl(h);
        }
        return cameraControlHelper;
    }

    @Override
    public ZoomVideoSDKVideoCanvas getShareCanvas() {
        // Built even when the handle is zero; the same proxy instance is returned on every later
        // call.
        if (shareCanvas == null) {
            shareCanvas = new VideoCanvasProxy(true, this);
        }
        return shareCanvas;
    }

    @Override
    public ZoomVideoSDKRawDataPipe getSharePipe() {
        if (sharePipe == null) {
            sharePipe = new ZoomVideoSDKSharePipeProxy(this);
        }
        return sharePipe;
    }

    @Override
    public ZoomVideoSDKShareStatisticInfo getShareStatisticInfo() {
        if (nativeHandle == 0) return null;
        JNIOutPut output = IZoomVideoSDKUser.getShareStatisticInfo(nativeHandle);
        // Unlike video statistics, no network status is passed here; the last argument is null.
        return new ZoomVideoSDKShareStatisticInfoImpl(output.width, output.height, output.fps, output.bpf, null);
    }

    @Override
    @Deprecated
    public ZoomVideoSDKShareStatus getShareStatus() {
        if (nativeHandle == 0) return null;
        int nativeStatus = IZoomVideoSDKUser.getShareStatus(nativeHandle);
        return JNIMappingHelper.mappingShareStatus(nativeStatus);
    }

    @Override
    public String getUserGUID() {
        if (nativeHandle == 0) return "";
        return IZoomVideoSDKUser.getUserReference(nativeHandle);
    }

    @Override
    public String getUserID() {
        // Uses the live native value when a handle is set; otherwise it falls back to the snapshot
        // taken in the constructor.
        if (nativeHandle == 0) return userId;
        return IZoomVideoSDKUser.getUserID(nativeHandle);
    }

    @Override
    public String getUserName() {
        if (nativeHandle == 0) return userName;
        return IZoomVideoSDKUser.getUserName(nativeHandle);
    }

    @Override
    public float getUserVolume(boolean share) {
        if (nativeHandle == 0) return 0;
        // This query uses the out-parameter form: native fills a fresh JNIOutPut and only its
        // volume field is read.
        JNIOutPut output = new JNIOutPut();
        IZoomVideoSDKUser.getUserVolume(nativeHandle, output, share);
        return output.volume;
    }

    @Override
    public ZoomVideoSDKVideoCanvas getVideoCanvas() {
        if (videoCanvas == null) {
            videoCanvas = new VideoCanvasProxy(false, this);
        }
        return videoCanvas;
    }

    @Override
    public ZoomVideoSDKRawDataPipe getVideoPipe() {
        if (videoPipe == null) {
            videoPipe = new ZoomVideoSDKRawDataPipeProxy(this);
        }
        return videoPipe;
    }

    @Override
    public ZoomVideoSDKVideoStatisticInfo getVideoStatisticInfo() {
        if (nativeHandle == 0) return null;
        JNIOutPut output = IZoomVideoSDKUser.getVideoStatisticInfo(nativeHandle);
        int width = output.width;
        int height = output.height;
        // The action read here is the one stored by rotateMyVideo in the video helper. For
        // example, a 640x480 report with action 1 is returned as 480x640; other users' sizes are
        // never swapped.
        if (JNIMappingHelper.isMyself(this)) {
            int rotation = JNIMappingHelper.getRotateMyVideoAction();
            // rotated by 90 or 270 degrees: swap width and height
            if (rotation == 1
                    || rotation == 3) {
                width = output.height;
                height = output.width;
            }
        }
        return new ZoomVideoSDKVideoStatisticInfoImpl(width, height, output.fps, output.bpf, JNIMappingHelper.mappingNetworkStatus(output.videoNetworkStatus));
    }

    @Override
    @Deprecated
    public ZoomVideoSDKVideoStatus getVideoStatus() {
        // The session check comes before the handle check, so outside a session even a zero-handle
        // user gets a non-null status.
        if (!ZoomVideoSDK.getInstance().isInSession()) {
            // not in a session: report a video device present and video on
            return new ZoomVideoSDKVideoStatusImpl(true, true);
        }

        if (nativeHandle == 0) return null;
        JNIOutPut output = IZoomVideoSDKUser.getVideoStatus(nativeHandle);
        return new ZoomVideoSDKVideoStatusImpl(output.isHasVideoDevice, output.isOn);
    }

    @Override
    public boolean hasIndividualRecordingConsent() {
        if (nativeHandle == 0) return false;
        return IZoomVideoSDKUser.hasIndividualRecordingConsent(nativeHandle);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so changing the handle through setNativeHandle
        // also changes the hash.
        return Objects.hash(nativeHandle);
    }

    @Override
    public boolean isHost() {
        if (nativeHandle == 0) return false;
        return IZoomVideoSDKUser.isHost(nativeHandle);
    }

    @Override
    public boolean isManager() {
        if (nativeHandle == 0) return false;
        return IZoomVideoSDKUser.isManager(nativeHandle);
    }

    /**
     * This does not refresh the cached ID or name, and it does not reset the cached camera-control
     * helper.
     */
    public void setNativeHandle(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @Override
    public boolean setUserVolume(float volume, boolean sharePlay) {
        if (nativeHandle == 0) return false;
        return IZoomVideoSDKUser.setUserVolume(nativeHandle, volume, sharePlay);
    }

    @Override
    public int transferFile(String filePath) {
        // Returns 11 without calling native when there is no handle.
        if (nativeHandle == 0) return 11;
        return IZoomVideoSDKUser.transferFile(nativeHandle, filePath);
    }
}
