/*
 * A bottom sheet that asks whether the person is a patient or a visitor before the survey starts.
 * Tapping the patient view sends "P" and tapping the visitor view sends "V" to the
 * SetUserListener, then the sheet closes. setUserListener must be called before the user can tap,
 * because both click handlers call the listener directly.
 */
package com.brivelin.ngha.myvisit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DialogChooseUser extends BottomSheetDialog {


    TextView mTvPatient,mTvVisitor;
    Context mContext;
    Button mButton;
    SetUserListener mUserListener;

     /**
      * The context is kept so the Close handler can start the login screen from it and finish it
      * as an Activity.
      */
     public DialogChooseUser(@NonNull Context context) {
        super(context);
        this.mContext=context;
    }

    public void setUserListener(SetUserListener listener){
         this.mUserListener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_choose_user);

        // The sheet's window fills the screen and is centred.
        getWindow().setLayout (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        // Back and outside taps do not close the sheet, so the only ways out are the three views
        // wired in initComponent.
        setCancelable(false);
        initComponent();
    }

    private void initComponent(){

         mTvPatient=findViewById(R.id.tv_patient);
         mTvVisitor=findViewById(R.id.tv_visitor);
         mButton=findViewById(R.id.btn_close);


         // The letter sent here is what FirstSyrvyActivity stores and forwards as the "UserType"
         // extra.
         mTvPatient.setOnClickListener(view->{
             mUserListener.setUser("P");
             dismiss();
         });

         mTvVisitor.setOnClickListener(view->{
             mUserListener.setUser("V");
             dismiss();
         });

         // Close reports no user type to the listener, opens the login screen instead and closes
         // the survey screen under the sheet.
         mButton.setOnClickListener(view->{
             dismiss();
             Intent intent=new Intent(mContext,LoginActivity.class);
             mContext.startActivity(intent);
             ((Activity) mContext).finish();
         });
    }
}
