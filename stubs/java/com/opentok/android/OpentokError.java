/*
 * Stand-in for the video platform's Android SDK (com.opentok.android), which cannot run here: it
 * holds only the members that MainActivity uses. It sends and receives no video; an error the
 * platform reports.
 */
package com.opentok.android;

public class OpentokError {

    private final String message;

    public OpentokError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
