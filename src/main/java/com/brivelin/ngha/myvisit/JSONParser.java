/*
 * Sends authenticated HTTPS GET calls to a fixed base address and returns the response body as a
 * single string, or null on failure. fetchData has to run first because it stores the application
 * context that makeHttpRequest uses to read the bearer token from the Settings preferences. The
 * body is read line by line, so line breaks are dropped. The calls block while they wait on the
 * network, which is why LoginActivity runs them inside an AsyncTask.
 */
package com.brivelin.ngha.myvisit;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.SSLCertificateSocketFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Static helper for GET requests against URL. fetchData keeps its application context in a static
 * field so makeHttpRequest can read the stored token.
 */
public class JSONParser {
    public static final String LOG_TAG = "JSONParser";
    public final static String URL = "https://api.clinic.example/";
    public final static String CONTROLLER = "API/V1/MYV/CheckPTCODE";
    /**
     * Holds the application context rather than the caller's activity, so this static field does
     * not keep a screen alive.
     */
    private static Context context;

    public static String getJwtToken(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Returns null until a successful login has stored "Bearer " plus the token under
        // accessToken.
        return sharedPref.getString("accessToken", null);
    }

    public JSONParser() {
    }
    public static String fetchData(Context context, String action) {
        JSONParser.context = context.getApplicationContext();
        URL url = null;
        try {
            // action is appended as is, so it carries its own path and query string; if the result
            // is malformed, url stays null and makeHttpRequest returns an empty string.
            url = new URL(URL + action);
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "Error with creating URL ", e);
        }
        String jsonResponse = null;
        try {
            // An IOException can only reach this catch from closing the stream in
            // makeHttpRequest's finally block, because every other IOException is caught inside
            // that method.
            jsonResponse = makeHttpRequest(url);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error closing input stream", e);
        }
        return jsonResponse;
    }

    private static String makeHttpRequest(URL url) throws IOException {
        // The empty string is returned only for a null URL and every failure returns null;
        // LoginActivity treats both the same through TextUtils.isEmpty.
        String jsonResponse = "";
        // Requires fetchData to have set context already, and the token is read even before the
        // null-URL check.
        String jwt = getJwtToken(context);
        if (url == null) {
            return jsonResponse;
        }
        HttpsURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            urlConnection = (HttpsURLConnection) url.openConnection();
            // A read taking longer than 10 s, or a connect taking longer than 15 s, raises an
            // IOException, which is caught below and turned into null.
            urlConnection.setReadTimeout(10000 /* milliseconds */);
            urlConnection.setConnectTimeout(15000 /* milliseconds */);
            if (jwt != null) {
                // The value is sent as stored, already starting with "Bearer "; the header is left
                // out before the first login.
                urlConnection.setRequestProperty("Authorization", jwt);
            }
            urlConnection.setRequestMethod("GET");
            SSLSocketFactory sslSocketFactory = SSLCertificateSocketFactory.getDefault(0, null);
            urlConnection.setSSLSocketFactory(sslSocketFactory);
            urlConnection.connect();

            // Any status other than 200, including other 2xx codes, is logged and returns null.
            if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
                jsonResponse = readFromStream(inputStream);
            } else {
                Log.e(LOG_TAG, "Error response code: " + urlConnection.getResponseCode());
                return null;
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Problem retrieving the  JSON results.", e);
            return null;
        } finally {
            // The connection is disconnected before the stream is closed, and an exception thrown
            // by the close in this finally block propagates out to fetchData.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
        // The body may carry an access token, so only its length is logged
        Log.v(LOG_TAG,"the json response length is " + jsonResponse.length());
        return jsonResponse;
    }

    private static String readFromStream(InputStream inputStream) throws IOException {
        StringBuilder output = new StringBuilder();
        // A null stream yields an empty string.
        if (inputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line = reader.readLine();
            // readLine strips line terminators, so the lines of a multi-line body are joined with
            // no separator.
            while (line != null) {
                output.append(line);
                line = reader.readLine();
            }
        }
        Log.v(LOG_TAG,"the json built length is " + output.length());
        return output.toString();
    }
}
