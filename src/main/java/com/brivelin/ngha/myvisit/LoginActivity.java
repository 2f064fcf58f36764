/*
 * Login screen that takes a patient number and a session code, checks them with the server, and on
 * success stores the credentials and bearer token and opens MainActivity. onCreate applies the
 * saved locale before inflating the layout, and the language icons save a new locale and restart
 * the task. ConnectSession checks connectivity and empty fields; CheckMRNAsyncTask then calls
 * JSONParser off the main thread and branches on CORRECT_YN from the first result entry. Floating
 * buttons open a help page or an about dialog whose signature image is fetched with Volley.
 */
package com.brivelin.ngha.myvisit;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.RECORD_AUDIO;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    EditText code;
    EditText mrn;
    Button connectBtn;
    String language;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor settings;
    public static final String LOG_TAG = "LoginActivity";
    ProgressBar progressBar;
    ImageView langAr;
    ImageView langEn;
    private static final int RC_VIDEO_APP_PERM = 124;
    ConstraintLayout parentView;
    boolean isFirstTime = true;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the inflated layout uses the saved locale; when
        // nothing is saved, Arabic is applied and saved.
        loadLocale();
        setContentView(R.layout.activity_login);

        parentView = findViewById(R.id.parent_view);
        setupUI(parentView);

        sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // loadLocale has already written My_Lang through apply, which updates the in-memory copy
        // at once, so this normally reads "ar" or "en".
        language = sharedPreferences.getString("My_Lang", "");

        code = findViewById(R.id.session_id);
        mrn = findViewById(R.id.mrn);
        connectBtn = findViewById(R.id.connect_btn);
        progressBar = findViewById(R.id.progress_bar);
        langAr = findViewById(R.id.lang_ar);
        langEn = findViewById(R.id.lang_en);


        // Only the icon for the other language is shown: in English the Arabic icon is visible,
        // otherwise the English one.
        if (language.equals("en")) {
            langAr.setVisibility(View.VISIBLE);
            langEn.setVisibility(View.INVISIBLE);
        } else {
            langEn.setVisibility(View.VISIBLE);
            langAr.setVisibility(View.INVISIBLE);
        }

        requestPermissions();

        langAr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLocale("ar");
                restartActivity();
            }
        });


        langEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLocale("en");
                restartActivity();
            }
        });

        connectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectSession();
            }
        });

        initFabButtons();

    }

    /**
     * Every exception is swallowed, including the NullPointerException raised when no view
     * currently has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);

        try {
            imm.hideSoftInputFromWindow(activity
                    .getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Walks the view tree depth first and gives every view that is not an EditText, containers
     * included, a touch listener that hides the keyboard; the listener returns false, so the touch
     * is still handled normally.
     */
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(LoginActivity.this);
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    private void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The new locale only affects views inflated after this call, which is why both language
        // buttons restart the activity after setting it.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // Saved so that loadLocale applies it again on the next start.
        settings = getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        settings.putString("My_Lang", lang);
        settings.apply();

    }

    private void restartActivity() {
        Intent mIntent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the whole task, this instance included, and
        // starts a fresh LoginActivity that runs loadLocale again.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mIntent);

    }

    public void loadLocale() {
        String mLang = getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("My_Lang", "");
        if (mLang.equals("")) {
            mLang = "ar";
        }
        setLocale(mLang);
    }

    /**
     * When the permissions are already held, nothing is requested and no callback follows.
     */
    @AfterPermissionGranted(RC_VIDEO_APP_PERM)
    private void requestPermissions() {
        String[] perms = {INTERNET, CAMERA, RECORD_AUDIO};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.need_camera_mic), RC_VIDEO_APP_PERM, perms);
        }
    }

    public void ConnectSession() {
        InternetConnection ic = new InternetConnection(this);
        // Connectivity is checked before the fields, so when offline only the network dialog
        // appears.
        if (!ic.isConnected(this)) {
            AlertDialog.Builder ad = ic.buildDialog();
            ad.show();
        } else if (code.getText().toString().trim().equals("") || mrn.getText().toString().trim().equals("")) {
            // With both fields empty, only the patient-number message appears, because that field
            // is checked first.
            if (mrn.getText().toString().trim().equals(""))
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.mrn_required), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.session_id_required), Toast.LENGTH_SHORT).show();
        } else {
            // doInBackground reads the first three arguments: the controller path, the patient
            // number and the session code.
            new CheckMRNAsyncTask().execute(JSONParser.CONTROLLER, mrn.getText().toString().trim(), code.getText().toString().trim(),"Android");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A connect attempt follows the grant; with empty fields this only shows the
        // required-field toast.
        ConnectSession();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        isFirstTime = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Non-static inner class, so its callbacks read the activity's fields and views directly.
     */
    public class CheckMRNAsyncTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            // FLAG_NOT_TOUCHABLE blocks every touch on the window while the request runs;
            // onPostExecute clears it whatever the outcome.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            Uri baseUri = Uri.parse(strings[0]);
            Uri.Builder uriBuilder = baseUri.buildUpon();
            // Example: patient 123 with code 456 gives
            // API/V1/MYV/CheckPTCODE?IN_PT_NO=123&IN_CODE=456&IN_DVICE_ID=M, and fetchData appends
            // that to the base address.
            uriBuilder.appendQueryParameter("IN_PT_NO", strings[1]);
            uriBuilder.appendQueryParameter("IN_CODE", strings[2]);
            uriBuilder.appendQueryParameter("IN_DVICE_ID", "M");

            String jsonResponse = JSONParser.fetchData(LoginActivity.this, uriBuilder.toString());

            // A null response (request failure) and an empty one (bad URL) both end here and reach
            // onPostExecute as null.
            if (TextUtils.isEmpty(jsonResponse)) {
                Log.v(LOG_TAG, "there is an error");
                return null;
            } else {
                JSONObject jsonResult = null;
                try {

                    JSONObject rootObjectResponse = new JSONObject(jsonResponse);
                    JSONArray result = rootObjectResponse.getJSONArray("result");
                    // Only the first element of result is used; an empty array throws
                    // JSONException, and null is returned.
                    jsonResult = result.getJSONObject(0);

                } catch (JSONException e) {
                    Log.e(LOG_TAG, "Problem parsing JSON results", e);
                }
                return jsonResult;
            }

        }

        @Override
        protected void onPostExecute(JSONObject mJsonObject) {
            super.onPostExecute(mJsonObject);
            progressBar.setVisibility(View.INVISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            try {
                if (mJsonObject != null) {
                    // getString throws if any of these seven keys is missing, and the catch below
                    // only prints the trace, so the user then sees no message.
                    String correctYn = mJsonObject.getString("CORRECT_YN");
                    String arMsg = mJsonObject.getString("AR_MSG");
                    String engMsg = mJsonObject.getString("ENG_MSG");
                    String briveLinLink = mJsonObject.getString("BRIVELIN_LNK");
                    String ptNm = mJsonObject.getString("PT_NM");
                    String tooltip = mJsonObject.getString("TOOLTIP");
                    String accessToken = mJsonObject.getString("accessToken");

                    if (correctYn.isEmpty()) {
                        Toast.makeText(getApplicationContext(), R.string.login_fail, Toast.LENGTH_LONG).show();
                    } else {

                        // CORRECT_YN "1" shows the server's message in the current language, "0"
                        // means a wrong number or code, and any other non-empty value counts as
                        // success.
                        if (correctYn.equals("1")) {
                            if ("en".equals(language)) {
                                Toast.makeText(getApplicationContext(), engMsg, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), arMsg, Toast.LENGTH_LONG).show();
                            }
                        } else if (correctYn.equals("0")) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.wrong_mrn_or_code), Toast.LENGTH_SHORT).show();
                        } else {
                            settings = getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
                            settings.putString("Room", mrn.getText().toString().trim());
                            settings.putString("Code", code.getText().toString().trim());
                            // The token is stored with the "Bearer " prefix so JSONParser can send
                            // it as the Authorization header unchanged.
                            settings.putString("accessToken", "Bearer " + accessToken);
                            settings.apply();
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("BRIVELIN_LNK", briveLinLink);
                            intent.putExtra("SESSION_ID", code.getText().toString().trim());
                            intent.putExtra("PT_NO", mrn.getText().toString().trim());
                            intent.putExtra("PT_NM", ptNm);
                            intent.putExtra("TOOLTIP", tooltip);
                            startActivity(intent);
                            // Finishing removes the login screen, so back from MainActivity does
                            // not return here.
                            finish();
                        }

                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Result is empty", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initFabButtons() {
        FloatingActionMenu fabMenu = findViewById(R.id.fab_menu);
        FloatingActionButton fabHelp = findViewById(R.id.fab_help);
        FloatingActionButton fabAbout = findViewById(R.id.fab_about);
        fabHelp.setOnClickListener(v -> {
            fabMenu.close(true);
            String helpLink;
            Intent intent = new Intent(this, WebViewActivity.class);
            // Every language other than "en" gets the Arabic help page.
            if (language.equals("en")) {
                helpLink = "https://www.clinic.example/English/eServices/Pages/patientportall.aspx";
            } else {
                helpLink = "https://www.clinic.example/Arabic/eServices/Pages/patientportall.aspx";
            }
            intent.putExtra(WebViewActivity.EXTRA_LINK, helpLink);
            intent.putExtra(WebViewActivity.EXTRA_TITLE, getString(R.string.help));
            startActivity(intent);
        });
        fabAbout.setOnClickListener(v -> {
            fabMenu.close(true);
            openAboutDialog();
        });
    }

    private void openAboutDialog() {
        try {
            final Dialog myDialog = new Dialog(this);
            myDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setCancelable(false);
            myDialog.setContentView(R.layout.about_dialog);
            ImageView emailmnghaImageView = myDialog.findViewById(R.id.emailmnghaImageView);
            ImageView BrivelinEnImageView = myDialog.findViewById(R.id.BrivelinEnImageView);
            ImageView BrivelinArImageView = myDialog.findViewById(R.id.BrivelinArImageView);
            ImageView mIvSignature = myDialog.findViewById(R.id.ivSignature);
            // Starts an asynchronous request; the image keeps its layout state until the response
            // makes it visible or gone.
            handleTheSignature(mIvSignature);
            //set version of the app
            TextView tvVersion = myDialog.findViewById(R.id.versionAppTextView);
            if(tvVersion != null) {
                tvVersion.setText(getString(R.string.version) + " 3.0.3");
            }

            // Hides the logo that belongs to the other language.
            if (language.equalsIgnoreCase("en")) {
                BrivelinArImageView.setVisibility(View.INVISIBLE);
            } else {
                BrivelinEnImageView.setVisibility(View.INVISIBLE);
            }

            emailmnghaImageView.setOnClickListener(v -> {
                myDialog.dismiss();
                email("support@clinic.example");
            });

            TextView closeTextView = myDialog.findViewById(R.id.closeTextView);
            closeTextView.setOnClickListener(v -> {
                myDialog.dismiss();
            });
            // This later call overrides the earlier setCancelable(false), so the dialog that is
            // shown can be cancelled with back.
            myDialog.setCancelable(true);

            myDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void email(String email) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        startActivity(Intent.createChooser(i, "Send mail..."));
    }

    private void handleTheSignature(ImageView mIvSignature) {

        // The queue is created on the first about dialog and reused by later ones.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JSONParser.URL + "API/V1/MYV/dSign",
                null,
                response -> {
                    try {
                        String link;
                        // EN_LINK is used for English and AR_LINK otherwise; WHIT_SRC is the image
                        // address that Glide loads.
                        if (language.equalsIgnoreCase("en")) {
                            link = response.getString("EN_LINK");
                        } else {
                            link = response.getString("AR_LINK");
                        }
                        String img = response.getString("WHIT_SRC");
                        Glide.with(this).load(img).into(mIvSignature);
                        mIvSignature.setOnClickListener(view -> {
                            try {
                            // Failures such as no app able to open the link are swallowed.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                startActivity(browserIntent);
                            }catch (Exception e){

                            }
                        });
                        mIvSignature.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing key hides the image, and so does a network or HTTP error
                        // through the error listener.
                        mIvSignature.setVisibility(View.GONE);
                    }
                },
                error -> mIvSignature.setVisibility(View.GONE));
        requestQueue.add(jsonObjectRequest);
    }

}
