// Stand-in for the OpenTok Android SDK (com.opentok.android), whose WebRTC engine cannot run here.
// Plain in-process replacement: sessions with the same session id meet in one room; connecting,
// publishing, subscribing and signals are delivered to the listeners on the main looper. Views are plain Views.
package com.opentok.android;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A session: the participants that connected with the same session id. Callbacks arrive on the
 * main looper, as the SDK delivers them on the main thread.
 */
public class Session {
    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public interface ReconnectionListener {
        void onReconnecting(Session session);

        void onReconnected(Session session);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    public interface StreamPropertiesListener {
        void onStreamHasAudioChanged(Session session, Stream stream, boolean audio);

        void onStreamHasVideoChanged(Session session, Stream stream, boolean video);

        void onStreamVideoDimensionsChanged(Session session, Stream stream, int width, int height);

        void onStreamVideoTypeChanged(Session session, Stream stream, Stream.StreamVideoType videoType);
    }

    public static class Builder {
        private final Context context;
        private final String apiKey;
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.context = context;
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(apiKey, sessionId);
        }
    }

    /** Connected sessions by session id. */
    private static final Map<String, List<Session>> rooms = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final String apiKey;
    private final String sessionId;
    private final List<Stream> published = new ArrayList<>();
    private final List<SubscriberKit> subscribers = new ArrayList<>();
    private SessionListener sessionListener;
    private ReconnectionListener reconnectionListener;
    private SignalListener signalListener;
    private StreamPropertiesListener streamPropertiesListener;
    private Connection connection;
    private boolean paused;

    Session(String apiKey, String sessionId) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) { sessionListener = listener; }

    public void setReconnectionListener(ReconnectionListener listener) { reconnectionListener = listener; }

    public void setSignalListener(SignalListener listener) { signalListener = listener; }

    public void setStreamPropertiesListener(StreamPropertiesListener listener) { streamPropertiesListener = listener; }

    public String getSessionId() { return sessionId; }

    public Connection getConnection() { return connection; }

    public boolean isPaused() { return paused; }

    /** Joins the room of this session id; the other participants' streams then arrive. */
    public void connect(String token) {
        if (connection != null) throw new IllegalStateException("Session already connected");
        if (apiKey == null || apiKey.isEmpty() || token == null || token.isEmpty()) {
            main.post(() -> { if (sessionListener != null) sessionListener.onError(this, new OpentokError("Invalid api key or token", 1004)); });
            return;
        }
        connection = new Connection(UUID.randomUUID().toString(), token);
        List<Session> room = room(sessionId);
        List<Stream> present = new ArrayList<>();
        for (Session other : room) present.addAll(other.published);
        room.add(this);
        main.post(() -> {
            if (sessionListener == null) return;
            sessionListener.onConnected(this);
            for (Stream stream : present) sessionListener.onStreamReceived(this, stream);
        });
    }

    /** Leaves the room: the others lose this side's streams, and onDisconnected follows. */
    public void disconnect() {
        if (connection == null) return;
        for (Stream stream : new ArrayList<>(published)) dropStream(stream);
        room(sessionId).remove(this);
        connection = null;
        main.post(() -> { if (sessionListener != null) sessionListener.onDisconnected(this); });
    }

    public void publish(PublisherKit publisher) {
        if (connection == null) throw new IllegalStateException("Session not connected");
        Stream stream = new Stream(UUID.randomUUID().toString(), connection.getData(), connection);
        publisher.stream = stream;
        published.add(stream);
        // As the SDK does, publishing starts the publisher's capturer.
        BaseVideoCapturer capturer = publisher.getCapturer();
        if (capturer != null && !capturer.isCaptureStarted()) {
            capturer.init();
            capturer.startCapture();
        }
        main.post(() -> {
            if (publisher.getPublisherListener() != null) publisher.getPublisherListener().onStreamCreated(publisher, stream);
        });
        for (Session other : others()) {
            main.post(() -> { if (other.sessionListener != null) other.sessionListener.onStreamReceived(other, stream); });
        }
    }

    public void unpublish(PublisherKit publisher) {
        Stream stream = publisher.stream;
        if (stream == null || !published.contains(stream)) return;
        dropStream(stream);
        main.post(() -> {
            if (publisher.getPublisherListener() != null) publisher.getPublisherListener().onStreamDestroyed(publisher, stream);
        });
    }

    /** The subscriber connects and its first video frames arrive. */
    public void subscribe(SubscriberKit subscriber) {
        if (connection == null) throw new IllegalStateException("Session not connected");
        subscribers.add(subscriber);
        main.post(() -> {
            if (subscriber.subscriberListener != null) subscriber.subscriberListener.onConnected(subscriber);
            if (subscriber.videoListener != null) subscriber.videoListener.onVideoDataReceived(subscriber);
        });
    }

    public void unsubscribe(SubscriberKit subscriber) {
        subscribers.remove(subscriber);
        main.post(() -> {
            if (subscriber.subscriberListener != null) subscriber.subscriberListener.onDisconnected(subscriber);
        });
    }

    /** Every participant of the room, this one included, receives the signal. */
    public void sendSignal(String type, String data) {
        if (connection == null) throw new IllegalStateException("Session not connected");
        Connection from = connection;
        for (Session member : new ArrayList<>(room(sessionId))) {
            main.post(() -> { if (member.signalListener != null) member.signalListener.onSignalReceived(member, type, data, from); });
        }
    }

    public void onPause() { paused = true; }

    public void onResume() { paused = false; }

    /**
     * Stands for a failure of the service behind a session: every participant connected to the
     * session id gets the error.
     */
    public static void interrupt(String sessionId, OpentokError error) {
        for (Session member : new ArrayList<>(room(sessionId))) {
            main.post(() -> { if (member.sessionListener != null) member.sessionListener.onError(member, error); });
        }
    }

    /**
     * Stands for a network that drops and comes back: the participants' sessions and subscribed
     * streams report reconnecting and, once the looper runs again, reconnected.
     */
    public static void reconnect(String sessionId) {
        for (Session member : new ArrayList<>(room(sessionId))) {
            main.post(() -> {
                if (member.reconnectionListener != null) member.reconnectionListener.onReconnecting(member);
                for (SubscriberKit s : member.subscribers) if (s.streamListener != null) s.streamListener.onDisconnected(s);
            });
            main.post(() -> {
                if (member.reconnectionListener != null) member.reconnectionListener.onReconnected(member);
                for (SubscriberKit s : member.subscribers) if (s.streamListener != null) s.streamListener.onReconnected(s);
            });
        }
    }

    private void dropStream(Stream stream) {
        published.remove(stream);
        for (Session other : others()) {
            main.post(() -> { if (other.sessionListener != null) other.sessionListener.onStreamDropped(other, stream); });
        }
    }

    private List<Session> others() {
        List<Session> list = new ArrayList<>(room(sessionId));
        list.remove(this);
        return list;
    }

    private static List<Session> room(String sessionId) {
        List<Session> room = rooms.get(sessionId);
        if (room == null) {
            room = new ArrayList<>();
            rooms.put(sessionId, room);
        }
        return room;
    }
}
