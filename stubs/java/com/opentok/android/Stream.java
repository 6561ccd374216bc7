// Stand-in for the OpenTok Android SDK (com.opentok.android), whose WebRTC engine cannot run here.
// Plain in-process replacement: sessions with the same session id meet in one room; connecting,
// publishing, subscribing and signals are delivered to the listeners on the main looper. Views are plain Views.
package com.opentok.android;

/** A published audio/video stream of one connection. */
public class Stream {
    public enum StreamVideoType { StreamVideoTypeCamera, StreamVideoTypeScreen }

    private final String streamId;
    private final String name;
    private final Connection connection;

    Stream(String streamId, String name, Connection connection) {
        this.streamId = streamId;
        this.name = name;
        this.connection = connection;
    }

    public String getStreamId() { return streamId; }

    public String getName() { return name; }

    public Connection getConnection() { return connection; }

    public int getVideoWidth() { return 640; }

    public int getVideoHeight() { return 480; }

    public StreamVideoType getStreamVideoType() { return StreamVideoType.StreamVideoTypeCamera; }
}
