/*
 * Shows the fourth survey question as a list of five fixed answers and passes the chosen one on to
 * FifthSurvyActivity, together with the three earlier answers and the user type. getBundle copies
 * the earlier answers out of the launching intent during onCreate, before any row can be tapped,
 * so showNextQuestion can repack them with the new answer. The close button asks for confirmation;
 * on confirm it wipes the shared Settings preferences and returns to LoginActivity.
 */
package com.brivelin.ngha.myvisit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FourthSurvyActivity extends AppCompatActivity implements OnItemClickListener {

    /**
     * Backs the adapter, and a row position is an index into this list, so position 0 maps to id
     * "1" and position 4 to id "5".
     */
    ArrayList<AnswersModel> mAnswersModels = new ArrayList<>();
    RecyclerView mRecyclerView;
    AnswersAdapter mAnswersAdapter;
    /**
     * Answers 1 to 3 and the user type come from the intent and are null if that extra was absent;
     * mAnswer4 stays null until a row is tapped.
     */
    String mAnswer2, mAnswer3, mAnswer4, mAnswer1, mUserType;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fourth_survy);

        // LoginActivity stores the access token, room and code in this same "Settings" file, so
        // clearing it below also discards them.
        sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        getBundle();

        findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());

        mRecyclerView = findViewById(R.id.rv_questions);

        // Ids run from "1" to "5" in display order, and the id, not the label text, is what gets
        // sent on as Answer4.
        AnswersModel answersModel = new AnswersModel();
        answersModel.setAnswer(getString(R.string.very_satisfied));
        answersModel.setId("1");
        mAnswersModels.add(answersModel);

        AnswersModel answersModel2 = new AnswersModel();
        answersModel2.setAnswer(getString(R.string.relatively_satisfied));
        answersModel2.setId("2");
        mAnswersModels.add(answersModel2);

        AnswersModel answersModel3 = new AnswersModel();
        answersModel3.setAnswer(getString(R.string.natural));
        answersModel3.setId("3");
        mAnswersModels.add(answersModel3);

        AnswersModel answersModel4 = new AnswersModel();
        answersModel4.setAnswer(getString(R.string.not_satisfied));
        answersModel4.setId("4");
        mAnswersModels.add(answersModel4);

        AnswersModel answersModel5 = new AnswersModel();
        answersModel5.setAnswer(getString(R.string.I_dont_know));
        answersModel5.setId("5");
        mAnswersModels.add(answersModel5);


        mAnswersAdapter = new AnswersAdapter(mAnswersModels);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter reports taps through onClick with the tapped row's position.
        mAnswersAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAnswersAdapter);

        findViewById(R.id.btn_close).setOnClickListener(v -> showDisconnectSyrvy());

    }

    private void getBundle() {
        mAnswer1 = getIntent().getStringExtra("Answer1");
        mUserType = getIntent().getStringExtra("UserType");
        mAnswer2 = getIntent().getStringExtra("Answer2");
        mAnswer3 = getIntent().getStringExtra("Answer3");
    }

    @Override
    public void onClick(View view, int position) {
        // Example: tapping the third row gives position 2, so "3" is stored.
        mAnswer4 = mAnswersModels.get(position).getId();
        // This activity is not finished, so pressing back on the next screen returns to this
        // question.
        showNextQuestion();
    }

    private void showDisconnectSyrvy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FourthSurvyActivity.this);
        builder.setMessage(R.string.disconnectsyrvy);
        // The positive button is labelled no and only dismisses the dialog.
        builder.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setNegativeButton(R.string.confrim_relation, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Clearing every key also drops the saved language, so LoginActivity's loadLocale
                // falls back to Arabic on the next screen.
                sharedPreferences.edit().clear().apply();
                startActivity(new Intent(FourthSurvyActivity.this, LoginActivity.class));
                finish();
            }
        });
        AlertDialog ad = builder.create();
        // A touch outside the dialog does not dismiss it.
        ad.setCanceledOnTouchOutside(false);
        ad.show();
    }

    private void showNextQuestion() {
        Intent intent = new Intent(FourthSurvyActivity.this, FifthSurvyActivity.class);
        intent.putExtra("Answer4",mAnswer4);
        intent.putExtra("Answer3",mAnswer3);
        intent.putExtra("Answer2",mAnswer2);
        intent.putExtra("UserType",mUserType);
        intent.putExtra("Answer1",mAnswer1);
        startActivity(intent);
    }
}
