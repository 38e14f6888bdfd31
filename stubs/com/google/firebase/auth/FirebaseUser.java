// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served): a signed-in user.
package com.google.firebase.auth;

/** A user's profile; no user ever exists here, since nobody signs in. */
public abstract class FirebaseUser {
    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract String getUid();

    public abstract boolean isAnonymous();
}
