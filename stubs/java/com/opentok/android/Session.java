/*
 * Stand-in for the video platform's Android SDK (com.opentok.android), which cannot run here: it
 * holds only the members that MainActivity uses. It sends and receives no video; a session calls
 * back on the main thread as the platform does, and a remote participant's streams reach the app
 * as the platform's calls of the SessionListener.
 */
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public static class Builder {
        public Builder(Context context, String apiKey, String sessionId) {
        }

        public Session build() {
            return new Session();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SessionListener listener;
    private PublisherKit publisher;
    private boolean connected;

    Session() {
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    public void connect(String token) {
        handler.post(() -> {
            connected = true;
            listener.onConnected(this);
        });
    }

    public void publish(PublisherKit publisher) {
        this.publisher = publisher;
        publisher.stream = new Stream();
        handler.post(() -> publisher.listener.onStreamCreated(publisher, publisher.stream));
    }

    public void subscribe(SubscriberKit subscriber) {
    }

    /** A published stream is destroyed first, then the session reports that it disconnected. */
    public void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        PublisherKit published = publisher;
        publisher = null;
        handler.post(() -> {
            if (published != null) {
                published.listener.onStreamDestroyed(published, published.stream);
            }
            listener.onDisconnected(this);
        });
    }
}
