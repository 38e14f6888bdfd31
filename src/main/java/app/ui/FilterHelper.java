package app.ui;

import android.content.Context;
import android.graphics.Typeface;

import app.callback.ResultCallback;
import app.listener.ReturnStringsListener;

import java.util.ArrayList;

/**
 * The sentence collections offered on the sentence screens, which one is current, and the filter
 * and font the collection loaders and lists use.
 */
public class FilterHelper {

    /**
     * These names are passed as they are to AppInfo.checkToAddModule and to the translator, so
     * they must match those keys exactly.
     */
    private static final String[] BUILT_IN_MODULES = {"2000 Commonly Used Sentences", "English Common Expressions 1",
            "English Common Expressions 2", "English Common Sentence Pattern"};

    public static void fetchFirebaseContentModuleInfo(Context context, ReturnStringsListener onModules, ResultCallback onError) {
        ContentModuleHelper.fetchFirebaseContentModuleInfo(context, onModules, onError);
    }

    /** The collection the sentence list shows: the one saved for the playlist. */
    public static String getDefaultContentKind(Context context) {
        return PlayControlPanel.getSavedPlayListForPlayList_sentenceCollection(context);
    }

    public static Typeface getFont_regular(Context context) {
        // The context is not used; this is always the system sans-serif face.
        return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    }

    /**
     * The part of a collection the loaders load. No app here narrows its collections, so it keeps
     * every sentence.
     */
    public static SentenceFilters.FilterFactory getSpecialFilter1(Context context) {
        return new SentenceFilters.FilterFactory(SentenceGroups.ITEM_ALL, SentenceFilters.KIND_ALL);
    }

    /**
     * The translated names of the collections this app offers: the default collection, the
     * built-in modules the app adds (AppInfo.checkToAddModule) and the server's content modules.
     */
    public static String[] getPackageTabsForFragmentSentence2(Context context) {
        ArrayList<String> tabs = new ArrayList<>();
        // The default collection is always the first tab. Tab positions follow the order of this
        // list.
        tabs.add(ResourceTranslator.createTranslate(context, SentenceRepository.DEFAULT_COLLECTION));
        for (String module : BUILT_IN_MODULES) {
            if (AppInfo.checkToAddModule(context, module)) tabs.add(ResourceTranslator.createTranslate(context, module));
        }
        // The trailing space is part of the name passed to both calls and must stay in both.
        if (AppInfo.checkToAddModule(context, "Your created sentences/phrases ")) {
            tabs.add(ResourceTranslator.createTranslate(context, "Your created sentences/phrases "));
        }
        // Server content modules come last, in the order they are returned.
        for (String module : ContentModuleHelper.getFirebaseContent_ModuleName(context)) {
            tabs.add(ResourceTranslator.createTranslate(context, module));
        }
        return ArrayUtils.listAsArray(tabs);
    }

    /**
     * The top tabs of the sentence list: the collections, then "Search", which opens the search
     * field.
     */
    public static String[] getPackageTabsForFragmentSentence(Context context) {
        // "Search" is always the last tab and is added here without translation.
        return ArrayUtils.combine(getPackageTabsForFragmentSentence2(context), new String[]{"Search"});
    }
}
