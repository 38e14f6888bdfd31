// Stand-in for Firebase App Check (com.google.firebase:firebase-appcheck, not served): a plain holder of the factory.
package com.google.firebase.appcheck;

/** Keeps the installed provider factory; nothing here asks for App Check tokens. */
public class FirebaseAppCheck {
    private static final FirebaseAppCheck INSTANCE = new FirebaseAppCheck();
    private AppCheckProviderFactory factory;

    public static FirebaseAppCheck getInstance() { return INSTANCE; }

    public void installAppCheckProviderFactory(AppCheckProviderFactory factory) { this.factory = factory; }
}
