/*
 * Adapts a user, or a native multi-stream pipe handle passed in directly, to the raw-data pipe
 * interface and forwards each call to native pipe functions. getPipe picks the handle: the
 * explicit pipe when it is non-zero, otherwise the user's video or share pipe. subscribe first
 * unsubscribes the same listener, then registers a native delegate in JNIMappingHelper that
 * records the pipe. unSubscribe reads the pipe back from that record. onRemovePipe clears both
 * handles, after which every public method except getRawdataType returns early.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;
import us.zoom.sdk.ZoomVideoSDKRawDataType;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoStatus;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundItem;
import us.zoom.video_sdk.DeviceCapability;
import us.zoom.video_sdk.ErrorLogger;

public class ZoomVideoSDKRawDataPipeProxy implements ZoomVideoSDKRawDataPipe {
    protected ZoomVideoSDKUserImpl zoomVideoSDKUser;

    /**
     * Zero means no multi-stream pipe was supplied, so the pipe is looked up through the user
     * instead.
     */
    protected long multiStreamPipe = 0L;

    private static final String TAG = "ZoomVideoSDKRawDataPipe";

    public ZoomVideoSDKRawDataPipeProxy(ZoomVideoSDKUserImpl user) {
        zoomVideoSDKUser = user;
    }

    public ZoomVideoSDKRawDataPipeProxy(ZoomVideoSDKUserImpl user, long pipe) {
        multiStreamPipe = pipe;
        zoomVideoSDKUser = user;
    }

    private void enableVB() {
        ZoomVideoSDKVirtualBackgroundItem virtualBackgroundItem = ZoomVideoSDK.getInstance().getVirtualBackgroundHelper().getSelectedVirtualBackgroundItem();
        if(virtualBackgroundItem != null)
            ZoomVideoSDK.getInstance().getVirtualBackgroundHelper().setVirtualBackgroundItem(virtualBackgroundItem);
    }

    /**
     * Either handle is enough to count as valid; once onRemovePipe has cleared both, the checking
     * methods return null, an empty string or 1.
     */
    private boolean isValid() {
        return zoomVideoSDKUser != null || multiStreamPipe != 0L?true:false;
    }


    protected long getPipe() {
        if (multiStreamPipe != 0L) {
            return multiStreamPipe;
        }

        // The share branch is taken only when getRawdataType returns something other than video,
        // which this class's own implementation never does.
        if (getRawdataType() == ZoomVideoSDKRawDataType.RAW_DATA_TYPE_VIDEO) {
            return IZoomVideoSDKUser.getVideoPipe(zoomVideoSDKUser.getNativeHandle());
        } else {
            return IZoomVideoSDKUser.getSharePipe(zoomVideoSDKUser.getNativeHandle());
        }
    }

    @Override
    public ZoomVideoSDKRawDataType getRawdataType() {
        return ZoomVideoSDKRawDataType.RAW_DATA_TYPE_VIDEO;
    }

    @Override
    public ZoomVideoSDKShareStatus getShareStatus() {
        if(!isValid())
            return null;
        return zoomVideoSDKUser.getShareStatus();
    }

    @Override
    public String getVideoDeviceName() {
        if(!isValid())
            return "";
        return IZoomVideoSDKRawDataPipe.getVideoDeviceName(getPipe());
    }

    @Override
    public ZoomVideoSDKVideoStatus getVideoStatus() {
        if(!isValid())
            return null;
        // A multi-stream pipe reports its own device and on/off state from native code instead of
        // the user's overall video status.
        if (multiStreamPipe != 0L) {
            JNIOutPut status = IZoomVideoSDKRawDataPipe.getVideoStatus(multiStreamPipe);
            return new ZoomVideoSDKVideoStatusImpl(status.isHasVideoDevice, status.isOn);
        }
        return zoomVideoSDKUser.getVideoStatus();
    }

    protected void onRemovePipe() {
        zoomVideoSDKUser = null;
        multiStreamPipe = 0L;
    }


    @Override
    public int subscribe(ZoomVideoSDKVideoResolution videoResolution, ZoomVideoSDKRawDataPipeDelegate listener) {
        if(!isValid())
            return  1;

        // Dropping any earlier subscription of this listener keeps it from being registered twice,
        // so calling subscribe again simply changes the resolution.
        unSubscribe(listener);

        // For example, a 1080P request on a device that reports no 1080P support is sent as 720P.
        if (videoResolution == ZoomVideoSDKVideoResolution.VideoResolution_1080P && !DeviceCapability.isSupport1080P()) {
            videoResolution = ZoomVideoSDKVideoResolution.VideoResolution_720P;
        }

        long pipe = getPipe();
        if(pipe == 0)
            return 1;
        // The delegate mapping stores this pipe with the listener, so unSubscribe later uses it
        // rather than calling getPipe again.
        long pipeDelegate = JNIMappingHelper.createRawDataPipeDelegate(listener, pipe, zoomVideoSDKUser.getNativeHandle());
        int ret = IZoomVideoSDKRawDataPipe.subscribe(pipe, videoResolution.getValue(), pipeDelegate);
        if(ret == 0) {
            // Re-applies the currently selected virtual background after a successful subscribe;
            // nothing happens if none is selected.
            enableVB();
        }
        return ret;
    }

    @Override
    public int unSubscribe(ZoomVideoSDKRawDataPipeDelegate listener) {
        if(!isValid())
            return 1;
        JNIMappingHelper.PipeDelegateWrap spDelegate = JNIMappingHelper.getRawDataPipeDelegate(listener);
        // A listener with no recorded delegate gives 0, so unsubscribing twice is harmless.
        if(spDelegate == null)
            return 0;
        long pipeDelegate = spDelegate.jniListener;
        long pipe = spDelegate.videoPipe;
        if(pipe == 0)
            return 1;
        int ret = IZoomVideoSDKRawDataPipe.unSubscribe(pipe, pipeDelegate);
        ErrorLogger.info("JNIMappingHelper", "unSubscribe:" + pipe  + " ret:" + ret);
        // The mapping is kept when the native call fails, so a later unSubscribe can retry with
        // the same pipe.
        if(ret == 0)
            JNIMappingHelper.removeRawDataPipeDelegate(listener);
        return ret;
    }
}
