/*
 * The fifth step of a chain of survey screens. It reads the user type and answers 1 to 4 from the
 * intent, shows five satisfaction choices with ids "1" to "5", and on a tap stores the chosen id
 * as answer 5. It then starts SixthSurvyActivity with all six values. The close button opens a
 * confirmation dialog; confirming clears the "Settings" preferences and returns to the login
 * screen.
 */
package com.brivelin.ngha.myvisit;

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

public class FifthSurvyActivity extends AppCompatActivity implements OnItemClickListener {

    RecyclerView mRecyclerView;
    ArrayList<AnswersModel> mAnswersModels = new ArrayList<>();
    AnswersAdapter mAnswersAdapter;
    /**
     * All answers are id strings. Answers 1 to 4 and the user type come from getBundle, and
     * mAnswer5 is set only by a list tap.
     */
    String mUserType, mAnswer1, mAnswer2, mAnswer3, mAnswer4, mAnswer5;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fifth_survy);

        // This is the same preferences file that the exit dialog clears.
        sharedPreferences = getSharedPreferences("Settings", MODE_PRIVATE);


        // The extras are read before any tap can happen, so answers 1 to 4 are ready to forward in
        // showNextQuestion.
        getBundle();

        ImageView mImageView = findViewById(R.id.iv_back);

        // The back arrow behaves like the system back action.
        mImageView.setOnClickListener(view -> {

            onBackPressed();

        });


        mRecyclerView = findViewById(R.id.rv_questions);

        // Ids run from "1" to "5" in display order. The id, not the list position, becomes
        // Answer5.
        AnswersModel answersModel = new AnswersModel();
        answersModel.setAnswer(getString(R.string.very_satisfied));
        answersModel.setId("1");

        mAnswersModels.add(answersModel);

        AnswersModel answersModel1 = new AnswersModel();
        answersModel1.setAnswer(getString(R.string.relatively_satisfied));
        answersModel1.setId("2");

        mAnswersModels.add(answersModel1);


        AnswersModel answersModel2 = new AnswersModel();
        answersModel2.setAnswer(getString(R.string.natural));
        answersModel2.setId("3");

        mAnswersModels.add(answersModel2);


        AnswersModel answersModel3 = new AnswersModel();
        answersModel3.setAnswer(getString(R.string.not_satisfied));
        answersModel3.setId("4");

        mAnswersModels.add(answersModel3);


        AnswersModel answersModel4 = new AnswersModel();
        answersModel4.setAnswer(getString(R.string.I_dont_know));
        answersModel4.setId("5");

        mAnswersModels.add(answersModel4);


        mAnswersAdapter = new AnswersAdapter(mAnswersModels);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter reports taps to this activity's onClick(View, int), passing the row
        // position.
        mAnswersAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAnswersAdapter);


        Button button = findViewById(R.id.btn_close);

        button.setOnClickListener(view->{
            showDisconnectSyrvy();
        });
    }


    /**
     * getStringExtra returns null for a missing key, and that null is passed on unchanged to the
     * next screen.
     */
    private void getBundle () {
        mAnswer1 = getIntent().getStringExtra("Answer1");
        mUserType = getIntent().getStringExtra("UserType");
        mAnswer2 = getIntent().getStringExtra("Answer2");
        mAnswer3 = getIntent().getStringExtra("Answer3");
        mAnswer4 = getIntent().getStringExtra("Answer4");

    }

    @Override
    public void onClick (View view, int pos) {


        // pos indexes mAnswersModels directly. For example, tapping the third row (pos 2) gives
        // "3".
        mAnswer5 = mAnswersModels.get(pos).getId();

        showNextQuestion();

    }

    /**
     * The positive button has an empty handler, so it only closes the dialog and the survey
     * continues. Only the negative button leaves the survey.
     */
    private void showDisconnectSyrvy() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.disconnectsyrvy);
        alertDialogBuilder.setPositiveButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface arg0, int arg1) {

                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.confrim_relation,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface arg0, int arg1) {
                        // clear() removes every key in "Settings" before the login screen opens.
                        // apply() writes the change in the background.
                        sharedPreferences.edit().clear().apply();
                        startActivity(new Intent(FifthSurvyActivity.this, LoginActivity.class));
                        finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Touching outside the dialog does not dismiss it, so the user has to pick one of the
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    /**
     * This activity is not finished here. Coming back from the next screen shows this question
     * again, and a new tap overwrites mAnswer5 and starts the next screen again.
     */
    private void showNextQuestion () {

        Intent intent = new Intent(this, SixthSurvyActivity.class);

        intent.putExtra("Answer5", mAnswer5);
        intent.putExtra("Answer4", mAnswer4);
        intent.putExtra("Answer3", mAnswer3);
        intent.putExtra("Answer2", mAnswer2);
        intent.putExtra("UserType", mUserType);
        // The order of putExtra calls does not matter, because each value is read by its key.
        intent.putExtra("Answer1", mAnswer1);
        startActivity(intent);
    }

}
