/*
 * Wraps FirebaseUI email sign-in and Firebase Auth state for screens that show a log-in button, a
 * log-out button and a box of user details. A screen wires the buttons with handleLogInLogOut and
 * launches sign-in through a launcher it registered itself. After a result or a sign-out, it calls
 * updateView to swap which button shows and refill the details box; unHandleLogInLogOut drops the
 * click listeners again. The user lookups read FirebaseAuth's current user on every call, so none
 * of them keep state here.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import app.callback.ActionCallback;

import com.firebase.ui.auth.AuthUI;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.Arrays;
import java.util.List;

public class AuthHelper {
    public static void updateView(Context context, View view, FirebaseUser user, LinearLayout userInfoContainer, View loggedinBtn, View loggedOutBtn) {
        boolean loggedIn = user != null;

        // The anonymous check reads FirebaseAuth's current user, not the user argument; with no
        // current user isAnonymous returns true, so this branch needs both a non-null argument and
        // a signed-in, non-anonymous account.
        if (loggedIn && !isAnonymous()) {
            // Cleared first so repeated calls do not stack duplicate rows.
            userInfoContainer.removeAllViews();
            userInfoContainer.addView(createTv(context, user.getDisplayName(), "Name"));
            userInfoContainer.addView(createTv(context, user.getEmail(), "Email"));

            // The user ID row is added only when dev mode is on.
            if (DevModeHelper.isOnDevMode(context)) {
                userInfoContainer.addView(createTv(context, user.getUid(), "ID"));
            }

            loggedinBtn.setVisibility(View.VISIBLE);
            loggedOutBtn.setVisibility(View.GONE);

            Snackbar snackbar = Snackbar.make(
                    view,
                    "Signed in as " + user.getDisplayName(), Snackbar.LENGTH_SHORT);
            // The click body is empty; a Snackbar dismisses itself when its action is tapped, so
            // the button only closes the bar.
            snackbar.setAction("Close", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            snackbar.setActionTextColor(context.getResources().getColor(android.R.color.holo_red_light));
            snackbar.show();
        } else {
            loggedOutBtn.setVisibility(View.VISIBLE);
            loggedinBtn.setVisibility(View.GONE);

            userInfoContainer.removeAllViews();
        }
    }

    @NonNull
    private static TextView createTv(Context context, String string, String prefix) {
        TextView tv = new TextView(context);
        tv.setTypeface(FontUtils.getBrandingFontNormal(context));
        // Padding is given in raw pixels, while the text size on the next line is in scaled
        // pixels.
        tv.setPadding(20, 10, 20, 10);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        tv.setTextColor(context.getResources().getColor(R.color.dark));

        // A null value yields empty text and drops the label too; otherwise the label sits on its
        // own line above the value, e.g. "Email\n" followed by the address.
        tv.setText((string == null ? "" : prefix + "\n" + string));

        return tv;
    }

    /**
     * Offers only the email provider; the result comes back through whatever callback the caller
     * registered with the launcher.
     */
    public static void actionSignIn(ActivityResultLauncher<Intent> signInLauncher) {
        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build()
        );

        // Create and launch sign-in intent
        Intent signInIntent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setLogo(R.mipmap.logo2_en)
                .setTheme(R.style.MySuperAppTheme)
                .build();

        signInLauncher.launch(signInIntent);
    }

    public static void actionSignOut(Context context, ActionCallback customActionListener) {
        // The completion listener runs on success and on failure alike, so the callback always
        // receives true.
        AuthUI.getInstance()
                .signOut(context)
                .addOnCompleteListener(task -> customActionListener.action(true));
    }

    public static String getUserID() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        return user == null ? null : user.getUid();
    }

    public static FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    public static boolean isAnonymous() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            return user.isAnonymous();
        } else {
            // user not auth
            return true;
        }
    }

    public static void handleLogInLogOut(final Context context, final ActivityResultLauncher<Intent> signInLauncher, View logInBtn, View logOutBtn, final ActionCallback customActionListener) {
        logInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                actionSignIn(signInLauncher);
            }
        });

        logOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Whatever actionSignOut reports, the screen's listener is told false.
                actionSignOut(context, new ActionCallback() {
                    @Override
                    public void action(boolean success) {
                        customActionListener.action(false);
                    }
                });

            }
        });
    }

    /**
     * Setting both listeners to null releases the context, launcher and callbacks that the click
     * handlers captured.
     */
    public static void unHandleLogInLogOut(View logInBtn, View logOutBtn) {
        logInBtn.setOnClickListener(null);
        logOutBtn.setOnClickListener(null);
    }
}
