/*
 * Builds the lists of app promotions shown to the user, as AppPromo entries pairing a code and
 * title with drawable resources. getMainAppPromote shuffles what getAllConsSeriesApps returns into
 * an array. createSentenceMasterAppPromote reshapes the fixed entries from
 * createConversationSeries1AppPromote into a list with trimmed titles and prefixed codes.
 */
package app.ui;

import android.content.Context;

import com.edu.learning.app.model.AppPromo;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.Collections;

public class AppPromoUtil {

    private static final int ENVOCA = 1723;

    /**
     * Returns a new, empty list on every call, so getMainAppPromote has nothing to shuffle and
     * returns an array of length zero.
     */
    public static ArrayList<AppPromo> getAllConsSeriesApps(Context context) {
        ArrayList<AppPromo> commonAppArr = new ArrayList<>();

        return commonAppArr;
    }


    /**
     * @return the promoted apps in random order
     */
    public static AppPromo[] getMainAppPromote(Context context) {
        AppPromo[] promoArr;
        ArrayList<AppPromo> promoList = new ArrayList<>();

        // The entries are added to a list this method owns before Collections.shuffle reorders it
        // in place; shuffling an empty list does nothing.
        promoList.addAll(getAllConsSeriesApps(context));
        Collections.shuffle(promoList);

        // The array takes the list's size and copies its shuffled order, so an empty list gives an
        // empty array.
        promoArr = new AppPromo[promoList.size()];
        for (int i = 0; i < promoList.size(); i++) {
            promoArr[i] = promoList.get(i);
        }
        return promoArr;
    }


    /**
     * Builds promotes from the conversation series 1 apps, with "Conversation(s)" removed from the titles
     * and the full package name as the app code.
     */
    public static ArrayList<AppPromo> createSentenceMasterAppPromote(Context context) {
        // When the source array is empty the loop below does not run and an empty list is
        // returned.
        AppPromo[] mainAppPromotes = createConversationSeries1AppPromote(context);

        int sz = mainAppPromotes.length;

        ArrayList<AppPromo> promoArrayList = new ArrayList<>();
        for (int i = 0; i < sz; i++) {
            AppPromo md = mainAppPromotes[i];
            String title = md.title;
            // "Conversations" must be removed before "Conversation"; in the other order the
            // singular match would also hit the plural and leave a stray "s" in the title.
            title = title.replace("Conversations", "");
            title = title.replace("Conversation", "");
            // The source entry's code becomes the suffix of a fixed package prefix and is passed
            // as the second constructor argument, while the first is left empty; a fixed small
            // icon replaces the source's second drawable.
            String appCode = "com.example.apps." + md.code;
            promoArrayList.add(new AppPromo("", appCode, title, md.description, md.drawableID1, R.drawable.small_notification_icon_logo));
        }
        return promoArrayList;
    }

    public static AppPromo[] createConversationSeries1AppPromote(Context context) {
        AppPromo[] mainAppPromotes = new AppPromo[0];
        // Entries are filled in only when this check returns true; otherwise the zero-length array
        // created above is returned and callers get no promotions.
        if (AppInfo.defineAppIsLearningEnglishAppOpen(context)) {
            mainAppPromotes = new AppPromo[]{
                    new AppPromo("en2", "", "English Sentence Master 2", "", R.mipmap.logo2_en2, R.mipmap.logo2_en2),
                    new AppPromo("english_grammar_practice", "", "British English Phrases, Sentences & Grammar", "", R.mipmap.logo2_br_en_sen_gra1, R.mipmap.logo2_br_en_sen_gra1),
                    new AppPromo("english_grammar_practice2", "", "British English Phrases, Sentences & Grammar 2", "", R.mipmap.logo2_br_en_sen_gra2, R.mipmap.logo2_br_en_sen_gra2),
                    new AppPromo("english_sentence_for_vietnamese", "", "500 Common English sentences & phrases \n(with Vietnamese translation)", "", R.mipmap.logo2_en_sen_for_vi, R.mipmap.logo2_en_sen_for_vi),
                    new AppPromo("english_sentences_for_german", "", "Common English sentences for German", "", R.mipmap.logo2_en_sen_for_ge, R.mipmap.logo2_en_sen_for_ge),
                    new AppPromo("english_sentence_for_russian_beginner", "", "English sentences & phrases for Russian beginner", "", R.mipmap.logo2_en_sen_for_ru, R.mipmap.logo2_en_sen_for_ru),
                    new AppPromo("english_sentence_for_portuguese", "", "1400 basic English phrases for Portuguese", "", R.mipmap.logo2_en_sen_for_po, R.mipmap.logo2_en_sen_for_po),
                    new AppPromo("english_sentences_for_chinese", "", "Common English sentences for Chinese", "", R.mipmap.logo2_en_sen_for_cn, R.mipmap.logo2_en_sen_for_cn),
            };

        }
        switch (AppInfo.getLanguage()) {
            case "english":
            default:
                break;
        }
        return mainAppPromotes;
    }


}
