/*
 * Runs one video visit. It reads the visit extras and asks for camera and microphone access, then
 * fetches an API key, session id and token over HTTP and connects an OpenTok session. Once
 * connected, it publishes the local camera with video starting off, subscribes to the first remote
 * stream only, and times the call with the chronometer. The icon listeners switch local audio and
 * video, remote audio and the camera, and keep icon visibility in step with those states so
 * onResume can restore them. When the session ends, the survey opens if a remote party joined;
 * otherwise the screen returns to login or simply closes.
 */
package com.brivelin.ngha.myvisit;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity
        implements Session.SessionListener, PublisherKit.PublisherListener {


    private static String LOG_TAG = MainActivity.class.getSimpleName();
    private static final int RC_SETTINGS = 123;
    private static final int RC_VIDEO_APP_PERM = 124;
    /**
     * Filled from the room response before the session is built. They are static, so every
     * instance of the activity shares them.
     */
    private static String API_KEY,SESSION_ID,TOKEN;
    private Session mSession;
    private Subscriber subscriber;

    BroadcastReceiver broadcastReceiver;
    InternetConnection internetConnection = new InternetConnection(this);

    /**
     * Set once a remote stream is subscribed. It decides whether ending the session opens the
     * survey or the login screen.
     */
    private boolean Is_subscriber_join = false;
    String ptNo = "";
    String ptName = "";
    String toolTip = "";

    ConstraintLayout parentView;
    LinearLayout popUpLayout;
    FrameLayout mainFrameLayout;
    private FrameLayout publisherContainer;
    private FrameLayout subscriberContainer;
    ImageView endCall;
    ImageView camera;
    ImageView noCamera;
    ImageView mute;
    ImageView unMute;
    ImageView swapCamera;
    ImageView volume;
    ImageView no_volume;
    ProgressBar progressBar;
    Chronometer chronometer;
    TextView ptInfo;

    /**
     * Call length in milliseconds, measured from the chronometer base when the subscribed stream
     * drops.
     */
    long timeSpentOnCall;
    boolean chronometerRunning;
    private Publisher publisher;
    /**
     * Counts requests where a permission was reported denied. Once it equals 1, requestPermissions
     * goes ahead without the permissions.
     */
    int permissionCount = 0;

    /**
     * Shared between the progress thread, which raises it, and the posted UI updates, which read
     * it.
     */
    private int progressStatus = 0;
    private Handler handler = new Handler();

    /**
     * Starts at 1 and becomes 2 after the first subscription. Any stream that arrives after that
     * is turned away.
     */
    int count = 1;
    /**
     * Whether the icon panel is showing; showHideIconsLayout flips it.
     */
    boolean isShown = false;

    /**
     * Reads the visit extras, picks one of two room endpoints by the BRIVELIN_LNK extra, and
     * requests the connection data; the response handler connects the session, and onConnected
     * continues from there. ptNo and ptName are set synchronously here, before the request runs,
     * which is why requestPermissions can show them right after calling this.
     */
    public void fetchSessionConnectionData() {
        Intent intent = getIntent();

        String sessionCode = intent.getStringExtra("SESSION_ID");
        String BRIVELIN_LNK = intent.getStringExtra("BRIVELIN_LNK");
        ptNo = intent.getStringExtra("PT_NO");
        ptName = intent.getStringExtra("PT_NM");
        toolTip = intent.getStringExtra("TOOLTIP");

        RequestQueue reqQueue = Volley.newRequestQueue(this);

        String URL;
        // With "1" the room is looked up by patient number and code. Any other value uses the code
        // as a path segment of the second endpoint.
        if(BRIVELIN_LNK.equals("1")){
            URL = "https://mobile-api.example/API/V1/MYV/GetRoom?IN_PT_NO="+ptNo+"&IN_CODE="+sessionCode+"&IN_DVICE_ID=Android";
        }else{
            URL = "https://video-rooms.example/room/" + sessionCode;
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The two endpoints shape their replies differently. The first wraps the
                    // values in the first element of a result array; the second puts them at the
                    // top level.
                    if(BRIVELIN_LNK.equals("1")){
                        JSONArray resultArray = response.getJSONArray("result");
                        JSONObject res = resultArray.getJSONObject(0);

                        API_KEY = res.getString("apiKey");
                        SESSION_ID = res.getString("sessionId");
                        TOKEN = res.getString("token");
                    }else{
                        API_KEY = response.getString("apiKey");
                        SESSION_ID = response.getString("sessionId");
                        TOKEN = response.getString("token");
                    }

                    Log.i(LOG_TAG, "API_KEY: " + API_KEY);
                    Log.i(LOG_TAG, "SESSION_ID: " + SESSION_ID);

                    // connect is asynchronous. The session then reports onConnected or onError
                    // back to this activity, which is its listener.
                    mSession = new Session.Builder(MainActivity.this, API_KEY, SESSION_ID).build();
                    mSession.setSessionListener(MainActivity.this);
                    mSession.connect(TOKEN);
                } catch (JSONException error) {
                    // A missing key ends up here: nothing connects, so the user is told and
                    // returns to login.
                    Log.e(LOG_TAG, "Web Service error: " + error.getMessage());
                    Toast.makeText(MainActivity.this, R.string.error_room, Toast.LENGTH_LONG).show();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG, "Web Service error: " + error.getMessage());
                Toast.makeText(MainActivity.this, R.string.error_room, Toast.LENGTH_LONG).show();
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String jwtToken = JSONParser.getJwtToken(MainActivity.this);
                if (jwtToken != null) params.put("Authorization", jwtToken);

                return params;
            }
        };

        reqQueue.add(req);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        parentView = findViewById(R.id.parent_view);
        parentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        popUpLayout = findViewById(R.id.pop_up_layout);
        mainFrameLayout = findViewById(R.id.main_frame_layout);
        publisherContainer = findViewById(R.id.publisher_container);
        subscriberContainer = findViewById(R.id.subscriber_container);
        endCall = findViewById(R.id.end_call);
        camera = findViewById(R.id.camera);
        noCamera = findViewById(R.id.no_camera);
        mute = findViewById(R.id.mute_call);
        unMute = findViewById(R.id.unmute_call);
        swapCamera = findViewById(R.id.swap_camera);
        volume = findViewById(R.id.volume);
        no_volume = findViewById(R.id.no_volume);
        progressBar = findViewById(R.id.progress_bar);
        chronometer = findViewById(R.id.chronometer);
        ptInfo = findViewById(R.id.ptInfo);

        // Fills the progress bar in steps of 3 every 200 ms on a background thread: 32 steps take
        // it from 0 to 96 in about 6.4 seconds, and then the thread ends. Each update is posted
        // through the handler because views must be changed on the thread that owns them.
        new Thread(new Runnable() {
            public void run() {
                while (progressStatus < 96) {
                    progressStatus += 3;
                    // Update the progress bar
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progressStatus);
                        }
                    });
                    try {
                        // Sleep for 200 milliseconds.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        // Permissions come first because requestPermissions is what starts the room fetch. The
        // connectivity receiver is registered after it.
        requestPermissions();
        CheckInternetStatus();

        // Only when the toolTip extra is "1" does tapping the video area toggle the icon panel. The
        // extra is read here, as toolTip is set only once the permissions are held.
        if ("1".equals(getIntent().getStringExtra("TOOLTIP"))) {
            mainFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideIconsLayout();
                }
            });

        }

        endCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDisconnectDialog();
            }
        });

        // Tapping the mute icon turns audio publishing on and shows the unMute icon, so a visible
        // unMute means the microphone is live. onResume relies on this pairing.
        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (publisher != null) {
                    publisher.setPublishAudio(true);
                }
                mute.setVisibility(View.INVISIBLE);
                unMute.setVisibility(View.VISIBLE);
            }
        });

        // The reverse of the mute icon: audio publishing goes off and the mute icon shows again.
        unMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (publisher != null) {
                    publisher.setPublishAudio(false);
                }
                mute.setVisibility(View.VISIBLE);
                unMute.setVisibility(View.INVISIBLE);
            }
        });

        // A visible camera icon means local video is on; a visible noCamera icon means it is off.
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (publisher != null) {
                    publisher.setPublishVideo(false);
                }
                camera.setVisibility(View.INVISIBLE);
                noCamera.setVisibility(View.VISIBLE);
            }
        });

        noCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (publisher != null) {
                    publisher.setPublishVideo(true);
                }
                noCamera.setVisibility(View.INVISIBLE);
                camera.setVisibility(View.VISIBLE);
            }
        });

        swapCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (publisher != null) {
                    publisher.cycleCamera();
                }
            }
        });

        // A visible volume icon means remote audio is heard; onResume reads it to restore the
        // subscriber.
        volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subscriber != null) {
                    subscriber.setSubscribeToAudio(false);
                }
                volume.setVisibility(View.INVISIBLE);
                no_volume.setVisibility(View.VISIBLE);
            }
        });

        no_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subscriber != null) {
                    subscriber.setSubscribeToAudio(true);
                }
                no_volume.setVisibility(View.INVISIBLE);
                volume.setVisibility(View.VISIBLE);
            }
        });

        // Tapping the local preview also switches cameras, like the swap icon.
        publisherContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (publisher != null) {
                    publisher.cycleCamera();
                }
            }
        });

    }


    /**
     * Back does not leave directly; it goes through the same confirmation as the end-call icon.
     */
    @Override
    public void onBackPressed() {
        showDisconnectDialog();
    }


    /**
     * Stops sending video and audio and stops remote audio while the screen is hidden. The icons
     * are left unchanged, so onResume can restore what they show.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (publisher != null) {
            publisher.setPublishVideo(false);
            publisher.setPublishAudio(false);
        }
        if (subscriber != null) {
            subscriber.setSubscribeToAudio(false);
        }
    }

    /**
     * Turns local video, local audio and remote audio back on where the icons show the user left
     * them on.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (publisher != null) {
            publisher.setPublishVideo(camera.getVisibility() == View.VISIBLE);
            publisher.setPublishAudio(unMute.getVisibility() == View.VISIBLE);
        }
        if (subscriber != null) {
            subscriber.setSubscribeToAudio(volume.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Re-runs the permission check after each answer. Once a denial has set permissionCount to 1,
     * the check goes ahead anyway.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        requestPermissions();
    }

    /**
     * The positive button carries the cancel text and only closes the dialog. The negative one,
     * labelled yes, disconnects, and onDisconnected then decides where to go. Outside taps do not
     * dismiss the dialog, so the user must pick a button.
     */
    public void showDisconnectDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.disconnect);

        alertDialogBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alertDialogBuilder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mSession != null) {
                    mSession.disconnect();
                }

            }
        });
        final AlertDialog alert = alertDialogBuilder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Shown from onConnected, because the publisher starts with video off. Turning the camera on
     * updates the publisher and flips the icons together; keeping it off leaves both unchanged.
     */
    public void showCameraDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.camera_off);
        alertDialogBuilder.setMessage(R.string.turn_camera_on_off);

        alertDialogBuilder.setPositiveButton(R.string.turn_on, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (publisher != null) {
                    publisher.setPublishVideo(true);

                    noCamera.setVisibility(View.INVISIBLE);
                    camera.setVisibility(View.VISIBLE);
                }
            }
        });

        alertDialogBuilder.setNegativeButton(R.string.keep_camera_off, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        final AlertDialog alert = alertDialogBuilder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }


    /**
     * The annotation runs this again once all permissions are granted. Example: the counter is 0,
     * the request is denied, somePermissionDenied reports it and the counter becomes 1; the next
     * call, from onRequestPermissionsResult, sees 1 and fetches the room. The label shows the
     * name, then the number in parentheses, then a trailing space.
     */
    @AfterPermissionGranted(RC_VIDEO_APP_PERM)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

        if (EasyPermissions.hasPermissions(this, perms) || permissionCount == 1) {
            fetchSessionConnectionData();

            ptInfo.setText(String.format("%s (%s) ", ptName, ptNo));
        } else {
            // Ask for the permissions
            EasyPermissions.requestPermissions(this, getString(R.string.need_camera_mic), RC_VIDEO_APP_PERM, perms);
            if (EasyPermissions.somePermissionDenied(this, perms)) {
                permissionCount = permissionCount + 1;
            }
        }
    }

    /**
     * Builds the publisher at high resolution and 30 fps and places its view in the publisher
     * container. Video starts off until the user answers the camera dialog shown at the end.
     */
    @Override
    public void onConnected(Session session) {
        publisher = new Publisher.Builder(this)
                .resolution(Publisher.CameraCaptureResolution.HIGH)
                .frameRate(Publisher.CameraCaptureFrameRate.FPS_30)
                .build();
        publisher.setPublisherListener(this);

        publisher.setPublishVideo(false);

        publisherContainer.addView(publisher.getView());

        session.publish(publisher);

        showCameraDialog();
    }

    /**
     * Runs after a disconnect. If a subscriber had joined, the survey opens and receives the
     * accessToken extra; the activity finishes either way.
     */
    @Override
    public void onDisconnected(Session session) {
        if (Is_subscriber_join) {
            // Load the survey
            Intent intent = new Intent(this, FirstSyrvyActivity.class);
            intent.putExtra("accessToken", getIntent().getStringExtra("accessToken"));
            startActivity(intent);
        }

        finish();
        Is_subscriber_join = false;
    }

    /**
     * The chronometer starts on the first stream and later streams do not restart it. Only one
     * remote stream is subscribed: count and the null check admit the first, and any stream after
     * it only shows a toast.
     */
    @Override
    public void onStreamReceived(Session session, Stream stream) {
        Log.i(LOG_TAG, "Stream Received");

        if (!chronometerRunning) {
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            chronometerRunning = true;
        }

        if (count == 1) {
            if (subscriber == null) {
                subscriber = new Subscriber.Builder(this, stream).build();
                session.subscribe(subscriber);
                count++;

                subscriberContainer.addView(subscriber.getView());
                Is_subscriber_join = true;
            }
        } else {
            Toast.makeText(getApplicationContext(), "The room is already taken", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Log.i(LOG_TAG, "Stream Dropped");
        // A refused stream leaving does not end the call with the subscribed one.
        if (subscriber == null || !subscriber.getStream().getStreamId().equals(stream.getStreamId())) {
            return;
        }
        // Past the check, the dropped stream is the subscribed one, so the session is closed and
        // the call length recorded.
        mSession.disconnect();

        if (chronometerRunning) {
            chronometer.stop();
            // The call length is the time elapsed since the base: a base of 10,000 ms and a stop
            // at 70,000 ms gives 60,000 ms.
            timeSpentOnCall = SystemClock.elapsedRealtime() - chronometer.getBase();
            chronometerRunning = false;
        }

        if (subscriber != null) {
            subscriber = null;
            subscriberContainer.removeAllViews();
        }

        // When the remote stream ends, the call ends on this side too. A joined call goes on to the
        // survey from onDisconnected; the login screen opens only when nobody joined.
        if (!Is_subscriber_join) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Any session error closes the screen, and onDestroy then disconnects the session if one was
     * built.
     */
    @Override
    public void onError(Session session, OpentokError error) {
        Log.i(LOG_TAG, "Session Error");
        finish();
    }

    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        Log.i(LOG_TAG, "Publisher onStreamCreated");
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        Log.i(LOG_TAG, "Publisher onStreamDestroyed");
        // The local stream ended, so the session is closed. The user returns to login, unless
        // someone joined: then onDisconnected opens the survey.
        mSession.disconnect();

        if (!Is_subscriber_join) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * A publisher error is shown briefly and the screen closes.
     */
    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        Toast.makeText(this, R.string.error_pup, Toast.LENGTH_SHORT).show();
        Log.e(LOG_TAG, "Publisher error: " + opentokError.getMessage());
        finish();
    }


    /**
     * Listens for connectivity changes while the activity lives. Each change that leaves no
     * connection shows a snackbar and the dialog from InternetConnection, which an outside tap
     * cannot dismiss.
     */
    private void CheckInternetStatus() {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!internetConnection.isConnected(getApplicationContext())) {
                    Snackbar.make(parentView, getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).show();
                    final AlertDialog alert = internetConnection.buildDialog().create();
                    alert.setCanceledOnTouchOutside(false);
                    alert.show();
                }
            }
        };
        registerReceiver(broadcastReceiver, filter);
    }


    /**
     * The receiver is registered in onCreate, so it is unregistered here to match.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(broadcastReceiver);
        // A screen that finishes on an error leaves no camera, microphone or connection behind.
        if (mSession != null) {
            mSession.disconnect();
        }
    }


    /**
     * Alternates between fading the icon panel in and out. The visibility is set right after each
     * animation starts, so the view's final state matches how the animation ends.
     */
    public void showHideIconsLayout() {
        if (!isShown) {
            Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icons_fade_in);
            popUpLayout.setAnimation(fadeIn);
            popUpLayout.startAnimation(fadeIn);
            popUpLayout.setVisibility(View.VISIBLE);

            isShown = true;
        } else {
            Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icons_fade_out);
            popUpLayout.setAnimation(fadeOut);
            popUpLayout.startAnimation(fadeOut);
            popUpLayout.setVisibility(View.INVISIBLE);

            isShown = false;
        }
    }
}
