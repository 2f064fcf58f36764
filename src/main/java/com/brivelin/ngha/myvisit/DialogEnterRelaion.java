/*
 * A centred dialog with a text field for typing a relation. Confirm passes the typed text to the
 * GetAnswerListener and dismisses, but only when the text has at least three characters. Close
 * dismisses without calling the listener.
 */
package com.brivelin.ngha.myvisit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class DialogEnterRelaion extends Dialog {


    TextView mTvClose,mTvConfirm;
    Context mContext;
    EditText mEditText;
    GetAnswerListener mAnswerListener;

     public DialogEnterRelaion(@NonNull Context context) {
        super(context);
        this.mContext=context;
    }

    public void setAnswerListener(GetAnswerListener listener){
         this.mAnswerListener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The dialog's window is set to full width and only as tall as its content.
        setContentView(R.layout.dailog_enter_relation);

        getWindow().setLayout (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        // The window background is made transparent so only the layout's own background shows.
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // Back and outside taps are ignored, so the dialog closes only through its two buttons.
        setCancelable(false);
        initComponent();
    }

    private void initComponent(){

         mTvClose=findViewById(R.id.btn_close);
         mTvConfirm=findViewById(R.id.btn_confirm);
         mEditText=findViewById(R.id.etRelation);


         // The length check counts every character, spaces included. For example, "ab" (2) is
         // ignored and the dialog stays open, while "aunt" (4) calls setAnswer("aunt") and closes
         // it.
         mTvConfirm.setOnClickListener(view->{

                     // send back the answer  when user click on confirm button

             if (mEditText.getText().length()>=3){
                 mAnswerListener.setAnswer(mEditText.getText().toString());
                 dismiss();
             }

         });


         // The listener is not called, so the caller receives no answer and does not move on.
         mTvClose.setOnClickListener(view->{

                      // to close the dialog
             dismiss();

         });
    }
}
