/*
 * Stand-in for the video platform's Android SDK (com.opentok.android), which cannot run here: it
 * holds only the members that MainActivity uses. It sends and receives no video; it keeps whether
 * the app plays the remote audio.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class SubscriberKit {

    private final View view;
    private boolean subscribeToAudio = true;

    SubscriberKit(Context context) {
        view = new View(context);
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
