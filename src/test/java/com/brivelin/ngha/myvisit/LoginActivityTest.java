/*
 * Drives the login screen under Robolectric against the local clinic server that Stubs starts. It
 * covers the language switch, the permission request, field checks, the server's answers, the
 * offline dialog, and the help and about screens. Each test starts from a freshly set-up
 * LoginActivity with camera and microphone granted, and rebuilds it when it changes permissions or
 * the stored language first. Results of background requests are waited for with Stubs.await, which
 * idles the main looper between checks.
 */
package com.brivelin.ngha.myvisit;

import static com.brivelin.ngha.myvisit.Stubs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void startLogin() throws Exception {
        // The server must be up before setup, since the activity may reach it at once; startServer
        // returns immediately when the process is already alive.
        Stubs.startServer();
        Stubs.grantCameraAndMic();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    /**
     * Fills both fields and taps connect. Field checks answer at once, while server answers arrive
     * later, which is why some tests assert directly and others await.
     */
    private void connect(String ptNo, String code) {
        ((EditText) login.findViewById(R.id.mrn)).setText(ptNo);
        ((EditText) login.findViewById(R.id.session_id)).setText(code);
        login.findViewById(R.id.connect_btn).performClick();
    }

    /**
     * Polls the latest toast text, because a server answer is posted back to the main looper only
     * after the request finishes on another thread.
     */
    private void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void languageSwitchesBetweenArabicAndEnglish() {
        // The default language is Arabic: the connect label is Arabic, and only the
        // switch-to-English button is visible.
        assertEquals("اتصال", ((Button) login.findViewById(R.id.connect_btn)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.lang_en).getVisibility());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.lang_ar).getVisibility());

        login.findViewById(R.id.lang_en).performClick();
        assertEquals("en", settings().getString("My_Lang", ""));
        // A switch stores the choice and relaunches with new-task and clear-task flags, so the
        // test builds the next activity from that intent to see the English layout.
        Intent relaunch = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, relaunch.getFlags());
        LoginActivity english = Robolectric.buildActivity(LoginActivity.class, relaunch).setup().get();
        assertEquals("Connect", ((Button) english.findViewById(R.id.connect_btn)).getText().toString());
        assertEquals(View.VISIBLE, english.findViewById(R.id.lang_ar).getVisibility());
        assertEquals(View.INVISIBLE, english.findViewById(R.id.lang_en).getVisibility());

        english.findViewById(R.id.lang_ar).performClick();
        assertEquals("ar", settings().getString("My_Lang", ""));
    }

    @Test
    public void grantedPermissionsConnectWithWhatIsTyped() {
        // Permissions are denied before rebuilding, so setup has to ask for camera and microphone.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.RECORD_AUDIO));

        Stubs.grantCameraAndMic();
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED for every
        // asked permission.
        int[] granted = new int[asked.length];
        login.onRequestPermissionsResult(124, asked, granted);
        // Both fields are still empty, so the granted result goes on to the connect checks and
        // stops at the missing-MRN toast.
        assertEquals(login.getString(R.string.mrn_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openVisitStoresTheTokenAndOpensTheCall() {
        connect("1001", "C100");
        // The progress bar shows while the request runs and is hidden again once the server has
        // answered.
        assertEquals(View.VISIBLE, login.findViewById(R.id.progress_bar).getVisibility());
        await(login::isFinishing);

        assertEquals(View.INVISIBLE, login.findViewById(R.id.progress_bar).getVisibility());
        assertEquals("1001", settings().getString("Room", null));
        assertEquals("C100", settings().getString("Code", null));
        // The token is stored with a Bearer prefix and a 36-character hex-and-dash value, the
        // length of a UUID string.
        assertTrue(settings().getString("accessToken", "").matches("Bearer [0-9a-f-]{36}"));
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The extras come from the server's row for 1001 in visits.csv, whose two flag columns are
        // both 1.
        assertEquals("1", main.getStringExtra("BRIVELIN_LNK"));
        assertEquals("C100", main.getStringExtra("SESSION_ID"));
        assertEquals("1001", main.getStringExtra("PT_NO"));
        assertEquals("Sara Ali", main.getStringExtra("PT_NM"));
        assertEquals("1", main.getStringExtra("TOOLTIP"));
    }

    @Test
    public void connectChecksFieldsThenTheServer() {
        // Checks run in order: an empty MRN is reported even when the code is also empty, and a
        // code of only a space counts as missing.
        connect("", "C100");
        assertEquals(login.getString(R.string.mrn_required), ShadowToast.getTextOfLatestToast());
        connect("", "");
        assertEquals(login.getString(R.string.mrn_required), ShadowToast.getTextOfLatestToast());
        connect("1001", " ");
        assertEquals(login.getString(R.string.session_id_required), ShadowToast.getTextOfLatestToast());

        // A wrong code and a visit that is not open both come back from the server, and in either
        // case the activity must stay and save no token.
        connect("1001", "WRONG");
        awaitToast(login.getString(R.string.wrong_mrn_or_code));
        // The 1003 row has a fixed past time, so the server reports the visit as not open and the
        // toast quotes that time in Arabic wording.
        connect("1003", "C300");
        awaitToast("موعد زيارتك 2020-01-01T09:00");
        assertFalse(login.isFinishing());
        assertFalse(settings().contains("accessToken"));
    }

    @Test
    public void visitNotOpenShowsTheEnglishMessageInEnglish() {
        // commit writes synchronously, so the language is stored before the activity is rebuilt
        // and reads it.
        settings().edit().putString("My_Lang", "en").commit();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        connect("1003", "C300");
        awaitToast("Your visit is at 2020-01-01T09:00");
    }

    @Test
    public void serverDownSaysResultIsEmpty() throws Exception {
        // With the server process stopped, the request fails, and the activity reports an empty
        // result, hides the progress bar and stays. The finally block restarts the server so later
        // tests still reach it.
        Stubs.stopServer();
        try {
            connect("1001", "C100");
            awaitToast("Result is empty");
            assertEquals(View.INVISIBLE, login.findViewById(R.id.progress_bar).getVisibility());
            assertFalse(login.isFinishing());
        } finally {
            Stubs.startServer();
        }
    }

    @Test
    public void offlineShowsTheNoInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity treat the device as offline before any request
        // is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        connect("1001", "C100");
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(login.getString(R.string.no_internet), title.getText().toString());
        // The positive button closes the dialog and opens the system Wi-Fi picker; the negative
        // one only closes it and starts nothing.
        assertFalse(Stubs.press(AlertDialog.BUTTON_POSITIVE).isShowing());
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(login).getNextStartedActivity().getAction());
        connect("1001", "C100");
        assertFalse(Stubs.press(AlertDialog.BUTTON_NEGATIVE).isShowing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void helpOpensThePortalPageForTheLanguage() {
        login.findViewById(R.id.fab_help).performClick();
        Intent help = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://www.clinic.example/Arabic/eServices/Pages/patientportall.aspx",
                help.getStringExtra(WebViewActivity.EXTRA_LINK));

        // The page takes its title and URL from the intent. In Arabic the back arrow is turned 180
        // degrees. The loading view stays visible until onPageFinished runs, which the test calls
        // itself because Robolectric's WebView loads nothing.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        assertEquals("المساعدة", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(180f, page.findViewById(R.id.iv_back).getRotation(), 0f);
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(help.getStringExtra(WebViewActivity.EXTRA_LINK), shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.address_looking_up).getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.address_looking_up).getVisibility());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void helpInEnglishHasTheEnglishPageAndAnUnturnedArrow() {
        settings().edit().putString("My_Lang", "en").commit();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.fab_help).performClick();
        Intent help = shadowOf(login).getNextStartedActivity();
        assertEquals("https://www.clinic.example/English/eServices/Pages/patientportall.aspx",
                help.getStringExtra(WebViewActivity.EXTRA_LINK));
        assertEquals("Help", help.getStringExtra(WebViewActivity.EXTRA_TITLE));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        assertEquals(0f, page.findViewById(R.id.iv_back).getRotation(), 0f);
    }

    @Test
    public void aboutShowsVersionLogoEmailAndSignature() {
        // The about dialog shows the Arabic version label and logo and hides the English logo. The
        // signature image depends on the server, so the test waits for it to become visible before
        // tapping it.
        login.findViewById(R.id.fab_about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("الإصدار 3.0.3", ((TextView) about.findViewById(R.id.versionAppTextView)).getText().toString());
        assertEquals(View.INVISIBLE, about.findViewById(R.id.BrivelinEnImageView).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.BrivelinArImageView).getVisibility());

        ImageView signature = about.findViewById(R.id.ivSignature);
        await(() -> signature.getVisibility() == View.VISIBLE);
        signature.performClick();
        assertEquals("https://www.clinic.example/Arabic/eServices/Pages/patientportall.aspx",
                shadowOf(login).getNextStartedActivity().getDataString());

        // Tapping the email image closes the dialog and starts a chooser that wraps an ACTION_SEND
        // intent to the support address.
        about.findViewById(R.id.emailmnghaImageView).performClick();
        assertFalse(about.isShowing());
        Intent chooser = shadowOf(login).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("support@clinic.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        login.findViewById(R.id.fab_about).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.closeTextView).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void aboutHidesTheSignatureWhenTheServerFails() throws Exception {
        Stubs.stopServer();
        try {
            login.findViewById(R.id.fab_about).performClick();
            View signature = ShadowDialog.getLatestDialog().findViewById(R.id.ivSignature);
            // The signature is set invisible first, so reaching GONE shows that the failed server
            // call changed it, not its starting state.
            signature.setVisibility(View.INVISIBLE);
            await(() -> signature.getVisibility() == View.GONE);
        } finally {
            Stubs.startServer();
        }
    }
}
