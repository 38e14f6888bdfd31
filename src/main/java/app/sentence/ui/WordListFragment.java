/*
 * Lists all loaded sentences, lets the user narrow the list by one first letter, by bookmarks or
 * by search text, and swaps to a detail panel for one sentence with bookmark and read buttons.
 * onCreateView hides both panels and wires the back and bookmark-filter buttons; loadSentences
 * then fetches sentences and its callback builds the letter buttons, search and adapter, and may
 * open a sentence named in the arguments. displayedSentences is the same list object as the
 * adapter's items, so the letter and bookmark filters rewrite it and call refresh, while search
 * filters from the adapter's own full copy.
 */
package app.sentence.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ActionCallback;
import app.callback.SentenceListCallback;
import app.model.Sentence;
import app.quiz.QuizUtils;
import app.ui.AppInfo;
import app.ui.ArrayUtils;
import app.ui.BookmarkLoader;
import app.ui.BrandingFonts;
import app.ui.TextEffectFactory;
import app.ui.Dimens;
import app.ui.ThemeHelper;
import app.ui.LoadingHelper;
import app.ui.DebugLog;
import app.ui.PlaySpeedHelper;
import app.ui.SentenceReader;
import app.ui.SentenceRepository;
import app.ui.SentenceGroups;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WordListFragment extends Fragment {

    public static WordListFragment newInstance(Bundle bundle) {
        // The bundle becomes the arguments that the load callback reads with getArguments(), so it
        // must not be null.
        WordListFragment handSignFragment = new WordListFragment();
        handSignFragment.setArguments(bundle);
        return handSignFragment;
    }

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_list_for_words_idioms, container, false);
        // setupViews must run before loadSentences because the load callback uses recyclerView,
        // which setupViews assigns, and makes visible the list panel that setupViews hid.
        setupViews();
        setupButtons();
        loadSentences();
        return rootView;
    }

    private RecyclerView recyclerView;

    public void loadSentences() {
        LoadingHelper.hide(rootView.findViewById(R.id.pb_loading_dot));
        SentenceRepository.getSentencesInBackground(getActivity(), false, null, "all, no filter", "All sentences", new SentenceListCallback() {
            @Override
            public void takeAction(List<Sentence> sentences) {
                // The callback parameter shadows the field, so the qualified name is what stores
                // the loaded sentences in the array field that the letter buttons, letter filter,
                // bookmark filter and search hint all read.
                WordListFragment.this.sentences = ArrayUtils.sentencesListAsArray(new ArrayList<Sentence>(sentences));
                rootView.findViewById(R.id.layout_common_list_for_words).setVisibility(View.VISIBLE);
                // Letter buttons, search and the adapter are built only once the data exists,
                // because each of them reads the sentences array or the adapter.
                setupLetterButtons();
                setupSearch();
                setupAdapter(sentences);
                LoadingHelper.hide(rootView.findViewById(R.id.pb_loading_dot));

                // When the arguments ask for a page, the stored int id is turned into a string,
                // looked up, and its detail panel opens straight over the list.
                if (getArguments().getBoolean("intent extra page")) {
                    showSentence(SentenceRepository.findSentence(String.valueOf(getArguments().getInt("intent extra sentence id"))));
                }
            }
        }, null);
    }

    private void setupViews() {
        rootView.findViewById(R.id.layout_words_definition).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.layout_common_list_for_words).setVisibility(View.INVISIBLE);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private ArrayList<String> selectedLetters = new ArrayList<>();
    private ArrayList<Sentence> letterFilteredSentences = new ArrayList<>();

    /**
     * Rebuilds displayedSentences from the full array: with no letter selected it holds every
     * sentence, otherwise only those whose first character, lowercased, is in selectedLetters. For
     * example, with "b" selected, "Bread" and "bag" stay and "apple" goes. refresh(false) redraws
     * without touching the adapter's full copy, so a later search still covers every sentence.
     */
    private void applyLetterFilter() {
        letterFilteredSentences.clear();

        if (selectedLetters.isEmpty()) {
            displayedSentences.clear();
            displayedSentences.addAll(Arrays.asList(sentences));
        } else {
            for (Sentence sentence : sentences) {
                // empty sentences have no first letter and never match a letter button
                if (sentence.sentenceContent.isEmpty()) {
                    continue;
                }
                String firstLetter = sentence.sentenceContent.substring(0, 1).toLowerCase();
                if (selectedLetters.contains(firstLetter)) {
                    letterFilteredSentences.add(sentence);
                }
            }

            displayedSentences.clear();
            displayedSentences.addAll(letterFilteredSentences);
        }

        adapter.refresh(false);
    }

    private ArrayList<Sentence> displayedSentences;

    private void setupAdapter(List<Sentence> sentences) {
        // This is a copy of the loaded list, but the adapter keeps this same object as its items,
        // so later clear and addAll calls on displayedSentences change what the adapter shows.
        displayedSentences = new ArrayList<>(sentences);

        // The bookmark filter calls this again whenever it swaps the list.
        updateEmptyView(displayedSentences);

        adapter = new WordAdapter(getActivity(), displayedSentences, true, new WordAdapter.OnSentenceClickListener() {
            @Override
            public void onSentenceClick(Context context, Sentence sentence) {
                showSentence(sentence);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private WordAdapter adapter;
    private Sentence[] sentences;
    private ArrayList<TextView> letterViews;
    private boolean bookmarkFilterOn;

    /**
     * Creates one button per distinct first character, lowercased, in order of first appearance;
     * for sentences "Bag", "apple", "bread" the buttons are b then a. Blank sentences add no
     * button.
     */
    private void setupLetterButtons() {
        ArrayList<String> letters = new ArrayList<>();
        for (Sentence item : sentences) {
            DebugLog.d("abcasda", item.sentenceContent);
            if (!item.sentenceContent.trim().isEmpty()) {
                String letter = item.sentenceContent.substring(0, 1).toLowerCase();
                if (!letters.contains(letter)) {
                    letters.add(letter);
                }
            } else {
                DebugLog.d("agsasg", item.sentenceContent);
            }
        }

        LinearLayout linearLayout = rootView.findViewById(R.id.ll);
        letterViews = new ArrayList<>();
        // The row is emptied first, so a repeated load replaces the buttons instead of appending
        // duplicates.
        linearLayout.removeAllViews();

        for (String letter : letters) {
            final TextView letterView = new TextView(getActivity());
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            lp.leftMargin = 0;
            lp.rightMargin = 0;

            letterView.setLayoutParams(lp);
            letterView.setText(letter);
            letterView.setBackgroundColor(Color.parseColor("#ececec"));
            letterView.setTextColor(getActivity().getResources().getColor(R.color.textColorDark));
            letterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            letterView.setTypeface(BrandingFonts.brandonReg(getActivity()));
            letterView.setPadding(
                    Dimens.dpToPx(getActivity(), getResources().getInteger(R.integer.frPVIDM_paddingLR_in_dp)),
                    Dimens.dpToPx(getActivity(), getResources().getInteger(R.integer.frPVIDM_paddingTB_in_dp)),
                    Dimens.dpToPx(getActivity(), getResources().getInteger(R.integer.frPVIDM_paddingLR_in_dp)),
                    Dimens.dpToPx(getActivity(), getResources().getInteger(R.integer.frPVIDM_paddingTB_in_dp)));

            linearLayout.addView(letterView);

            letterViews.add(letterView);

            letterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At most one letter is selected at a time: tapping the selected letter clears
                    // the selection and shows all sentences, tapping another replaces it. Every
                    // button is reset to the dark colour first, so only the newly selected one
                    // ends up highlighted.
                    String selectedLetter = letterView.getText().toString();

                    for (TextView tv : letterViews) {
                        tv.setTextColor(getActivity().getResources().getColor(R.color.textColorDark));
                    }

                    if (!selectedLetters.isEmpty()) {
                        if (selectedLetters.contains(selectedLetter)) {
                            selectedLetters.clear();
                            ((TextView) v).setTextColor(getActivity().getResources().getColor(R.color.textColorDark));
                        } else {
                            selectedLetters.clear();
                            selectedLetters.add(selectedLetter);
                            ((TextView) v).setTextColor(getResources().getColor(ThemeHelper.getColorForChart(getActivity())));
                        }
                    } else {
                        selectedLetters.add(selectedLetter);
                        ((TextView) v).setTextColor(getResources().getColor(ThemeHelper.getColorForChart(getActivity())));
                    }

                    applyLetterFilter();

                    // A letter choice turns the bookmark indicator off, because applyLetterFilter
                    // starts again from the full array rather than from the bookmarked list.
                    bookmarkFilterOn = false;
                    rootView.findViewById(R.id.btnFilterImv).setBackgroundResource(bookmarkFilterOn ? R.drawable.ic_bookmark_48_gray_red : R.drawable.ic_bookmark_48_gray);
                }
            });
        }
    }

    private void setupButtons() {
        // Returns from the detail panel to the list without touching any filter, so the list
        // appears as it was left.
        rootView.findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.layout_words_definition).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.layout_common_list_for_words).setVisibility(View.VISIBLE);
            }
        });

        rootView.findViewById(R.id.btnFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the filter on asks BookmarkLoader for the bookmarked sentences among the
                // full array, with the loading indicator shown until its callback swaps them in;
                // turning it off restores every sentence and calls refresh(true), which also
                // resets the adapter's full copy from that list.
                if (!bookmarkFilterOn) {
                    LoadingHelper.show(getActivity(), rootView.findViewById(R.id.pb_loading_dot));
                    BookmarkLoader.getBookmarkedSentenceInBackground(BookmarkLoader.getBookmarkKeyForWordsSeries(), ArrayUtils.transferToMap(sentences), getActivity(), new SentenceListCallback() {
                        @Override
                        public void takeAction(List<Sentence> sentences) {
                            LoadingHelper.hide(rootView.findViewById(R.id.pb_loading_dot));
                            displayedSentences.clear();
                            displayedSentences.addAll(sentences);
                            updateEmptyView(displayedSentences);
                            adapter.refresh(false);
                        }
                    });
                } else {
                    displayedSentences.clear();
                    displayedSentences.addAll(Arrays.asList(sentences));
                    updateEmptyView(displayedSentences);
                    adapter.refresh(true);
                }

                // The flag flips straight away, before the bookmark callback returns; the letter
                // colours and selection are also cleared, since the bookmark view replaces any
                // letter filter.
                bookmarkFilterOn = !bookmarkFilterOn;
                rootView.findViewById(R.id.btnFilterImv)
                        .setBackgroundResource(bookmarkFilterOn ? R.drawable.ic_bookmark_48_gray_red : R.drawable.ic_bookmark_48_gray);
                for (TextView tv : letterViews) {
                    tv.setTextColor(getActivity().getResources().getColor(R.color.textColorDark));
                }
                selectedLetters.clear();
            }
        });
    }

    private void setupSearch() {
        ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setTypeface(BrandingFonts.brandonReg(getActivity()));
        ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setHint("Search in " + sentences.length + " " + AppInfo.getUnitName());

        TextWatcher tw = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Typing resets the letter colours and the bookmark indicator, because the
                // adapter's filter rebuilds its items from its full copy rather than from the
                // current letter or bookmark view.
                for (TextView tv : letterViews) {
                    tv.setTextColor(getActivity().getResources().getColor(R.color.textColorDark));
                }
                bookmarkFilterOn = false;
                rootView.findViewById(R.id.btnFilterImv).setBackgroundResource(bookmarkFilterOn ? R.drawable.ic_bookmark_48_gray_red : R.drawable.ic_bookmark_48_gray);
                // The guard covers text changes before setupAdapter has assigned the adapter; the
                // empty callback means the filter's completion signal is ignored here.
                if (adapter != null) {
                    adapter.filter(s.toString(), new ActionCallback() {
                        @Override
                        public void action(boolean isDone) {
                        }
                    });
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).addTextChangedListener(tw);
    }

    /**
     * Fills and shows the detail panel for one sentence and hides the list. A "(" in the text
     * moves to a new line, so "apple (noun)" shows "apple " with "(noun)" on the line below.
     */
    private void showSentence(Sentence sentence) {
        String part1 = sentence.sentenceContent;
        if (part1.contains("(")) {
            final String[] split = sentence.sentenceContent.split("\\(");
            if (split.length > 1) {
                part1 = split[0] + "\n(" + split[1];
            }
        }
        ((TextView) rootView.findViewById(R.id.tv1)).setText(part1);
        ((TextView) rootView.findViewById(R.id.tv2)).setText(sentence.sentenceContent2);
        ((TextView) rootView.findViewById(R.id.tv3)).setText(sentence.sentenceContent3);
        ((TextView) rootView.findViewById(R.id.tv3)).setText(sentence.sentenceContent3);
        // The example row is hidden when the sentence has no third text.
        rootView.findViewById(R.id.view_example).setVisibility(sentence.sentenceContent3 != null ? View.VISIBLE : View.GONE);

        View imvBookmark = rootView.findViewById(R.id.imvBookmark);
        // Bookmark state is keyed by tempSentenceIDForUse as a string, the same key the list rows
        // use, so the detail icon and the row icon agree.
        imvBookmark.setBackgroundResource(BookmarkLoader.containedSentence(BookmarkLoader.getBookmarkKeyForWordsSeries(),
                getActivity(), String.valueOf(sentence.tempSentenceIDForUse))
                ? R.drawable.ic_bookmark_filled_50_red_2
                : R.drawable.ic_bookmark_filled_50_gray);

        // Listeners are set anew on every call and capture this sentence, so the buttons always
        // act on the one currently shown.
        rootView.findViewById(R.id.btnBookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.vibrate4);
                rootView.findViewById(R.id.imvBookmark).startAnimation(animation);
                boolean bookmarkedAfterSwitching = BookmarkLoader.switchBookmarkASentence(BookmarkLoader.getBookmarkKeyForWordsSeries(),
                        getActivity(), sentence.sentenceContent, String.valueOf(sentence.tempSentenceIDForUse));
                rootView.findViewById(R.id.imvBookmark).setBackgroundResource(bookmarkedAfterSwitching ? R.drawable.ic_bookmark_filled_50_red_2
                        : R.drawable.ic_bookmark_filled_50_gray);
                // refresh(false) redraws the list so the row's icon matches the new bookmark state
                // on return to the list.
                adapter.refresh(false);
            }
        });

        rootView.findViewById(R.id.btnRead).setVisibility(AppInfo.getButtonPlayVisibility());
        rootView.findViewById(R.id.btnRead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.vibrate4);
                rootView.findViewById(R.id.imvPlayItem).startAnimation(animation);
                adapter.refresh(false);
                SentenceReader.readSentence(getActivity(), sentence, PlaySpeedHelper.getPlaySpeedDecreasing(sentence), null, null, true, false, null, null, null);
            }
        });
        rootView.findViewById(R.id.layout_words_definition).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.layout_common_list_for_words).setVisibility(View.INVISIBLE);

    }

    private void updateEmptyView(ArrayList<Sentence> items) {
        rootView.findViewById(R.id.viewEmpty)
                .setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * On back, a visible detail panel returns to the list; from the list itself the activity is
     * finished.
     */
    public void handleBack() {
        if (rootView.findViewById(R.id.layout_words_definition).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.layout_words_definition).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.layout_common_list_for_words).setVisibility(View.VISIBLE);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Keeps two lists: items, the same object the fragment passes in and rewrites for the letter
     * and bookmark filters, and allSentences, a copy taken at construction that search filters
     * from. refresh(true) resets the copy from items; refresh(false) only redraws.
     */
    private static class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {
        private String searchQuery;
        private final Context context;
        private ArrayList<Sentence> items;
        private final OnSentenceClickListener itemClickListener;
        private final ArrayList<Sentence> allSentences;

        WordAdapter(Context context, ArrayList<Sentence> items, boolean resetAllSentences, OnSentenceClickListener itemClickListener) {
            this.context = context;
            this.items = items;
            this.allSentences = new ArrayList<>(this.items);
            this.itemClickListener = itemClickListener;
        }

        private void setQuery(String query) {
            searchQuery = query;
        }

        void refresh(boolean resetAllSentences) {
            if (resetAllSentences) {
                this.allSentences.clear();
                this.allSentences.addAll(this.items);
            }
            notifyDataSetChanged();
        }

        /**
         * Rebuilds items from allSentences: an empty query restores everything, a query starting
         * with "#" keeps what SentenceGroups.contain accepts, and any other query keeps sentences
         * whose content or language text contains it ignoring case, so "Ap" matches "apple". The
         * callback gets false for an empty query and for a "#" query that matched something;
         * plain-text queries never call it.
         */
        public void filter(String query, ActionCallback actionCallback) {
            setQuery(query);
            items.clear();
            if (query.isEmpty()) {
                items.addAll(allSentences);
                if (actionCallback != null) actionCallback.action(false);
            } else {
                if (!query.startsWith("#")) {
                    String query2 = query.toLowerCase();

                    for (Sentence eachSentence : allSentences) {
                        boolean isMatched =
                                eachSentence.sentenceContent.toLowerCase().contains(query2) ||
                                        QuizUtils.getSentenceForLanguage(context, eachSentence).toLowerCase().contains(query2);

                        if (isMatched) items.add(eachSentence);
                    }
                } else {
                    for (Sentence eachSentence : allSentences) {
                        if (SentenceGroups.contain(eachSentence, query)) {
                            items.add(eachSentence);
                        }
                    }
                    if (!items.isEmpty() && actionCallback != null) actionCallback.action(false);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final WordViewHolder holder, int position) {

            // The row shows the lowercased content with the stored search query's matching part
            // passed through makeSectionOfTextBold; the sentence comes from items, so rows follow
            // the list as last filtered.
            final Sentence sentence = items.get(holder.getAdapterPosition());

            ((TextView) holder.rootView.findViewById(R.id.tv))
                    .setText(TextEffectFactory.makeSectionOfTextBold(sentence.sentenceContent.toLowerCase(), this.searchQuery).toString());


            // Bookmark state is re-read on every bind, so a refresh after a toggle elsewhere
            // updates this icon.
            holder.bookmarkIcon.findViewById(R.id.imvIconBookmarkItem)
                    .setBackgroundResource(BookmarkLoader.containedSentence(BookmarkLoader.getBookmarkKeyForWordsSeries(),
                            context, String.valueOf(sentence.tempSentenceIDForUse))
                            ? R.drawable.ic_bookmark_filled_50_red_2
                            : R.drawable.ic_bookmark_filled_50_gray);
            holder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Animation animation = AnimationUtils.loadAnimation(context, R.anim.vibrate4);
                    holder.bookmarkIcon.startAnimation(animation);
                    boolean bookmarkedAfterSwitching = BookmarkLoader.switchBookmarkASentence(BookmarkLoader.getBookmarkKeyForWordsSeries(),
                            context, sentence.sentenceContent, String.valueOf(sentence.tempSentenceIDForUse));
                    holder.bookmarkIcon.findViewById(R.id.imvIconBookmarkItem)
                            .setBackgroundResource(bookmarkedAfterSwitching
                                    ? R.drawable.ic_bookmark_filled_50_red_2
                                    : R.drawable.ic_bookmark_filled_50_gray);
                }
            });

            // Taps on the row are forwarded to the fragment, which opens the detail panel for this
            // sentence.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onSentenceClick(context, sentence);
                }
            });
        }

        @Override
        public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);

            View converView = inflater.inflate(R.layout.custom_list_item_6, parent, false);
            return new WordViewHolder(converView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class WordViewHolder extends RecyclerView.ViewHolder {

            private final View rootView;
            private View bookmarkIcon;

            WordViewHolder(final View rootView) {
                super(rootView);
                // This field holds the itemView child found inside the inflated row, not the row
                // itself, so clicks and text lookups go through that child.
                this.rootView = rootView.findViewById(R.id.itemView);

                bookmarkIcon = rootView.findViewById(R.id.iconBookmarkItem);
                // The bookmark icon's background drawable is set once per holder rather than on
                // each bind.
                bookmarkIcon.setBackgroundDrawable(ThemeHelper.getButtonPronunciation(context));
            }
        }

        public interface OnSentenceClickListener {
            void onSentenceClick(Context context, Sentence sentence);
        }
    }
}
