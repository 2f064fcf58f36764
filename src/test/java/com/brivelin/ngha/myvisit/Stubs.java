/*
 * Test helpers shared by the activity tests: a local clinic server run as a child java process on
 * port 443, polling waits that idle Robolectric's main looper, permission grants, a scripted
 * login, dialog button presses and reflective field reads. The server is one static process.
 * startServer writes visits.csv and launches it only when no live process exists, and stopServer
 * ends it, so a test that stops it must start it again. Server output is appended to server.log,
 * which recordedAnswers scans for lines starting with ANSWER.
 */
package com.brivelin.ngha.myvisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Starts the clinic server's stand-in (stubs/ClinicServer.java) as its own process on this
 * machine, with visits around the current time, and waits for what the app does on its threads.
 */
final class Stubs {
    static final File DIR = new File("target/stub");
    static final File LOG = new File(DIR, "server.log");
    private static Process server;

    private Stubs() {
    }

    /** 1001 and 1002 are open now (1001 through GetRoom, with the tooltip), 1003 is not. */
    static synchronized void startServer() throws IOException {
        if (server != null && server.isAlive()) {
            return;
        }
        // Rows 1001 and 1002 get the current minute, so they are open whenever the tests run,
        // while 1003 keeps a fixed past time. Truncating to minutes makes toString print hours and
        // minutes without seconds, the same form as 1003's row.
        String now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES).toString();
        Files.writeString(new File(DIR, "visits.csv").toPath(), String.join("\n",
                "1001,C100,Sara Ali,1,1," + now + ",ROOM-1001",
                "1002,C200,Omar Saleh,0,0," + now + ",ROOM-1002",
                "1003,C300,Huda Nasser,1,0,2020-01-01T09:00,ROOM-1003") + "\n");
        // The child runs the server's single source file with the test JVM's own java binary and
        // default time zone, so its current time matches the times written above.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-Duser.timezone=" + TimeZone.getDefault().getID(),
                "stubs/ClinicServer.java", DIR + "/server.p12", DIR + "/visits.csv")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(LOG)).start();
        // The hook kills the child if the test JVM exits without stopServer.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Ready means a TCP connect to port 443 succeeds. Each failed try spends up to a 200 ms
        // timeout plus a 100 ms sleep, so 300 tries take roughly 30 to 90 seconds before failing.
        for (int i = 0; i < 300; i++) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
                return;
            } catch (IOException notYet) {
                sleep(100);
            }
        }
        fail("the stand-in server did not start");
    }

    static synchronized void stopServer() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    /** Lets the main looper run until the condition holds, while the app's threads work. */
    static void await(BooleanSupplier condition) {
        // At most 300 rounds of idling, checking and sleeping 50 ms, about 15 seconds plus idle
        // time, before failing with timed out.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(50);
        }
        fail("timed out");
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    static void grantCameraAndMic() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Logs in through LoginActivity and hands back the intent that it starts MainActivity with. */
    static Intent login(String ptNo, String code) throws IOException {
        startServer();
        grantCameraAndMic();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mrn)).setText(ptNo);
        ((EditText) login.findViewById(R.id.session_id)).setText(code);
        login.findViewById(R.id.connect_btn).performClick();
        await(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** Taps a button of the latest alert dialog and lets its click handler run. */
    static AlertDialog press(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing more was started, which tests use to prove that only one
        // activity was launched.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The survey answers the stand-in recorded, one line each. */
    static List<String> recordedAnswers() throws IOException {
        return Files.readAllLines(LOG.toPath()).stream().filter(l -> l.startsWith("ANSWER ")).toList();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
