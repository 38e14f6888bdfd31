/*
 * Reads typed values from Firebase Remote Config and starts its fetch and activate steps,
 * reporting completion through an ActionCallback. Every method looks up the shared
 * FirebaseRemoteConfig singleton again and stores it in the instance field, so the field only ever
 * holds that singleton and get() can hand out a fresh helper each time. Each of the three loading
 * methods first applies a one-hour minimum fetch interval and the defaults from the
 * remote_config_defaults XML resource before its own call. The key constants name the parameters,
 * and getReport lists a sorted selection of them with their current string values for display.
 */
package app.ui;

import android.app.Activity;

import app.callback.ActionCallback;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;

public class FirebaseConfigHelper {

    /**
     * Log tag, used only for the fetch-and-activate debug message.
     */
    private static final String TAG = "FirebaseConfigHelper";

    public static final String KEY_VERSION_FIX_CONTENT_DATA = "version_FixContentData";

    public static final String KEY_VERSION_FIX_AUDIO_DATA = "version_FixAudioData";

    public static final String KEY_VERSION_APP_TRANSLATION = "version_AppTranslationData";

    public static final String KEY_FEATURE_DOWNLOAD_AUDIO_FILE = "feature_download_audio_file";

    public static final String KEY_FEATURE_IN_APP_UPDATE = "feature_in_app_update";

    public static final String KEY_FEATURE_IN_APP_REVIEW = "feature_in_app_review";

    public static final String KEY_FEATURE_AUTHENTICATION = "feature_firebase_authentication";

    public static final String KEY_FEATURE_AUTO_START_DOWNLOADING_AUDIO_FILES = "feature_auto_start_to_download_audio_files_of_extra_package";

    public static final String KEY_FEATURE_CHECK_ERROR_AND_REPLACE = "feature_check_and_replace_audio";

    public static final String KEY_FEATURE_SMART_NIGHT_THEME_SWITCH = "feature_smart_night_theme_switch";

    public static final String KEY_FEATURE_USER_CREATED_SENTENCE_DATA_BACKUP = "feature_users_created_sentence_or_phrases_backup";

    public static final String KEY_FEATURE_ALLOW_SETTING_OPTION_READ_SENTENCE_BY_TTS_ONLY = "feature_allow_setting_option_to_play_sentence_by_tts_only";

    public static final String KEY_FEATURE_ALLOW_SETTING_OPTION_SELECT_TTS_LANGUAGE = "feature_allow_setting_option_to_select_tts_language";

    public static final String KEY_ATTR_WORD_KIND_TOPIC_FRONT = "attr_word_kind_topic_front";

    public static final String KEY_ATTR_AUTO_DOWNLOAD_LIST_SIZE_LIMIT = "attr_auto_start_to_download_audio_files_list_size_limit";

    public static final String KEY_ATTR_APPLY_LOCK_TIME_ACT_PRACTICE = "attr_apply_lock_time_activity_practice";

    public static final String KEY_ATTR_DEFAULT_THEME = "attr_default_theme";

    public static final String KEY_ATTR_SHOW_ADS_WHEN_SELECT_THEME = "attr_show_reward_ads_when_selecting_theme";

    public static final String KEY_ATTR_CENTRALIZE_LIST_ITEM_LAYOUT_WITH_SERIES1 = "attr_center_list_item_layout";

    public static final String KEY_ATTR_ENABLE_FB_AUDIOS_URL = "attr_enable_audios_firebase_url";

    public static final String KEY_ATTR_FB_AUDIOS_URL = "uri_audios_3_extra_sentences_package_modules";

    /**
     * Holds the singleton; each method reassigns it before use, so no state carries between calls.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Returns a new helper on every call; this is cheap because the helper carries no state of its
     * own.
     */
    public static FirebaseConfigHelper get() {
        return new FirebaseConfigHelper();
    }

    /**
     * Returns the active value for the key, falling back to the set defaults and then to the
     * library's static default of false when neither has it.
     */
    public boolean getBooleanAppFirebaseConfig(String key) {
        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        return mFirebaseRemoteConfig.getBoolean(key);
    }

    public String getStringAppFirebaseConfig(String key) {
        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        return mFirebaseRemoteConfig.getString(key);
    }

    /**
     * Values that cannot be parsed as a number fall back to the library default of 0, as in
     * getDoubleAppFirebaseConfig.
     */
    public long getLongAppFirebaseConfig(String key) {
        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        return mFirebaseRemoteConfig.getLong(key);
    }

    public double getDoubleAppFirebaseConfig(String key) {
        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        return mFirebaseRemoteConfig.getDouble(key);
    }

    /**
     * Makes the last fetched values live without fetching; the callback gets the task's success
     * flag and is skipped when null.
     */
    public void activateFirebaseConfig(final ActionCallback customActionListener) {
        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();

        // 3600 seconds: a fetch within an hour of the last successful one is served from the cache
        // instead of the server.
        configSettings.setMinimumFetchIntervalInSeconds(3600);
        FirebaseRemoteConfigSettings settings = configSettings.build();

        // The settings and defaults calls return tasks that are not awaited here; the activate
        // call below is issued straight after them.
        mFirebaseRemoteConfig.setConfigSettingsAsync(settings);

        // Set default Remote Config parameter values.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        mFirebaseRemoteConfig.activate().addOnCompleteListener(task -> {
            if (customActionListener != null) {
                customActionListener.action(task.isSuccessful());
            }
        });
    }

    /**
     * Downloads values without activating them, so the getters keep returning the old set until
     * activateFirebaseConfig or fetchAndActivateFirebaseConfig runs.
     */
    public void fetchFirebaseConfig(final ActionCallback customActionListener) {
        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();

        configSettings.setMinimumFetchIntervalInSeconds(3600);
        FirebaseRemoteConfigSettings settings = configSettings.build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(settings);

        // Set default Remote Config parameter values.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        mFirebaseRemoteConfig.fetch().addOnCompleteListener(task -> {
            if (customActionListener != null) {
                customActionListener.action(task.isSuccessful());
            }
        });
    }

    /**
     * Fetches and activates in one task whose listener is tied to the activity, so the listener is
     * removed when the activity stops.
     */
    public void fetchAndActivateFirebaseConfig(final Activity activity, final ActionCallback customActionListener) {
        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();

        configSettings.setMinimumFetchIntervalInSeconds(3600);
        FirebaseRemoteConfigSettings settings = configSettings.build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(settings);

        // Set default Remote Config parameter values.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity, task -> {
            if (task.isSuccessful()) {
                // getResult() is true when newly fetched values were activated and false when the
                // active set was already current.
                DebugLog.d(TAG, "Config params updated: " + task.getResult().booleanValue());
            }

            // The callback receives true whether or not the task succeeded; a failure shows only
            // as the missing debug log.
            if (customActionListener != null) {
                customActionListener.action(true);
            }
        });
    }

    /**
     * Keys shown by getReport, mixing the constants with literal keys that have no constant in
     * this class.
     */
    private String[] configKeys() {
        return new String[]{
                KEY_VERSION_FIX_CONTENT_DATA,
                KEY_VERSION_FIX_AUDIO_DATA,
                KEY_VERSION_APP_TRANSLATION,
                KEY_FEATURE_DOWNLOAD_AUDIO_FILE,
                KEY_FEATURE_IN_APP_UPDATE,
                KEY_FEATURE_IN_APP_REVIEW,
                KEY_FEATURE_AUTHENTICATION,
                KEY_FEATURE_AUTO_START_DOWNLOADING_AUDIO_FILES,
                KEY_FEATURE_CHECK_ERROR_AND_REPLACE,
                KEY_FEATURE_SMART_NIGHT_THEME_SWITCH,
                KEY_FEATURE_USER_CREATED_SENTENCE_DATA_BACKUP,
                KEY_FEATURE_ALLOW_SETTING_OPTION_READ_SENTENCE_BY_TTS_ONLY,
                KEY_FEATURE_ALLOW_SETTING_OPTION_SELECT_TTS_LANGUAGE,
                KEY_ATTR_WORD_KIND_TOPIC_FRONT,
                KEY_ATTR_AUTO_DOWNLOAD_LIST_SIZE_LIMIT,
                "show_inters_switch_topic",
                "step_show_inters_switch_topic",
                KEY_ATTR_DEFAULT_THEME,
                KEY_ATTR_SHOW_ADS_WHEN_SELECT_THEME,
                "show_banner1",
                "show_banner2",
                "show_reward_custom_sen",
                "step_show_reward_custom_sen",
                KEY_ATTR_CENTRALIZE_LIST_ITEM_LAYOUT_WITH_SERIES1,
                KEY_ATTR_AUTO_DOWNLOAD_LIST_SIZE_LIMIT,
                KEY_ATTR_ENABLE_FB_AUDIOS_URL,
                KEY_ATTR_FB_AUDIOS_URL
        };
    }

    /**
     * Copies the keys to a list, sorts it alphabetically, then builds one entry per key, such as
     * "attr_default_theme\n\nValue: " followed by that key's value. Every value is read as a
     * string whatever its type, and nothing is fetched here.
     */
    public String[] getReport() {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> configKeys = ArrayUtils.arrayAsList(configKeys());
        SentenceSorter.sortByAlphabet_Strings(configKeys);

        for (String configKey : configKeys) {
            list.add(configKey + "\n\nValue: " + FirebaseConfigHelper.get().getStringAppFirebaseConfig(configKey));
        }

        return ArrayUtils.listAsArray(list);
    }
}
