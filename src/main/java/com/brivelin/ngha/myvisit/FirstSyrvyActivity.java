/*
 * The first survey step. It shows the user-type sheet, then a seven-row list of relations. Tapping
 * one of the first six rows sends that row's id as the answer. Tapping the last row opens
 * DialogEnterRelaion, and the typed text becomes the answer instead. Both paths end in
 * showNextQuestion, which starts SecondSurvyActivity with "Answer" and "UserType". The close
 * button offers to clear "Settings" and return to login.
 */
package com.brivelin.ngha.myvisit;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FirstSyrvyActivity extends AppCompatActivity implements SetUserListener, OnItemClickListener, GetAnswerListener {

    RecyclerView mRecyclerView;
    ArrayList<AnswersModel> mAnswersModels = new ArrayList<>();
    AnswersAdapter mAnswersAdapter;
    /**
     * mUserType is filled by the setUser callback. mAnswer holds either a row id from "1" to "6"
     * or the free text returned by the relation dialog.
     */
    String mUserType,mAnswer;
    DialogEnterRelaion mDialogEnterRelaion;
    DialogChooseUser mDialogChooseUser;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_first_syrvy);

        // This is the same preferences file that the exit dialog clears.
        sharedPreferences = getSharedPreferences("Settings", MODE_PRIVATE);

        // Shown before the list is built. Its Close view opens login without setting mUserType and
        // finishes this activity.
        mDialogChooseUser = new DialogChooseUser(this);
        // The listener is attached before show() so the patient and visitor taps report back to
        // setUser.
        mDialogChooseUser.setUserListener(this);
        mDialogChooseUser.show();


        mRecyclerView = findViewById(R.id.rv_questions);


        // Ids run from "1" to "7" in display order. The last row is recognised by its position in
        // onClick, not by its id.
        AnswersModel answersModel = new AnswersModel();
        answersModel.setAnswer(getString(R.string.mother));
        answersModel.setId("1");

        mAnswersModels.add(answersModel);


        AnswersModel answersModel2 = new AnswersModel();
        answersModel2.setAnswer(getString(R.string.father));
        answersModel2.setId("2");

        mAnswersModels.add(answersModel2);

        AnswersModel answersModel3 = new AnswersModel();
        answersModel3.setAnswer(getString(R.string.brother));
        answersModel3.setId("3");

        mAnswersModels.add(answersModel3);

        AnswersModel answersModel4 = new AnswersModel();
        answersModel4.setAnswer(getString(R.string.sister));
        answersModel4.setId("4");

        mAnswersModels.add(answersModel4);

        AnswersModel answersModel5 = new AnswersModel();
        answersModel5.setAnswer(getString(R.string.husband));
        answersModel5.setId("5");

        mAnswersModels.add(answersModel5);

        AnswersModel answersModel6 = new AnswersModel();
        answersModel6.setAnswer(getString(R.string.wife));
        answersModel6.setId("6");

        mAnswersModels.add(answersModel6);


        AnswersModel answersModel7 = new AnswersModel();
        answersModel7.setAnswer(getString(R.string.other));
        answersModel7.setId("7");

        mAnswersModels.add(answersModel7);


        mAnswersAdapter = new AnswersAdapter(mAnswersModels);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter reports row taps to onClick(View, int) with the row position.
        mAnswersAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAnswersAdapter);


        Button button = findViewById(R.id.btn_close);

        button.setOnClickListener(view->{
           showDisconnectSyrvy();
        });
    }


    @Override
    public void setUser (String userType) {

        // The stored letter is sent on unchanged as the "UserType" extra in showNextQuestion.
        this.mUserType = userType;

    }

    @Override
    public void onClick (View view, int pos) {

        // The last row is found from the list size, so it stays the free-text choice even if rows
        // are added. With seven rows, pos 6 opens the dialog, while pos 0 to 5 map to ids "1" to
        // "6".
        if (pos == mAnswersModels.size() - 1) {

            // A new dialog is created on each tap. Closing it without confirming never calls
            // setAnswer, so the screen stays here.
            mDialogEnterRelaion = new DialogEnterRelaion(this);
            mDialogEnterRelaion.setAnswerListener(this);
            mDialogEnterRelaion.show();

        } else {


            mAnswer = mAnswersModels.get(pos).getId();

            showNextQuestion();

        }
    }


    private void showDisconnectSyrvy() {


        // The positive button has an empty handler and only closes the dialog. Only the negative
        // button leaves the survey.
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
                        // Every key in "Settings" is removed before the login screen opens.
                        sharedPreferences.edit().clear().apply();
                        startActivity(new Intent(FirstSyrvyActivity.this, LoginActivity.class));
                        finish();
                    }
                });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    /**
     * This step sends its answer under "Answer". The activity stays in the back stack, so
     * returning to it allows a different choice.
     */
    private void showNextQuestion () {

        Intent intent = new Intent(this, SecondSurvyActivity.class);

        intent.putExtra("Answer", mAnswer);
        intent.putExtra("UserType", mUserType);

        startActivity(intent);
    }


    @Override
    public void setAnswer (String answer) {

        // The text has already passed the dialog's three-character check, and it replaces any id
        // stored by an earlier tap.
        this.mAnswer = answer;
        showNextQuestion();

    }
}
