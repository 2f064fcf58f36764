/*
 * Displays a web page inside the app under a title bar, taking the page address and title from
 * intent extras. onCreate applies the saved language first, then reads the extras, sets up the
 * title and back arrow, and finally starts loading the page. A progress bar stays visible until
 * the page finishes loading.
 */
package com.brivelin.ngha.myvisit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;

import java.util.Locale;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Keys callers use to pass the address and title; a missing extra leaves link or title null.
     */
    public static String EXTRA_LINK = "EXTRA_LINK";
    public static String EXTRA_TITLE = "EXTRA_TITLE";

    private WebView webView;
    private ContentLoadingProgressBar address_looking_up;
    private String link = "";
    private String title = "";
    String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the layout is inflated with resources for the chosen
        // locale.
        loadLocale();
        setContentView(R.layout.activity_web_view);

        getIntents();

        initUi();

        loadUrl();
    }


    public void loadLocale() {
        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Defaults to "ar" when no language is saved, for example after the survey screens clear
        // "Settings".
        language = prefs.getString("My_Lang", "ar");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }


    private void getIntents() {
        Intent intent = getIntent();
        link = intent.getStringExtra(EXTRA_LINK);
        title = intent.getStringExtra(EXTRA_TITLE);
    }

    private void initUi() {
        setTitle();

        handleBackButton();
    }

    private void setTitle() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    private void handleBackButton() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> onBackPressed());
        // Relies on loadLocale having set language first; for "ar" the arrow is turned 180 degrees
        // to point the other way.
        if (language.equals("ar")){
            ivBack.setRotation(180f);
        }

    }

    private void loadUrl() {
        webView = findViewById(R.id.webView);
        address_looking_up =  findViewById(R.id.address_looking_up);
        address_looking_up.setVisibility(View.VISIBLE);
        // With a WebViewClient set, links followed on the page open inside this WebView rather
        // than in another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(link);
        // Replaces the client set above; loading continues after this method returns, so this
        // client receives onPageFinished and hides the progress bar.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                address_looking_up.setVisibility(View.GONE);
            }
        });
    }
}
