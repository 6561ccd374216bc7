/*
 * Repeatedly draws a registered Android View into a reused ARGB bitmap and hands each frame to the
 * share session. setShareView stores the view and posts a runnable on the Handler. Each run draws
 * the view, lets the annotation interface paint on the same canvas, then passes the bitmap to
 * ShareSessionMgr.setCaptureFrame. It reposts itself every 500 ms while running and auto-capture
 * is on; pauseShare, resumeShare, onRepaint and endShare steer that loop through the state of one
 * process-wide singleton.
 */
package us.zoom.internal.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import us.zoom.internal.AnnotateIPCHelper;
import us.zoom.video_sdk.ErrorLogger;

/**
 * 自动截屏视图分享服务类
 * 定时触发，监听的View光栅化，并把光栅化数据返回给分享端
 */
public class ShareServer {
    private static final String TAG = "ShareServer";
    private static ShareServer gInstance = null;
    /**
     * Delay in milliseconds between frames given to postDelayed, so auto-capture sends about two
     * frames per second.
     */
    private static final int INTERVAL_TIME = 500;
    private int mCacheW = 0;
    private int mCacheH = 0;
    private View mShareView;
    /**
     * A Handler made with no arguments is tied to the Looper of the thread that builds the
     * singleton, so every capture and draw runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * endShare sets this to null; startShareServer and onRepaint build a new one when they find it
     * null.
     */
    private Runnable mShareServerRunnable = createShareServerRunnable();
    private transient boolean doRunning = false;
    /**
     * When false, each post captures exactly one frame and does not repost; setShareView always
     * passes true.
     */
    private boolean bAutoCapture = true;

    /**
     * The bitmap is reused across frames, and the canvas always wraps the current bitmap; both are
     * replaced together.
     */
    private Bitmap mCachedBitmap;
    private Canvas mCachedCanvas;

    private boolean hasStartCaptureObj = false;

    private ShareServer() {

    }

    synchronized public static ShareServer getInstance() {
        if (gInstance == null) {
            gInstance = new ShareServer();
        }
        return gInstance;
    }

    private void checkCachedSize() {
        if (mShareView == null) {
            ErrorLogger.error(TAG, "checkCachedSize fail for null shareView");
            return;
        }
        // The size is read again on every frame so that a resized view gets a matching bitmap.
        mCacheW = mShareView.getWidth();
        mCacheH = mShareView.getHeight();
    }

    /**
     * 根据分享视图的尺寸创建缓存位图和画布
     */
    private boolean checkCacheBitmap() {
        checkCachedSize();
        // A view that has not been laid out yet reports 0x0; that frame is skipped, but the loop
        // keeps reposting.
        if (mCacheW <= 0 || mCacheH <= 0) {
            ErrorLogger.error(TAG, "checkCacheBitmap fail for <0 size");
            return false;
        }
        Bitmap cacheBitmap = null;
        if (mCachedBitmap != null) {
            // A size change, for example 1080x1920 to 1920x1080, recycles the old bitmap and
            // allocates a new one; an unchanged size reuses it, and the next draw overwrites its
            // pixels.
            if (mCachedBitmap.getWidth() != mCacheW || mCachedBitmap.getHeight() != mCacheH) {
                destroyCachedBitmap();
            }
        }
        if (mCachedBitmap == null) {
            try {
                // ARGB_8888 uses 4 bytes per pixel, about 8.3 MB at 1080x1920, so an allocation
                // failure is caught and that frame is skipped.
                mCachedBitmap = Bitmap.createBitmap(mCacheW, mCacheH, Bitmap.Config.ARGB_8888);
                cacheBitmap = mCachedBitmap;
            } catch (OutOfMemoryError oom) {
                ErrorLogger.error(TAG, "checkCacheBitmap fail for out of memory error");
                return false;
            }
            if (cacheBitmap == null) {
                ErrorLogger.error(TAG, "checkCacheBitmap fail for null cacheBitmap");
                return false;
            }
            mCachedCanvas = new Canvas(mCachedBitmap);
        }
        return true;
    }

    private void destroyCachedBitmap() {
        if (mCachedBitmap != null) {
            mCachedBitmap.recycle();
            mCachedBitmap = null;
        }
        mCachedCanvas = null;
    }

    /**
     * 截取指定View的光栅化图
     *
     * @return 光栅化bitmap
     */
    private Bitmap getCacheDrawingView() {
        Bitmap cacheBitmap = null;
        if (!checkCacheBitmap()) {
            return null;
        }

        if (mCachedCanvas != null) {
            // The view is drawn first and the annotations after it, so the annotations appear on
            // top in the sent frame.
            mShareView.draw(mCachedCanvas);// 把分享的视图画出来
            drawAnnotationToCanvas();
        }
        cacheBitmap = mCachedBitmap;

        return cacheBitmap;
    }

    private void drawAnnotationToCanvas() {
        //把标注界面画出来
        AnnotateIPCHelper.AnnotateInterface annotateInterface = AnnotateIPCHelper.getInstance().getAnnotateInterface();
        if (annotateInterface != null) {
            Message msg = new Message();
            // The canvas travels in obj so the receiver can paint over the view that was just
            // captured.
            msg.obj = mCachedCanvas;
            msg.what = 1;
            annotateInterface.sendMessage(msg);
        }
    }

    /**
     * 创建截屏Server的Runnable，用于Handler的post方式
     */
    private Runnable createShareServerRunnable() {
        Runnable animator = new Runnable() {
            @Override
            public void run() {
                doShareFrame();
                // pauseShare and endShare clear doRunning, so the loop ends after the run in
                // progress.
                if ((doRunning) && (mHandler != null) && bAutoCapture) {
                    ErrorLogger.info(TAG, "post next fram handle.");
                    mHandler.postDelayed(mShareServerRunnable, INTERVAL_TIME);
                }
            }
        };
        return animator;
    }

    private boolean doShareFrame() {
        Bitmap bmp = null;
        if (mShareView != null) {
            bmp = getCacheDrawingView();
        }
        if (bmp != null) {
            return translateBitmap(bmp);
        }
        return false;
    }

    /**
     * 发送光栅化矩阵到分享端
     *
     * @param bmp 矩阵
     */
    private boolean translateBitmap(Bitmap bmp) {
        ShareSessionMgr sharesession = ShareSessionMgr.getInstance();
        if (sharesession == null) {
            ErrorLogger.error(TAG, "translateBitmap fail for null share session");
            return false;
        }

        return sharesession.setCaptureFrame(bmp);
    }

    private void startShareServer() {
        doRunning = true;
        if (mShareServerRunnable == null) {
            mShareServerRunnable = createShareServerRunnable();
        }
        // Removing any pending run before posting keeps repeated start calls from running two
        // capture loops at once.
        mHandler.removeCallbacks(mShareServerRunnable);
        mHandler.post(mShareServerRunnable);
    }

    /**
     * 启动分享界面
     */
    private void startShare(boolean auto) {
        ErrorLogger.info(TAG, "startShare");
        bAutoCapture = auto;
        startShareServer();
    }

    public void setShareView(View shareView) {
        // A null view is ignored and does not stop a share that is already running.
        if (shareView != null) {
            mShareView = shareView;
            startShare(true);
        }
    }

    public void endShare() {
        ErrorLogger.info(TAG, "endShare");
        if (mShareServerRunnable != null) {
            // Pending runs are cancelled before the bitmap is recycled, so no queued frame can
            // draw into freed memory.
            mHandler.removeCallbacks(mShareServerRunnable);
        }
        destroyCachedBitmap();
        doRunning = false;
        mShareServerRunnable = null;
        mShareView = null;
        hasStartCaptureObj = false;
        mCacheW = 0;
        mCacheH = 0;
    }

    public void pauseShare() {
        ErrorLogger.info(TAG, "pauseShare");
        // Only the flag changes, so a run already queued still sends one more frame before the
        // loop stops.
        doRunning = false;
    }

    public void resumeShare() {
        ErrorLogger.info(TAG, "resumeShare");
        startShareServer();
    }

    public boolean isShared() {
        return doRunning;
    }

    public void onRepaint() {
        // A repaint request is ignored while paused; otherwise a frame is captured right away and
        // the 500 ms interval starts over.
        if (doRunning) {
            if (mShareServerRunnable == null) {
                mShareServerRunnable = createShareServerRunnable();
            }
            mHandler.removeCallbacks(mShareServerRunnable);
            mHandler.post(mShareServerRunnable);
        }
    }
}
