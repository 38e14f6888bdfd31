package com.talmeza.sentencemaster.sm.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract;

import app.ui.AuthHelper;

/**
 * The sign-in screen: it starts FirebaseUI's sign-in as the settings screen does (AuthHelper.actionSignIn) and
 * finishes with its result code.
 */
public class FirebaseUIActivity extends AppCompatActivity {
    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult before
     * the activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> signInLauncher =
            registerForActivityResult(new FirebaseAuthUIActivityResultContract(), result -> {
                // Only the result code is passed back. The caller gets no result data.
                setResult(result.getResultCode());
                finish();
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthHelper.actionSignIn(signInLauncher);
    }
}
