/*
 * Plays an entry animation on the logo and, once it ends, opens LoginActivity with a fade and
 * closes this screen.
 */
package com.brivelin.ngha.myvisit;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class WelcomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ImageView logo=findViewById(R.id.logo);
        final Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.welcome_animation_enter);
        logo.setAnimation(ani);

        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The logo variable is captured by this listener, which is possible because it is
                // never reassigned.
                logo.startAnimation(ani);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // finish() after starting LoginActivity keeps this splash screen off the back
                // stack, so back does not return to it.
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);
                // Called right after startActivity so the fade applies to this transition.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }
}
