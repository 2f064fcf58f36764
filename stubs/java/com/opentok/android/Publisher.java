/*
 * Stand-in for the video platform's Android SDK (com.opentok.android), which cannot run here: it
 * holds only the members that MainActivity uses. It sends and receives no video; the camera is a
 * number that cycleCamera moves on.
 */
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {

    public enum CameraCaptureResolution { LOW, MEDIUM, HIGH }

    public enum CameraCaptureFrameRate { FPS_1, FPS_7, FPS_15, FPS_30 }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder resolution(CameraCaptureResolution resolution) {
            return this;
        }

        public Builder frameRate(CameraCaptureFrameRate frameRate) {
            return this;
        }

        public Publisher build() {
            return new Publisher(context);
        }
    }

    private int cameraId;

    Publisher(Context context) {
        super(context);
    }

    /** Front and back camera, in turn. */
    public void cycleCamera() {
        cameraId = (cameraId + 1) % 2;
    }

    public int getCameraId() {
        return cameraId;
    }
}
