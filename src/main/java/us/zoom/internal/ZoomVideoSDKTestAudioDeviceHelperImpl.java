/*
 * Starts and stops microphone and speaker tests through the native audio-device test helper,
 * always on the first device in the native mic or speaker list. The isAudioTesting flag is set
 * when a start or play is attempted and cleared by the stop methods. Starting a mic test checks
 * runtime permissions first. Each successful start or play asks AudioSessionMgr to check whether
 * the loudspeaker should be opened.
 */
package us.zoom.internal;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import java.util.List;

import us.zoom.internal.audio.AudioSessionMgr;
import us.zoom.sdk.ZoomVideoSDKTestAudioDeviceHelper;
import us.zoom.video_sdk.ErrorLogger;

public class ZoomVideoSDKTestAudioDeviceHelperImpl implements ZoomVideoSDKTestAudioDeviceHelper {
    private static final String TAG = "ZoomVideoSDKTestAudioDeviceHelper";

    public boolean isAudioTesting() {
        return isAudioTesting;
    }

    public void setAudioTesting(boolean audioTesting) {
        isAudioTesting = audioTesting;
    }

    /**
     * Within this class only the stop methods clear it, so it stays true after a start or play
     * that failed in native code.
     */
    private boolean isAudioTesting;

    @Override
    public int playMicTest() {
        // Playback of the recorded mic test sets the flag before the native call, whatever that
        // call returns.
        setAudioTesting(true);
        int ret = IZoomVideoSDKTestAudioDeviceHelper.playMicTestRecording(IZoomVideoSDK.getAudioDeviceTestHelper());
        if (ret == 0) {
            AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
        }
        return ret;
    }

    @Override
    public int startMicTest() {
        ContextWrapper contextWrapper = SDKApplication.getInstance();

        int sdkVersion = android.os.Build.VERSION.SDK_INT;

        // RECORD_AUDIO is checked on every Android version; without it the method returns 9001
        // before touching native code or the flag.
        int nPermissionState = contextWrapper.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        if (nPermissionState != PackageManager.PERMISSION_GRANTED) {
            ErrorLogger.error(TAG, "startMicTestRecording permission RECORD_AUDIO fail");
            return 9001;
        }

        // On Android 12 (S) and later, READ_PHONE_STATE (9002) and then BLUETOOTH_CONNECT (9003)
        // are also required; the first missing permission decides the code.
        if (sdkVersion >= android.os.Build.VERSION_CODES.S) {
            nPermissionState = contextWrapper.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (nPermissionState != PackageManager.PERMISSION_GRANTED) {
                ErrorLogger.error(TAG, "startMicTestRecording permission READ_PHONE_STATE fail");
                return 9002;
            }

            nPermissionState = contextWrapper.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT);
            if (nPermissionState != PackageManager.PERMISSION_GRANTED) {
                ErrorLogger.error(TAG, "startMicTestRecording permission BLUETOOTH_CONNECT fail");
                return 9003;
            }
        }
        List<Long> micList = IZoomVideoSDKAudioHelper.getMicList(IZoomVideoSDK.getAudioHelper());
        // A null or empty mic list returns 3000 and leaves the flag unchanged.
        if (micList == null || micList.isEmpty()) {
            return 3000;
        }

        setAudioTesting(true);
        // The test always uses the first listed microphone; the empty check above makes index 0
        // safe.
        String micId = IZoomVideoSDKMicDevice.getDeviceId(micList.get(0));
        int ret = IZoomVideoSDKTestAudioDeviceHelper.startMicTestRecording(IZoomVideoSDK.getAudioDeviceTestHelper(), micId);
        if (ret == 0) {
            AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
        }
        return ret;
    }

    @Override
    public int startSpeakerTest() {
        // The speaker test does no permission checks; like the mic test, it returns 3000 for a
        // null or empty list and otherwise uses the first speaker.
        List<Long> speakerList = IZoomVideoSDKAudioHelper.getSpeakerList(IZoomVideoSDK.getAudioHelper());
        if (speakerList == null || speakerList.isEmpty()) {
            return 3000;
        }

        setAudioTesting(true);
        String speakerId = IZoomVideoSDKSpeakerDevice.getDeviceId(speakerList.get(0));
        int ret = IZoomVideoSDKTestAudioDeviceHelper.startSpeakerTest(IZoomVideoSDK.getAudioDeviceTestHelper(), speakerId);
        if (ret == 0) {
            AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
        }
        return ret;
    }

    @Override
    public int stopMicTest() {
        // The flag is cleared before the native stop, whatever that call returns.
        setAudioTesting(false);
        return IZoomVideoSDKTestAudioDeviceHelper.stopMicTestRecording(IZoomVideoSDK.getAudioDeviceTestHelper());
    }

    @Override
    public int stopSpeakerTest() {
        setAudioTesting(false);
        return IZoomVideoSDKTestAudioDeviceHelper.stopSpeakerTest(IZoomVideoSDK.getAudioDeviceTestHelper());
    }
}
