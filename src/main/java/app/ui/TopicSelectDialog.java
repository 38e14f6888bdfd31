/*
 * Builds the topic picker as a view inflated into the caller's container. The show method copies
 * the two topic sets, wires the options, the search field, the collection switch and Ok/Cancel,
 * and then adds the panel. showSet decides which set is shown and refreshList rebuilds the adapter
 * from that set filtered by searchText, recording in visible the set index behind each row.
 * checkedRow counts rows rather than topics, so getCheckedTopic maps it through visible, and every
 * rebuild resets it. resetData swaps in new sets and updates the views only after the panel has
 * been shown.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;

import app.callback.ActionCallback;
import app.callback.ListDialogCallback;
import app.callback.ResultCallback;
import app.callback.TopicsCallback;
import app.model.TopicItem;

/**
 * The topic picker laid over a screen: the topics of a collection in one or two sets (switched by
 * two options), a search field, and, when the caller allows it, a way to switch collection. On
 * "Ok" the chosen option and topic are reported; resetData shows the topics of another
 * collection in the open panel.
 */
public class TopicSelectDialog {

    /**
     * Untranslated names offered by the collection switch. Only the displayed copies are
     * translated, and the picked index maps back here, so changeCollectionListener always receives
     * an untranslated name.
     */
    private static final String[] COLLECTIONS = {
            "English Sentence Master Default 2000 Sentences",
            "English Common Expressions 2",
            "English Common Expressions 1",
            "English Common Sentence Pattern",
            "2000 Commonly Used Sentences"
    };

    private Context context;
    private View panel;
    private ListView listView;
    private String collection;
    private String firstOption;
    private String secondOption;
    /**
     * Copies of the caller's lists; the items themselves are shared. An empty topics2 means there
     * is a single set, and both options are hidden.
     */
    private ArrayList<TopicItem> topics1 = new ArrayList<>();
    private ArrayList<TopicItem> topics2 = new ArrayList<>();
    /**
     * Can only be true while topics2 has items, because showSet forces it to false otherwise.
     */
    private boolean showingSecondSet = false;
    /** Positions in the shown set of the rows that pass the search. */
    private final ArrayList<Integer> visible = new ArrayList<>();
    /**
     * Trimmed and lower-cased; when it is empty, every topic of the shown set gets a row.
     */
    private String searchText = "";
    /**
     * Row index in the current adapter, or -1 when no row is checked.
     */
    private int checkedRow = -1;

    public void showCustomSelectTopicListDialog(final ViewGroup container, final Activity activity, String title, String collection,
                                                String firstOption, String secondOption,
                                                ArrayList<TopicItem> topicItems, ArrayList<TopicItem> otherTopicItems,
                                                String[] data1, String[] data2, Spannable[] spannables, String[] subData1, String[] subData2,
                                                String selected, int[] iconIds, int position, TopicItem currentTopic,
                                                final ResultCallback optionListener, final ListDialogCallback rowListener,
                                                String extraText, final ActionCallback onCancel,
                                                final ResultCallback changeCollectionListener, final TopicsCallback topicsCallback,
                                                final ActionCallback onClosed) {
        // Without a container or an activity nothing is shown and no callback ever fires.
        if (container == null || activity == null) return;
        this.context = activity;
        this.collection = collection;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.topics1 = topicItems != null ? new ArrayList<>(topicItems) : new ArrayList<>();
        this.topics2 = otherTopicItems != null ? new ArrayList<>(otherTopicItems) : new ArrayList<>();

        panel = LayoutInflater.from(activity).inflate(R.layout.custom_custom_select_topic_dialog, container, false);
        listView = panel.findViewById(R.id.dialog_listView);
        ((TextView) panel.findViewById(R.id.tv_title)).setText(title);
        if (extraText != null) ((EditText) panel.findViewById(R.id.edtSearchTopic)).setHint(extraText);

        // Collection switch, only when the caller can load another collection.
        TextView tvCollection = panel.findViewById(R.id.custom_dialog_2_tv_collection);
        // The switch is visible only when changeCollectionListener is set, so its click handler
        // never calls a null listener.
        tvCollection.setVisibility(changeCollectionListener != null ? View.VISIBLE : View.GONE);
        tvCollection.setOnClickListener(v -> {
            String[] names = new String[COLLECTIONS.length];
            for (int i = 0; i < names.length; i++) names[i] = ResourceTranslator.createTranslate(context, COLLECTIONS[i]);
            // The list shows translated names, and the tapped index selects the untranslated entry
            // of COLLECTIONS.
            DialogHelper.showCustomListDialog(activity, true, ResourceTranslator.createTranslateByID(context, R.string.selectACollection),
                    names, -1, false, (dialog, name, index) -> changeCollectionListener.returnResult(COLLECTIONS[index]), null);
        });

        // The option that matches the selected identifier starts checked.
        showingSecondSet = secondOption != null && selected != null
                && (selected.equals(secondOption) || selected.equals(ResourceTranslator.getOrigin(context, secondOption)))
                && !topics2.isEmpty();
        RadioButton cb1 = panel.findViewById(R.id.cb1);
        RadioButton cb2 = panel.findViewById(R.id.cb2);
        cb1.setText(firstOption);
        cb2.setText(secondOption);
        cb1.setTypeface(FontUtils.getBrandingFontNormal(context));
        cb2.setTypeface(FontUtils.getBrandingFontNormal(context));
        // selected may be the shown name of the second option or its untranslated origin. Either
        // one checks the second option, but only when topics2 has items; otherwise the first
        // option stays checked.
        cb1.setChecked(!showingSecondSet);
        cb2.setChecked(showingSecondSet);
        // Each listener unchecks the other button and acts only on becoming checked, so one switch
        // rebuilds the list once. Passing null leaves no row checked after the switch.
        cb1.setOnCheckedChangeListener((button, isChecked) -> {
            if (!isChecked) return;
            cb2.setChecked(false);
            showSet(false, null);
        });
        cb2.setOnCheckedChangeListener((button, isChecked) -> {
            if (!isChecked) return;
            cb1.setChecked(false);
            showSet(true, null);
        });

        // Search: the first tap opens the field, a tap with text clears it, a tap on an empty
        // field closes it.
        final EditText edtSearch = panel.findViewById(R.id.edtSearchTopic);
        // The field starts hidden; the search icon toggles it against the title.
        edtSearch.setVisibility(View.INVISIBLE);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rebuilds the list with nothing to check, so typing clears the
                // selection. Labels are lower-cased too, so "hou" matches "House".
                searchText = s.toString().trim().toLowerCase();
                refreshList(null);
            }
        });
        panel.findViewById(R.id.iconSearch).setOnClickListener(v -> {
            if (edtSearch.getVisibility() != View.VISIBLE) {
                edtSearch.setVisibility(View.VISIBLE);
                panel.findViewById(R.id.tv_title).setVisibility(View.INVISIBLE);
            } else if (!edtSearch.getText().toString().trim().isEmpty()) {
                // Clearing the text fires afterTextChanged, which brings back the unfiltered list.
                edtSearch.setText("");
            } else {
                edtSearch.setVisibility(View.INVISIBLE);
                panel.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            }
        });

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A click only records the row; nothing is reported until Ok.
        listView.setOnItemClickListener((parent, view, row, id) -> checkedRow = row);
        // Checks the row whose tagTopic equals currentTopic's, if that topic is in the shown set.
        showSet(showingSecondSet, currentTopic);
        // Falls back to position as a row index only when no topic matched, and only inside the
        // visible rows; with 5 visible rows, position 7 leaves nothing checked.
        if (checkedRow < 0 && position >= 0 && position < visible.size()) {
            checkedRow = position;
            listView.setItemChecked(position, true);
        }

        // Cancel removes the panel, and both onCancel and onClosed receive false.
        panel.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            container.removeView(panel);
            if (onCancel != null) onCancel.action(false);
            if (onClosed != null) onClosed.action(false);
        });
        panel.findViewById(R.id.tvOk).setOnClickListener(v -> {
            // The panel is removed before any callback runs, so a callback can open a new panel
            // without meeting this one.
            container.removeView(panel);
            // With two sets the chosen option is reported first, then the chosen topic.
            if (!topics2.isEmpty() && optionListener != null) {
                // Reported only when two sets exist, using the untranslated field values rather
                // than the button texts.
                optionListener.returnResult(showingSecondSet ? this.secondOption : this.firstOption);
            }
            TopicItem chosen = getCheckedTopic();
            if (chosen != null) {
                // The index passed on is the row in the filtered list, not the topic's position in
                // its set.
                if (rowListener != null) rowListener.action(null, new String[]{chosen.tagTopic}, checkedRow);
                if (topicsCallback != null) {
                    ArrayList<TopicItem> result = new ArrayList<>();
                    result.add(chosen);
                    topicsCallback.returnTopics(this.collection, result);
                }
            }
            // onClosed gets true only when a topic was picked; pressing Ok with no checked row
            // gives false.
            if (onClosed != null) onClosed.action(chosen != null);
        });
        // Added only after all wiring, so the panel is never visible half-built.
        container.addView(panel);
    }

    /** Shows the topics of another collection (sourcePack) in the open panel. */
    public void resetData(Context context, String sourcePack, ArrayList<TopicItem> selectedItems, ArrayList<TopicItem> displayingItems) {
        // The sets are replaced even before a panel exists; a later show call overwrites them with
        // its own lists.
        this.collection = sourcePack;
        this.topics1 = selectedItems != null ? new ArrayList<>(selectedItems) : new ArrayList<>();
        this.topics2 = displayingItems != null ? new ArrayList<>(displayingItems) : new ArrayList<>();
        // With no panel only the fields change.
        if (panel == null) return;
        ((TextView) panel.findViewById(R.id.custom_dialog_2_tv_collection)).setText(ResourceTranslator.createTranslate(context, sourcePack));
        // The search text is kept, so the new set comes up already filtered by it. If cb1 was
        // unchecked, checking it fires its listener and rebuilds the list once more with the same
        // result.
        showSet(false, null);
        ((RadioButton) panel.findViewById(R.id.cb1)).setChecked(true);
    }

    /**
     * Hides both options when topics2 is empty and relabels the collection switch with the
     * translated collection name.
     */
    private void showSet(boolean second, TopicItem toCheck) {
        showingSecondSet = second && !topics2.isEmpty();
        int optionsVisibility = topics2.isEmpty() ? View.GONE : View.VISIBLE;
        panel.findViewById(R.id.cb1).setVisibility(optionsVisibility);
        panel.findViewById(R.id.cb2).setVisibility(optionsVisibility);
        ((TextView) panel.findViewById(R.id.custom_dialog_2_tv_collection)).setText(ResourceTranslator.createTranslate(context, collection));
        refreshList(toCheck);
    }

    private ArrayList<TopicItem> shownSet() {
        return showingSecondSet ? topics2 : topics1;
    }

    /**
     * Example: a set of "Food", "Family" and "Travel" with search "fa" gives visible [1] and a
     * single row "Family" at row 0.
     */
    private void refreshList(TopicItem toCheck) {
        ArrayList<TopicItem> set = shownSet();
        ArrayList<String> rows = new ArrayList<>();
        visible.clear();
        for (int i = 0; i < set.size(); i++) {
            String label = labelOf(set.get(i));
            if (searchText.isEmpty() || label.toLowerCase().contains(searchText)) {
                visible.add(i);
                rows.add(label);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, rows));
        checkedRow = -1;
        if (toCheck != null) {
            for (int row = 0; row < visible.size(); row++) {
                TopicItem item = set.get(visible.get(row));
                // Matching is done on tagTopic only, and an item with a null tagTopic never
                // matches.
                if (item.tagTopic != null && item.tagTopic.equals(toCheck.tagTopic)) {
                    checkedRow = row;
                    listView.setItemChecked(row, true);
                    break;
                }
            }
        }
    }

    private TopicItem getCheckedTopic() {
        // Guards against a stale row index left over from a list that has since become shorter.
        if (checkedRow < 0 || checkedRow >= visible.size()) return null;
        return shownSet().get(visible.get(checkedRow));
    }

    /**
     * Prefers the translated name, falls back to tagTopic, and then to "", so refreshList never
     * lower-cases null.
     */
    private static String labelOf(TopicItem item) {
        if (item.topicTrans != null && !item.topicTrans.isEmpty()) return item.topicTrans;
        return item.tagTopic != null ? item.tagTopic : "";
    }
}
