/*
 * Shows the third survey question as a vertical list of five fixed satisfaction answers with ids
 * "1" to "5". It reads the first two answers and the user type from its intent. It records the id
 * of the tapped answer as the third answer and starts FourthSurvyActivity with all four values. A
 * close button offers to abandon the survey, which clears the "Settings" preferences and opens
 * LoginActivity.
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

public class ThirdSurvyActivity extends AppCompatActivity implements OnItemClickListener {

    ArrayList<AnswersModel> mAnswersModels=new ArrayList<>();
    AnswersAdapter mAnswersAdapter;
    RecyclerView mRecyclerView;
    /**
     * mAnswer3 is set only by onClick, and the other three are copied from the launching intent.
     */
    String mUserType,mAnswer1,mAnswer2,mAnswer3;

    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_survy);

        sharedPreferences=getSharedPreferences("Settings", Context.MODE_PRIVATE);


        // Reads the extras before any answer can be tapped. A key that was not supplied yields
        // null, which is then forwarded unchanged.
        getBundle();

        ImageView back=findViewById(R.id.iv_back);
        back.setOnClickListener(v -> onBackPressed());

        mRecyclerView=findViewById(R.id.rv_questions);

        // The order of these blocks fixes the ids, so the row at position 0 has id "1" and the row
        // at position 4 has id "5".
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
    }


    @Override
    public void onClick(View view, int position) {
        // Stores the id string, not the label: a tap on the fourth row (position 3) records "4".
        mAnswer3=mAnswersModels.get(position).getId();
        // The current screen stays on the back stack, so returning lets the user pick again and
        // launch the next question anew.
        showNextQuestion();
    }

    private void showDisconnectSyrvy() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.disconnectsyrvy);
        // Labelled "no", this button only closes the dialog, since its handler is empty.
        builder.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(R.string.confrim_relation, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Clears all saved settings, not only survey data, including the stored language
                // choice.
                sharedPreferences.edit().clear().apply();

                Intent intent = new Intent(ThirdSurvyActivity.this, LoginActivity.class);
                startActivity(intent);
                // finish() removes only this screen, and nothing else in the back stack is changed
                // here.
                finish();
            }
        });
        AlertDialog alert = builder.create();
        // Outside taps are ignored so the abandon prompt is not closed by accident.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private void showNextQuestion() {

        // Passes on the three answers and user type under the same key names they were read with
        // here.
        Intent intent=new Intent(this, FourthSurvyActivity.class);
        intent.putExtra("Answer3",mAnswer3);
        intent.putExtra("Answer2",mAnswer2);
        intent.putExtra("UserType",mUserType);
        intent.putExtra("Answer1",mAnswer1);
        startActivity(intent);
    }
}
