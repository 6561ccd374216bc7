/*
 * Describes one session participant: identity and roles, audio and per-user volume, statistics,
 * file transfer, and the canvases and raw data pipes for camera and share.
 */
package us.zoom.sdk;

import java.util.List;

public interface ZoomVideoSDKUser {
    String getUserID();

    String getUserName();

    String getUserGUID();

    boolean isHost();

    boolean isManager();

    /**
     * In all three volume methods, the isSharer flag selects which of the user's two volumes is
     * meant.
     */
    boolean setUserVolume(float volume, boolean isSharer);

    float getUserVolume(boolean isSharer);

    ZoomVideoSDKAudioStatus getAudioStatus();

    @Deprecated
    ZoomVideoSDKVideoStatus getVideoStatus();

    @Deprecated
    ZoomVideoSDKShareStatus getShareStatus();

    ZoomVideoSDKVideoStatisticInfo getVideoStatisticInfo();

    ZoomVideoSDKShareStatisticInfo getShareStatisticInfo();

    int transferFile(String filePath);

    ZoomVideoSDKVideoCanvas getVideoCanvas();

    ZoomVideoSDKVideoCanvas getShareCanvas();

    ZoomVideoSDKRawDataPipe getVideoPipe();

    ZoomVideoSDKRawDataPipe getSharePipe();

    boolean hasIndividualRecordingConsent();

    ZoomVideoSDKRemoteCameraControlHelper getRemoteCameraControlHelper();

    /**
     * The multi-camera lists parallel the single getVideoCanvas and getVideoPipe getters above.
     */
    List<ZoomVideoSDKVideoCanvas> getMultiCameraCanvasList();

    List<ZoomVideoSDKRawDataPipe> getMultiCameraStreamList();

    boolean canSetUserVolume(boolean isSharer);

    String getCustomIdentity();

}
