// Stand-in for the OpenTok Android SDK (com.opentok.android), whose WebRTC engine cannot run here.
// Plain in-process replacement: sessions with the same session id meet in one room; connecting,
// publishing, subscribing and signals are delivered to the listeners on the main looper. Views are plain Views.
package com.opentok.android;

import android.content.Context;
import android.view.View;

/** Publishes the local camera stream into a session. */
public class PublisherKit {
    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    public static class PublisherVideoStats {
        public long videoBytesSent;
        public long videoPacketsSent;
        public long videoPacketsLost;
        public double timeStamp;
    }

    public interface VideoStatsListener {
        void onVideoStats(PublisherKit publisher, PublisherVideoStats[] stats);
    }

    private final BaseVideoRenderer renderer;
    private final BaseVideoCapturer capturer;
    private PublisherListener publisherListener;
    private VideoStatsListener videoStatsListener;
    private boolean publishAudio = true;
    Stream stream;

    PublisherKit(Context context, BaseVideoCapturer capturer) {
        this.renderer = new BaseVideoRenderer(context);
        this.capturer = capturer;
    }

    public void setPublisherListener(PublisherListener listener) { publisherListener = listener; }

    public void setVideoStatsListener(VideoStatsListener listener) { videoStatsListener = listener; }

    public PublisherListener getPublisherListener() { return publisherListener; }

    public BaseVideoRenderer getRenderer() { return renderer; }

    public View getView() { return renderer.getView(); }

    public BaseVideoCapturer getCapturer() { return capturer; }

    public Stream getStream() { return stream; }

    public void setPublishAudio(boolean publishAudio) { this.publishAudio = publishAudio; }

    public boolean getPublishAudio() { return publishAudio; }
}
