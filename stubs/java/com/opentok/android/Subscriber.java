/*
 * Stand-in for the video platform's Android SDK (com.opentok.android), which cannot run here: it
 * holds only the members that MainActivity uses. It sends and receives no video; a subscriber
 * stands for one remote stream.
 */
package com.opentok.android;

import android.content.Context;

public class Subscriber extends SubscriberKit {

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

    Subscriber(Context context, Stream stream) {
        super(context, stream);
    }
}
