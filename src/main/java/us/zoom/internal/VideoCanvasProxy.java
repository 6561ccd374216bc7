/*
 * Wraps either a session user or a multi-camera raw data pipe as a video canvas that subscribes,
 * tunes and unsubscribes the SDKVideoRender attached to a view. The render is found through the
 * view's SDKVideoRender.KEY_TAG tag, and isSubscribed records whether this canvas last subscribed
 * successfully. Methods return int codes: 0 on success, 1 for an invalid canvas, an unsupported
 * call or a null view in unSubscribe, 2 when the render is missing or refuses, and 7 for a null
 * argument.
 */
package us.zoom.internal;

import us.zoom.internal.video.SDKVideoRender;
import us.zoom.sdk.ZoomVideoSDKCanvasType;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKVideoAspect;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoStatus;
import us.zoom.sdk.ZoomVideoSDKVideoView;

public class VideoCanvasProxy implements ZoomVideoSDKVideoCanvas {
    private boolean isShare;
    private int cmmUserId;
    private long multiStreamPipe;
    private ZoomVideoSDKUserImpl user;
    private boolean isSubscribed = false;
    /**
     * In the user-backed form, cmmUserId and multiStreamPipe stay 0, so validity rests on user
     * being non-null.
     */
    public VideoCanvasProxy(boolean isShare, ZoomVideoSDKUserImpl user) {
        this.isShare = isShare;
        this.user = user;
    }

    /**
     * In the pipe-backed form, user stays null, so a pipe handle of 0 makes the canvas invalid
     * from the start.
     */
    public VideoCanvasProxy(boolean isShare, int userId, long multiStreamPipe) {
        this.isShare = isShare;
        this.cmmUserId = userId;
        this.multiStreamPipe = multiStreamPipe;
    }

    private boolean isValid() {
        if (null == this.user && 0 == multiStreamPipe) {
            return false;
        }
        return true;
    }

    @Override
    public int subscribe(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect aspect) {
        if (!isValid()) {
            return 1;
        }
        return subscribe(view, aspect, ZoomVideoSDKVideoResolution.ZoomVideoSDKResolution_Auto);
    }

    @Override
    public int subscribe(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect aspect, ZoomVideoSDKVideoResolution resolution) {
        if (!isValid()) {
            return 1;
        }
        SDKVideoRender render = (SDKVideoRender) view.getTag(SDKVideoRender.KEY_TAG);
        // An earlier subscription, or a render already bound to a user id of 0 or more, is
        // released first so the view is cleared before it is rebound.
        if (isSubscribed || (null != render && render.getUserId() >= 0)) {
            unSubscribe(view);
        }
        // Stays 2 when the view carries no render, so a bare view fails and isSubscribed is left
        // unchanged.
        int ret = 2;
        if (null != render) {
            // Aspect (by ordinal) and resolution are applied before subscribeVideo; its second
            // argument is 1 for a share canvas and 0 for video.
            render.setVideoAspectMode(aspect.ordinal());
            render.setResolution(resolution);
            ret = (render.subscribeVideo(getCanvasUserId(), isShare ? 1 : 0) ? 0 : 2);
        }

        if (0 == ret) {
            isSubscribed = true;
        }
        return ret;
    }

    @Override
    public ZoomVideoSDKCanvasType getCanvasType() {
        return (isShare ? ZoomVideoSDKCanvasType.ZoomVideoSDKCanvasType_ShareData : ZoomVideoSDKCanvasType.ZoomVideoSDKCanvasType_VideoData);
    }

    /**
     * A user-backed canvas maps the user's native handle to an internal id through
     * JNIMappingHelper; a pipe-backed one uses the id given at construction.
     */
    protected int getCanvasUserId() {
        if (null == user) {
            return cmmUserId;
        } else {
            return JNIMappingHelper.getInternalUserID(user.getNativeHandle());
        }
    }

    public long getMultiStreamPipe() {
        return multiStreamPipe;
    }

    @Override
    public ZoomVideoSDKShareStatus getShareStatus() {
        if (!isValid()) {
            return null;
        }
        if (null == user) {
            if (0 == multiStreamPipe) {
                return null;
            } else {
                return JNIMappingHelper.mappingShareStatus(IZoomVideoSDKRawDataPipe.getShareStatus(multiStreamPipe));
            }
        } else {
            return user.getShareStatus();
        }
    }

    @Override
    public ZoomVideoSDKVideoStatus getVideoStatus() {
        if (!isValid()) {
            return null;
        }
        if (null == user) {
            if (0 == multiStreamPipe) {
                return null;
            } else {
                JNIOutPut status = IZoomVideoSDKRawDataPipe.getVideoStatus(multiStreamPipe);
                return new ZoomVideoSDKVideoStatusImpl(status.isHasVideoDevice, status.isOn);
            }
        } else {
            return user.getVideoStatus();
        }
    }

    /**
     * Clearing both fields makes isValid false, so the checked methods then return 1 or null. For
     * example, subscribe after removal returns 1 without reading the view.
     */
    protected void onRemovePipe() {
        this.user = null;
        multiStreamPipe = 0;
    }

    @Override
    public int setAspectMode(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect aspect) {
        if (!isValid()) {
            return 1;
        }

        if (isShare) {
            return 1;
        }
        // Returns 0 even when the view has no render, so success here does not prove that an
        // aspect was applied.
        if (null == view || null == aspect) {
            return 7;
        }
        SDKVideoRender render = (SDKVideoRender) view.getTag(SDKVideoRender.KEY_TAG);
        if (null != render) {
            render.setVideoAspectMode(aspect.ordinal());
        }

        return 0;
    }

    @Override
    public int setResolution(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoResolution resolution) {
        if (!isValid()) {
            return 1;
        }

        if (isShare) {
            return 1;
        }
        if (null == view || null == resolution) {
            return 7;
        }
        // Unlike setAspectMode, a resolution change requires a prior successful subscribe.
        if (!isSubscribed) {
            return 1;
        }
        SDKVideoRender render = (SDKVideoRender) view.getTag(SDKVideoRender.KEY_TAG);
        if (null != render) {
            render.setResolution(resolution);
        }

        return 0;
    }

    @Override
    public int unSubscribe(ZoomVideoSDKVideoView view) {
        if (!isValid()) {
            return 1;
        }
        if (null == view) {
            return 1;

        }
        // The flag is cleared before the render lookup, so a view without a render still returns 2
        // yet leaves the canvas unsubscribed.
        isSubscribed = false;
        SDKVideoRender render = (SDKVideoRender) view.getTag(SDKVideoRender.KEY_TAG);
        return (null != render ? (render.unSubscribeVideo() ? 0 : 2) : 2);
    }
}
