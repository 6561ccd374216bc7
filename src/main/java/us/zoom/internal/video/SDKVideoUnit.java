/*
 * A single video display tile that binds one user's stream, or the local camera preview, to a
 * native render handle, and draws a centred avatar picture when the user's reported video type is
 * 0. setUser leads to subscribeVideo, which tears down any previous user or preview, parks the id
 * while paused or unsubscribed, and then calls startVideo. startVideo picks a subscription height
 * from the tile size, the screen size, a chosen resolution and network restriction mode. When the
 * new id shows the same video, updateRenderContainer switches between avatar and video as the type
 * changes, and updateUnitInfo re-places the avatar after layout changes. initDefaultResources must
 * run before any label is built, since it fills the shared static paint and text height.
 */
package us.zoom.internal.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.widget.TextView;

import us.zoom.internal.JNIMappingHelper;
import us.zoom.internal.SDKApplication;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.video_sdk.AudioRouteController;
import us.zoom.video_sdk.DeviceCapability;
import us.zoom.video_sdk.ErrorLogger;
import us.zoom.video_sdk.ImageDecoder;
import us.zoom.video_sdk.StringUtils;

/**
 * 
 * 视频基本显示单元。
 *
 */
public class SDKVideoUnit implements ISDKVideoUnit
{
    public static final int SSB_MC_FREEWAY_INDEX = 1;
    /**
     * Tile height in pixels that startVideo requires the tile to exceed, together with a sixth of
     * the screen height, before it subscribes at 250 instead of 240.
     */
    private final static int      HOLD_FOR_MOBILE_SIZE1 = 240;

    /**
     * Slot id used in every addPic, movePic2 and removePic call, so the avatar is addressed by one
     * fixed slot on the render handle.
     */
    private final static int      PIC_AVATAR = 0;
    /**
     * Tile height in pixels that startVideo requires the tile to exceed, together with a third of
     * the screen height, before it subscribes at 410.
     */
    private final static int      HOLD_FOR_MOBILE_SIZE2 = 400;

    /**
     * 解码头像时允许的最大面积
     */
    private final static int MAX_AVATAR_AREA = 400 * 400;


    /**
     * Fraction of the screen each tile dimension must reach for canSubscribe720 to allow 720 by
     * size. On a screen 1920 high and 1080 wide the tile needs at least 1152 high and 648 wide.
     */
    private final static double   SUBSCRIBE_720_THREAD = 0.6; 


    /**
     * Chooses the branch in startVideo: attendee tiles go through showAttendeeVideo, while active
     * tiles may use showActiveVideo.
     */
    public final static int TYPE_ATTENDEE = 0; // 参会者类型
    public final static int TYPE_ACTIVE = 1; // 主视频类型
 

    /**
     * 当前视频类型，一般是attendee或显示active speaker
     */
    private int mType = TYPE_ATTENDEE;

    /**
     * 当前是否显示头像图片（mPiAvatar）
     */
    private boolean mHasAvatar = false;

    /**
     * 当前是否在预览自己。（是否可以预览自己）
     */
    private boolean mbPreviewing;
    /**
     * 标示当前VideoUnit是不是主视频
     */
    private boolean mIsKeyUnit;

    /**
     * native层的渲染信息句柄
     */
    private long mRenderInfo; 
    /**
     * 当前unit显示的用户的Id
     */
    private long mUserId = 0;
    /**
     * User requested while paused; resume applies it in place of mUserId. It is cleared by
     * removeUser and by any subscribe that runs while not paused.
     */
    private long mPausedUserId = 0;

    /**
     * 是否是自己
     */
    private boolean mIsMySelf = false;
    /**
     * 是否正在显示视频
     */
    private boolean mbShowingVideo = false;;
    /**
     * Video type last acted on. updateRenderContainer compares the current type with it to skip
     * repeat work. stopVideo resets it to -1 and pause sets it to 0, so later updates are
     * evaluated again.
     */
    private long mShowType = -1;
    /**
     * Avatar image sources for createAvatarBitmap, which tries the big one first.
     */
    private String mAvatarBig;

    private String mAvatarSmall;
    /**
     * Native handle and source size of the avatar already added. When it is set, showAvatar only
     * moves the picture. It is cleared on a size change or a new subscription, so the bitmap is
     * decoded and added again.
     */
    private ISDKVideoUnit.SDKPicInfo mPiAvatar;
    /**
     * Label text size in sp and vertical padding in dp, which initDefaultResources turns into
     * s_textPaint and s_textHeight.
     */
    private final static int TEXT_SIZE = 16;
    private final static int TEXT_PADDING_VERTICAL = 2;

    private static Typeface s_typeface;

    private boolean mIsPaused = false;

    private String mUnitName = null;

    /**
     * Log tag, rewritten by setUnitName so that log lines carry the unit name.
     */
    private String TAG = "SDKVideoUnit";

    private int mLeft;
    private int mTop;
    private int mWidth;

    private int mHeight;
    /**
     * Latest type from getVideoTypeByID. Type 0 leads to the avatar, and onIdle removes the avatar
     * only when the type is 2. subscribeVideo replaces negative results with 2.
     */
    private int mVideoType = 2;
    /**
     * Records which decoded source made the avatar. showAvatar uses it to choose a 200dp or 60dp
     * minimum edge.
     */
    private int mAvatarType = 0;

    private final static int AVATAR_TYPE_NONE = 0;
    private final static int AVATAR_TYPE_SMALL = 1;
    private final static int AVATAR_TYPE_BIG = 2;
    private boolean mIsPureCallInUser = false;
    private boolean mIsH323User = false;
    /**
     * 通过此参数判断是否是悬浮窗
     */
    private boolean mIsFloating = false;    
    /**
     * Set by onDestroy and cleared by onCreate. While it is set, removeAvatar, removeUserName and
     * showAvatar return early.
     */
    private boolean mIsDestroyed = false;

    /**
     * Forces low heights in startVideo: 90 for attendee tiles and 360 for non-floating active
     * tiles.
     */
    private boolean mbNetworkRestrictionMode = false;
    /**
     * Last mode passed to setAspectMode. It is kept even when no manager exists.
     */
    private int mAspectMode = 0;
    /**
     * Requested resolution. When it is null or Auto, startVideo derives the height from the tile
     * and screen sizes; any other value fixes the height.
     */
    private ZoomVideoSDKVideoResolution sdkVideoResolution = null;
    /**
     * 尚未订阅成功时记下的用户id
     */
    protected long subUserId = 0;

    /**
     * Manager created per unit in the constructor. The native calls in this class go through it,
     * except the id comparison in setUser.
     */
    VideoSessionMgr videoMgr;

    /**
     * Shared label paint and label height, filled by initDefaultResources and read by
     * createTextBmp. They stay null and 0 until that method runs.
     */
    private static TextPaint s_textPaint;

    private static int s_textHeight;

    /**
     * 移除用户并清除绘制视图
     */
    @Override
    public void removeUser()
    {
        removeUser(true);
    }

    /**
     * 移除用户
     * @param clearRenderer 是否需要清除绘制视图
     */
    public void removeUser(boolean clearRenderer)
    {
        ErrorLogger.info(TAG, "removeUser, mUserId=%d, clearRenderer=%b", mUserId, clearRenderer);
        // Drops any user parked during a pause, so a later resume does not subscribe it again.
        mPausedUserId = 0;
        if (mbPreviewing)
        {
            /**
             * 如果当前有预览视图要移除
             */
            stopPreview(clearRenderer);
        }
        // With no bound user, only the preview needed removing; the stream and the avatar both
        // belong to a bound user.
        if (mUserId == 0)
        {
            //只移除预览了
            return;
        }
        //停止视频显示
        stopVideo(false);
        // Cleared only after stopVideo, because stopVideo calls stopShowVideo only while the id is
        // nonzero.
        mUserId = 0;
        mIsMySelf = false;
        removeAvatar();
        removeUserName();
     }

    @Override
    public void setUser(long userId)
    {
        setUser(userId, true);
    }

    /**
     * Ignores id 0. When the manager reports that the new id shows the same video as the current
     * one, the container is refreshed in place. subscribeVideo still runs when the video differs,
     * when nothing is showing, or when isStart is true. So setUser(id) always subscribes a nonzero
     * id again, while setUser(id, false) may only refresh.
     */
    public void setUser(long userId, boolean isStart)
    {

        /**
         * 参数检查
         */
        if (userId == 0)
        {
            return;
        }

        // Checks the shared instance from getInstance and compares ids through it. The
        // subscription itself uses the unit's own field manager.
        VideoSessionMgr videoMgr = VideoSessionMgr.getInstance();
        
        if( null == videoMgr ){
            ErrorLogger.error(TAG, "setUser: videoMgr is null");
            return;
        }

        ErrorLogger.info(TAG, "setUser, userId=%d", userId);

        if( videoMgr.isSameVideo( mUserId, userId ) )
        {
            updateRenderContainer(userId);
        }
        if ( !videoMgr.isSameVideo( mUserId, userId ) || !mbShowingVideo || isStart )
        {
            subscribeVideo( userId );
        }
    }
    
    public void stopPreview() {
        stopPreview( true );
    }

    /**
     * Stops the preview on this render handle. The showing flag drops only when no user is bound,
     * so a bound user's stream keeps its showing state. The renderer is cleared only on request
     * and only for a nonzero handle.
     */
    public void stopPreview(boolean clearRenderer)
    {
        if( null == videoMgr ){
            ErrorLogger.error(TAG, "stopPreview: videoMgr is null");
            return;
        }
        videoMgr.stopPreviewDevice(mRenderInfo);

        if (mUserId == 0)
        {
            /**
             * 没有绑定用户时，停止预览后不再显示视频。
             */
            mbShowingVideo = false;
        }
        mbPreviewing = false;
        if (clearRenderer && mRenderInfo != 0)
        {
            videoMgr.clearRenderer(mRenderInfo);
        }
    }

    /**
     * Does nothing; layout takes effect only through the overload that also takes a background
     * colour and alpha.
     */
    @Override
    public void updateUnitInfo(RendererUnitInfo unitInfo)
    {
    }

    /**
     * Stores new bounds and skips repeats. A size change drops the cached avatar, so showAvatar
     * decodes and rescales it; a pure move keeps the avatar and only moves it. The bounds are
     * stored before the manager null check, so the getters reflect the new layout even when no
     * native update happens.
     */
    public void updateUnitInfo(int bkColor, int alpha, RendererUnitInfo unitInfo)
    {
        if (unitInfo == null)
        {
            ErrorLogger.error(TAG, "updateUnitInfo: unitInfo is null");
            return ;
        }

        if (isSameInfo(unitInfo))
        {
            return;
        }

        boolean bSizeChanged = false;
        if ((this.mWidth != unitInfo.width || mHeight != unitInfo.height) )
        {
            bSizeChanged = true;
        }

        mLeft = unitInfo.left;    // unit的信息
        mTop = unitInfo.top;
        mWidth = unitInfo.width;
        mHeight = unitInfo.height;


        if (bSizeChanged)
        {
            mPiAvatar = null;
        }
        

        if( null == videoMgr ){
            ErrorLogger.error(TAG, "updateUnitInfo: videoMgr is null");
            return;
        }

        ErrorLogger.info(TAG, "updateUnitInfo: [%d, %d, %d, %d]", mLeft, mTop, mWidth, mHeight);


        videoMgr.updateUnitLayout(mRenderInfo, bkColor, alpha, unitInfo);
        //按照新的位置和尺寸重新摆放头像
        if (mHasAvatar)
        {
                showAvatar();
        }
        
    }


    
    /**
     * Binds the unit to the render handle passed in. A null unitInfo leaves all bounds at 0, and
     * each unit gets its own VideoSessionMgr.
     */
    public SDKVideoUnit(boolean bKeyUnit, long infoRenderer, RendererUnitInfo unitInfo)
     {
        mIsKeyUnit = bKeyUnit;

        mRenderInfo = infoRenderer;
        if (unitInfo != null)
        {
            mLeft = unitInfo.left;    // unit的信息
            mTop = unitInfo.top;
            mWidth = unitInfo.width;
            mHeight = unitInfo.height;
        }

        videoMgr = new VideoSessionMgr();
    }


    @Override
    public long getRendererInfo()
    {
        return mRenderInfo;
    }
    @Override
    public int getLeft()
    {
        return mLeft;
    }

    @Override
    public int getTop()
    {
        return mTop;
    }

    @Override
    public int getWidth()
    {
        return mWidth;
    }

    @Override
    public int getHeight()
    {
        return mHeight;
    }


    
    /**
     * 得到最右侧的边界
     */
    @Override
    public int getRight()
    {
        return mLeft + mWidth;
    }

    /**
     * 得到最下侧的边界
     */
    @Override
    public int getBottom()
    {
        return mTop + mHeight;
    }

    /**
     * 当前的显示的用户id
     */
    @Override
    public long getUser()
    {
        return mUserId;
    }


    /**
     * 当前unit是否是自己的视频
     */
    public boolean isMySelf()
    {
        return mIsMySelf;
    }
    
    /**
     * 当前是否暂停
     */
    @Override
    public boolean isPaused()
    {
        return mIsPaused;
    }

    @Override
    public void onCreate()
    {
        ErrorLogger.info(TAG, "onCreate");
        mIsDestroyed = false;
    }

    /**
     * Removes the avatar and name before setting the destroyed flag, since both return early once
     * it is set. Without a manager the flag is never set.
     */
    @Override
    public void onDestroy()
    {
        ErrorLogger.info(TAG, "onDestroy, mUserId=%d", mUserId);
        removeAvatar();
        removeUserName();
        if( null == videoMgr ){
            ErrorLogger.error(TAG, "destroy: videoMgr is null");

            return;
        }
        videoMgr.destroyVideoUnit(this);
        mIsDestroyed = true;
    }

    /**
     * Compares the currently bound mUserId, not any id being subscribed, with the local user's id
     * from JNI.
     */
    private boolean isSameUserWithMySelf()
    {
        return mUserId ==JNIMappingHelper.getMyself();
    }

    /**
     * unit视图尺寸改变
     */
    @Override
    public void onGLViewSizeChanged(int width, int height)
    {
        ErrorLogger.info(TAG, "onGLViewSizeChanged, mUserId=%d", mUserId);
        if( null == videoMgr ){
            ErrorLogger.error(TAG, "onGLViewSizeChanged: videoMgr is null");
            return;
        }
        videoMgr.glViewSizeChanged(mRenderInfo, width, height);
    }

    @Override
    public void onIdle()
    {
        // Takes the avatar down once a bound, unpaused user reports type 2 while the avatar is
        // still shown.
        if (mUserId != 0 && mVideoType == 2 && mHasAvatar && !isPaused())
        {
            //显示视频时移除头像
            removeAvatar();
        }
    }


    /**
     * Refreshes only the cached type. It does not swap between avatar and video and does not
     * subscribe again.
     */
    public void onUserVideoStatus()
    {
        if( null == videoMgr ){
            ErrorLogger.error(TAG, "onUserVideoStatus: videoMgr is null");
            return;
        }
        if( mUserId != 0 )
        {
            mVideoType = videoMgr.getVideoTypeByID( mUserId );
        }

    }
    
    /**
     * 暂停显示
     */
    @Override
    public void pause()
    {
        // Repeated calls do nothing. A showing stream is stopped without clearing the renderer,
        // and stopVideo then overwrites mShowType with -1.
        if (!mIsPaused)
        {
            mIsPaused = true;

            mShowType = 0;

            if (mbShowingVideo)
            {
                stopVideo(false);
            }
        }
    }


    /**
     * A user requested during the pause goes through setUser, which subscribes it and starts its
     * video. Otherwise the bound user is set again and startVideo then runs a further time
     * directly.
     */
    @Override
    public void resume()
    {
        if (mIsPaused)
        {
            mIsPaused = false;

            if (mPausedUserId != 0) {
                setUser(mPausedUserId);
            } else if (mUserId != 0){
                setUser(mUserId);
                startVideo();
            }
        }
    }

    /**
     * The mode is stored even without a manager, so getAspectMode still reports it.
     */
    public void setAspectMode(int mode){
        mAspectMode = mode;
        if( null == videoMgr )
        {

            return;
        }
        videoMgr.setAspectMode(mRenderInfo, mode);
    }

    public void setIsFloating(boolean isFloating) {
        mIsFloating = isFloating;
    }

    /**
     * With reSubscribe, the stream is stopped before the flag changes and restarted after, so the
     * new height applies at once. Otherwise the flag applies at the next startVideo.
     */
    public void setNetworkRestrictionMode( boolean mode, boolean reSubscribe )
    {
        if( reSubscribe )
        {
            stopVideo( false );
        }
        mbNetworkRestrictionMode = mode;
        if( reSubscribe )
        {
            startVideo();
        }
    }

    
    /**
     * Subscribes again when the reference changes, including a change from or to null, or when
     * both values are set but getValue differs. setUser returns at once if no user is bound.
     */
    public void setResolution( ZoomVideoSDKVideoResolution resolution ){
        boolean isNeedReSub = false;
        if(  sdkVideoResolution != resolution ){
            isNeedReSub = true;
        }
        if( sdkVideoResolution != null && resolution != null && sdkVideoResolution.getValue() != resolution.getValue() ){
            isNeedReSub = true;
        }
        
        sdkVideoResolution = resolution;
        if( isNeedReSub )
        {
            setUser( mUserId, true );

        }

    }

    
    public void setType(int type)
    {
        mType = type;
    }


    /**
     * unit标识，用于各模块之间交换信息
     */
    @Override
    public void setUnitName(String name)
    {
        mUnitName = name;
        if (StringUtils.isEmptyOrNull(mUnitName))
        {
            TAG = "SDKVideoUnit";
        }
        else
        {
            TAG = "SDKVideoUnit:" + mUnitName;
        }
    }

    public void startPreview(String device)
    {
        if( null == videoMgr ){
            ErrorLogger.error(TAG, "startPreview: videoMgr is null");
            return;
        }
        // The flags change only when the manager reports that the device started.
        if (videoMgr.startPreviewDevice(mRenderInfo, device ) )
        {
            mbPreviewing = true;
            mbShowingVideo = true;
        }
    }

    /**
     * Builds the height in three steps: a size-based height, an explicit-resolution override, then
     * per-type rules. For example, with no resolution, a 500px tile on a 1600px screen fails
     * canSubscribe720 (500 < 720). It then misses the 410 rule (500 < 533) and meets the 250 rule
     * (500 >= 266 and > 240).
     */
    public void startVideo()
    {
        ErrorLogger.info(TAG, "startVideo, mUserId=%d, mType=%d", mUserId, mType);
        if( null == videoMgr ){
            ErrorLogger.error(TAG, "startVideo: videoMgr is null");

            return;
        }
        mbShowingVideo = true;


        // 实现基于视频尺寸的码流订阅
        int videoHeight = getHeight();
        // When 720 is allowed by size or resolution, the raw tile height is requested as is.
        int subThreadHeight = videoHeight;

        if( !canSubscribe720( videoHeight ) )
        {
            /**
             * 当屏幕尺寸较小时，小图像就不订阅720P的码流。
             */
            SDKApplication application = SDKApplication.getInstance();
            // Without an application the raw tile height, which is under 720 here, is kept.
            if (application != null)
            {
                int screenHeight = AudioRouteController.getScreenHeight(application);
                if (videoHeight >= screenHeight / 3 && videoHeight > HOLD_FOR_MOBILE_SIZE2)    // 大于屏幕高度的3分之一，订阅大的码流
                {
                    subThreadHeight = 410;
                }
                else if (videoHeight >= screenHeight / 6 && videoHeight > HOLD_FOR_MOBILE_SIZE1)    // 大于屏幕高度的6分之一且大于240，订阅小码流
                {
                    subThreadHeight = 250;
                }
                else
                {
                    subThreadHeight = 240;
                }
            }
        }

        // An explicit resolution replaces the size-based height. 180P maps to 250 and 360P to 410,
        // the same heights the size rules use. Auto matches no branch, so the size-based value
        // stays.
        int subHeight = subThreadHeight;
        if( sdkVideoResolution != null )
        {
            if( sdkVideoResolution == ZoomVideoSDKVideoResolution.VideoResolution_90P )
            {
                subHeight = 90;
            }
            else if( sdkVideoResolution == ZoomVideoSDKVideoResolution.VideoResolution_180P )
            {
                subHeight = 250;
            }
            else if( sdkVideoResolution == ZoomVideoSDKVideoResolution.VideoResolution_360P )
            { 
                subHeight = 410;
            }
            else if( sdkVideoResolution == ZoomVideoSDKVideoResolution.VideoResolution_720P ) {
                subHeight = 720; 
            }
            else if( sdkVideoResolution == ZoomVideoSDKVideoResolution.VideoResolution_1080P) {
                subHeight = 1080;
            }
       }  

        switch (mType)
        {
            case TYPE_ATTENDEE:
                // Restriction mode forces 90 for attendees, overriding any explicit resolution.
                if( mbNetworkRestrictionMode )
                {
                    subHeight = 90;
                }
                videoMgr.showAttendeeVideo( mRenderInfo, mUserId, subHeight, mIsFloating );
                break;
            case TYPE_ACTIVE:
                // Floating active tiles ask for 90 even under restriction. Otherwise the tile uses
                // subHeight, or 360 under restriction.
                int activeHeight = 90;
                if( !isFloating() )
                {
                    activeHeight = subHeight;
                    if( mbNetworkRestrictionMode )
                    {
                        activeHeight = 360;
                    }
                }
                ErrorLogger.debug(TAG, "showActiveVideo height:" + activeHeight);
                // Below 720, unless a 720P-or-higher resolution is set, the active user goes
                // through the attendee path with 180p enabled. Otherwise the active path gets 720
                // without 1080p support. With 1080p support, heights above 720 become 1080 and
                // others pass through, so 900 becomes 1080 and 720 stays 720.
                if( !canSubscribe720( activeHeight ) )
                {
                    videoMgr.enable180p( true );
                    videoMgr.showAttendeeVideo( mRenderInfo, mUserId, activeHeight, false ); 
                }
                else
                {
                    videoMgr.enable180p( false );
                    int subscribeHeight = 720;
                    if( DeviceCapability.is1080pSupported() )
                    {
                        subscribeHeight = activeHeight > 720 ? 1080 : activeHeight;
                    }
                    videoMgr.showActiveVideo(mRenderInfo, mUserId, subscribeHeight );
                }
                break;
        }
    }

    
    /**
     * The showing flag and mShowType (-1) are reset even with no bound user. stopShowVideo is
     * called only for a bound user, and the renderer is cleared only on request.
     */
    public void stopVideo(boolean clearRenderer)
    {
        ErrorLogger.info(TAG, "stopVideo, clearRenderer=%b, mUserId=%d", clearRenderer, mUserId);
        if (null == videoMgr)
        {
            ErrorLogger.error(TAG, "stopVideo: videoMgr is null");

            return;
        }
        mbShowingVideo = false;
        if (mUserId != 0)
        {
             videoMgr.stopShowVideo(mRenderInfo);
        }
        
        mShowType = -1;

        if (clearRenderer && mRenderInfo != 0)
        {
            videoMgr.clearRenderer(mRenderInfo);
        }
    }

    public boolean isKeyUnit(){
        return mIsKeyUnit;
    }
    
    public boolean isFloating(){
        return mIsFloating;
    }
    
    public int getAspectMode(){
        return mAspectMode;
    }
    
    
    public int getType() {
    	return mType;
    }

    public boolean isVideoShowing() {
    	return mbShowingVideo;
    }

    /**
     * All four edges are inclusive, so a point exactly at left plus width counts as inside.
     */
    public boolean isPointInUnit( float x, float y ){
        if( x >= this.getLeft() && x<= this.getRight() )
        {
            if( y >= this.getTop() && y <= this.getBottom() )
            {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public String getUnitName(){
        return mUnitName;
    }

    /**
     * A fixed resolution of 720P or higher allows it outright. Any other setting, including a
     * lower fixed one, falls to the size test: the height must be at least 720 and both dimensions
     * at least 60% of the screen's. With a screen 1920 high and 1080 wide, a tile 1200 high and
     * 700 wide passes (1152 <= 1200, 648 <= 700), while a tile 700 high fails at once.
     */
    private boolean canSubscribe720( int videoHeight )
    {
        if( sdkVideoResolution != null && sdkVideoResolution != ZoomVideoSDKVideoResolution.ZoomVideoSDKResolution_Auto )
        {
            if( sdkVideoResolution.getValue() >= ZoomVideoSDKVideoResolution.VideoResolution_720P.getValue() )
            {
                return true;
            }
        } 
            if( videoHeight < 720 )
            {
                return false;
            }
        int videoWidth = getWidth();


        SDKApplication appContext = SDKApplication.getInstance();
        if( null == appContext){
            ErrorLogger.error(TAG, "canSubscribe720 fail for null context" );
            return false;
        }

        int screenHeight = AudioRouteController.getScreenHeight(appContext);
        int screenWidth = AudioRouteController.getScreenWidth(appContext);


        if( screenHeight * SUBSCRIBE_720_THREAD > videoHeight || screenWidth * SUBSCRIBE_720_THREAD > videoWidth )
        {
            ErrorLogger.error(TAG, "canSubscribe720 fail for the param is height: "+videoHeight +", width: "+videoWidth
                    + ",screenHeight: "+screenHeight+",screenWidth: "+screenWidth);
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Tries the big path first and falls back to the small one; with no big path it decodes the
     * small one. Each decode passes MAX_AVATAR_AREA (160000) as its limit. mAvatarType is set
     * along the path taken and later sets showAvatar's minimum edge. Returns null when nothing
     * decodes.
     */
    private Bitmap createAvatarBitmap()
    {
        Bitmap bitmap = null;

        if (!StringUtils.isEmptyOrNull(mAvatarBig))
        {
            // 先创建最大头像
            bitmap = ImageDecoder.decodeBitmap(mAvatarBig, MAX_AVATAR_AREA, false, false);

            if (bitmap != null)
            {
                mAvatarType = AVATAR_TYPE_BIG;
            }
            else
            {
                if (!StringUtils.isEmptyOrNull(mAvatarSmall))
                {
                    bitmap = ImageDecoder.decodeBitmap(mAvatarSmall, MAX_AVATAR_AREA, false, false);
                    mAvatarType = AVATAR_TYPE_SMALL;
                }
            }

        }
        else if (!StringUtils.isEmptyOrNull(mAvatarSmall))
        {
            bitmap = ImageDecoder.decodeBitmap(mAvatarSmall, MAX_AVATAR_AREA, false, false);

            if (bitmap != null)
            {
                mAvatarType = AVATAR_TYPE_SMALL;
            }
            else
            {
                if (!StringUtils.isEmptyOrNull(mAvatarBig))
                {
                    bitmap = ImageDecoder.decodeBitmap(mAvatarBig, MAX_AVATAR_AREA, false, false);
                    mAvatarType = AVATAR_TYPE_SMALL;
                }
            }
        }

        return bitmap;
    }

    /**
     * Renders a name label in white on black. The text is ellipsized to maxLineWidth minus offsetX
     * and 6dp of padding, and the bitmap is s_textHeight tall with its width clamped to
     * maxLineWidth. Returns null if allocation throws, as Bitmap.createBitmap does for a
     * non-positive width.
     */
    private Bitmap createTextBmp(String text, int offsetX, int maxLineWidth)
    {
        TextPaint textPaint = s_textPaint;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int nPadding6 = AudioRouteController.dpToPx(SDKApplication.getInstance(), 6);
        String strCutText = ellipseName(text, textPaint, maxLineWidth - offsetX - nPadding6);
        int textWidth = (int) textPaint.measureText(strCutText) + nPadding6 + offsetX;
        int textHeight = s_textHeight;
        Bitmap textBmp = null;
        textWidth = textWidth <= maxLineWidth ? textWidth : maxLineWidth;

        try
        {
            textBmp = Bitmap.createBitmap(textWidth, (int) textHeight, Bitmap.Config.ARGB_8888);
        }
        catch (Throwable tr)
        {
        	ErrorLogger.error(TAG, tr, null);
        	return null;
        }
        // 准备画布
        Canvas canvas = new Canvas(textBmp);
        RectF rectF = new RectF(0.0f, 0.0f, textWidth, (float) textHeight);
        // 画一个黑色底层
        Paint paint = new Paint();
        paint.setColor(0xFF000000);
        canvas.drawRect(rectF, paint);

        // The text starts offsetX plus half the padding in; the integer division gives 3px when
        // the padding is 6px.
        float x = offsetX + nPadding6 / 2;
        // Baseline that centres the glyph box vertically. For a 40px canvas with top -30 and
        // bottom 8: 20 - (19 - 30) = 31.
        float y = (canvas.getHeight() / 2 - ((fontMetrics.bottom - fontMetrics.top) / 2 + fontMetrics.top));
        canvas.drawText(strCutText, x, y, textPaint);
        return textBmp;
    }

    private String ellipseName(String name, TextPaint textPaint, int maxWidth)
    {
        return StringUtils.ellipsize(name, maxWidth, textPaint);
    }

    /**
     * Must run after SDKApplication exists and before createTextBmp. It takes a TextView's default
     * typeface, and s_textHeight is the font's top-to-bottom extent plus 2dp above and below.
     */
    public static void initDefaultResources()
    {
        s_textPaint = new TextPaint();
        s_typeface = new TextView(SDKApplication.getInstance()).getTypeface();
        s_textPaint.setTypeface(s_typeface);
        s_textPaint.setTextSize(AudioRouteController.spToPx(SDKApplication.getInstance(), TEXT_SIZE));
        s_textPaint.setColor(Color.WHITE);
        s_textPaint.setAntiAlias(true);

        Paint.FontMetrics fontMetrics = s_textPaint.getFontMetrics();
        int textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        s_textHeight = textHeight + AudioRouteController.dpToPx(SDKApplication.getInstance(), TEXT_PADDING_VERTICAL * 2);
    }

    private boolean isSameInfo(RendererUnitInfo unitInfo)
    {
        if (unitInfo == null)
        {
            return false;
        }
        return mLeft == unitInfo.left && mTop == unitInfo.top && mWidth == unitInfo.width
                && mHeight == unitInfo.height;
    }

    private void removeAvatar()
    {
        if (mIsDestroyed)
        {
            return;
        }

        if( null == videoMgr ){
            ErrorLogger.error(TAG, "removeAvatar: videoMgr is null");
            return;
        }

        ErrorLogger.info(TAG, "removeAvatar, mUserId=%d", mUserId);

        // Local state is cleared only when the manager confirms removal. After a failed removal
        // mHasAvatar stays set, so a later onIdle or removeAvatar tries again.
        boolean bSuccess = videoMgr.removePic(mRenderInfo, PIC_AVATAR);
        if (bSuccess)
        {
            mPiAvatar = null;
            mHasAvatar = false;
        }
    }

    private void removeUserName()
    {
        ErrorLogger.info(TAG, "removeUserName, mUserId=%d", mUserId);
        if (mIsDestroyed)
        {
            return;
        }

        if( null == videoMgr ){
            ErrorLogger.error(TAG, "removeUserName: videoMgr is null");
        }
    }


    /**
     * Sizes the avatar in integer pixels. It first enlarges a small bitmap to a minimum edge,
     * then shrinks it to fit the unit while keeping its aspect ratio, then centres it. Example: a
     * 100x150 bitmap with a 180px minimum becomes 180x270. In a 400x200 unit it then becomes
     * 133x200, placed at left 133, top 0.
     */
    private void showAvatar()
    {
        if (mIsDestroyed)
        {
            return;
        }

        if( null == videoMgr ){
            ErrorLogger.error(TAG, "showAvatar: videoMgr is null(2)");
            return;
        }

        Bitmap bitmap = null;
        int bmpWidth, bmpHeight;
        // A cached picture reuses its recorded source size, so moving it needs no decode.
        if (mPiAvatar != null)
        {
            bmpWidth = mPiAvatar.bmpWidth;
            bmpHeight = mPiAvatar.bmpHeight;
        }
        else
        {
            bitmap = createAvatarBitmap();
            if (bitmap == null)
            {
                return;
            }
            bmpWidth = bitmap.getWidth();
            bmpHeight = bitmap.getHeight();
        }

        // Guards the divisions below against a zero edge.
        if (bmpWidth == 0 || bmpHeight == 0)
        {
            ErrorLogger.error(TAG, "showAvatar: avatar width or height is 0");
            return;
        }

        // 按头像类型确定最小边长
        int sizeLen;
        if (mAvatarType == AVATAR_TYPE_BIG)
        {
            sizeLen = AudioRouteController.dpToPx(SDKApplication.getInstance(), 200);
        }
        else
        {
            sizeLen = AudioRouteController.dpToPx(SDKApplication.getInstance(), 60);
        }

        //短边延展至最小边长
        if (bmpWidth < sizeLen || bmpHeight < sizeLen)
        {
            if (bmpWidth < sizeLen)
            {
                bmpHeight = sizeLen * bmpHeight / bmpWidth;
                bmpWidth = sizeLen;
            }
            if (bmpHeight < sizeLen)
            {
                bmpWidth = sizeLen * bmpWidth / bmpHeight;
                bmpHeight = sizeLen;
            }
        }

        //长边不超过视图
        if (bmpWidth > mWidth)
        {
            bmpHeight = mWidth * bmpHeight / bmpWidth;
            bmpWidth = mWidth;

        }

        if (bmpHeight > mHeight)
        {
            bmpWidth = mHeight * bmpWidth / bmpHeight;
            bmpHeight = mHeight;
        }

        int left = (mWidth - bmpWidth) / 2;
        int right = left + bmpWidth;
        int top = (mHeight - bmpHeight) / 2;
        int bottom = top + bmpHeight;

        if (mPiAvatar == null)
        {
            // Any picture left in the slot is removed before the fresh bitmap is added.
            videoMgr.removePic(mRenderInfo, PIC_AVATAR);

            long dataHandle = videoMgr.addPic(mRenderInfo, PIC_AVATAR, bitmap, 0xFF, 0, left, top, right, bottom);
            if (dataHandle != 0)
            {
                // The recorded size is the unscaled source size, so later moves rescale from the
                // original. The bitmap is recycled even when addPic returns 0; in that case
                // mPiAvatar stays null but mHasAvatar is still set.
                mPiAvatar = new ISDKVideoUnit.SDKPicInfo(dataHandle, bitmap.getWidth(), bitmap.getHeight());
            }
            bitmap.recycle();
            ErrorLogger.info(TAG, "showAvatar, mUserId=%d, bounds=[%d,%d,%d,%d], dataHandle=%d", mUserId, left, top, right, bottom, dataHandle);
        }
        else
        {
            // Only the position changes; sizing used the cached source dimensions, not the
            // previous placement.
            videoMgr.movePic2(mRenderInfo, PIC_AVATAR, left, top, right, bottom);
        }

        mHasAvatar = true;
    }

    private void subscribeVideo(long userId) {

        ErrorLogger.error(TAG, "subscribe: userId=%d", userId);

        if (userId == 0) {
            return;
        }
        VideoSessionMgr viMgr =  videoMgr;
        if (viMgr == null) {
            return;
        }
        // A different video replaces the bound user entirely. For the same video, or when no user
        // is bound, only an active preview is torn down, and the renderer is cleared unless the
        // currently bound id is the local user's.
        if ( mUserId != 0 
                && viMgr.isSameVideo( mUserId, userId ) == false ) {

            removeUser();
        }
        else
        {
            if( mbPreviewing )
            {
                removeUser( !isSameUserWithMySelf() );
            }
        }
        // While paused only the request is kept; resume replays it through setUser.
        if( isPaused() )
        {
            mPausedUserId = userId;
            return ;
        }
        else
        {
            mPausedUserId = 0;
        }
        // Id 1 skips the subscription check. An unsubscribed user leaves the unit unbound and
        // keeps the id in subUserId.
        if (userId != 1
                && viMgr.querySubStatus(userId) == false) {
            // 未订阅的无法取流
            mUserId = 0;
            subUserId = userId;

            return;
        }
        subUserId = 0;
        mUserId = userId;
        // startVideo runs before the type is read. So a type-0 user is first asked to stream, then
        // its renderer is cleared and the avatar drawn.
        startVideo();
        // Forces showAvatar to decode and add a fresh picture for this user.
        mPiAvatar = null;
        if (mUserId == 0) {
            mIsMySelf = false;
        } else {
            mIsMySelf = isSameUserWithMySelf();
        }
        mVideoType = viMgr.getVideoTypeByID(mUserId);
        if (mVideoType < 0) {
            mVideoType = 2;
        }
        if (mVideoType == 0) {// 更新视频为头像显示
            clearRenderer();

            ErrorLogger.info(TAG, "subscribe, CMM_SHOW_AVATAR, mIsMySelf=%b, isVideoStarted=%b, isPreviewing=%b",
                    mIsMySelf, videoMgr.isVideoStarted(), videoMgr.isPreviewing());
            //正在预览，头像不显示
            if (mIsMySelf && (viMgr.isVideoStarted() || viMgr.isPreviewing())) {

            } else {
                mShowType = mVideoType;
                showAvatar();
            }
        } else {
            mShowType = mVideoType;
        }

        ErrorLogger.info(TAG, "subscribe, userId=%d", mUserId);

    }

    /**
     * 用户发生变化
     * @param userId
     */
    private   void updateRenderContainer(long userId) {
        // Runs from setUser when the new id shows the same video, and does nothing while paused.
        // It returns early when the type equals mShowType, unless the id is 1 or the user is
        // reported selected. The own-video checks use the currently bound mUserId, not the
        // argument.
        if (isPaused())
            return;
        VideoSessionMgr viMgr =   videoMgr;
        if (viMgr == null) {
            ErrorLogger.error(TAG, "updateRenderContainer: videoMgr is null");
            return;
        }
        mVideoType = viMgr.getVideoTypeByID( userId );

        if ( (userId != 1
                && !viMgr.isSelectedUser(userId))
                && mVideoType == mShowType) {
            return;
        }

        boolean isSameAsMyself = isSameUserWithMySelf();
        /**
         * first check whether CMM_SHOW_AVATAR
         */
        if (mVideoType == 0) {
            // Type 0 stops the local user's own stream and clears the renderer. The avatar is then
            // drawn unless that user is still streaming or previewing.
            if (isSameAsMyself) {
                stopVideo(true);
            }    

            clearRenderer();

            ErrorLogger.info(TAG, "updateRenderContainer, CMM_SHOW_AVATAR, mIsMySelf=%b, isVideoStarted=%b, isPreviewing=%b",
                    mIsMySelf, videoMgr.isVideoStarted(), videoMgr.isPreviewing());

            if (isSameAsMyself && (viMgr.isVideoStarted() || viMgr.isPreviewing())) {

            } else {
                mShowType = mVideoType;
                showAvatar();
            }
        } else if (mVideoType != mShowType) {

            mShowType = mVideoType;
            /**
             * 自己的视频显示类型变化时重新开始视频
             */
            if (isSameAsMyself) {
                startVideo();
            }
        }    

        ErrorLogger.info(TAG, "updateRenderContainer, mVideoType=%d", mVideoType);
    }

    @Override
    public void clearRenderer()
    {
        if( null == videoMgr )
        {
            ErrorLogger.error(TAG, "clearRenderer: videoMgr is null");
            return;
        }

        // Clears the native render target without touching any flags or the avatar state.
        videoMgr.clearRenderer(mRenderInfo);
    }

}
