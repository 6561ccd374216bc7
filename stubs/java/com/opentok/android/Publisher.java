// Stand-in for the OpenTok Android SDK (com.opentok.android), whose WebRTC engine cannot run here.
// Plain in-process replacement: sessions with the same session id meet in one room; connecting,
// publishing, subscribing and signals are delivered to the listeners on the main looper. Views are plain Views.
package com.opentok.android;

import android.content.Context;

/** A PublisherKit for the device camera. */
public class Publisher extends PublisherKit {
    public interface CameraListener {
        void onCameraChanged(Publisher publisher, int newCameraId);

        void onCameraError(Publisher publisher, OpentokError error);
    }

    private CameraListener cameraListener;

    Publisher(Context context, BaseVideoCapturer capturer) {
        super(context, capturer);
    }

    public void setCameraListener(CameraListener listener) { cameraListener = listener; }

    public static class Builder {
        private final Context context;
        private BaseVideoCapturer capturer;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder capturer(BaseVideoCapturer capturer) {
            this.capturer = capturer;
            return this;
        }

        public Publisher build() {
            return new Publisher(context, capturer);
        }
    }
}
