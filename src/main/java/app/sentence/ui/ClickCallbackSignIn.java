package app.sentence.ui;

import android.content.Intent;
import android.view.View;

import app.callback.ClickCallback;

import com.talmeza.sentencemaster.sm.activities.FirebaseUIActivity;

/**
 * "Sign in" action of the snackbar shown when a cloud backup finds nobody signed in: opens the
 * sign-in screen from the snackbar's own context. The menu callback that showed the snackbar is
 * only what it was made from.
 */
class ClickCallbackSignIn implements View.OnClickListener {

    /**
     * The menu callback is not stored.
     */
    ClickCallbackSignIn(ClickCallback menuCallback) {
    }

    @Override
    public void onClick(View v) {
        // Uses the tapped view's context, so the sign-in screen starts from whatever hosts the
        // snackbar.
        v.getContext().startActivity(new Intent(v.getContext(), FirebaseUIActivity.class));
    }
}
