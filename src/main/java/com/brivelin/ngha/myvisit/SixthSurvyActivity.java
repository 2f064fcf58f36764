/*
 * Shows the sixth question of a satisfaction survey as a vertical list of five fixed answers, with
 * ids "1" to "5". The first five answers and the user type arrive as intent extras and are held in
 * fields. A tap on an answer stores its id as the sixth answer and forwards all seven values to
 * SevethSurvyActivity. The close button instead asks for confirmation, then wipes the "Settings"
 * preferences and returns to LoginActivity.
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

public class SixthSurvyActivity extends AppCompatActivity implements OnItemClickListener {

    /**
     * Filled once in onCreate, in order, so each entry's list index is its id minus one: position
     * 2 holds id "3".
     */
    ArrayList<AnswersModel> mAnswersModels=new ArrayList<>();
    AnswersAdapter mAnswersAdapter;
    RecyclerView mRecyclerView;
    /**
     * Answers 1 to 5 and the user type are copied from the launching intent, while mAnswer6 stays
     * null until an answer is tapped.
     */
    String mUserType,mAnswer1,mAnswer2,mAnswer3,mAnswer4,mAnswer5,mAnswer6;

    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sixth_survy);

        sharedPreferences=getSharedPreferences("Settings", Context.MODE_PRIVATE);

        // Must run before any tap, since showNextQuestion forwards these fields; an absent extra
        // is read as null and passed on as null.
        getBundle();

        ImageView back=findViewById(R.id.iv_back);
        back.setOnClickListener(v -> onBackPressed());


        mRecyclerView=findViewById(R.id.rv_questions);

        AnswersModel answers1 = new AnswersModel();
        answers1.setAnswer(getString(R.string.very_satisfied));
        answers1.setId("1");
        mAnswersModels.add(answers1);

        AnswersModel answers2 = new AnswersModel();
        answers2.setAnswer(getString(R.string.relatively_satisfied));
        answers2.setId("2");
        mAnswersModels.add(answers2);

        AnswersModel answers3 = new AnswersModel();
        answers3.setAnswer(getString(R.string.natural));
        answers3.setId("3");
        mAnswersModels.add(answers3);

        AnswersModel answers4 = new AnswersModel();
        answers4.setAnswer(getString(R.string.not_satisfied));
        answers4.setId("4");
        mAnswersModels.add(answers4);

        AnswersModel answers5 = new AnswersModel();
        answers5.setAnswer(getString(R.string.I_dont_know));
        answers5.setId("5");
        mAnswersModels.add(answers5);

        mAnswersAdapter =new AnswersAdapter(mAnswersModels);

        LinearLayoutManager layoutManager =new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAnswersAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAnswersAdapter);


        Button close = findViewById(R.id.btn_close);
        close.setOnClickListener(view -> showDisconnectSyrvy());
    }
    private void getBundle() {
        mAnswer1=getIntent().getStringExtra("Answer1");
        mUserType=getIntent().getStringExtra("UserType");
        mAnswer2=getIntent().getStringExtra("Answer2");
        mAnswer3=getIntent().getStringExtra("Answer3");
        mAnswer4=getIntent().getStringExtra("Answer4");
        mAnswer5=getIntent().getStringExtra("Answer5");
    }


    @Override
    public void onClick(View view, int position) {
        // The position indexes mAnswersModels directly, and only the id is kept, not the shown
        // text, so the stored value is the same in any UI language.
        mAnswer6=mAnswersModels.get(position).getId();
        // This screen is not finished, so going back returns here, and a new tap overwrites
        // mAnswer6 and opens the next screen again.
        showNextQuestion();
    }

    private void showDisconnectSyrvy() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.disconnectsyrvy);
        // The empty handler does nothing itself, and the dialog's default button handling
        // dismisses it, leaving the survey as it was.
        builder.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(R.string.confrim_relation, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Removes every key in "Settings", including "My_Lang", which WebViewActivity
                // reads, so that screen falls back to "ar" afterwards.
                sharedPreferences.edit().clear().apply();

                Intent intent = new Intent(SixthSurvyActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        AlertDialog alert = builder.create();
        // Taps outside the dialog don't dismiss it, so the user must pick a button or use the back
        // key.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }


    private void showNextQuestion() {
        // Each value is put back under the same key name it was read with here, plus "Answer6" for
        // the new choice.
        Intent intent=new Intent(this, SevethSurvyActivity.class);
        intent.putExtra("Answer6",mAnswer6);

        intent.putExtra("Answer5",mAnswer5);
        intent.putExtra("Answer4",mAnswer4);
        intent.putExtra("Answer3",mAnswer3);
        intent.putExtra("Answer2",mAnswer2);
        intent.putExtra("UserType",mUserType);
        intent.putExtra("Answer1",mAnswer1);
        startActivity(intent);
    }
}
