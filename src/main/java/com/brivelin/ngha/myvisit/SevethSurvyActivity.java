/*
 * Final survey step: collects a free-text comment as the seventh answer and merges it with the six
 * answer ids carried in the intent extras. After the user confirms, each answer goes out as its
 * own POST through one Volley queue. Room and code come from the "Settings" preferences, and the
 * user type comes from the intent. The response for the seventh answer leads to a thank-you dialog
 * that clears those preferences and returns to login, as confirming the close button also does.
 * Errors only show a toast, so the user can press submit again and resend all seven.
 */
package com.brivelin.ngha.myvisit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SevethSurvyActivity extends AppCompatActivity {

    private static String LOG_TAG = "SevethSurvyActivity";
    EditText mEditText;
    Button mBtnSend;
    String mAnswer1;
    String mAnswer2;
    String mAnswer3;
    String mAnswer4;
    String mAnswer5;
    String mAnswer6;
    String mAnswer7;
    SharedPreferences sharedPreferences;
    String mUserType;
    /**
     * Index i holds the answer to question i + 1. getBundle fills indexes 0 to 5, and the submit
     * handler adds or replaces index 6.
     */
    ArrayList<String> answers = new ArrayList<>();
    /**
     * Reused for every answer: setData overwrites it and sendAnswerData reads it at once. Each URL
     * is therefore built before the next loop pass replaces the values.
     */
    RequestAnswer mRequestAnswer;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seveth_survy);
        sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Must run before any submit, because the comment is appended after the six entries this
        // adds.
        getBundle();
        mEditText = findViewById(R.id.et_comment);

        mBtnSend = findViewById(R.id.btn_submit);
        ImageView backimg = findViewById(R.id.iv_back);
        backimg.setOnClickListener(view -> onBackPressed());

        Button btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(view -> showDisconnectSyrvy());

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs at least three characters. Example: "ok" has length 2, so it opens the
                // add-comment dialog instead of submitting.
                if (mEditText.getText().length() > 2) {
                    mAnswer7 = mEditText.getText().toString();
                    // the comment is the seventh answer; replace it if submit is pressed again
                    if (answers.size() > 6) {
                        answers.set(6, mAnswer7);
                    } else {
                        answers.add(mAnswer7);
                    }
                    // Nothing is sent yet; sending starts only from the confirm dialog.
                    showConfirmSyrvy();
                } else {
                    showAddComment();
                }
            }
        });
    }

    /**
     * Sends one request per list entry, so a full list yields question ids "1" to "7". Example: i
     * = 0 sends answers.get(0) as question "1".
     */
    private void setData() {
        for (int i = 0; i < answers.size(); i++) {
            mRequestAnswer = new RequestAnswer();
            mRequestAnswer.setIN_PT_OR_VSITR(mUserType);
            // A missing key falls back to an empty string, for example after the preferences were
            // cleared.
            mRequestAnswer.setIN_MYVST_ROOM_NM(sharedPreferences.getString("Room", ""));
            mRequestAnswer.setIN_MYVST_CODE(sharedPreferences.getString("Code", ""));
            mRequestAnswer.setIN_ANWR_ID(answers.get(i));
            mRequestAnswer.setIN_QUS_ID(String.valueOf(i + 1));
            // The index is passed so the response handler can tell which request it is answering.
            sendAnswerData(i);
        }
    }

    private void getBundle() {

        // These keys must match the extras set by the previous step; a missing extra leaves null
        // in that slot of answers.
        mAnswer1 = getIntent().getStringExtra("Answer1");
        mUserType = getIntent().getStringExtra("UserType");
        mAnswer2 = getIntent().getStringExtra("Answer2");
        mAnswer3 = getIntent().getStringExtra("Answer3");
        mAnswer4 = getIntent().getStringExtra("Answer4");
        mAnswer5 = getIntent().getStringExtra("Answer5");
        mAnswer6 = getIntent().getStringExtra("Answer6");
        answers.add(mAnswer1);
        answers.add(mAnswer2);
        answers.add(mAnswer3);
        answers.add(mAnswer4);
        answers.add(mAnswer5);
        answers.add(mAnswer6);
    }

    private void showDisconnectSyrvy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.disconnectsyrvy);
        builder.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setNegativeButton(R.string.confrim_relation, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Same exit as the earlier steps: all preferences are cleared, login is shown and
                // this screen is finished.
                sharedPreferences.edit().clear().apply();
                startActivity(new Intent(SevethSurvyActivity.this, LoginActivity.class));
                finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();

    }

    private void showAddComment() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.disconnectaddcomment);
        // The only button dismisses the dialog, leaving the user on this screen to type a longer
        // comment.
        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();

    }

    private void showConfirmSyrvy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.sumitsyrvy);
        // The negative button, labelled with the confirm text, starts the sends; the positive
        // button only closes the dialog.
        builder.setNegativeButton(R.string.confrim_relation, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                setData();
            }
        });
        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private void showThankMsg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.thanks);
        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Runs only when the user closes the thank-you dialog, not when the response
                // arrives.
                sharedPreferences.edit().clear().apply();
                startActivity(new Intent(SevethSurvyActivity.this, LoginActivity.class));
                finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Must be called right after mRequestAnswer is filled for the given position.
     */
    public void sendAnswerData(int position) {
        // One queue serves every answer this screen sends.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        StringBuilder url = new StringBuilder();
        // Each value is percent-encoded with Uri.encode, so spaces or '&' in a value cannot split
        // the query string. The request body is null, so all data travels in the URL.
        url.append("https://api.myvisit.example/API/V1/MYV/Survey_answ?");
        url.append("IN_MYVST_ROOM_NM=" + Uri.encode(mRequestAnswer.getIN_MYVST_ROOM_NM()) + "&");
        url.append("IN_MYVST_CODE=" + Uri.encode(mRequestAnswer.getIN_MYVST_CODE()) + "&");
        url.append("IN_SQL_ID=" + Uri.encode(mRequestAnswer.getIN_SQL_ID()) + "&");
        url.append("IN_DVIC_ID=" + Uri.encode(mRequestAnswer.getIN_DVIC_ID()) + "&");
        url.append("IN_PT_OR_VSITR=" + Uri.encode(mRequestAnswer.getIN_PT_OR_VSITR()) + "&");
        url.append("IN_QUS_ID=" + Uri.encode(mRequestAnswer.getIN_QUS_ID()) + "&");
        url.append("IN_ANWR_ID=" + Uri.encode(mRequestAnswer.getIN_ANWR_ID()));
        // The reply is parsed as JSON; one that is not a JSON object goes to the error listener
        // instead of onResponse.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // display response
                        try {
                            // Logged at error level even on success. A reply without "result"
                            // throws here, before the position check is reached.
                            Log.e(LOG_TAG, "Web Service result : " + response.getString("result"));
                            // Responses can arrive in any order. Only the response for index 6
                            // opens the thank-you dialog, and only if it contains a "result"
                            // field; otherwise getString throws and the user is told.
                            if (position == 6)
                                showThankMsg();
                        } catch (JSONException e) {

                            Log.e(LOG_TAG, "Web Service error: " + e.getMessage());
                            Toast.makeText(SevethSurvyActivity.this, R.string.error_send, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are not retried; the user is told and can submit again. If the
                        // seventh request fails, the thank-you dialog does not appear.
                        Log.e(LOG_TAG, "Web Service error: " + error.getMessage());
                        Toast.makeText(SevethSurvyActivity.this, R.string.error_send, Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String token = JSONParser.getJwtToken(SevethSurvyActivity.this);
                if (token != null) {
                    params.put("Authorization", token);
                }
                return params;
            }
        };
        // Returns at once. Volley delivers both callbacks on the main thread, where showing
        // dialogs and toasts is allowed.
        queue.add(jsonObjectRequest);
    }
}
