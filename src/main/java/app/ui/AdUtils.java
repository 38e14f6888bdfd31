/*
 * Turns in-app product listings from the billing library into stored ad switches and step counts.
 * It then decides whether each banner, interstitial or rewarded ad may show, and creates the
 * matching Google Mobile Ads objects. checkReturnBillingInfoAndParseAdsConfig writes one boolean
 * pref per ad key, plus an int pref "step_"+key. The isShow... gates read those booleans (for
 * banner and interstitial keys a true FirebaseConfigHelper flag skips that check), then apply the
 * dev-mode, premium and SHOW_AD checks in that order. Counters under "adCount"+key and
 * per-activity counts let callers pace ads against the step from getInterstitialAdStep.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.listener.ReturnStringListener;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.billing.BillingChecker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class AdUtils {
    /**
     * Preference name holding the boolean that switchUsingRealOrTestId flips.
     */
    public static final String PREF_KEY_USE_TEST_OR_AD_ID = "pref key use test or real ad id";
    /**
     * Fallback number of steps between interstitials. getInterstitialAdStep uses it when the
     * series code is 4 or no step was configured.
     */
    public static final int INTER_AD_LIMITED_STEP = 5;
    public static final long INTER_AD_SAFETY_DELAY = 2000L;

    private static String TAG = "AdUtils";
    /**
     * Final gate in all three isShow... checks: once the billing, dev-mode and premium checks
     * pass, this value is returned as the answer.
     */
    private static final boolean SHOW_AD = true;


    /**
     * Stores the per-key step under "step_"+key, the same pref that getAdsStepConfigFromBilling
     * reads when the config flag is off. The value must be a decimal integer: otherwise
     * Integer.parseInt throws NumberFormatException before anything is stored, and
     * checkReturnBillingInfoAndParseAdsConfig catches it.
     */
    public static void setIntersOrRewardInProcessAdsStep(Context context,String key, String value) {

        int step = Integer.parseInt(value);
        if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator3")) {
            ToastHelper.toast(context, "Ads step config - " + key + ":" + step, true);
        }
        PrefsStore.setInt(context, "step_" + key, step);
    }

    /**
     * Has two sources. When FirebaseConfigHelper reports the boolean for key as true, the step is
     * its long "step_"+key, narrowed to int. Otherwise it is the locally stored "step_"+key, or
     * defaultValue if none was ever stored.
     */
    public static int getAdsStepConfigFromBilling(Context context,String key, int defaultValue){
        FirebaseConfigHelper firebaseConfigHelper= FirebaseConfigHelper.get();
        if (firebaseConfigHelper.getBooleanAppFirebaseConfig(key)) {
            // The cast keeps only the low 32 bits, so a configured value outside int range wraps.
            return (int) (firebaseConfigHelper.getLongAppFirebaseConfig("step_" + key));
        } else {
            return PrefsStore.getInt(context, "step_" + key, defaultValue);
        }
    }

    /**
     * Always returns false, so every ini... method picks the real ad unit id and never the test id
     * from resources.
     */
    public static boolean isShowTestInsteadOfRealAd(Context context) {
        return false;
    }

    /**
     * The key is used as the pref name unchanged, so each of the 18 ad keys gets its own boolean.
     * The toast appears only in the named dev mode.
     */
    public static void setAdsConfig(Context context,String key, boolean value) {
        if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator3")) {
            ToastHelper.toast(context, key + ":" + value, true);
        }

        PrefsStore.setBoolean(context, key, value);
    }

    /**
     * Reads what setAdsConfig stored; a key that was never written yields defaultValue.
     */
    public static boolean getAdsConfig(Context context,String key, boolean defaultValue){
        return PrefsStore.getBoolean(context, key, defaultValue);
    }

    /**
     * Rebuilds every ad switch from the product list. Each of the 18 keys is first cleared, then
     * set true only if a product with exactly that sku id exists, so a key dropped from the store
     * turns its ad off on the next call. A second pass reads the free and lock learning-time
     * products and the two-part message product. An empty list clears every switch.
     */
    public static void checkReturnBillingInfoAndParseAdsConfig(Context context,ArrayList<SkuDetails> skuDetails) {
        // 18 Ads booleans
        String[] adsKeys = new String[]{
                "show_banner1", "show_banner2",
                "show_inters_start1", "show_inters_start2", "show_inters_start3",
                "show_inters_end1", "show_inters_end2", "show_inters_end3",
                "inters_process_s1", "inters_process_s2", "inters_process_s3", "inters_process_s4", "reward_start1", "reward_start2", "reward_start3",
                "reward_process_s1", "reward_process_s2", "reward_process_s3"
        };

        //Set list boolean for ad, each one first reset to false
        for (String adsKey : adsKeys) {
            // The reset comes before the scan, so the flag ends true only when this call finds a
            // matching sku.
            setAdsConfig(context,adsKey, false);
            for (SkuDetails skuDetail : skuDetails) {

                String sku = skuDetail.getSku();
                // Exact, case-sensitive match on the sku id. If several products share the id, the
                // last one's step wins.
                if(sku.equals(adsKey)){
                    setAdsConfig(context,adsKey, true);
                    String skuDescription = skuDetail.getDescription();
                    try {
                        // Only descriptions containing "step" carry a step count; any other
                        // description just enables the ad.
                        if (skuDescription.contains("step")) {
                            String inputStr = skuDescription;
                            // For "step-3" the split gives ["step","3"] and 3 is stored as the
                            // step. A description such as "step" with no dash has no element at
                            // index 1, so it throws and lands in the catch, as does a non-numeric
                            // second part. The ad flag is already true by then.
                            String[] inputList = inputStr.split("-");
                            // inputList[0] is step, inputList[1] is number
                            setIntersOrRewardInProcessAdsStep(context,adsKey, inputList[1]);
                        }
                    } catch (Exception e) {
                        // Failures are reported only in dev mode, and the loop goes on with the
                        // next product.
                        if(DevModeHelper.isOnDevMode(context)) {
                            ToastHelper.toast(context, "Error: Undefined sku description:\n" + adsKey, true);
                        }
                        e.printStackTrace();
                    }
                }

            }

        }

        // clear realtime messages once, so a later sku does not wipe a parsed message
        if (!skuDetails.isEmpty()) {
            // With an empty list nothing is cleared, and the stored messages stay as they were.
            AppSettings.setRealtimeAppMessageFromBilling(context,1,null);
            AppSettings.setRealtimeAppMessageFromBilling(context,2,null);
        }

        //Parsing inApp feature info
        for (SkuDetails skuDetail : skuDetails) {
            String sku = skuDetail.getSku();
            if(sku.equals("free_learning_time")){
                String skuDescription = skuDetail.getDescription();
                try {

                    // Only the "duration-" prefix is removed, so "duration-30" passes "30".
                    // Whatever text remains is left to FreeTimeChecker.
                    FreeTimeChecker.setFreeLearningTimeLimitInMinByBillingConfig(context,skuDescription.replace("duration-",""));

                } catch (Exception e) {
                    if(DevModeHelper.isOnDevMode(context)) {
                        ToastHelper.toast(context, "Error: Undefined sku description:\nfree_learning_time" , true);
                    }
                    e.printStackTrace();
                }
            }


            if(sku.equals("lock_learning_time")){
                String skuDescription = skuDetail.getDescription();
                try {

                    // Parsed the same way as free_learning_time: "duration-15" passes "15".
                    FreeTimeChecker.setLockLearningTimeLimitInMinByBillingConfig(context,skuDescription.replace("duration-",""));

                } catch (Exception e) {
                    if(DevModeHelper.isOnDevMode(context)) {
                        ToastHelper.toast(context, "Error: Undefined sku description:\nlock_learning_time" , true);
                    }
                    e.printStackTrace();
                }
            }

            if(sku.equals("message")){
                String skuDescription = skuDetail.getDescription();
                try {
                    // The description holds two messages separated by five dashes: "Hello-----Bye"
                    // gives "Hello" and "Bye". Both parts are read before either is stored. A
                    // description without the separator therefore throws at index 1 and leaves
                    // both messages cleared. Any parts after the second are ignored.
                    String[] parsedMessageFrom3Pro = skuDescription.split("-----");
                    String firstMessage=parsedMessageFrom3Pro[0];
                    String secondMessage=parsedMessageFrom3Pro[1];
                    AppSettings.setRealtimeAppMessageFromBilling(context,1,firstMessage);
                    AppSettings.setRealtimeAppMessageFromBilling(context,2,secondMessage);

                } catch (Exception e) {
                    if(DevModeHelper.isOnDevMode(context)) {
                        ToastHelper.toast(context, "Error: Undefined sku description:\nmessage" , true);
                    }
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Hands the listener the first key in listAdsKey whose stored ad switch is true, so the array
     * order sets the priority. If no key is enabled, or the array is empty, the listener gets the
     * string "0". The answer arrives synchronously through actionReturnInt.
     */
    public static void getIntAdsKindDeciderInterstitialAdsOrRewardAds(Context context,String[] listAdsKey, ReturnStringListener returnStringListener) {
        ArrayList<String> availableAds = new ArrayList<>();
        for (String adsKey:listAdsKey) {
            boolean isShowAds = getAdsConfig(context,adsKey, false);

            if (isShowAds) {
                availableAds.add(adsKey);

            }
        }
        if (!availableAds.isEmpty()) {
            returnStringListener.actionReturnInt(availableAds.get(0));
        } else {
            returnStringListener.actionReturnInt("0");
        }
    }

    /**
     * Checks gates in this order. First the billing switch, which is skipped when
     * FirebaseConfigHelper's boolean for the key is true or when the dev mode that disables the
     * billing check is on. Then the "disable ads" dev mode, then premium, then SHOW_AD. The first
     * gate that fails returns false; the toasts only trace the decision.
     */
    private static boolean isShowBannerAds(Context context, String keyAd) {
        if (!FirebaseConfigHelper.get().getBooleanAppFirebaseConfig(keyAd)) {
            boolean isShowAds = getAdsConfig(context,keyAd, false);
            if (!DevModeHelper.isOnOtherMode(context, "disable check show ads from billing to test show ads workdlow")) {
                if (!isShowAds) {
                    if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator2")) {
                        ToastHelper.toast(context, "Banner ads is not allowed to show from billing config", false);
                    }
                    return false;
                } else {
                    if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator2")) {
                        ToastHelper.toast(context, "Banner ads is allowed to show from billing config", false);
                    }
                }
            }
        }

        // Checked after the billing gate, so this dev mode blocks ads even when the config flag
        // skipped the billing check.
        if (DevModeHelper.isOnOtherMode(context, "disable ads")) {
            if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator2")) {
                ToastHelper.toast(context, "Banner ads is allowed to show but is disabled by master mode", false);
            }
            return false;
        }

        // Premium users get no banner, whatever the config says.
        if (BillingChecker.isPremium(context)) {
            if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator2")) {
                ToastHelper.toast(context, "Banner ads is allowed to show but be disabled by Premium", false);
            }
            return false;
        }

        if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator2")) {
            ToastHelper.toast(context, "Banner ads is allowed to show by this local boolean 'SHOW_AD' : " + SHOW_AD, false);
        }

        return SHOW_AD;
    }

    /**
     * Same gate order as isShowBannerAds: config flag or billing switch, then the "disable ads"
     * dev mode, then premium, then SHOW_AD.
     */
    public static boolean isShowInterstitialAds(Context context, String keyAd) {

        if (!FirebaseConfigHelper.get().getBooleanAppFirebaseConfig(keyAd)) {
            boolean isShowAds = getAdsConfig(context, keyAd, false);
            if (!DevModeHelper.isOnOtherMode(context, "disable check show ads from billing to test show ads workdlow")) {
                if (!isShowAds) {
                    if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator2")) {
                        ToastHelper.toast(context, "Inters ads is not allowed to show from billing config", false);
                    }
                    return false;
                } else {
                    if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator2")) {
                        ToastHelper.toast(context, "Inters ads is allowed to show from billing config", false);
                    }
                }
            }
        }

        if (DevModeHelper.isOnOtherMode(context, "disable ads")) {
            if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator2")) {
                ToastHelper.toast(context, "Inters ads is allowed to show but be disabled by master mode", false);
            }
            return false;
        }
        if (BillingChecker.isPremium(context)) {
            if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator2")) {
                ToastHelper.toast(context, "Inters ads is allowed to show but be disabled by premium", false);
            }
            return false;
        }

        if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator2")) {
            ToastHelper.toast(context, "Inters ads is allow to show by this local boolean 'SHOW_AD' : " + SHOW_AD, false);
        }

        return SHOW_AD;
    }

    /**
     * Unlike the banner and interstitial gates, there is no FirebaseConfigHelper bypass. A
     * rewarded ad needs its billing switch unless the dev mode that skips the billing check is on.
     */
    public static boolean isShowRewardAds(Context context, String keyAd) {
        boolean isShowAds=getAdsConfig(context,keyAd, false);

        if (!DevModeHelper.isOnOtherMode(context, "disable check show ads from billing to test show ads workdlow")) {

            if (!isShowAds) {
                if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator2")) {
                    ToastHelper.toast(context, "Reward ads is not allowed to show from billing config", false);
                }
                return false;
            } else {
                if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator2")) {
                    ToastHelper.toast(context, "Reward ads is allowed to show from billing config", false);
                }
            }
        }

        if(DevModeHelper.isOnOtherMode(context,"disable ads")){
            if(DevModeHelper.isOnOtherMode(context,"Enable show ads process indicator2")) {ToastHelper.toast(context,"Reward ads is allowed to show but be disabled by master mode"  ,false);}
            return false;
        }
        if (BillingChecker.isPremium(context)) {
            if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator2")) {
                ToastHelper.toast(context, "Reward ads is allowed to show but be disabled by Premium", false);
            }
            return false;
        }
        if (DevModeHelper.isOnOtherMode(context, "Enable show ads process indicator2")) {
            ToastHelper.toast(context, "Reward ads is allowed to show by this local boolean 'SHOW_AD' : " + SHOW_AD, false);
        }
        return SHOW_AD;

    }

    /**
     * For a non-null configKeyLink, replaces the container's children with a new smart banner
     * anchored bottom-center and returns it, even when the gate says no. In that case the
     * container and banner are both GONE and no request is sent. A null key returns null and
     * leaves the container untouched.
     */
    public static AdView iniBannerAd(Context context,FrameLayout frameLayout,
                                         String configKeyLink, AdListener adListener) {
        if (configKeyLink == null) {
            return null;
        }
        String adUnitId = isShowTestInsteadOfRealAd(context) ? context.getResources().getString(R.string.banner_ad_unit_test_id) : AdIdUtils.getBannerID(context,-1);
        AdView bannerAdView = new AdView(context);
        bannerAdView.setAdSize(AdSize.SMART_BANNER);
        bannerAdView.setAdUnitId(adUnitId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bannerAdView.setLayoutParams(params);
        // Removing the old children first stops repeated calls from stacking banners in the same
        // container.
        frameLayout.removeAllViews();
        frameLayout.addView(bannerAdView);
        // The listener is attached before loadAd, so it receives this request's load events.
        bannerAdView.setAdListener(adListener);
        if (isShowBannerAds(context,configKeyLink)) {
            frameLayout.setVisibility(View.VISIBLE);
            bannerAdView.setVisibility(View.VISIBLE);
            try {
                // Exceptions thrown while building or sending the request are printed and
                // swallowed; the view stays attached and visible.
                bannerAdView.loadAd(getAdBuilder(context).build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            frameLayout.setVisibility(View.GONE);
            bannerAdView.setVisibility(View.GONE);
        }
        return bannerAdView;
    }

    /**
     * Creates an interstitial, attaches the listener and starts loading at once. Load results
     * reach the listener, not the return value.
     */
    public static InterstitialAd iniInterstitialAd(Context context, String realId, AdListener listener) {
        String adId = isShowTestInsteadOfRealAd(context) ? context.getResources().getString(R.string.interstitial_ad_unit_test_id) : realId;
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(listener);
        // The guard skips a second request while one is pending or an ad is already loaded.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded())
            interstitialAd.loadAd(getAdBuilder(context).build());
        return interstitialAd;
    }

    // same as iniInterstitialAd but does not start loading the ad
    public static InterstitialAd iniInterstitialAd_TryToSolveLeak(Context context, String realId, AdListener listener) {
        // The caller must start loading itself, for example with
        // loadAd(getAdBuilder(context).build()), before the ad can show.
        String adId = isShowTestInsteadOfRealAd(context) ? context.getResources().getString(R.string.interstitial_ad_unit_test_id) : realId;
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(listener);
        return interstitialAd;
    }

    /**
     * Loading starts at once and the result goes to callback, so the returned ad is not ready yet.
     */
    public static RewardedAd iniRewardAd(Context context, String realId, RewardedAdLoadCallback callback) {
        String adId = isShowTestInsteadOfRealAd(context) ? context.getResources().getString(R.string.reward_ad_unit_test_id) : realId;
        RewardedAd rewardedAd = new RewardedAd(context, adId);
        rewardedAd.loadAd(getAdBuilder(context).build(), callback);
        return rewardedAd;
    }

    /**
     * Each call returns a new builder with nothing added, so every request made here is a default
     * ad request.
     */
    public static AdRequest.Builder getAdBuilder(Context context) {
        return new AdRequest.Builder();
    }

    /**
     * Reads the current count through getAdCounter and stores count+1 under "adCount"+keyAd, so 2
     * becomes 3. With the counter dev mode on, both this method and getAdCounter toast, showing
     * for example "key: 3/5", where 5 is the configured step (0 if none is stored).
     */
    public static void increaseAdCounter(Context context,String keyAd) {
        int currentCount = getAdCounter(context,keyAd) + 1;
        PrefsStore.setInt(context, "adCount" + keyAd, currentCount);

        if (DevModeHelper.isOnOtherMode(context, "Enable show ads counter start inter reward")) {
            ToastHelper.toast(context,keyAd + ": " + currentCount + "/" + getAdsStepConfigFromBilling(context,keyAd,0), false);
        }
    }

    /**
     * Series code 4 always uses INTER_AD_LIMITED_STEP. Any other series uses the configured step,
     * with -1 as the "not configured" marker that falls back to 5. A configured 0, or a negative
     * value other than -1, is returned unchanged.
     */
    public static int getInterstitialAdStep(Context context,String keyAd) {
        int interstitialAdStep = INTER_AD_LIMITED_STEP;
        int seriesCode = AppInfo.defineSeriesCode(context);
        if (seriesCode != 4) {
            interstitialAdStep = getAdsStepConfigFromBilling(context,keyAd,-1);
            if (interstitialAdStep == -1) {
                interstitialAdStep = INTER_AD_LIMITED_STEP;
            }
        }

        return interstitialAdStep;
    }

    /**
     * A counter that was never stored reads as 0.
     */
    public static int getAdCounter(Context context,String keyAd) {
        int counter = PrefsStore.getInt(context, "adCount" + keyAd, 0);
        if (DevModeHelper.isOnOtherMode(context, "Enable show ads counter start inter reward")) {
            ToastHelper.toast(context,keyAd + ": " + counter + "/" + getAdsStepConfigFromBilling(context,keyAd,0), false);
        }
        return counter;
    }

    /**
     * Sets the counter to 0 rather than deleting it, so the next increase yields 1.
     */
    public static void resetAdCounter(Context context,String keyAd) {
        if (DevModeHelper.isOnOtherMode(context, "Enable show ads counter start inter reward")) {
            ToastHelper.toast(context,keyAd + ": reset", false);
        }
        PrefsStore.setInt(context, "adCount" + keyAd, 0);
    }

    /**
     * Prefix joined with the activity class name, giving one counter per activity.
     */
    private static final String PREF_KEY_OPEN_ACTIVITY_COUNT = "open count -";

    /**
     * The stored default is 1, so the very first call returns 2. After resetExitActivityAdCount
     * sets 0, the next call returns 1. The new value is both stored and returned.
     */
    public static int updateExitActivityAdCount(Context context,String activityClassName) {
        int currentCount = PrefsStore.getInt(context, PREF_KEY_OPEN_ACTIVITY_COUNT + activityClassName, 1) + 1;
        PrefsStore.setInt(context, PREF_KEY_OPEN_ACTIVITY_COUNT + activityClassName, currentCount);
        return currentCount;
    }

    public static void resetExitActivityAdCount(Context context,String activityClassName) {
        PrefsStore.setInt(context, PREF_KEY_OPEN_ACTIVITY_COUNT + activityClassName, 0);
    }

    public interface Action {
        void action();
    }

    /**
     * Hashes the string's bytes, taken in the platform default charset, with MD5. Returns 32
     * lowercase hex digits, two per digest byte.
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // The 0xFF mask stops sign extension: byte -1 gives "ff" rather than "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads bytes below 16 to two digits: 0x0a gives "a", which becomes "0a", keeping
                // the output fixed-width.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    /**
     * Flips the stored flag and toasts the new state: a stored false becomes true and shows "Show
     * real ad".
     */
    public static void switchUsingRealOrTestId(Context context) {
        boolean isUsingAdIds = PrefsStore.getBoolean(context, PREF_KEY_USE_TEST_OR_AD_ID, false);
        PrefsStore.setBoolean(context, PREF_KEY_USE_TEST_OR_AD_ID, !isUsingAdIds);
        ToastHelper.toast(!isUsingAdIds ? "Show real ad" : "Show test ad",false, context);
    }
}
