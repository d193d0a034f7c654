/*
 * Splash screen that shows the welcome layout, then after 1111 ms opens the next screen and
 * finishes itself.
 */
package com.solnono.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.solnono.android.MainActivity;
import com.solnono.android.R;

import unnamed.PageTrack;
import unnamed.VisitedThreadStore;

@PageTrack(value = "StartViewPage")
public class WelcomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_welcome);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the stored introduction flag is set, this opens the introduction and then
                // clears the flag, so later launches go straight to MainActivity. Otherwise it
                // opens MainActivity.
                if (VisitedThreadStore.isIntroductionShown(WelcomeActivity.this)) {
                    startActivity(new Intent(WelcomeActivity.this, IntroductionActivity.class));
                    finish();
                    VisitedThreadStore.setIntroductionShown(WelcomeActivity.this, false);
                } else {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    finish();
                }
            }
        }, 1111);
    }
}
