// Stand-in for FirebaseUI Auth 8.x (dependencies not served): what a sign-in screen returns.
package com.firebase.ui.auth;

import android.content.Intent;

/** The outcome of a sign-in; the sign-in screen here is always cancelled, which carries no response. */
public class IdpResponse {
    private final FirebaseUiException error;

    public IdpResponse(FirebaseUiException error) { this.error = error; }

    /** A cancelled sign-in returns no response (null), as in the library. */
    public static IdpResponse fromResultIntent(Intent resultIntent) { return null; }

    public FirebaseUiException getError() { return error; }
}
