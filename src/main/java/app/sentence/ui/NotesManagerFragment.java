/*
 * Lists every sentence in SentenceRepository with editable short and long note fields, and moves
 * notes in and out as plain text. loadNotes builds the list with noted sentences first and
 * installs a fresh adapter; it runs once when the view is created and again after each import.
 * Export joins every noted sentence into one string and hands it to ShareUtils. Import parses the
 * same format from pasted text and writes each entry through CustomDefStore, keyed by the sentence
 * id string, and the row Save buttons write single notes through the same store.
 */
package app.sentence.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.english.learning.core.callback.TakeActionListener;
import app.model.Sentence;
import app.ui.CustomDefStore;
import app.ui.DialogHelper;
import app.ui.SentenceRepository;
import app.ui.ShareUtils;
import app.ui.ToastHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;

public class NotesManagerFragment extends Fragment {
    /**
     * Set in onCreateView before loadNotes runs; loadNotes replaces its adapter on each call.
     */
    private RecyclerView recyclerView;

    public static NotesManagerFragment newInstance() {
        return new NotesManagerFragment();
    }

    /**
     * A sentence counts as noted when it has a short note, a long note, or both. Repository order
     * is kept within each group, so for sentences A, B and C where only C has a note, the list
     * reads C, A, B.
     */
    private void loadNotes() {
        final ArrayList<Sentence> finalArray = new ArrayList<>();
        final ArrayList<Sentence> haveNotesArray = new ArrayList<>();
        final ArrayList<Sentence> NoNotesArray = new ArrayList<>();
        for (Sentence sentenceModel : SentenceRepository.sentences) {
            if (!sentenceModel.checkSentenceHasCustomNoted(getActivity()) && !sentenceModel.checkSentenceHasCustomLongNoted(getActivity())) {
                NoNotesArray.add(sentenceModel);
            } else {
                haveNotesArray.add(sentenceModel);
            }
        }
        finalArray.addAll(haveNotesArray);
        finalArray.addAll(NoNotesArray);
        // A new adapter is built on every call instead of notifying the old one, so the rows
        // rebind with notes that were just imported.
        NotesAdapter notesAdapter = new NotesAdapter(getActivity(), finalArray);

        recyclerView.setAdapter(notesAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_notes_manager, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is filled before the icon listeners exist; it needs recyclerView and its layout
        // manager, which are set just above.
        loadNotes();

        view.findViewById(R.id.iconImport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImportDialog();
            }
        });
        view.findViewById(R.id.iconExport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportNotes();
            }
        });
        return view;

    }

    private void showImportDialog() {
        // The pasted text arrives as userInput; checkString is not used.
        DialogHelper.showSimpleEditTextDialog(getActivity(), "Copy and paste your notes here", "", "Copy and paste your notes here", new TakeActionListener() {
            @Override
            public void takeAction(String checkString, String userInput) {
                importNotes(userInput);
            }
        });

    }

    private void exportNotes() {
        // finalResult stays null until the first noted sentence is found. The same null test
        // decides whether an entry gets the '-customnote-' prefix, so separators sit only between
        // entries. With noted sentences 5 and 9 the text is '5-notes-' + note + '---' + long note
        // + newline, followed by '-customnote-9-notes-' and so on. If no sentence has a note, null
        // is passed to ShareUtils.
        String finalResult = null;
        for (Sentence sentence : SentenceRepository.sentences) {
            if (sentence.checkSentenceHasCustomNoted(getActivity()) || sentence.checkSentenceHasCustomLongNoted(getActivity())) {
                String result = (finalResult == null ? "" : "-customnote-") + sentence.tempSentenceIDForUse + "-notes-" + sentence.getCustomNote(getActivity()) + "---" + sentence.getCustomLongNote(getActivity()) + "\n";
                if (finalResult != null) {
                    finalResult = finalResult + result;
                } else {
                    finalResult = result;

                }
            }
        }
        ShareUtils.actionSendTextToOtherApps(getActivity(), getActivity(), finalResult);
    }

    // Entries are separated by "-customnote-", each written as id-notes-note---longNote
    private void importNotes(String finalResult) {
        // Text without any '-notes-' marker is ignored, but loadNotes still runs at the end.
        if (finalResult.contains("-notes-")) {
            for (String result : finalResult.split("-customnote-")) {
                if (result.contains("-notes-")) {
                    // The id is the text before the first '-notes-' and becomes the CustomDefStore
                    // key. Import passes no Sentence object, unlike the row Save buttons.
                    String id = result.split("-notes-")[0];
                    // An entry that ends right after "-notes-" yields an empty element at index 1, since
                    // the split keeps trailing empty strings.
                    String content = result.split("-notes-", -1)[1];
                    String content1 = null;
                    String content2 = null;
                    // Without '---' the whole content becomes the short note, and the long note is
                    // left untouched because content2 stays null.
                    if (content.contains("---")) {
                        content1 = content.split("---")[0];
                        // When the long note is empty the export ends the entry with "---\n", so
                        // index 1 holds just the newline and that is what gets stored as the long
                        // note; an entry that ends right after "---" yields an empty element.
                        content2 = content.split("---", -1)[1];
                    } else {
                        content1 = content;
                    }
                    // content1 is non-null on both branches, so every parsed entry writes a short
                    // note.
                    if (content1 != null) {
                        CustomDefStore.setCreatedDef(getActivity(), null, id + "", content1);
                    }
                    if (content2 != null) {
                        CustomDefStore.setCreatedDefLong(getActivity(), null, id + "", content2);
                    }
                }
            }
        }
        // Reloading rebuilds the list so imported notes appear and move to the top.
        loadNotes();
    }

    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        private final View view;

        public NoteViewHolder(View view) {
            super(view);

            this.view = view;
        }
    }

    private static class NotesAdapter extends RecyclerView.Adapter<NoteViewHolder> implements View.OnClickListener {
        private final ArrayList<Sentence> items;
        /**
         * Holds the Activity passed in by loadNotes; the translate click casts it back to
         * Activity.
         */
        private Context context;

        public NotesAdapter(Context context, ArrayList<Sentence> items) {
            this.context = context;
            this.items = items;
        }


        @Override
        public void onBindViewHolder(final NoteViewHolder holder, final int pos) {
            final Sentence sentenceModel = items.get(holder.getAdapterPosition());
            ((TextView) holder.view.findViewById(R.id.tv)).setText(sentenceModel.sentenceContent);
            ((TextView) holder.view.findViewById(R.id.tv2)).setText(sentenceModel.getSentenceWhichIsTheSecondLanguage(context));
            // Hides the second-language line when it is blank and shows it otherwise, so a
            // recycled row follows the sentence it is bound to.
            if (((TextView) holder.view.findViewById(R.id.tv2)).getText().toString().trim().isEmpty()) {
                holder.view.findViewById(R.id.tv2).setVisibility(View.GONE);
            } else {
                holder.view.findViewById(R.id.tv2).setVisibility(View.VISIBLE);
            }

            // The note fields are cleared when no note exists, so a recycled row does not show
            // the previous sentence's note text.
            if (sentenceModel.checkSentenceHasCustomNoted(context)) {
                ((TextView) holder.view.findViewById(R.id.ed1)).setText(sentenceModel.getCustomNote(context));
            } else {
                ((TextView) holder.view.findViewById(R.id.ed1)).setText("");
            }
            if (sentenceModel.checkSentenceHasCustomLongNoted(context)) {
                ((TextView) holder.view.findViewById(R.id.ed2)).setText(sentenceModel.getCustomLongNote(context));
            } else {
                ((TextView) holder.view.findViewById(R.id.ed2)).setText("");
            }
            // Listeners are reattached on every bind and capture this bind's sentenceModel, so a
            // recycled row saves to the sentence it now shows.
            holder.view.findViewById(R.id.iconTranslate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.actionSendLessonText(context, ((Activity) context), sentenceModel.sentenceContent);
                }
            });
            holder.view.findViewById(R.id.btnSave1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field is ignored, so clearing the text and pressing Save leaves the
                    // stored short note unchanged.
                    if (!((EditText) holder.view.findViewById(R.id.ed1)).getText().toString().isEmpty()) {
                        CustomDefStore.setCreatedDef(context, sentenceModel, sentenceModel.tempSentenceIDForUse + "", ((EditText) holder.view.findViewById(R.id.ed1)).getText().toString());
                        ToastHelper.toast("Saved!", false, context);
                    }
                }
            });
            holder.view.findViewById(R.id.btnSave2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The long note follows the same rule: only non-empty text is written.
                    if (!((EditText) holder.view.findViewById(R.id.ed2)).getText().toString().isEmpty()) {
                        CustomDefStore.setCreatedDefLong(context, sentenceModel, sentenceModel.tempSentenceIDForUse + "", ((EditText) holder.view.findViewById(R.id.ed2)).getText().toString());
                        ToastHelper.toast("Saved!", false, context);
                    }
                }
            });
        }


        @Override
        public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v2 = LayoutInflater.from(context).inflate(R.layout.custom_list_item_custom_notes_manager, parent, false);

            return new NoteViewHolder(v2);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onClick(View view) {
        }
    }

}
