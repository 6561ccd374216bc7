/*
 * Manages one rendering unit that shows a user's shared screen inside a GL view, and works out
 * where and at what scale the shared content is drawn. Layout callbacks and share-size changes
 * choose a zoom value from up to three levels. These run from a scale that fits the content in the
 * unit up to a maximum set by screen density. createShareUnitInfo turns that zoom into a
 * destination rectangle, which updateUnitInfo sends to the ShareSessionMgr singleton. The content
 * offset and scaled size are then trimmed to that rectangle and passed on through destAreaChanged,
 * while showShareContent shows or hides content according to the user id and the paused flag.
 */
package us.zoom.internal.video;

import android.graphics.PointF;

import com.belrozo.nydus.VideoSize;

import us.zoom.internal.SDKApplication;
import us.zoom.internal.share.ShareSessionMgr;
import us.zoom.video_sdk.MessageBuilder;
import us.zoom.video_sdk.ErrorLogger;
import us.zoom.video_sdk.StringUtils;

public class SDKShareUnit implements ISDKVideoUnit {
	private String mUnitName = null;
	private boolean mIsPaused = false;
	private long mUserId = 0;
	/**
	 * Unit rectangle as last set; isSameInfo compares against these four fields, and
	 * getMinLevelZoomValue and getScaleLevelsCount measure the content against its width and
	 * height.
	 */
	private int mLeft;
	private int mTop;
	private int mWidth;
	private int mHeight;
	private long mRenderInfo;
	/**
	 * Current scale from share pixels to view pixels; 0 until a level is chosen, which
	 * checkFitScreen treats as fit-to-unit.
	 */
	private double mZoomVal = 0;
	/**
	 * Top-left of the scaled content relative to mCurrentShareRenderInfo; it goes negative when
	 * the zoomed content is panned past the left or top edge.
	 */
	private float mContentX = 0;
	private float mContentY = 0;
	private static final int MAX_VELOCITY_IN_DIP = 1500;
	private static String TAG = SDKShareUnit.class.getSimpleName();
	/**
	 * Scaled content size sent with destAreaChanged: the render rectangle size in fit mode,
	 * otherwise share size times mZoomVal.
	 */
	private float mScaleWidth = 0;
	private float mScaleHeight = 0;
	private boolean mIsNotWaiting = false;
    ShareSessionMgr shareMgr ;
    private boolean mIsFitScreen = true;
    private static final int MAX_SHARE_SCALE_LEVEL_COUNT = 3;
	/**
	 * Rectangle last computed by createShareUnitInfo, in GL view coordinates; the view-to-unit
	 * conversions and trimContentPos measure against it.
	 */
	private RendererUnitInfo mCurrentShareRenderInfo;
	private VideoSize mShareSize;
	/**
	 * GL view size that createShareUnitInfo lays out into, as distinct from the unit rectangle in
	 * mWidth and mHeight.
	 */
	private int mViewWidth;
	private int mViewHeight;
	
	/**
	 * Falls back to a 16:9 size while the share resolution is unknown, so a placeholder rectangle
	 * is still laid out; the result is cached in mCurrentShareRenderInfo before it is returned.
	 */
	private RendererUnitInfo createShareUnitInfo() {
		VideoSize shareSize = mShareSize;
		if (shareSize == null) {
			shareSize = new VideoSize(16, 9);
		}
		if (shareSize.width == 0 || shareSize.height == 0) {
			shareSize = new VideoSize(16, 9);
		}
		RendererUnitInfo  share_info = createShareUnitInfo(shareSize);
		mCurrentShareRenderInfo = share_info;
		return share_info;
	}

	// fits the content centered into the GL view, or scales it by mZoomVal
	private RendererUnitInfo createShareUnitInfo(VideoSize sz) {
		int szWidth = sz.width;
		int szHeight = sz.height;
		if(szWidth == 0 || szHeight == 0)
			return null;
		
		int dest_width = mViewWidth;
		int dest_height = mViewHeight;
		int dest_x = 0;
		int dest_y = 0;
		
		// Fit mode applies only when the zoom still equals the fit scale to within 0.01; otherwise
		// the zoom branch below lays out the content.
		if(mIsFitScreen && Math.abs(mZoomVal - getMinLevelZoomValue()) < 0.01) {
			// Compares aspect ratios by cross-multiplying instead of dividing; for a 1000x500 view
			// and 16x9 content, 9000 > 8000, so the width becomes 8000/9 = 888 and dest_x becomes
			// (1000 - 888)/2 = 56.
			int widthByShareHeight = dest_width * szHeight;
			int heightByShareWidth = dest_height * szWidth;
			if(widthByShareHeight > heightByShareWidth) {
				int fit_width = heightByShareWidth / szHeight;
				dest_x = (dest_width - fit_width)/2;
				dest_y = 0;
				dest_width = fit_width;
			}else {
				int fit_height = widthByShareHeight / szWidth;
				dest_y = (dest_height - fit_height)/2;
				dest_height = fit_height;
			}
		}else {
			float scale_width  = (float)(szWidth * mZoomVal);
			float scale_height = (float)(szHeight * mZoomVal);
			// A scaled axis wider than the view keeps the full view span at offset 0, and panning
			// then happens through mContentX; a narrower axis is centered.
			if(scale_width > dest_width) {
				dest_x = 0;
			}else {
				int fit_width = (int)scale_width;
				dest_x = (dest_width - fit_width)/2;
				dest_width = fit_width;
			}
			if(!(scale_height > dest_height)) {
				int fit_height = (int)scale_height;
				dest_y = (dest_height - fit_height)/2;
				dest_height = fit_height;
			}
		}
		return new RendererUnitInfo(dest_x, dest_y, dest_width, dest_height);
	}

	/**
	 * The coordinates and view size are stored only when unitInfo is non-null, so with null the
	 * rectangle and view size stay at 0 until a later layout call.
	 */
	public SDKShareUnit(long renderInfo, RendererUnitInfo   unitInfo, int view_width, int view_height) {
		mRenderInfo = renderInfo;
		if (unitInfo != null) {
			mLeft = unitInfo.left;
			mTop = unitInfo.top;
			mWidth = unitInfo.width;
			mHeight = unitInfo.height;
            mViewWidth = view_width;
            mViewHeight = view_height;
            mCurrentShareRenderInfo = unitInfo;
		}
		shareMgr = ShareSessionMgr.getInstance();
	}
	
	/**
	 * Does nothing; layout goes through the three-argument overload, which also passes the view
	 * size to the manager.
	 */
	@Override
	public void updateUnitInfo(RendererUnitInfo unitInfo) {
	}
	
	public void updateUnitInfo(RendererUnitInfo unitInfo, int view_width, int view_height) {
		if (unitInfo == null) {
			ErrorLogger.error(TAG,"updateUnitInfo: unitInfo is null");
			return;
		}
		// An unchanged rectangle is not sent again, so repeated layout passes with the same
		// geometry cost nothing.
		if (isSameInfo(unitInfo))
            return;
		// The new rectangle is stored before the manager check, so the getters reflect it even
		// when nothing is forwarded.
		mLeft = unitInfo.left;
		mTop = unitInfo.top;
		mWidth = unitInfo.width;
		mHeight = unitInfo.height;
		
		if(shareMgr == null){
			ErrorLogger.error(TAG,"updateUnitInfo: shareMgr is null");
			return;
		}
		ErrorLogger.info(TAG, "updateUnitInfo: [%d, %d, %d, %d]",mLeft, mTop,mWidth,mHeight);
		shareMgr.updateUnitLayout(mRenderInfo, unitInfo,view_width,view_height);

	}

	@Override
	public void clearRenderer(){
		if(shareMgr == null){
			ErrorLogger.error(TAG,"clearRenderer: shareMgr is null");
			return;
		}
		shareMgr.clearRenderer(mRenderInfo);
	}

	/** Passes the destination area of the shared content to the share session manager. */
	public void destAreaChanged(int x, int y, int width, int height){
        if(shareMgr == null){
    		ErrorLogger.error(TAG,"destAreaChanged: shareMgr is null");
    		return;
    	}
		shareMgr.destAreaChanged(mRenderInfo, x, y, width, height);
	}
	
	@Override
	public int getBottom() {
		return mTop + mHeight;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public int getLeft() {
		return mLeft;
	}

	@Override
	public long getRendererInfo() {
		return mRenderInfo;
	}

	@Override
	public int getRight() {
		return mLeft + mWidth;
	}

	@Override
	public int getTop() {
		return mTop;
	}

	@Override
	public String getUnitName() {
		return mUnitName;
	}

	@Override
	public long getUser() {
		return mUserId;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public boolean isPaused() {
		return mIsPaused;
	}

	@Override
	public void onCreate() {
		ErrorLogger.info(TAG,"onCreate");
	}

	@Override
	public void onDestroy() {
		ErrorLogger.info(TAG,"onDestroy, mUserId=%d", mUserId);
		if(shareMgr == null){
			ErrorLogger.error(TAG,"onDestroy: shareMgr is null");
			return;
		}
		shareMgr.destroySDKShareUnit(this);
	}

	@Override
	public void onGLViewSizeChanged(int glViewWidth, int glViewHeight) {
		ErrorLogger.info(TAG,"onGLViewSizeChanged, mUserId=%d", mUserId);
		mViewWidth = glViewWidth;
		mViewHeight = glViewHeight;
		if(shareMgr == null){
			ErrorLogger.error(TAG,"onGLViewSizeChanged: shareMgr is null");
			return;
		}
		shareMgr.glViewSizeChanged(mRenderInfo, glViewWidth, glViewHeight);
	}

	@Override
	public void onIdle() {	

	}

	private boolean isSameInfo(RendererUnitInfo unitInfo)
	{
		if (unitInfo == null)
			return false;
		return (this.mLeft == unitInfo.left
				&& mTop == unitInfo.top
				&& mWidth == unitInfo.width
				&& mHeight == unitInfo.height);
	}
	/**
	 * mIsNotWaiting is set on every call, before the check that filters out other users' size
	 * changes.
	 */
	public void onShareDataSizeChanged(int mSharingUserID) {
        mIsNotWaiting = true;
        if (mSharingUserID != mUserId)
            return;
        ShareSessionMgr sharemgr = ShareSessionMgr.getInstance();
        if (sharemgr == null)
            return;
        // Taken before mShareSize is replaced, so the first valid resolution goes to zoomToFitUnit
        // while a later change keeps the user's zoom.
        boolean bSizeNullOrZero = (mShareSize== null || mShareSize.width ==0 || mShareSize.height ==0); 

        VideoSize videoSize = sharemgr.getShareDataResolution(mSharingUserID);
        if (videoSize == null || videoSize.width ==0 || videoSize.height == 0)
        	return;
        mShareSize = videoSize;
        ErrorLogger.info(TAG,MessageBuilder.start("onShareDataSizeChanged: size=").append(mShareSize.width).append(", ").append(mShareSize.height).toString());
        if (mShareSize == null || mShareSize.width ==0 || mShareSize.height == 0)
        	return;
        if(!bSizeNullOrZero && !mIsFitScreen){
        	// The new size can lower the level count; a level past the end is clamped to the top
        	// level and its zoom value is adopted.
        	int level = getCurrentScaleLevel();
    		int count = getScaleLevelsCount();
    		if(level >= count){
    			level = count - 1;
    			mZoomVal = scaleLevelToZoomValue(level);
       		}
    		mIsFitScreen = checkFitScreen();
    		// The relayout has to come before trimContentPos, because trimming measures against
    		// the rectangle that updateUnitShare refreshes.
    		updateUnitShare();
    		trimContentPos();
    		if(mIsFitScreen){
    			if(mCurrentShareRenderInfo != null){
    				mScaleWidth = mCurrentShareRenderInfo.width;
    				mScaleHeight = mCurrentShareRenderInfo.height;
    			}
    		}
    		else {
    			mScaleWidth  = (float)(mShareSize.width * mZoomVal); 
    			mScaleHeight = (float)(mShareSize.height * mZoomVal); 
    		}
    		notifyDestAreaChanged();
        }
        else {
		    zoomToFitUnit();
        }
	}

	@Override
	public void pause() {
		if (!mIsPaused) {
			mIsPaused = true;
			if (mUserId != 0L) {
				if(shareMgr == null){
					ErrorLogger.error(TAG,"pause: shareMgr is null");
					return;
				}
                shareMgr.showShareContent(mRenderInfo, mUserId, false);
			}
		}
	}

	@Override
	public void removeUser() {
		ErrorLogger.info(TAG,"removeUser, mUserId=%d", mUserId);
		// The id is cleared even when the manager is missing, so pause and resume stop touching
		// the display afterwards.
		mUserId = 0L;
		if(shareMgr == null){
			ErrorLogger.error(TAG,"removeUser: shareMgr is null");
			return;
		}
		shareMgr.showShareContent(mRenderInfo, 0, false);
	}

	@Override
	public void resume() {
		if (mIsPaused) {
			mIsPaused = false;
			if (mUserId != 0L) {
				if(shareMgr == null){
				ErrorLogger.error(TAG,"resume: shareMgr is null");
				return;
				}
               shareMgr.showShareContent(mRenderInfo, mUserId, true);
			}
		}
	}

	@Override
	public void setUnitName(String unitName) {
		mUnitName = unitName;
		// TAG is static, so naming any unit changes the log tag of every instance.
		if (StringUtils.isEmpty(mUnitName))
			TAG = "SDKVideoUnit";
		else
			TAG = "SDKVideoUnit:" + mUnitName;
	}

	@Override
	public void setUser(long userId) {
		ErrorLogger.info(TAG,"setUser, userId=%d", userId);
		if(shareMgr == null)
		{
			ErrorLogger.error(TAG,"setUser: shareMgr is null");
			return;
		}
		// A different previous user is hidden first through removeUser before the new one is
		// shown; this is skipped while paused.
		if ((mUserId != 0L) && (mUserId != userId))
			removeUser();
		mUserId  = userId;
		if(!mIsPaused){
			shareMgr.showShareContent(mRenderInfo, mUserId, true);
		}
	}

	public void updateUnit() {
		ErrorLogger.info(TAG,"onUpdateUnits");
		if(mIsFitScreen)
		{
			zoomToFitUnit();
		}
		else {
			// The content pixel at the unit center is captured before the relayout and then put
			// back at the center, so a zoomed view keeps its focus across layout changes.
			PointF origCenterPos = getCenterPixelPosOnContent();
		    updateUnitShare();
		    if(origCenterPos == null) return ;
		    resetDestAreaCenter(origCenterPos.x, origCenterPos.y);
		}
		
		
	}

	private PointF getCenterPixelPosOnContent(){
		// Maps the unit center through the current offset and zoom, giving share pixel
		// coordinates.
		PointF pt = unitPosToPixelPosOnContent(mWidth/2, mHeight/2, mZoomVal);
		return pt;
	}
	private float viewXToShareUnitX(float ViewX)
	{
		// Converts GL view coordinates into coordinates relative to the content rectangle; with no
		// rectangle yet, the value is returned unchanged.
		if(mCurrentShareRenderInfo == null) return  ViewX;
		return ViewX - mCurrentShareRenderInfo.left;
		
	}
	private float viewYToShareUnitY(float ViewY)
	{
		if(mCurrentShareRenderInfo == null) return  ViewY;
		return ViewY - mCurrentShareRenderInfo.top;
		
	}
    
	private void zoomToFitUnit(){
		ErrorLogger.debug(TAG,"zoomToFitUnit");
		if(mCurrentShareRenderInfo == null) return;
		// Returns to level 0, the fit scale, and resets the offset to the origin; the scaled size
		// then becomes the fitted rectangle size.
		mZoomVal = scaleLevelToZoomValue(0);
		mIsFitScreen = checkFitScreen();
		mContentX  = 0;
	    mContentY = 0;
	    updateUnitShare();
		mScaleWidth = mCurrentShareRenderInfo.width;
		mScaleHeight = mCurrentShareRenderInfo.height;
	    notifyDestAreaChanged();
	}

	
	private int getCurrentScaleLevel() {
		int count = getScaleLevelsCount();
		double []levelVals = new double[count];
		for(int i = 0; i < count; ++i){
			levelVals[i] = scaleLevelToZoomValue(i);
		}
		int i = 0;
		// Returns the i whose interval [level i, level i+1) holds mZoomVal; a value outside every
		// interval, including one below level 0, yields count - 1.
		for(i = 0; i < (count - 1); ++i){
			if(mZoomVal >= levelVals[i] && mZoomVal < levelVals[i+1])
				return i;
		}
		return i;
	}

	

	private double getMaxLevelZoomValue(){
		// Uses Android display density; at a density of 2.0 this is 320/120, about 2.67.
		return  (160.0f  * SDKApplication.getInstance().getResources().getDisplayMetrics().density)/120.0f; 
	}
	
	
	private double getMinLevelZoomValue(){
		if(mShareSize == null) return 0;
		int shareWidth = mShareSize.width;
		int shareHeight = mShareSize.height;
		int viewWidth = mWidth;
		int viewHeight = mHeight;
		// Picks the scale that fits the whole content inside the unit. For a 1000x500 unit and
		// 1920x1080 content, 1,080,000 > 960,000, so the result is 500*1920/1080/1920, about
		// 0.463, the height ratio.
		if(viewWidth * shareHeight > viewHeight * shareWidth)
		    return ((double)viewHeight * (double)shareWidth) / ((double)shareHeight) / shareWidth;
		else
			return ((double)viewWidth/(double)shareWidth);
	}

	
	private int getScaleLevelsCount(){

	    if(mShareSize == null || mShareSize.width == 0 || mShareSize.height == 0)
	    	return MAX_SHARE_SCALE_LEVEL_COUNT;
	    double maxZoomVal =  getMaxLevelZoomValue();
		float scale_width  = (float)(mShareSize.width * maxZoomVal);
	    float scale_height = (float)(mShareSize.height * maxZoomVal);
	    // One level when even the maximum zoom fits inside the unit, and two when the middle zoom
	    // fits. Otherwise there are three levels: fit, middle and maximum.
	    if(scale_width <= (float)mWidth && scale_height < mHeight)
	    	return 1;
	    double zoomVal = maxZoomVal + getMinLevelZoomValue();
	    // The middle zoom is two fifths of min plus max; with min 0.463 and max 2.67 that is about
	    // 1.25.
	    zoomVal = (zoomVal * 2)/5.0;
	    scale_width  = (float)(mShareSize.width * zoomVal);
	    scale_height = (float)(mShareSize.height * zoomVal);
	    if(scale_width <= (float)mWidth && scale_height < mHeight)
	    	return 2;
		return MAX_SHARE_SCALE_LEVEL_COUNT;  
	}

	
	private boolean checkFitScreen(){
		// Treats a zoom below 0.01 as fit, which covers the initial 0 before any level is set.
		if(mZoomVal < 0.01)
			return true;
		double zoomVal = scaleLevelToZoomValue(0);
		return Math.abs(mZoomVal - zoomVal) < 0.01;
	}
	
	// trim or shift <mContentX, mContentY> when zoomVal changes
	private void trimContentPos()
	{
		// Expects mCurrentShareRenderInfo to be set whenever mShareSize is, since the bounds below
		// read it without a check.
		VideoSize size = mShareSize;
		if(size == null) return;
		float scale_width  = (float)(mShareSize.width * mZoomVal);
	    float scale_height = (float)(mShareSize.height * mZoomVal);
	    //x
	    if(mContentX  > 0)
	    {
	    	if(scale_width >= mCurrentShareRenderInfo.width)
	    		mContentX = 0;
	    	else if(mContentX + scale_width > mCurrentShareRenderInfo.width)
	    		mContentX = mCurrentShareRenderInfo.width - scale_width;
	    }//mContentX <=0
	    else {
	    	// Content wider than the rectangle whose right edge has moved inside is aligned to the
	    	// right edge; for a width of 800, a scaled width of 1200 and an offset of -500, the
	    	// edge at 700 becomes an offset of -400.
	    	if(scale_width >= mCurrentShareRenderInfo.width && (mContentX + scale_width < mCurrentShareRenderInfo.width))
	    		mContentX = mCurrentShareRenderInfo.width - scale_width;
	    	else if(scale_width <= mCurrentShareRenderInfo.width)
	    		mContentX = 0;
	    }
	    
	    //y
	    if(mContentY  > 0)
	    {
	    	if(scale_height >= mCurrentShareRenderInfo.height)
	    		mContentY = 0;
	    	else if(mContentY + scale_height > mCurrentShareRenderInfo.height)
	    		mContentY = mHeight - scale_height;
	    }//mContentY <=0
	    else {
	    	if(scale_height >= mCurrentShareRenderInfo.height && (mContentY + scale_height < mCurrentShareRenderInfo.height))
	    		mContentY = mCurrentShareRenderInfo.height - scale_height;
	    	else if(scale_height <= mCurrentShareRenderInfo.height)
	    		mContentY = 0;
	    }
	}
	private PointF unitPosToPixelPosOnContent(float pos_x, float pos_y, double zoomVal){
		float deltaX = pos_x - mContentX;
		float deltaY  = pos_y - mContentY;
		// Reverses the layout mapping; a unit x of 400 with an offset of -100 at zoom 2 gives
		// content pixel 250.
		float x = (float)(deltaX / zoomVal);
		float y = (float)(deltaY /zoomVal);
		return new PointF(x,y);
	}
	private void updateUnitShare() {
		RendererUnitInfo   unitInfo = createShareUnitInfo();
		if(unitInfo != null){
			updateUnitInfo(unitInfo,mViewWidth, mViewHeight);
		}
	}
	
	
	private double scaleLevelToZoomValue(int level)
	{
		if(mShareSize == null || mShareSize.width == 0) return 1.0;
		// the min
		double minZoomVal = getMinLevelZoomValue();
		// the max
		double maxZoomVal =  getMaxLevelZoomValue();
		// the middle
		double midZoomVal = minZoomVal + maxZoomVal;
		    midZoomVal = (midZoomVal * 2)/5.0;
		int count = getScaleLevelsCount();
		// Either branch returns minZoomVal, since Math.min only runs when min does not exceed max.
		if(count == 1){
			if(minZoomVal > maxZoomVal) return minZoomVal;
			return Math.min(minZoomVal, maxZoomVal);
		}
		else if(count == 2){
			// With two levels there is no middle step, so any level other than 0 maps to the
			// maximum.
			if (level != 0)
				return maxZoomVal;
			else
				return minZoomVal;
		}
		else if(count >= 3){
            switch(level){
            case 0:
            	return minZoomVal;
            case 1:
		    	return midZoomVal;
		    default:
		    	return maxZoomVal;
            }
		}else {
			ErrorLogger.info(TAG, "scaleLevelToZoomValue, invalid levelsCount="+count);
		}
		
		return 0;
	}

	
	
	

	private void notifyDestAreaChanged(){
		VideoSize size = mShareSize;
		if(size == null || size.width == 0 || size.height == 0) return;
		if(mCurrentShareRenderInfo == null) return ;
		ErrorLogger.info(TAG, MessageBuilder.start("mContentX=").append((int)mContentX).append(", mContentY=").append((int)mContentY).append(", mScaleWidth=").append((int)mScaleWidth).append(", mScaleHeight=").append((int)mScaleHeight).toString());
		// Offsets and sizes are truncated to ints before they reach the manager.
		destAreaChanged((int)mContentX, (int)mContentY, (int)mScaleWidth, (int)mScaleHeight);
	}

	
	private void switchToLevel(int level, float view_x, float view_y){
		double zoomVal = scaleLevelToZoomValue(level);
		switchToZoom(zoomVal, view_x, view_y);
	}

	
	private void switchToZoom(double zoomVal, float view_x, float view_y)
	{
		double origZoomVal = mZoomVal;
		mZoomVal = zoomVal;
		mIsFitScreen = checkFitScreen();
		// The content pixel under the view point has to be read with the old zoom and the old
		// rectangle, before updateUnitShare replaces mCurrentShareRenderInfo.
		PointF ptCenter = unitPosToPixelPosOnContent(viewXToShareUnitX(view_x),viewYToShareUnitY(view_y), origZoomVal);
      	updateUnitShare();
	    VideoSize size = mShareSize;
		if(size == null) return ;
		if(size.width != 0){
			float old_center_x = ptCenter.x;
			float old_center_y = ptCenter.y; 
			mScaleWidth  = (float)(size.width  * zoomVal); 
			mScaleHeight = (float)(size.height * zoomVal); 
			// That content pixel is placed at the center of the rectangle, not back under the view
			// point.
			resetDestAreaCenter(old_center_x, old_center_y);
		}
	}


    
	private void resetDestAreaCenter(float pixel_x_on_content, float pixel_y_on_content){
		// Puts the given content pixel at the rectangle center; for a width of 800, pixel 250 and
		// zoom 2, the offset is 400 - 500 = -100, which trimContentPos may then clamp.
		float pos_x = mCurrentShareRenderInfo.width/2 - (float)(pixel_x_on_content * mZoomVal);
		float pos_y = mCurrentShareRenderInfo.height/2 - (float)(pixel_y_on_content * mZoomVal);
		mContentX = pos_x;
	    mContentY = pos_y;
	    trimContentPos();
	    notifyDestAreaChanged();
	}

}
