// Stand-in for FirebaseUI Auth 8.x (com.firebaseui:firebase-ui-auth, whose dependencies are not served): builds the
// sign-in intent and signs out.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/** The sign-in intent goes to KickoffActivity through FirebaseAuthUIActivityResultContract; sign-out always succeeds. */
public final class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() { return INSTANCE; }

    public SignInIntentBuilder createSignInIntentBuilder() { return new SignInIntentBuilder(); }

    /** Nobody is signed in, so signing out completes at once. */
    public Task<Void> signOut(Context context) { return Tasks.forResult(null); }

    /** A sign-in provider. */
    public static final class IdpConfig {
        private final String providerId;

        private IdpConfig(String providerId) { this.providerId = providerId; }

        public String getProviderId() { return providerId; }

        public static final class EmailBuilder {
            public IdpConfig build() { return new IdpConfig("password"); }
        }
    }

    public final class SignInIntentBuilder {
        private final List<IdpConfig> providers = new ArrayList<>();
        private int logo;
        private int theme;

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            providers.addAll(idpConfigs);
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /**
         * Unlike FirebaseUI, whose built intent already targets KickoffActivity, this intent names
         * no activity.
         */
        public Intent build() {
            ArrayList<String> ids = new ArrayList<>();
            for (IdpConfig c : providers) ids.add(c.getProviderId());
            return new Intent().putStringArrayListExtra("providers", ids).putExtra("logo", logo).putExtra("theme", theme);
        }
    }
}
