/*
 * Declares the operations for starting, controlling and querying sharing from the screen, an
 * external source or a single View, along with locking, multi-share, device audio and annotation.
 * Actions return an int status and queries return a boolean.
 */
package us.zoom.sdk;

import android.content.Intent;
import android.view.View;

public interface ZoomVideoSDKShareHelper {
    int startShareScreen(Intent mediaProjectionPermissionResultData);

    int stopShare();

    int pauseShare();

    int resumeShare();

    int disableViewerAnnotation(boolean disable);

    boolean isShareLocked();

    int lockShare(boolean lock);

    boolean isSharingOut();

    boolean isScreenSharingOut();

    boolean isOtherSharing();

    boolean isShareDeviceAudioEnabled();

    int enableShareDeviceAudio(boolean enable);

    int startSharingExternalSource(ZoomVideoSDKShareSource shareSource);

    /**
     * Each overload adds a parameter to the same external-source share: first an audio source,
     * then an optimization flag.
     */
    int startSharingExternalSource(ZoomVideoSDKShareSource shareSource, ZoomVideoSDKShareAudioSource audioSource);

    int startSharingExternalSource(ZoomVideoSDKShareSource shareSource, ZoomVideoSDKShareAudioSource audioSource, boolean isOptimized);

    boolean isViewerAnnotationDisabled();

    boolean isMultiShareEnabled();

    int enableMultiShare(boolean enable);

    int startShareView(View view);

    int enablePlaySharingAudioRawdata(boolean enable);

    boolean isAnnotationFeatureSupport();

    /**
     * A helper created for a canvas is later passed back to destroyAnnotationHelper.
     */
    ZoomVideoSDKAnnotationHelper createAnnotationHelper(ZoomVideoSDKVideoView canvas);

    int destroyAnnotationHelper(ZoomVideoSDKAnnotationHelper annotationHelper);
}
