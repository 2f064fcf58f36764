/*
 * Stand-in for the video platform's Android SDK (com.opentok.android), which cannot run here: it
 * holds only the members that MainActivity uses. It sends and receives no video; it keeps the
 * stream it plays and whether the app plays the remote audio.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class SubscriberKit {

    private final View view;
    private final Stream stream;
    private boolean subscribeToAudio = true;

    SubscriberKit(Context context, Stream stream) {
        view = new View(context);
        this.stream = stream;
    }

    /** The stream that this subscriber plays. */
    public Stream getStream() {
        return stream;
    }

    public void setSubscribeToAudio(boolean subscribeToAudio) {
        this.subscribeToAudio = subscribeToAudio;
    }

    public boolean getSubscribeToAudio() {
        return subscribeToAudio;
    }

    /** A plain view standing for the remote video. */
    public View getView() {
        return view;
    }
}
