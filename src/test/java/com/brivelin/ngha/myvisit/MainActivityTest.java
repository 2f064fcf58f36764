/*
 * Drives the call screen under Robolectric, each time starting it with the real intent that
 * LoginActivity produces against the local clinic server, so the extras and stored token match a
 * real login. Private fields (publisher, mSession, subscriber, chronometerRunning) are read
 * through Stubs.field to check the video-call objects. Remote stream events are fed by calling the
 * activity's listener methods directly. Dialog buttons go through Stubs.press, which idles the
 * main looper so each click's handler has run before the next assertion.
 */
package com.brivelin.ngha.myvisit;

import static com.brivelin.ngha.myvisit.Stubs.await;
import static com.brivelin.ngha.myvisit.Stubs.field;
import static com.brivelin.ngha.myvisit.Stubs.nextStarted;
import static com.brivelin.ngha.myvisit.Stubs.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Starts the call screen with the intent that login sends, and waits for the room to connect. */
    private void call(String ptNo, String code) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class, Stubs.login(ptNo, code)).setup();
        main = controller.get();
        await(() -> ShadowDialog.getLatestDialog() != null);
    }

    private Publisher publisher() throws Exception {
        return field(main, "publisher");
    }

    private Session session() throws Exception {
        return field(main, "mSession");
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * A fresh Stream is passed to onStreamReceived, as the session would report a remote
     * participant joining.
     */
    private Stream joinRemote() throws Exception {
        Stream stream = new Stream();
        main.onStreamReceived(session(), stream);
        return stream;
    }

    @Test
    public void connectsTheRoomAndPublishesWithVideoOff() throws Exception {
        call("1001", "C100");
        ViewGroup preview = main.findViewById(R.id.publisher_container);
        // The publisher's view becomes the first child of the preview container, and video stays
        // off until the camera prompt is answered.
        assertSame(publisher().getView(), preview.getChildAt(0));
        assertFalse(publisher().getPublishVideo());
        // The patient line is the name, then the MRN in brackets, then a trailing space.
        assertEquals("Sara Ali (1001) ", ((TextView) main.findViewById(R.id.ptInfo)).getText().toString());
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(main.getString(R.string.camera_off), title.getText().toString());

        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(publisher().getPublishVideo());
        assertEquals(View.VISIBLE, visibility(R.id.camera));
        assertEquals(View.INVISIBLE, visibility(R.id.no_camera));
        ProgressBar progress = main.findViewById(R.id.progress_bar);
        // The progress value changes over time after connecting, so it is awaited until it reads
        // 96.
        await(() -> progress.getProgress() == 96);
    }

    @Test
    public void keepingTheCameraOffLeavesVideoOff() throws Exception {
        call("1002", "C200");
        assertNotNull(publisher());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(publisher().getPublishVideo());
        assertEquals(View.VISIBLE, visibility(R.id.no_camera));
    }

    @Test
    public void refusedOrUnknownRoomIsReportedAndReturnsToLogin() throws Exception {
        Intent intent = Stubs.login("1001", "C100");
        // The stored token is replaced after the login intent is made, so the first screen
        // connects with a token the server does not accept. The second screen reuses the intent
        // with the link flag set to 0 and an unknown session code.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .edit().putString("accessToken", "Bearer not-given").commit();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        intent.putExtra("BRIVELIN_LNK", "0").putExtra("SESSION_ID", "NOPE");
        MainActivity unknown = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Both requests run off the main thread, so the test sleeps and then idles the looper to
        // deliver their results. Neither screen may keep a session or a publisher view, and both
        // must return to login with the room error toast.
        Stubs.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(session());
        assertNull(field(unknown, "mSession"));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.publisher_container)).getChildCount());
        for (MainActivity screen : new MainActivity[] {main, unknown}) {
            assertTrue(screen.isFinishing());
            assertEquals(LoginActivity.class.getName(), nextStarted(screen));
        }
        assertEquals(main.getString(R.string.error_room), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remoteParticipantIsShownAndASecondIsRefused() throws Exception {
        call("1001", "C100");
        // The first remote stream is subscribed into the subscriber container and starts the call
        // timer. A second one is refused with a toast and leaves the first subscriber in place.
        joinRemote();
        Subscriber subscriber = field(main, "subscriber");
        assertSame(subscriber.getView(), ((ViewGroup) main.findViewById(R.id.subscriber_container)).getChildAt(0));
        assertTrue(field(main, "chronometerRunning"));

        Stream refused = joinRemote();
        assertEquals("The room is already taken", ShadowToast.getTextOfLatestToast());
        assertSame(subscriber, field(main, "subscriber"));

        // Dropping the refused stream must not end the call: the screen stays, keeps the first
        // subscriber, and the session remains connected.
        main.onStreamDropped(session(), refused);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertSame(subscriber, field(main, "subscriber"));
        assertTrue(field(session(), "connected"));
    }

    @Test
    public void controlsSwitchMicCameraAndSound() throws Exception {
        call("1001", "C100");
        press(AlertDialog.BUTTON_NEGATIVE);
        joinRemote();
        Publisher publisher = publisher();
        Subscriber subscriber = field(main, "subscriber");

        // Each control is a pair of views. Tapping the visible one flips the publisher or
        // subscriber setting and swaps which of the two is shown.
        main.findViewById(R.id.unmute_call).performClick();
        assertFalse(publisher.getPublishAudio());
        assertEquals(View.VISIBLE, visibility(R.id.mute_call));
        assertEquals(View.INVISIBLE, visibility(R.id.unmute_call));
        main.findViewById(R.id.mute_call).performClick();
        assertTrue(publisher.getPublishAudio());
        assertEquals(View.VISIBLE, visibility(R.id.unmute_call));

        main.findViewById(R.id.no_camera).performClick();
        assertTrue(publisher.getPublishVideo());
        assertEquals(View.VISIBLE, visibility(R.id.camera));
        main.findViewById(R.id.camera).performClick();
        assertFalse(publisher.getPublishVideo());
        assertEquals(View.VISIBLE, visibility(R.id.no_camera));

        // The camera id alternates between 0 and 1, and tapping the preview container swaps it the
        // same way as the swap button.
        main.findViewById(R.id.swap_camera).performClick();
        assertEquals(1, publisher.getCameraId());
        main.findViewById(R.id.publisher_container).performClick();
        assertEquals(0, publisher.getCameraId());

        main.findViewById(R.id.volume).performClick();
        assertFalse(subscriber.getSubscribeToAudio());
        assertEquals(View.VISIBLE, visibility(R.id.no_volume));
        main.findViewById(R.id.no_volume).performClick();
        assertTrue(subscriber.getSubscribeToAudio());
        assertEquals(View.VISIBLE, visibility(R.id.volume));

        // Pausing turns off mic, camera and sound together. Resuming restores what the user had
        // set rather than turning everything on, as the second pause and resume with mic off,
        // camera on and sound off shows.
        controller.pause();
        assertFalse(publisher.getPublishAudio() || publisher.getPublishVideo() || subscriber.getSubscribeToAudio());
        controller.resume();
        assertTrue(publisher.getPublishAudio() && subscriber.getSubscribeToAudio());
        assertFalse(publisher.getPublishVideo());

        main.findViewById(R.id.unmute_call).performClick();
        main.findViewById(R.id.no_camera).performClick();
        main.findViewById(R.id.volume).performClick();
        controller.pause().resume();
        assertTrue(publisher.getPublishVideo());
        assertFalse(publisher.getPublishAudio() || subscriber.getSubscribeToAudio());
    }

    @Test
    public void tooltipTapShowsAndHidesTheControls() throws Exception {
        call("1001", "C100");
        View panel = main.findViewById(R.id.pop_up_layout);
        // For 1001, whose row enables the tooltip, a tap on the main frame toggles the animated
        // control panel. For 1002 the frame has no click listener at all.
        main.findViewById(R.id.main_frame_layout).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(panel.getAnimation());
        main.findViewById(R.id.main_frame_layout).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());

        call("1002", "C200");
        assertFalse(main.findViewById(R.id.main_frame_layout).hasOnClickListeners());
    }

    @Test
    public void endingAJoinedCallOpensTheSurvey() throws Exception {
        call("1001", "C100");
        press(AlertDialog.BUTTON_NEGATIVE);
        joinRemote();
        // Ending asks for confirmation: the positive button keeps the call, while the negative
        // button, here on the back-press dialog, ends it.
        main.findViewById(R.id.end_call).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        await(main::isFinishing);
        // Because a remote participant joined, the screen opens the first survey, and that is the
        // only activity it starts.
        assertEquals(FirstSyrvyActivity.class.getName(), nextStarted(main));
        assertNull(nextStarted(main));
    }

    @Test
    public void endingACallNobodyJoinedOpensNoSurvey() throws Exception {
        call("1002", "C200");
        press(AlertDialog.BUTTON_NEGATIVE);
        main.findViewById(R.id.end_call).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        await(main::isFinishing);
        // With nobody joined, the screen returns to login instead of opening the survey.
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        assertNull(nextStarted(main));
    }

    @Test
    public void dropsAndErrorsEndTheCall() throws Exception {
        call("1001", "C100");
        // Each case starts a new call. A dropped remote stream ends the call into the survey, a
        // destroyed publisher stream returns to login at once, and a session error finishes the
        // screen, whose session is disconnected once it is destroyed.
        Stream remote = joinRemote();
        main.onStreamDropped(session(), remote);
        await(main::isFinishing);
        assertEquals(FirstSyrvyActivity.class.getName(), nextStarted(main));
        assertNull(nextStarted(main));

        call("1001", "C100");
        main.onStreamDestroyed(publisher(), new Stream());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(main));

        call("1001", "C100");
        main.onError(session(), new OpentokError("session failed"));
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(field(session(), "connected"));

        call("1001", "C100");
        // A landscape configuration change must not recreate the activity, and the session stays
        // connected through it.
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertSame(main, controller.get());
        assertTrue(field(session(), "connected"));

        call("1001", "C100");
        // A publisher error shows the publisher error toast and finishes the screen.
        main.onError(publisher(), new OpentokError("camera failed"));
        assertEquals(main.getString(R.string.error_pup), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void goingOfflineShowsTheNoInternetDialog() throws Exception {
        call("1001", "C100");
        press(AlertDialog.BUTTON_NEGATIVE);
        // Connectivity changes reach the screen through a CONNECTIVITY_ACTION broadcast; with no
        // active network, the screen shows the no-internet dialog.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(main.getString(R.string.no_internet), title.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
