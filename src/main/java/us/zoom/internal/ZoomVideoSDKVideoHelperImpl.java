/*
 * Implements the video helper mostly by forwarding to IZoomVideoSDKVideoHelper with the native
 * helper handle from IZoomVideoSDK.getVideoHelper(); flashlight calls go to ZMCameraMgr. It also
 * keeps the local video's rotation in step with the screen. checkRotate runs when the local user's
 * video turns on and after a camera is selected: it reads the display rotation and passes it to
 * rotateMyVideo. rotateMyVideo turns that rotation, together with the selected camera's
 * orientation and mirroring, into a quarter-turn action from 0 to 3. It stores the action in
 * JNIMappingHelper, where user statistics read it, and applies it natively. The preview methods
 * resolve the local user from the current session.
 */
package us.zoom.internal;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.belrozo.nydus.NydusUtil;
import com.belrozo.nydus.camera.ZMCameraMgr;

import java.util.ArrayList;
import java.util.List;

import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.internal.video.VideoSessionMgr;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKCameraDevice;
import us.zoom.sdk.ZoomVideoSDKCameraFacingType;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoAspect;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKVideoPreferenceSetting;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.video_sdk.ErrorLogger;
import us.zoom.video_sdk.StringUtils;

public class ZoomVideoSDKVideoHelperImpl implements ZoomVideoSDKVideoHelper {
    private static final String TAG = "ZoomVideoSDKVideoHelperImpl";

    /**
     * Each user in the callback list is cast to ZoomVideoSDKUserImpl, so the list must hold that
     * type. Only the local user with video on triggers a rotation check.
     */
    private SimpleZoomVideoSDKDelegate delegate = new SimpleZoomVideoSDKDelegate() {
        @Override
        public void onUserVideoStatusChanged(ZoomVideoSDKVideoHelper helper, List<ZoomVideoSDKUser> list) {
            for (ZoomVideoSDKUser user : list) {
                if (JNIMappingHelper.isMyself((ZoomVideoSDKUserImpl) user) && user.getVideoStatus().isOn()) {
                    checkRotate();
                }
            }
        }
    };

    public ZoomVideoSDKVideoHelperImpl() {
        // Each new instance registers its own listener with the SDK.
        ZoomVideoSDK.getInstance().addListener(delegate);
    }

    private void checkRotate() {
        // Display.getRotation yields 0 to 3 for 0, 90, 180 and 270 degrees, which matches the
        // range getActionBySurfaceRotation accepts.
        Display display = ((WindowManager) SDKApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        rotateMyVideo(display.getRotation());
    }

    private ZoomVideoSDKCameraFacingType getCameraFacingType(String str_cameraId) {
        // Facing codes 0, 1 and 2 map to Front, Back and External; any other value becomes
        // Unknown.
        int cameraFacing = ZMCameraMgr.getCameraFacing(str_cameraId);
        if (cameraFacing == 0) {
            return ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_Front;
        } else if (cameraFacing == 1) {
            return ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_Back;
        } else if (cameraFacing == 2) {
            return ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_External;
        } else {
            return ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_Unknown;
        }
    }

    @Override
    public boolean enableOriginalAspectRatio(boolean enable) {
        return IZoomVideoSDKVideoHelper.enableOriginalAspectRatio(IZoomVideoSDK.getVideoHelper(), enable);
    }

    /**
     * Returns the number of clockwise quarter turns, from 0 to 3. For example, with
     * surfaceRotation 1 the screen orientation is (360-90)%360 = 270. For a non-mirrored front
     * camera with orientation 270, that becomes -270, and ((270-270)%360+360)%360 = 0, so the
     * action is 0. For a back camera with orientation 90 and rotation 0, the result is 90/90 = 1.
     */
    protected int getActionBySurfaceRotation(int surfaceRotation, String str_cameraID) {
        ErrorLogger.log(TAG, "getActionBySurfaceRotation: screenRotation: " + surfaceRotation + ", str_cameraID: " + StringUtils.safeString(str_cameraID));

        if (surfaceRotation < 0 || surfaceRotation > 3 || StringUtils.isEmptyOrNull(str_cameraID)) {
            // the argument is invalid, no rotation
            return 0;
        }

        int cameraId;
        try {
            // The ID must be numeric because the mirror check takes an int; a non-numeric ID is
            // logged and yields action 0.
            cameraId = Integer.parseInt(str_cameraID);
        } catch (NumberFormatException e) {
            ErrorLogger.log(TAG, "str_cameraId:" + str_cameraID + ":" + e);
            return 0;
        }

        // screen orientation
        int orientation = (360 - surfaceRotation * 90) % 360;
        // camera orientation
        int camera_orientation = ZMCameraMgr.getOrientation(str_cameraID);

        ErrorLogger.log(TAG, "getActionBySurfaceRotation cameraOrientation: " + camera_orientation);

        // Negation flips the direction for a front camera that is not mirrored, or a back camera
        // that is mirrored.
        if ((!NydusUtil.isCameraMirror(cameraId) && ZMCameraMgr.isFrontCamera(str_cameraID)) || (NydusUtil.isCameraMirror(cameraId) && ZMCameraMgr.isBackCamera(str_cameraID))) {
            orientation = -orientation;
            ErrorLogger.log(TAG, "getActionBySurfaceRotation orientation: " + orientation);
        }

        // Java's % keeps the sign of the dividend, so adding 360 before the second modulo brings
        // negative sums into range. For example, -90 becomes 270, which is action 3.
        final int deltaDegree = ((camera_orientation + orientation) % 360 + 360) % 360;
        return deltaDegree / 90;
    }

    @Override
    public List<ZoomVideoSDKCameraDevice> getCameraList() {
        List<Long> nativeDevices = IZoomVideoSDKVideoHelper.getCameraList(IZoomVideoSDK.getVideoHelper());
        List<ZoomVideoSDKCameraDevice> devices = new ArrayList<>();
        for (Long native_device : nativeDevices) {
            String deviceId = IZoomVideoSDKCameraDevice.getDeviceId(native_device);
            ZoomVideoSDKCameraFacingType type = getCameraFacingType(deviceId);
            String name = IZoomVideoSDKCameraDevice.getDeviceName(native_device);
            // Cameras whose name contains the USB bus path are forced to External. Their name is
            // cut to the second comma-separated part if one exists, so "/dev/bus/usb/001,Cam"
            // becomes "Cam".
            if (name != null && name.contains("/dev/bus/usb")) {
                type = ZoomVideoSDKCameraFacingType.ZoomVideoSDKCameraFacingType_External;
                String[] nameSlice = name.split(",");
                name = nameSlice.length > 1 ? nameSlice[1] : name;
            }
            devices.add(new ZoomVideoSDKCameraDeviceImpl(deviceId, name, IZoomVideoSDKCameraDevice.isSelectedDevice(native_device), type));
        }
        return devices;
    }

    @Override
    public int getNumberOfCameras() {
        return IZoomVideoSDKVideoHelper.getNumberOfCameras(IZoomVideoSDK.getVideoHelper());
    }

    public ZoomVideoSDKCameraDevice getSelectDevice() {
        ZoomVideoSDKCameraDevice selectDevice = null;
        // Rebuilds the whole camera list on every call and returns the first selected device, or
        // null if none is selected.
        List<ZoomVideoSDKCameraDevice> deviceList = getCameraList();
        for (ZoomVideoSDKCameraDevice device : deviceList) {
            if (device.isSelectedDevice()) {
                selectDevice = device;
                break;
            }
        }
        if (selectDevice != null) {
            ErrorLogger.logInfo(TAG, "selectDevice: " + selectDevice.getDeviceId() + ": " + selectDevice.getDeviceName());
        }
        return selectDevice;
    }

    @Override
    public boolean isFlashlightOn() {
        return ZMCameraMgr.isFlashlightOn();
    }

    @Override
    public boolean isMyVideoMirrored() {
        return IZoomVideoSDKVideoHelper.isMyVideoMirrored(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean isOriginalAspectRatioEnabled() {
        return IZoomVideoSDKVideoHelper.isOriginalAspectRatioEnabled(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean isSupportFlashlight() {
        return ZMCameraMgr.isSupportFlashlight();
    }

    @Override
    public int mirrorMyVideo(boolean on) {
        return IZoomVideoSDKVideoHelper.mirrorMyVideo(IZoomVideoSDK.getVideoHelper(), on);
    }

    @Override
    public boolean rotateMyVideo(int rotation) {
        // If no device is selected, action 0 is still stored and sent to native.
        int action = 0;
        ZoomVideoSDKCameraDevice selectDevice = getSelectDevice();
        if (selectDevice != null) {
            action = getActionBySurfaceRotation(rotation, selectDevice.getDeviceId());
            ErrorLogger.log(TAG, "rotateMyVideo: action: " + action);
        }
        // The action is stored before the native call, so statistics reflect the requested
        // rotation even if that call fails.
        JNIMappingHelper.setRotateMyVideoAction(action);
        boolean result = IZoomVideoSDKVideoHelper.rotateMyVideo(IZoomVideoSDK.getVideoHelper(), action);
        long videoRender = SDKVideoUnitMgr.getInstance().getPreviewRenderInfo();
        // The preview render is rotated directly only when the native rotate failed and no session
        // is active.
        if (!result && !ZoomVideoSDK.getInstance().isInSession()) {
            // not in a session and the native rotate failed: rotate the preview render directly
            result = VideoSessionMgr.getInstance().rotateDevice(action, videoRender);
        }
        return result;
    }

    @Override
    public int setVideoQualityPreference(ZoomVideoSDKVideoPreferenceSetting setting) {
        // A null setting returns 7 without reaching native code.
        if (setting == null) return 7;
        return IZoomVideoSDKVideoHelper.setVideoQualityPreference(IZoomVideoSDK.getVideoHelper(), setting);
    }

    @Override
    public int startVideo() {
        return IZoomVideoSDKVideoHelper.startVideo(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public int startVideoCanvasPreview(ZoomVideoSDKVideoView videoView, ZoomVideoSDKVideoAspect aspectRatio) {
        if (videoView == null) {
            // A null view returns 1 and a missing local user returns 2001; otherwise the local
            // user's video canvas is subscribed.
            return 1;
        }
        ZoomVideoSDKUser user = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if (user == null) {
            return 2001;
        }
        return user.getVideoCanvas().subscribe(videoView, aspectRatio);
    }

    @Override
    public int startVideoPreview(ZoomVideoSDKRawDataPipeDelegate pipeListener) {
        if (pipeListener == null) {
            return 1;
        }
        ZoomVideoSDKUser user = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if (user == null) {
            return 2001;
        }
        // The cast exposes the native handle, which is used both to get the user's native video
        // pipe and to create the native delegate wrapping the listener.
        long userNativeHandle = ((ZoomVideoSDKUserImpl)user).getNativeHandle();
        long native_pipe = JNIMappingHelper.createRawDataPipeDelegate(pipeListener, IZoomVideoSDKUser.getVideoPipe(userNativeHandle), userNativeHandle);
        ZoomVideoSDKCameraDevice selectDevice = getSelectDevice();
        // An empty ID is passed when no camera is selected.
        String cannonical_id = selectDevice != null ? selectDevice.getDeviceId() : "";
        return IZoomVideoSDKVideoHelper.startVideoPreview(IZoomVideoSDK.getVideoHelper(), native_pipe, cannonical_id);
    }

    @Override
    public int stopVideo() {
        return IZoomVideoSDKVideoHelper.stopVideo(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public int stopVideoCanvasPreview(ZoomVideoSDKVideoView videoView) {
        if (videoView == null) {
            return 1;
        }
        ZoomVideoSDKUser user = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if (user == null) {
            return 2001;
        }
        return user.getVideoCanvas().unSubscribe(videoView);
    }

    @Override
    public int stopVideoPreview(ZoomVideoSDKRawDataPipeDelegate pipeListener) {
        if (pipeListener == null) {
            return 1;
        }
        if (ZoomVideoSDK.getInstance().getSession().getMySelf() == null) {
            return 2001;
        }
        // Finds the wrapper created by startVideoPreview for this listener. If there is none, 0 is
        // returned and native code is not called.
        JNIMappingHelper.PipeDelegateWrap pipeWrap = JNIMappingHelper.getRawDataPipeDelegate(pipeListener);
        if (pipeWrap != null) {
            return IZoomVideoSDKVideoHelper.stopVideoPreview(IZoomVideoSDK.getVideoHelper(), pipeWrap.jniListener);
        }
        return 0;
    }

    @Override
    public boolean switchCamera() {
        return IZoomVideoSDKVideoHelper.switchCamera(IZoomVideoSDK.getVideoHelper());
    }

    @Override
    public boolean switchCamera(ZoomVideoSDKCameraDevice device) {
        // A null device or an empty ID is rejected before any native call.
        if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
            ErrorLogger.log(TAG, "switchCamera device fail for null camera device");
            return false;
        } else {
            boolean result = IZoomVideoSDKVideoHelper.selectCamera(IZoomVideoSDK.getVideoHelper(), device.getDeviceId());
            // The rotation is rechecked after selection whether or not the selection succeeded, so
            // the stored action matches the new camera's orientation.
            checkRotate();
            return result;
        }
    }

    @Override
    public boolean turnOnOrOffFlashlight(boolean isOn) {
        return ZMCameraMgr.turnOnOrOffFlashlight(isOn);
    }
}
