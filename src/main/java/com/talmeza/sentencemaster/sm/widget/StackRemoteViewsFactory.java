/*
 * Supplies the rows of the widget list to a RemoteViewsService. loadItems reads the saved sentence
 * collection and the bookmarked flag, then fills items with one WidgetItem per sentence. getViewAt
 * turns one item into a RemoteViews row. onCreate and onDataSetChanged both reload using the "pref
 * key show bookmarked" preference, so the provider's tab clicks and refresh work by writing that
 * preference and then calling notifyAppWidgetViewDataChanged. Each row carries fill-in intents
 * that complete the provider's click template with the sentence id. Subclasses change the row
 * layout and text colour, and LightStackFactory also forces the bookmarked list.
 */
package com.talmeza.sentencemaster.sm.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.quiz.QuizUtils;
import app.quiz.CommonSentenceSource;
import app.quiz.Expressions1Source;
import app.quiz.DefaultSentenceLoader;
import app.quiz.SentencePatternSource;
import app.ui.SentenceRepository;
import app.ui.CustomDefStore;
import app.ui.DebugLog;
import app.ui.SentenceTagManager;
import app.ui.StringUtils;
import app.ui.DrawableUtils;
import app.ui.AppInfo;
import app.ui.SentenceTranslator;
import app.ui.SentenceFilters;
import app.ui.AppPreferences;
import app.ui.PlayControlPanel;
import app.ui.BookmarkLoader;
import app.ui.PrefsStore;
import app.model.Sentence;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.List;

public class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * The list the adapter reads: getCount and getViewAt use it, each load rebuilds it and
     * onDestroy empties it.
     */
    private List<WidgetItem> items = new ArrayList<>();
    private Context context;
    /**
     * Set from the intent in the constructor, then overwritten by every loadItems call.
     */
    private boolean bookmarked;

    StackRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;

        // Stores the id of the widget, not a position of an item in the list view
        PrefsStore.setInt(context, "widget id", intent
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        DebugLog.d("widget", "StackRemoteViewsFactory bookmarked: " + bookmarked);
        // onCreate calls loadItems right after construction, so this intent value is replaced by
        // the saved preference.
        bookmarked = intent.getBooleanExtra("intent extra bookmark", false);
    }

    // Clickable container of a list item
    private int getItemContainerId() {
        return R.id.widget_item_ll;
    }

    // This function load sentence to itemList
    public void loadItems(boolean bookmarkedIn) {
        this.bookmarked = bookmarkedIn;

        List<Sentence> items_sentence = new ArrayList<>();
        // With nothing saved, the default 2000 collection is used. Each branch below matches one
        // exact name; a name that matches none leaves items_sentence empty, so the widget shows
        // its empty indicator.
        final String savedCollectionWidget = PrefsStore.getPrefStringModePrivate(context, "sentence collection use in playlist, dialog's sentence or added in sentences", "English Sentence Master Default 2000 Sentences");
        // Only the non-default collections use the saved topic, to build their topic filter.
        String topic = PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic_data_privateMode(context);

        if ("English Sentence Master Default 2000 Sentences".equals(savedCollectionWidget)) { // default 2000, bookmarked or normal

            SentenceRepository sentenceRepo = new SentenceRepository();
            sentenceRepo.prepareData(StackWidgetService.getAppContext(), false, true, null);

            if (!bookmarked) { // normal case (default 2000)
                String group_auto_tag = WidgetPlayGroupMenu.getSavedPlayGroup(StackWidgetService.getAppContext());

                // The saved play group is split on "_". For example, "group_3" gives case "group"
                // with result[1] "3", which becomes "Group 3", and "tag_x" gives tag name "x". The
                // group and tag cases read result[1], so their saved values need a part after the
                // underscore.
                String[] result = group_auto_tag.split("_");
                String groupOrAutoPlay = result[0]; // Divide string to group, auto, tag

                // Get data for auto / group / tag case
                switch (groupOrAutoPlay) {
                    case "all": {
                        items_sentence = new ArrayList<>(SentenceRepository.getSentences(context,
                                null, "all, no filter", "All sentences", QuizUtils.getDefaultWordCount()));
                        break;
                    }
                    case "auto": {
                        // In auto mode, the saved playlist category is used as the group name.
                        String group_name = PlayControlPanel.getSavedPlayListCategory(StackWidgetService.getAppContext());

                        items_sentence = new ArrayList<>(SentenceRepository.getSentences(context,
                                null, "all, no filter", group_name, QuizUtils.getDefaultWordCount()));
                        break;
                    }
                    case "group": {
                        String group_name = "Group " + result[1];

                        items_sentence = new ArrayList<>(SentenceRepository.getSentences(context,
                                null, "all, no filter", group_name, QuizUtils.getDefaultWordCount()));
                        break;
                    }
                    case "tag": {
                        String tagName = result[1];
                        items_sentence = new ArrayList<>(SentenceTagManager.getTagSentenceInForeground(StackWidgetService.getAppContext(), tagName, "English Sentence Master Default 2000 Sentences"));
                        break;
                    }
                }
            } else { // bookmarked
                // Bookmarked rows of the default collection ignore both the play group and the
                // topic.
                items_sentence = new ArrayList<>(BookmarkLoader.getBookmarkedSentenceInForeground(StackWidgetService.getAppContext(), "English Sentence Master Default 2000 Sentences", null));

                // For bookmarked screen, there's no group, auto, tag available. Just show raw data
                items.clear();
                for (Sentence sentence : items_sentence) {
                    items.add(new WidgetItem(sentence));
                }
            }


        } else if ("English Common Expressions 1".equals(savedCollectionWidget)) {
            if (!bookmarked) {
                // The non-default collections filter by the saved topic unless the bookmarked list
                // is requested, which ignores the topic.
                items_sentence = Expressions1Source.loadSentences(context, SentenceFilters.FilterFactory.createFilterByTopic(topic));
            } else {
                items_sentence = BookmarkLoader.getBookmarkedSentenceInForeground(context, "English Common Expressions 1", null);
            }
        } else if ("English Common Expressions 2".equals(savedCollectionWidget)) {
            if (!bookmarked) {
                items_sentence = DefaultSentenceLoader.loadSentences(context, SentenceFilters.FilterFactory.createFilterByTopic(topic));
            } else {
                items_sentence = BookmarkLoader.getBookmarkedSentenceInForeground(context, "English Common Expressions 2", null);
            }
        } else if ("English Common Sentence Pattern".equals(savedCollectionWidget)) {
            if (!bookmarked) {
                items_sentence = SentencePatternSource.loadSentences(context, SentenceFilters.FilterFactory.createFilterByTopic(topic));
            } else {
                items_sentence = BookmarkLoader.getBookmarkedSentenceInForeground(context, "English Common Sentence Pattern", null);
            }
        } else if ("2000 Commonly Used Sentences".equals(savedCollectionWidget)) {
            if (!bookmarked) {
                items_sentence = CommonSentenceSource.loadSentences(context, SentenceFilters.FilterFactory.createFilterByTopic(topic));
            } else {
                items_sentence = BookmarkLoader.getBookmarkedSentenceInForeground(context, "2000 Commonly Used Sentences", null);
            }
        }

        // This last rebuild runs for every branch, so after each call items matches exactly the
        // sentences loaded in that call.
        items.clear();
        for (int i = 0; i < items_sentence.size(); i++) {
            items.add(new WidgetItem(items_sentence.get(i)));
        }
    }

    public int getItemLayoutId(Context context) {
        return R.layout.widget_item_transparent;
    }

    public int getItemTextColor(Context context) {
        // Base rows use White text; the subclasses override this per series code.
        return context.getResources().getColor(R.color.White);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id. Since hasStableIds returns true, the host may match rows
        // across reloads by position.
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        // null lets the launcher show its default loading view
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), getItemLayoutId(context));

        // If position is past the end, for example because the list shrank between getCount and
        // this call, an unfilled row is returned.
        if (position >= items.size()) return rv;

        Sentence sentence = items.get(position).sentence;

        // Set data for item
        rv.setTextViewText(R.id.tv, StringUtils.safelyTrim(sentence.sentenceContent));

        String content2 = sentence.sentenceContent2;
        // A null second or third content is shown as an empty string. The visibility calls below
        // then hide that view.
        rv.setTextViewText(R.id.tv2, content2 == null ? "" : StringUtils.makeSectionOfTextBold(content2, ""));

        String content3 = sentence.sentenceContent3;
        rv.setTextViewText(R.id.tv3, content3 == null ? "" : StringUtils.makeSectionOfTextBold(content3, ""));

        // tv4 shows the created definition, looked up with the sentence's tempSentenceIDForUse as
        // a string. The same lookup is repeated below, and an empty result hides tv4.
        rv.setTextViewText(R.id.tv4, CustomDefStore.getCreatedDef(context, sentence, "" + sentence.tempSentenceIDForUse));

        rv.setViewVisibility(R.id.tv2, sentence.sentenceContent2 != null ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(R.id.tv3, sentence.sentenceContent3 != null ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(R.id.tv4, !CustomDefStore.getCreatedDef(context, sentence, "" + sentence.tempSentenceIDForUse).isEmpty() ? View.VISIBLE : View.GONE);

        // The translation decides the final visibility of tv2
        if (SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
            // When translation is supported, tv2 shows the translation with its first letter
            // uppercased and overrides the content2 text and visibility set above. Otherwise tv2
            // is hidden even when content2 exists.
            rv.setTextViewText(R.id.tv2, StringUtils.safelyTrim(StringUtils.uppercaseFirstLetterAndIgnoreTheRest(SentenceTranslator.getSentenceTranslationAllCase(context, sentence, null))));
            rv.setViewVisibility(R.id.tv2, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.tv2, View.GONE);
        }

        // All four texts get the same colour from the overridable getItemTextColor.
        rv.setTextColor(R.id.tv, getItemTextColor(context));
        rv.setTextColor(R.id.tv2, getItemTextColor(context));
        rv.setTextColor(R.id.tv3, getItemTextColor(context));
        rv.setTextColor(R.id.tv4, getItemTextColor(context));

        int code = AppInfo.defineSeriesCode(context);
        if (code == 3) {
            // Only series code 3 sets the background image chosen by position, plus the landscape
            // image when the note-background preference is on. Other codes keep what the layout
            // defines.
            rv.setImageViewResource(R.id.widget_item_layout_bk, DrawableUtils.getRandomDrawableForWidget(position));

            if (AppPreferences.isNoteImageBackgroundForWidget(context) == true) {
                rv.setImageViewResource(R.id.widget_item_layout, DrawableUtils.getLandscapeDrawable(position));
                rv.setViewVisibility(R.id.widget_item_layout, View.VISIBLE);
            } else {
                rv.setViewVisibility(R.id.widget_item_layout, View.GONE);
            }
        }

        // Fill-in intents carry the sentence id to the provider's click template
        int seriesCode = AppInfo.defineSeriesCode(context);

        // Only series codes 1 and 2 make the whole item clickable
        if (seriesCode == 1 || seriesCode == 2) {
            // A click on the row sends "click button" false, which the provider turns into instant
            // case 1.
            Intent fillInIntent = new Intent();
            fillInIntent.putExtra("extra list view item", sentence.tempSentenceIDForUse);

            fillInIntent.putExtra("click button", false);
            rv.setOnClickFillInIntent(getItemContainerId(), fillInIntent);
        }

        // Play sound
        Intent fillInIntent2 = new Intent();
        fillInIntent2.putExtra("extra list view item", sentence.tempSentenceIDForUse);
        // The play button sends "click button" true, which gives instant case 5. It is bound for
        // every series, and AppInfo decides whether it is shown.
        fillInIntent2.putExtra("click button", true);
        rv.setOnClickFillInIntent(R.id.widget_button, fillInIntent2);
        rv.setViewVisibility(R.id.widget_button, AppInfo.getButtonPlayVisibility());

        // Delays each item by 500 ms
        try {
            System.out.println("Loading view " + position);
            // Each row takes at least half a second to build, so 20 rows take at least 10 s. If
            // the sleep is interrupted, the stack trace is printed and the row is still returned.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return rv;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single layout from getItemLayoutId, so one view type covers them all.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        // The first load uses the saved flag, so a new factory shows whichever tab was last
        // chosen.
        loadItems(PrefsStore.getBoolean(context, "pref key show bookmarked", false));

        // Delays creation by 3 seconds
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataSetChanged() {
        DebugLog.d("StackRemoteViewsFactory", "onDataSetChanged");
        // Called after notifyAppWidgetViewDataChanged; it reloads from the preference the provider
        // has just written.
        loadItems(PrefsStore.getBoolean(context, "pref key show bookmarked", false));
    }

    @Override
    public void onDestroy() {
        // Empties the rows when the host destroys the factory.
        items.clear();
    }
}
