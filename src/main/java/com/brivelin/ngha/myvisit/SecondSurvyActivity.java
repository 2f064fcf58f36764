/*
 * Second survey step: shows five fixed answer choices in a vertical list. Tapping one starts the
 * third step with the chosen answer id, plus the first answer and user type passed in from the
 * previous step. The close button lets the user abandon the survey, which wipes the "Settings"
 * preferences and returns to the login screen.
 */
package com.brivelin.ngha.myvisit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SecondSurvyActivity extends AppCompatActivity implements OnItemClickListener {

    SharedPreferences sharedPreferences;
    AnswersAdapter mAnswersAdapter;
    RecyclerView mRecyclerView;
    /**
     * List order matters: the adapter reports a tap as an index into this list, and onClick maps
     * that index to the stored id.
     */
    ArrayList<AnswersModel> mAnswersModels = new ArrayList<>();
    String mAnswer1;
    String mAnswer2;
    String mUserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_survy);
        sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Runs before the list is wired up, so mAnswer1 and mUserType are set by the time any tap
        // forwards them.
        getBundle();
        ImageView backimg = findViewById(R.id.iv_back);
        backimg.setOnClickListener(view -> onBackPressed());
        mRecyclerView = findViewById(R.id.rv_questions);
        // The ids "1" to "5" are what is sent forward as answer 2. The label comes from string
        // resources and is only displayed.
        AnswersModel answersModel = new AnswersModel();
        answersModel.setAnswer(getString(R.string.very_satisfied));
        answersModel.setId("1");
        mAnswersModels.add(answersModel);
        answersModel = new AnswersModel();
        answersModel.setAnswer(getString(R.string.relatively_satisfied));
        answersModel.setId("2");
        mAnswersModels.add(answersModel);
        answersModel = new AnswersModel();
        answersModel.setAnswer(getString(R.string.natural));
        answersModel.setId("3");
        mAnswersModels.add(answersModel);
        answersModel = new AnswersModel();
        answersModel.setAnswer(getString(R.string.not_satisfied));
        answersModel.setId("4");
        mAnswersModels.add(answersModel);
        answersModel = new AnswersModel();
        answersModel.setAnswer(getString(R.string.I_dont_know));
        answersModel.setId("5");
        mAnswersModels.add(answersModel);

        mAnswersAdapter = new AnswersAdapter(mAnswersModels);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAnswersAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAnswersAdapter);

        Button btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(view -> showDisconnectSyrvy());
    }

    private void getBundle() {

        // The incoming key is "Answer", while showNextQuestion sends the same value under
        // "Answer1".
        mAnswer1 = getIntent().getStringExtra("Answer");
        mUserType = getIntent().getStringExtra("UserType");
    }

    @Override
    public void onClick(View view, int position) {
        // Example: tapping the third row gives position 2, whose model has id "3". This screen is
        // not finished, so each tap stacks a new ThirdSurvyActivity above it.
        mAnswer2 = mAnswersModels.get(position).getId();
        showNextQuestion();
    }

    private void showDisconnectSyrvy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.disconnectsyrvy);
        // This button only dismisses the dialog; the negative button is the one that leaves the
        // survey.
        builder.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setNegativeButton(R.string.confrim_relation, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Clears every key in "Settings", including the room and code that
                // SevethSurvyActivity later reads, before opening login and finishing this screen.
                sharedPreferences.edit().clear().apply();
                startActivity(new Intent(SecondSurvyActivity.this, LoginActivity.class));
                finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private void showNextQuestion() {
        Intent intent = new Intent(this, ThirdSurvyActivity.class);
        intent.putExtra("Answer2", mAnswer2);
        intent.putExtra("UserType", mUserType);
        intent.putExtra("Answer1", mAnswer1);
        startActivity(intent);
    }

}
