package com.talmeza.sentencemaster.sm.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The sign-in screen. No account service is available in this build, so nobody signs in: it
 * closes at once with RESULT_CANCELED and the caller goes on as signed out.
 */
public class FirebaseUIActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
