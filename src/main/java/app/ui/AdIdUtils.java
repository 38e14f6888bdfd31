package app.ui;

import android.content.Context;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/**
 * The ad unit ids of the banner, interstitial and rewarded ads. This build carries only the
 * AdMob test units (strings *_ad_unit_test_id), so every placement (index -1 = the app's own
 * unit) answers with them.
 */
public class AdIdUtils {

    /**
     * The string is read from the given context's resources at each call, and every index gets the
     * same test unit.
     */
    public static String getBannerID(Context context, int index) {
        return context.getResources().getString(R.string.banner_ad_unit_test_id);
    }

    public static String getInterstitialID(Context context, int index) {
        return context.getResources().getString(R.string.interstitial_ad_unit_test_id);
    }

    public static String getRewardID(Context context, int index) {
        return context.getResources().getString(R.string.reward_ad_unit_test_id);
    }
}
