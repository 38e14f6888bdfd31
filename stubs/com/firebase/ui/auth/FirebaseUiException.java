// Stand-in for FirebaseUI Auth 8.x (com.firebaseui:firebase-ui-auth, whose dependencies are not served): a sign-in error.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {
    public FirebaseUiException(String message) { super(message); }
}
