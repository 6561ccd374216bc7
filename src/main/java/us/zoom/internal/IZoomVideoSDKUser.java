/*
 * Exposes per-user queries and actions of the native video SDK to Java as static methods, each
 * forwarding its arguments unchanged to a private native twin named with an Impl suffix and
 * returning that result as is. The class holds no state: every call names its user by the long
 * userPtr handle, and getVideoPipe, getSharePipe and getRemoteCameraControlHelper hand back long
 * values from native code in turn. A native method with no bound implementation throws
 * UnsatisfiedLinkError when called.
 */
package us.zoom.internal;

import java.util.List;

public class IZoomVideoSDKUser {

    /**
     * Native code binds to each Impl method by its name and parameter signature, so renaming one
     * or changing its parameters breaks the link.
     */
    private static native String getUserNameImpl(long userPtr);

    public static String getUserName(long userPtr) {
        return getUserNameImpl(userPtr);
    }

    private static native boolean getUserVolumeImpl(long userPtr, JNIOutPut output, boolean  is_share);

    /**
     * output and is_share pass straight through; the boolean is whatever the native call returns.
     */
    public static boolean getUserVolume(long userPtr, JNIOutPut output, boolean  is_share) {
        return getUserVolumeImpl(userPtr, output, is_share);
    }

    private static native boolean setUserVolumeImpl(long userPtr, float volume, boolean  is_share);

    /**
     * volume is passed as given, with no range check on the Java side.
     */
    public static boolean setUserVolume(long userPtr, float volume, boolean  is_share) {
        return setUserVolumeImpl(userPtr, volume, is_share);
    }

    private static native boolean canSetUserVolumeImpl(long userPtr, boolean is_share);

    public static boolean canSetUserVolume(long userPtr, boolean is_share) {
        return canSetUserVolumeImpl(userPtr, is_share);
    }

    private static native JNIOutPut getAudioStatusImpl(long userPtr);

    public static JNIOutPut getAudioStatus(long userPtr) {
        return getAudioStatusImpl(userPtr);
    }

    private static native int getShareStatusImpl(long userPtr);

    public static int getShareStatus(long userPtr) {
        return getShareStatusImpl(userPtr);
    }

    private static native JNIOutPut getVideoStatusImpl(long userPtr);

    public static JNIOutPut getVideoStatus(long userPtr) {
        return getVideoStatusImpl(userPtr);
    }

    private static native String getCustomIdentityImpl(long userPtr);

    public static String getCustomIdentity(long userPtr) {
        return getCustomIdentityImpl(userPtr);
    }

    private static native boolean isHostImpl(long userPtr);

    public static boolean isHost(long userPtr) {
        return isHostImpl(userPtr);
    }

    private static native boolean isManagerImpl(long userPtr);

    public static boolean isManager(long userPtr) {
        return isManagerImpl(userPtr);
    }

    private static native JNIOutPut getVideoStatisticInfoImpl(long userPtr);

    public static JNIOutPut getVideoStatisticInfo(long userPtr) {
        return getVideoStatisticInfoImpl(userPtr);
    }

    private static native JNIOutPut getShareStatisticInfoImpl(long userPtr);

    public static JNIOutPut getShareStatisticInfo(long userPtr) {
        return getShareStatisticInfoImpl(userPtr);
    }

    private static native String getUserReferenceImpl(long userPtr);

    public static String getUserReference(long userPtr) {
        return getUserReferenceImpl(userPtr);
    }

    private static native long getVideoPipeImpl(long userPtr);

    public static long getVideoPipe(long userPtr) {
        return getVideoPipeImpl(userPtr);
    }

    private static native long getSharePipeImpl(long userPtr);

    public static long getSharePipe(long userPtr) {
        return getSharePipeImpl(userPtr);
    }

    private static native String getUserIDImpl(long userPtr);

    public static String getUserID(long userPtr) {
        return getUserIDImpl(userPtr);
    }

    /**
     * The list comes straight from native code, its long values boxed as Long, with no copy or
     * check here.
     */
    private static native List<Long> getMultiCameraStreamListImpl(long userPtr);

    public static List<Long> getMultiCameraStreamList(long userPtr) {
        return getMultiCameraStreamListImpl(userPtr);
    }

    private static native long getRemoteCameraControlHelperImpl(long userPtr);

    public static long getRemoteCameraControlHelper(long userPtr) {
        return getRemoteCameraControlHelperImpl(userPtr);
    }

    private static native int transferFileImpl(long userPtr, String filePath);

    /**
     * filePath reaches native code unchecked, and the int result is returned without
     * interpretation.
     */
    public static int transferFile(long userPtr, String filePath) {
        return transferFileImpl(userPtr, filePath);
    }

    private static native boolean hasIndividualRecordingConsentImpl(long userPtr);

    public static boolean hasIndividualRecordingConsent(long userPtr) {
        return hasIndividualRecordingConsentImpl(userPtr);
    }
}
