package app.ui;

import android.content.Context;

import app.model.Sentence;

import java.util.List;

/**
 * Finds a sentence of a collection by the id the tag and bookmark lists store for it: the
 * tempSentenceIDForUse for the default collection, the sentenceStandardID for the others.
 */
public class ListLimiter {

    /**
     * The sentence with that stored id, or null when the collection has none (or is a pack not
     * loaded: the default collection, the built-in collections and packs loaded through
     * SentenceCollectionLoader are known here).
     */
    public static Sentence findSentenceByStandardID(Context context, String collection, String id) {
        if (id == null) return null;
        // A null collection counts as the default one, which is searched by tempSentenceIDForUse.
        if (collection == null || collection.equals(SentenceRepository.DEFAULT_COLLECTION)) {
            return SentenceRepository.getSentenceBySentenceId(context, id);
        }
        List<Sentence> loaded = SentenceCollectionLoader.getLoadedCollection(collection);
        // An already loaded pack is used first; otherwise a built-in collection is loaded now, on
        // this thread. An unknown pack gives null.
        if (loaded == null) loaded = SentenceCollectionLoader.loadBuiltInCollectionNow(context, collection);
        if (loaded == null) return null;
        for (Sentence sentence : loaded) {
            // The first sentence with that exact id wins.
            if (id.equals(sentence.sentenceStandardID)) return sentence;
        }
        return null;
    }
}
