// Stand-in for the OpenTok Android SDK (com.opentok.android), whose WebRTC engine cannot run here.
// Plain in-process replacement: sessions with the same session id meet in one room; connecting,
// publishing, subscribing and signals are delivered to the listeners on the main looper. Views are plain Views.
package com.opentok.android;

/** Base of a camera capturer handed to a Publisher. */
public abstract class BaseVideoCapturer {
    public abstract void init();

    public abstract int startCapture();

    public abstract int stopCapture();

    public abstract void destroy();

    public abstract boolean isCaptureStarted();
}
