// Stand-in for the OpenTok Android SDK (com.opentok.android), whose WebRTC engine cannot run here.
// Plain in-process replacement: sessions with the same session id meet in one room; connecting,
// publishing, subscribing and signals are delivered to the listeners on the main looper. Views are plain Views.
package com.opentok.android;

import android.content.Context;

/** A SubscriberKit built for one remote stream. */
public class Subscriber extends SubscriberKit {
    Subscriber(Context context, Stream stream) {
        super(context, stream);
    }

    public static class Builder {
        private final Context context;
        private final Stream stream;

        public Builder(Context context, Stream stream) {
            this.context = context;
            this.stream = stream;
        }

        public Subscriber build() {
            return new Subscriber(context, stream);
        }
    }
}
