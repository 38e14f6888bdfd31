// Stand-in for Firebase App Check (com.google.firebase:firebase-appcheck, not served): makes App Check providers.
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
}
