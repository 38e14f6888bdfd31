/*
 * Static helpers for the user's native-language choice and for a shared word-translation map. The
 * choice is stored as a list position under PrefsStore keys: showSelectLanguageDialog writes it, a
 * value of -1 sends getNativeLanguageSetting to a second, partial-support list, and the screenshot
 * export path moves the position forward one language per call. The map is built from a JSON asset
 * by prepareWordTranslationDataFromJsonFile, normally on the TranslationDataLoader AsyncTask
 * started by prepareWordTranslationDataInBackground. getWordsDef reads the map to build per-word
 * definition text, so the map must be loaded before getWordsDef runs.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.CompoundButton;

import app.helper.ContactHelper;
import app.callback.ActionCallback;
import app.listener.ActionCallback2;
import app.callback.ListDialogCallback;
import app.listener.ProgressListener;
import app.callback.ResultCallback;
import app.model.Sentence;
import app.model.TranslationModel;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageManager {

    /**
     * Assigned when the first load starts and never cleared in this class, so later calls made
     * while translationModals is still null start no second load.
     */
    private static TranslationDataLoader backgroundTask;

    /**
     * Null until the loader assigns the finished map; volatile so that a map written on the
     * background thread is visible to main-thread readers.
     */
    public static volatile HashMap<String, TranslationModel> translationModals;

    /**
     * Shared by every getWordsDef run; each run starts it again from an empty string in
     * doInBackground.
     */
    private static String resultText;
    /**
     * True from onPreExecute to onPostExecute of getWordsDef, so overlapping calls return at once.
     */
    private static boolean start;

    // for screenshot
    public static void actionSwitchLanguageForExportScreenshot(final Activity activity, final ResultCallback customResultCallback,
                                                               boolean isPaid, int language, final ActionCallback actionListener) {
        // Screenshot mode stays on across calls and is cleared only when the language index passes
        // the limit below.
        DevModeHelper.EXPORTING_SCREENSHOT_MODE = true;

        String[] languagesList = SentenceTranslator.getLanguagesList();

        // -1 means "the language after the stored one": a stored position of 3 gives 4.
        if (language == -1) {
            language = PrefsStore.getInt(activity, "pref key native language pos",
                    0) + 1;
        }

        // Paid runs stop after positions 0 to 4, other runs after the whole list; for example
        // isPaid with language 5 shows the closing dialog instead of switching.
        int limit = isPaid ? 5 : languagesList.length;
        if (language >= limit) {
            DevModeHelper.EXPORTING_SCREENSHOT_MODE = false;

            DialogHelper.showMessageDialog(activity, "Finish!", null
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // The caller learns that the run is over only after the dialog is
                            // dismissed, through action(false).
                            actionListener.action(false);

                        }
                    });
            return;
        }


        // The new position is stored before the name is returned, so the next call with -1 moves
        // on from it.
        PrefsStore.setInt(activity, "pref key native language pos",
                language);

        AppSettings.setAppStringSetting(activity, "pref key native language script code",
                SentenceTranslator.getScripts(language));

        AppSettings.setAppStringSetting(activity, "pref key native standard google translate language code",
                SentenceTranslator.getStandardGoogleTranslateLanguageCode(language));

        // For language 0 this gives "1_" followed by the first list entry, so the numbers in the
        // names start at 1.
        String fileNameWithoutNum
                = (language + 1) + "_" + languagesList[language];

        if (customResultCallback != null) {
            customResultCallback.returnResult(fileNameWithoutNum);
        }
    }


    /**
     * Lists the same languages in the same order as the JSON fields passed to the TranslationModel
     * constructor in prepareWordTranslationDataFromJsonFile.
     */
    public static String[] getLanguage() {
        ArrayList<String> language = new ArrayList<>();

        language.add("english");
        language.add("vietnamese");

        language.add("spanish");
        language.add("esperanto");

        language.add("arabia");
        language.add("albania");
        language.add("armenia");
        language.add("azerbaijan");
        language.add("polish");

        language.add("persian");
        language.add("bantu");
        language.add("basque");
        language.add("belarus");
        language.add("bengal");
        language.add("bosnia");

        language.add("portuguese");

        language.add("bulgaria");
        language.add("catalan");
        language.add("cebuano");
        language.add("chichewa");
        language.add("corsi");
        language.add("creole");
        language.add("croatia");
        language.add("jews");

        language.add("danish");

        language.add("german");
        language.add("estonia");
        language.add("filipino");
        language.add("frisian");
        language.add("gael scotland");
        language.add("galicia");
        language.add("george");
        language.add("gujarat");
        language.add("dutch");
        language.add("dutch (South Africa)");

        language.add("korean");
        language.add("hausa");
        language.add("hawaii");
        language.add("hindi");
        language.add("hmong");
        language.add("hungary");


        language.add("greek");
        language.add("icelandic");
        language.add("igbo");
        language.add("indonesian");
        language.add("ireland");
        language.add("java");

        language.add("kananda");
        language.add("kazakh");
        language.add("khmer");
        language.add("kurd");
        language.add("kyrgyz");

        language.add("lao");
        language.add("latin");
        language.add("latvia");
        language.add("litva");
        language.add("luxembourg");

        language.add("malay");
        language.add("macedonia");
        language.add("malagasy");
        language.add("malayalam");
        language.add("malta");
        language.add("maori");
        language.add("marathi");
        language.add("mongolian");
        language.add("myanmar");

        language.add("norway");
        language.add("nepal");

        language.add("russian");

        language.add("japanese");

        language.add("pashto");

        language.add("french");
        language.add("Finnish");
        language.add("punjab");

        language.add("romanian");

        language.add("samoa");
        language.add("czech");
        language.add("serbia");
        language.add("sesotho");
        language.add("shona");
        language.add("sindhi");
        language.add("sinhala");
        language.add("slovak");
        language.add("slovenia");
        language.add("somalia");
        language.add("sunda");
        language.add("swahili");

        language.add("tajik");
        language.add("tamil");
        language.add("telugu");
        language.add("thai");
        language.add("turkish");

        language.add("swedish");
        language.add("chinese (Simplified)");
        language.add("chinese (Traditional)");
        language.add("ukraine");
        language.add("urdu");
        language.add("uzbek");

        language.add("wales");

        language.add("italian");
        language.add("yiddish");
        language.add("yoruba");
        language.add("zulu");



        // Each name goes through StringUtils.uppercaseFirstLetter into an array of the same size
        // and order.
        String[] mLanguage = new String[language.size()];
        for (int i = 0; i < language.size(); i++) {

            mLanguage[i] = StringUtils.uppercaseFirstLetter(language.get(i));
        }
        return
                mLanguage;
    }


    /**
     * Returns the full-support language when its stored position is usable, otherwise the
     * partial-support one, and null when neither position is in range.
     */
    public static String getNativeLanguageSetting(Context context) {
        // the language which has exactly translation of sentence to display
        int nativeLanguageLangNamePos = PrefsStore.getInt(context, "pref key native language pos", 0);
        String[] languageList = SentenceTranslator.getLanguagesList();
        // The "Can't find your language?" action stores -1 here, which makes this check fail and
        // sends the lookup to the partial-support position.
        if (nativeLanguageLangNamePos != -1 && nativeLanguageLangNamePos < languageList.length) {
            return languageList[nativeLanguageLangNamePos];
        }

        // the language which can only be used to display word's meaning only
        int nativeLanguagePartialLangNamePos
                = PrefsStore.getInt(context, "pref key native language pos which has word's meaning but has no sentence's translation", 0);
        String[] languagePartialSupport = SentenceTranslator.getPartialSupportedLanguagesList();
        if (nativeLanguagePartialLangNamePos != -1 && nativeLanguagePartialLangNamePos < languagePartialSupport.length) {
            return languagePartialSupport[nativeLanguagePartialLangNamePos];
        }

        return null;
    }

    /**
     * translationModals must already be loaded; the callback receives the combined text on the
     * main thread.
     */
    public static void getWordsDef(final Context context, final Sentence sentence, final ActionCallback2 customActionListener) {

        // A call made while an earlier run is still going returns at once, so its callback never
        // fires.
        if (start) {
            return;
        }
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                resultText = "";
                for (String word : sentence.getWords()) {

                    // The lookup uses the trimmed word, but the output line keeps the word as it
                    // appears in the sentence.
                    if (translationModals.containsKey(word.trim())) {
                        TranslationModel model = translationModals.get(word.trim());

                        // For the words cat and dog with native definitions "mèo" and "" this
                        // yields "cat: (mèo) " and "dog: "; an empty definition leaves only the
                        // word and colon.
                        String text = word + ": " + (!model.getNativeDef(context).isEmpty() ? "(" +
                                model.getNativeDef(context).trim() + ") " : "");

                        // Lines after the first get a leading newline, so the result has no
                        // trailing separator: "cat: (mèo) \ndog: ".
                        if (!resultText.isEmpty()) {
                            text = "\n" + text;
                        }

                        resultText = resultText.concat(text);

                    }
                }
                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Runs on the main thread after doInBackground has finished, handing over the
                // shared resultText.
                if (customActionListener != null) {
                    customActionListener.takeAction(resultText);
                }

                start = false;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the thread that calls executeOnExecutor, before the
                // background work starts.
                start = true;
            }


            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Parses the whole asset synchronously; the background loader calls it with a null progress
     * listener, so the progress branch runs only for direct callers.
     */
    public static void prepareWordTranslationDataFromJsonFile(final Context context,
                                                              ProgressListener customProgressListener) {
        String jsonString = JsonLoader.loadJSONFromAsset(context, "___for_all_apps_english_words_google_translate_data_1__esm_word.json");

        ArrayList<JSONObject> jsonObjectArrayList = JsonLoader.parseJsonStringToListOfJSONObject(jsonString);

        // The map is filled locally and assigned only once complete, so readers on other threads
        // never see a partly filled map; prepareWordTranslationDataInBackground treats any non-null
        // map as ready.
        HashMap<String, TranslationModel> loadedModals = new HashMap<>();

        // The progress denominator is the list size minus SentenceRepository.getLimit of that
        // size; with 1000 objects and a limit of 200 it is 800.
        int maxCount = jsonObjectArrayList.size() - SentenceRepository.getLimit(jsonObjectArrayList.size());
        int count = 0;

        for (int i = 0; i < jsonObjectArrayList.size(); i++) {
            JSONObject jsonObject = jsonObjectArrayList.get(i);

            // If any listed key is missing, getString throws JSONException, the entry is left out
            // of the map, and count still advances.
            try {
                // Add your data to the modal
                TranslationModel translationModel = new TranslationModel(
                        jsonObject.getString("english"),
                        jsonObject.getString("vietnamese"),
                        jsonObject.getString("spanish"),
                        jsonObject.getString("esperanto"),
                        jsonObject.getString("arabia"),
                        jsonObject.getString("albania"),
                        jsonObject.getString("armenia"),
                        jsonObject.getString("azerbaijan"),
                        jsonObject.getString("polish"),
                        jsonObject.getString("persian"),
                        jsonObject.getString("bantu"),
                        jsonObject.getString("basque"),
                        jsonObject.getString("belarus"),
                        jsonObject.getString("bengal"),
                        jsonObject.getString("bosnia"),
                        jsonObject.getString("portuguese"),
                        jsonObject.getString("bulgaria"),
                        jsonObject.getString("catalan"),
                        jsonObject.getString("cebuano"),
                        jsonObject.getString("chichewa"),
                        jsonObject.getString("corsi"),
                        jsonObject.getString("creole"),
                        jsonObject.getString("croatia"),
                        jsonObject.getString("jews"),
                        jsonObject.getString("danish"),
                        jsonObject.getString("german"),
                        jsonObject.getString("estonia"),
                        jsonObject.getString("filipino"),
                        jsonObject.getString("frisia"),
                        jsonObject.getString("gael scotland"),
                        jsonObject.getString("galicia"),
                        jsonObject.getString("george"),
                        jsonObject.getString("gujarat"),
                        jsonObject.getString("dutch"),
                        jsonObject.getString("dutch_sa"),
                        jsonObject.getString("korean"),
                        jsonObject.getString("hausa"),
                        jsonObject.getString("hawaii"),
                        jsonObject.getString("hindi"),
                        jsonObject.getString("hmong"),

                        jsonObject.getString("hungary"),
                        jsonObject.getString("greek"),
                        jsonObject.getString("icelandic"),
                        jsonObject.getString("igbo"),
                        jsonObject.getString("indonesian"),
                        jsonObject.getString("ireland"),
                        jsonObject.getString("java"),
                        jsonObject.getString("kananda"),
                        jsonObject.getString("kazakh"),
                        jsonObject.getString("khmer"),
                        jsonObject.getString("kurd"),
                        jsonObject.getString("kyrgyz"),
                        jsonObject.getString("lao"),
                        jsonObject.getString("latin"),
                        jsonObject.getString("latvia"),
                        jsonObject.getString("litva"),
                        jsonObject.getString("luxembourg"),
                        jsonObject.getString("malay"),
                        jsonObject.getString("macedonia"),
                        jsonObject.getString("malagasy"),
                        jsonObject.getString("malayalam"),
                        jsonObject.getString("malta"),
                        jsonObject.getString("maori"),
                        jsonObject.getString("marathi"),
                        jsonObject.getString("mongolian"),
                        jsonObject.getString("myanmar"),
                        jsonObject.getString("norway"),
                        jsonObject.getString("nepal"),

                        jsonObject.getString("russian"),

                        jsonObject.getString("japanese"),

                        jsonObject.getString("pashto"),

                        jsonObject.getString("french"),
                        jsonObject.getString("findland"),
                        jsonObject.getString("punjab"),


                        jsonObject.getString("romanian"),

                        jsonObject.getString("samoa"),
                        jsonObject.getString("czech"),
                        jsonObject.getString("serbia"),
                        jsonObject.getString("sesotho"),
                        jsonObject.getString("shona"),
                        jsonObject.getString("sindhi"),
                        jsonObject.getString("sinhala"),
                        jsonObject.getString("slovak"),
                        jsonObject.getString("slovenia"),
                        jsonObject.getString("somalia"),
                        jsonObject.getString("sunda"),
                        jsonObject.getString("swahili"),

                        jsonObject.getString("tajik"),
                        jsonObject.getString("tamil"),
                        jsonObject.getString("tegulu"),
                        jsonObject.getString("thai"),
                        jsonObject.getString("turkish"),
                        jsonObject.getString("swedish"),
                        jsonObject.getString("chinese_simplify"),
                        jsonObject.getString("chinese_complicated"),
                        jsonObject.getString("ukrain"),
                        jsonObject.getString("urdu"),
                        jsonObject.getString("uzbek"),

                        jsonObject.getString("wales"),
                        jsonObject.getString("italian"),
                        jsonObject.getString("yiddish"),
                        jsonObject.getString("yoruba"),
                        jsonObject.getString("zulu")

                );
                // Entries are keyed by their "english" text; a later object with the same text
                // replaces an earlier one.
                loadedModals.put(jsonObject.getString("english"), translationModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Update progress
            count += 1;

            if (customProgressListener != null) {
                // With maxCount 800, progress after 400 objects is 400*100/800 = 50; a zero
                // denominator reports 0 instead of dividing.
                int progress = maxCount != 0 ? (count * 100 / maxCount) : 0;
                customProgressListener.updateProgress(progress);
            }
        }
        translationModals = loadedModals;
    }


    public static void prepareWordTranslationDataInBackground(final Context context,
                                                              final ActionCallback customActionListener1,
                                                              final ActionCallback customActionListener2, final ProgressListener customProgressListener) {
        // When the map is already loaded, only the second listener is called, at once and on the
        // caller's thread.
        if (translationModals != null) {
            if (customActionListener2 != null) {
                customActionListener2.action(false);
            }
            return;
        }

        // Only the first caller's listeners are attached to the task; a caller arriving while it
        // runs gets no callback from this method.
        if (backgroundTask == null) {

            DebugLog.d("abcdfiz", "1");
            backgroundTask
                    = new TranslationDataLoader(new WeakReference<>(context), customActionListener1, customActionListener2);
            // The thread-pool executor lets this load run alongside other AsyncTasks instead of
            // waiting behind them.
            backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            DebugLog.d("abcdfiz", "2");
        }

    }


    public static void showSelectLanguageDialog(final Context context, final Activity activity, final ActionCallback customActionListener) {
        DebugLog.d("OGH", "showSelectLanguageDialog");
        String[] tmpLanguage = SentenceTranslator.getLanguagesList();
        // The stored position preselects the current choice in the dialog.
        final int language = PrefsStore.getInt(context, "pref key native language pos", 0);

        DialogHelper.showCustomGenericListDialog(activity, "Select your mother language",
                tmpLanguage, null,
                SentenceTranslator.getLanguageIconsList(), null, language, new ListDialogCallback() {
                    @Override
                    public void action(DialogInterface dialog, String[] tmpPrefKeys, int position) {

                        // Picking an entry stores its position and that language's script code,
                        // then notifies the caller.
                        PrefsStore.setInt(context, "pref key native language pos", position);

                        AppSettings.setAppStringSetting(context, "pref key native language script code", SentenceTranslator.getScripts(position));

                        if (customActionListener != null) {
                            customActionListener.action(false);
                        }
                    }
                }, true, null, null,
                "", false, "", true, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    }
                }, AppInfo.defineAppIsLearningEnglishAppNoNativeDef(context) ? "Can't find your language?" : null

                , new ActionCallback() {
                    @Override
                    public void action(boolean isLastTry) {

                        // Storing -1 marks the full-support choice as unset, so
                        // getNativeLanguageSetting uses the partial-support choice made in the
                        // next dialog.
                        PrefsStore.setInt(context,
                                "pref key native language pos", -1);

                        showSelectPartialSupportLanguageDialog(context, activity, customActionListener);

                    }
                }
        );


    }

    private static void showSelectPartialSupportLanguageDialog(final Context context, Activity activity, final ActionCallback customActionListener) {
        // Preselects the previous partial-support choice, which defaults to position 0.
        final int language = PrefsStore.getInt(context,
                "pref key native language pos which has word's meaning but has no sentence's translation", 0);

        DialogHelper.showCustomGenericListDialog(context, "Select a language \n*Support word's meaning only",
                SentenceTranslator.getPartialSupportedLanguagesList(), null,
                null, null, language, new ListDialogCallback() {
                    @Override
                    public void action(DialogInterface dialog, String[] tmpPrefKeys, int position) {

                        // Only the partial position is written; the main position keeps the -1 set
                        // before this dialog opened.
                        PrefsStore.setInt(context,
                                "pref key native language pos which has word's meaning but has no sentence's translation", position);

                        if (customActionListener != null) {
                            customActionListener.action(false);
                        }
                    }
                }, true, null, null,
                ResourceTranslator.createTranslateByID(context, R.string.message_select_language), false, "", true, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    }
                }, "Request a language", new ActionCallback() {
                    @Override
                    public void action(boolean isLastTry) {
                        // The extra button opens an email request for an unsupported language
                        // through ContactHelper.
                        ContactHelper.sendEmail(context, activity,
                                "Support language request: Can not find my language",
                                "Please support ...(your language");
                    }
                }
        );


    }

    /**
     * Runs the JSON load off the main thread, calling the first listener before the load and the
     * second after it, both on the main thread.
     */
    private static class TranslationDataLoader extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference keeps the task from holding the Context alive while it runs.
         */
        WeakReference<Context> weakReference;
        ActionCallback customActionListener1, customActionListener2;

        public TranslationDataLoader(WeakReference<Context> weakReference, ActionCallback customActionListener1,
                                     ActionCallback customActionListener2) {
            this.weakReference = weakReference;
            this.customActionListener1 = customActionListener1;
            this.customActionListener2 = customActionListener2;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // get() returns null if the Context has been collected, and that null is passed on to
            // the loader.
            prepareWordTranslationDataFromJsonFile(weakReference.get(), null);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // By this point the map has been assigned, so the listener can read translationModals.
            if (customActionListener2 != null) {
                customActionListener2.action(false);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Called before doInBackground starts, for example so the caller can show a loading
            // state.
            if (customActionListener1 != null) {
                customActionListener1.action(false);
            }
        }


        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
}
