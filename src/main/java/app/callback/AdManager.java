package app.callback;

import android.view.View;

/**
 * An activity that shows the app's interstitial and rewarded ads for its fragments, then runs the
 * action (with false when no ad was shown or no reward was earned).
 * Each activity implements the two methods below; the other names that callers and activities use
 * for the same two ads lead to them.
 */
public interface AdManager {
    /**
     * With forceToShow false, the implementing activity may skip the ad.
     */
    void showAdThenAction(boolean forceToShow, String adName, View waitingView, ActionCallback actionWhenCompleteOrFail);

    /**
     * The callback gets false when no reward was earned.
     */
    void showRewardAdThenAction(String adName, View waitingView, ActionCallback actionWhenCompleteOrFail);

    /**
     * The default names below only forward. Overriding one changes that name alone; the others
     * still reach the two methods above.
     */
    default void showInterstitialAd(boolean forceToShow, String adName, View waitingView, ActionCallback actionWhenCompleteOrFail) {
        showAdThenAction(forceToShow, adName, waitingView, actionWhenCompleteOrFail);
    }

    default void showInterstitial(boolean forceToShow, String adName, View waitingView, ActionCallback actionWhenCompleteOrFail) {
        showAdThenAction(forceToShow, adName, waitingView, actionWhenCompleteOrFail);
    }

    default void showInterstitialOrContinue(boolean forceToShow, String adName, View waitingView, ActionCallback actionWhenCompleteOrFail) {
        showAdThenAction(forceToShow, adName, waitingView, actionWhenCompleteOrFail);
    }

    default void showRewardedAd(String adName, View waitingView, ActionCallback actionWhenCompleteOrFail) {
        showRewardAdThenAction(adName, waitingView, actionWhenCompleteOrFail);
    }

    default void showRewarded(String adName, View waitingView, ActionCallback actionWhenCompleteOrFail) {
        showRewardAdThenAction(adName, waitingView, actionWhenCompleteOrFail);
    }

    default void showAdOrContinue(String adName, View waitingView, ActionCallback actionWhenCompleteOrFail) {
        showRewardAdThenAction(adName, waitingView, actionWhenCompleteOrFail);
    }
}
