/*
 * Shows a panel over a host view with a heading, optional sub text, an optional progress bar with
 * a percentage, up to three action labels and a list of sentences that each have a play button. A
 * static factory wraps or inflates the panel view, and the constructor hides it and wires the
 * backdrop and action clicks. Callers then call show, which fills the texts, copies the sentences
 * into a new adapter, stores the client and animates the panel in; closeView animates it out.
 * Action taps and the row play callback both go to the client passed to the most recent show.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ActionCallback;
import app.listener.AnimationEndListener;
import app.listener.ProgressListener;
import app.listener.ReturnStringListener;
import app.model.Sentence;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.util.ArrayList;

public class BottomView implements View.OnClickListener {
    private final Context context;
    private View view;
    /**
     * The panel's own copy of the rows, replaced on each updateData; the current adapter is built
     * around this list.
     */
    private ArrayList<Sentence> sentences;
    /**
     * Set by each show call and read only when a click or play callback fires.
     */
    private BottomViewClient client;
    /**
     * Read by updateList when it builds the adapter, so show assigns it before calling updateData.
     */
    private String contentType;

    /**
     * Wraps a panel view that is already in the hierarchy; the constructor leaves it hidden until
     * show is called.
     */
    public static BottomView getBottomOptionsView(Context context, View view, int quantityActions) {
        return new BottomView(context, view);
    }

    /**
     * Inflates with attachToRoot false and then adds the view itself, so the returned BottomView
     * holds the panel root and not the frame layout.
     */
    public static BottomView getBottomView_StartToLearnEwaStyle(Context context, FrameLayout layout) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        if (inflater != null)
            view = inflater.inflate(R.layout.layout_bottom_start_to_learn_ewa_style, layout, false);
        layout.addView(view);
        return new BottomView(context, view);
    }

    private BottomView(Context context, View view) {
        this.context = context;
        this.view = view;
        iniView();
    }


    /**
     * Starts fully hidden, with the outer view GONE and the backdrop and main panel INVISIBLE, so
     * openView can animate both in from an invisible state. An empty list gives the recycler an
     * adapter before the first show.
     */
    private void iniView() {
        view.setVisibility(View.GONE);
        view.findViewById(R.id.view_main).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.viewBk).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.viewBk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });
        view.findViewById(R.id.tvAction1).setOnClickListener(this);
        view.findViewById(R.id.tvAction2).setOnClickListener(this);
        view.findViewById(R.id.tvAction3).setOnClickListener(this);
        sentences = new ArrayList<>();
        updateList();
    }

    /**
     * Makes the outer view visible first and resets both children to invisible, then the backdrop
     * fades in while the main panel slides in from the bottom.
     */
    private void openView() {
        view.setVisibility(View.VISIBLE);
        view.findViewById(R.id.viewBk).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.view_main).setVisibility(View.INVISIBLE);
        new ViewAnimator(context).animation(true, view.findViewById(R.id.viewBk), R.anim.fade_in_normal, 0, 0, null);
        new ViewAnimator(context).animation(true, view.findViewById(R.id.view_main), R.anim.slide_in_from_bottom, 0, 0, null);
    }

    /**
     * Builds a new adapter on every call, because the adapter keeps its list and content type in
     * final fields. The play listener reads the client field when it fires, not when it is
     * created, so it reaches a client that is assigned after this call.
     */
    private void updateList() {
        SentenceAdapter adapter = new SentenceAdapter(context, sentences, contentType, new SentenceAdapter.ActionPlayListener() {
            @Override
            public void actionPlayTTS(Sentence sentence) {
                client.actionPlayTTS(sentence);
            }
        });
        ((RecyclerView) view.findViewById(R.id.recyclerView)).setAdapter(adapter);
    }

    /**
     * Only the main panel slides out; the backdrop is hidden at once. The outer view becomes GONE
     * only in the end listener, so the slide stays visible while it runs.
     */
    public void closeView() {
        view.findViewById(R.id.viewBk).setVisibility(View.INVISIBLE);
        new ViewAnimator(context).animation(false, view.findViewById(R.id.view_main), R.anim.slide_out_to_bottom, 0, 0, new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                view.findViewById(R.id.view_main).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.viewBk).setVisibility(View.INVISIBLE);
                view.setVisibility(View.GONE);

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Maps each button to index 0, 1 or 2 and sends the button's current label as the tag; a
        // tap on tvAction2 labelled "Next" calls takeAction(1, "Next").
        switch (v.getId()) {
            case R.id.tvAction1:
                client.takeAction(0, ((TextView) v).getText().toString());
                break;

            case R.id.tvAction2:
                client.takeAction(1, ((TextView) v).getText().toString());
                break;

            case R.id.tvAction3:
                client.takeAction(2, ((TextView) v).getText().toString());
                break;
        }
    }


    /**
     * Single-action variant: only tvAction1 is shown. tvMain is set untrimmed here, unlike in the
     * array overload.
     */
    public void show(String contentType, ArrayList<Sentence> sentences, String tvMain, String tvSub, Float progress, String tvAction1, BottomViewClient client) {
        this.contentType = contentType;
        view.findViewById(R.id.tvAction1).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tvAction2).setVisibility(View.GONE);
        view.findViewById(R.id.tvAction3).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv1)).setText(tvMain);
        ((TextView) view.findViewById(R.id.tvSmallText2_forCustomDef)).setText(tvSub);
        ViewHelper.hideOfShowText(view.findViewById(R.id.tvSmallText2_forCustomDef));
        ((TextView) view.findViewById(R.id.tvAction1)).setText(tvAction1);

        // A progress of -1 hides the whole progress block and any other value shows it. The
        // percent text is built from the Float, so 50f is shown as "50.0%".
        view.findViewById(R.id.view_progress_bar_and_percentage_text).setVisibility(progress == -1 ? View.GONE : View.VISIBLE);

        ProgressTracker.setValueGenericProgressBarWithText(context,
                view.findViewById(R.id.view_progress_bar_and_percentage_text),
                progress,
                context.getResources().getColor(R.color.color_for_progress_bar),
                context.getResources().getColor(R.color.background_for_progress_bar),
                progress + "%", false);


        // The data is loaded before the client is stored. This order works because the adapter's
        // play callback reads the client field only when it fires.
        updateData(sentences);
        this.client = client;
        openView();
    }

    /**
     * Array variant: tvAction[0] must exist. A length of 1 shows one action, 2 shows two and 3 or
     * more shows three, and entries beyond index 2 are ignored. A null tvSub becomes empty text.
     */
    public void show(String contentType, ArrayList<Sentence> sentences, String tvMain, String tvSub, Float progress, String[] tvAction, BottomViewClient client) {

        this.contentType = contentType;

        TextView tv;
        tv = view.findViewById(R.id.tv1);
        tv.setText(tvMain.trim());
        tv = view.findViewById(R.id.tvSmallText2_forCustomDef);
        tv.setText(tvSub == null ? "" : tvSub.trim());
        ViewHelper.hideOfShowText(view.findViewById(R.id.tvSmallText2_forCustomDef));
        ((TextView) view.findViewById(R.id.tvAction1)).setText(tvAction[0]);

        view.findViewById(R.id.view_progress_bar_and_percentage_text).setVisibility(progress == -1 ? View.GONE : View.VISIBLE);

        ProgressTracker.setValueGenericProgressBarWithText(context,
                view.findViewById(R.id.view_progress_bar_and_percentage_text),
                progress,
                context.getResources().getColor(R.color.color_for_progress_bar),
                context.getResources().getColor(R.color.background_for_progress_bar),
                progress + "%", false);


        // tvAction2 and tvAction3 are hidden again when the array is too short, so labels from an
        // earlier longer call do not remain.
        if (tvAction.length > 1) {
            ((TextView) view.findViewById(R.id.tvAction2)).setText(tvAction[1]);
            view.findViewById(R.id.tvAction2).setVisibility(View.VISIBLE);
        } else view.findViewById(R.id.tvAction2).setVisibility(View.GONE);
        if (tvAction.length > 2) {
            ((TextView) view.findViewById(R.id.tvAction3)).setText(tvAction[2]);
            view.findViewById(R.id.tvAction3).setVisibility(View.VISIBLE);
        } else view.findViewById(R.id.tvAction3).setVisibility(View.GONE);
        updateData(sentences);
        this.client = client;
        openView();
    }


    /**
     * Copies the caller's list, so later changes the caller makes to it do not reach the adapter.
     * It then rebuilds the adapter around the copy.
     */
    public void updateData(ArrayList<Sentence> sentences) {
        this.sentences = new ArrayList<>(sentences);
        updateList();
    }


    /**
     * Receives action taps as index 0–2 with the tapped label, and play requests that the adapter
     * forwards for one sentence.
     */
    public interface BottomViewClient {
        void takeAction(int index, String tag);

        void actionPlayTTS(Sentence sentence);
    }


    /**
     * Keeps only the row root; each bind looks up the child views by id.
     */
    private static class SentenceViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public SentenceViewHolder(View v) {
            super(v);
            view = v;
        }
    }


    /**
     * Binds each Sentence to a row with its text, its translation and a play button that reads the
     * sentence aloud and shows an equalizer while it plays.
     */
    private static class SentenceAdapter extends RecyclerView.Adapter<SentenceViewHolder> {
        private final ArrayList<Sentence> data;
        private final Context context;
        private final String contentType;
        private final ActionPlayListener client;

        public interface ActionPlayListener {
            void actionPlayTTS(Sentence sentence);
        }

        public SentenceAdapter(Context context, ArrayList<Sentence> data, String contentType, ActionPlayListener client) {
            this.data = data;
            this.context = context;
            this.contentType = contentType;
            this.client = client;
        }


        @Override
        public int getItemCount() {
            return data.size();
        }


        @Override
        public void onBindViewHolder(SentenceViewHolder holder, int position) {
            final View v = holder.view;
            if (v != null) {
                // Reads the row through the holder's current adapter position rather than the
                // position argument.
                final Sentence sentence = data.get(holder.getAdapterPosition());
                String sentenceText = null;
                String sentenceTranslation = null;
                // The switch has only a default branch, so every content type gets the sentence
                // text and its translation.
                switch (contentType) {
                    default:
                        sentenceText = sentence.getSentence(context);
                        sentenceTranslation = SentenceTranslator.getSentenceTranslationAllCase(context, sentence, null);
                        break;
                }
                ((TextView) v.findViewById(R.id.tv1)).setText(sentenceText);
                ((TextView) v.findViewById(R.id.tv2)).setText(sentenceTranslation);
                ((TextView) v.findViewById(R.id.tv3)).setText("");
                v.findViewById(R.id.icPlaySentence).setVisibility(View.VISIBLE);
                ViewHelper.hideOfShowText(v.findViewById(R.id.tv1));
                ViewHelper.hideOfShowText(v.findViewById(R.id.tv2));
                ViewHelper.hideOfShowText(v.findViewById(R.id.tv3));
                // Each bind resets the equalizer to hidden, so a recycled row does not keep the
                // playback state of the sentence it showed before.
                v.findViewById(R.id.equalizer_view).setVisibility(View.GONE);
                // A tap starts the equalizer and hides the play icon, then passes the sentence and
                // the current speed string to SentenceReader. The completion callback stops the
                // equalizer and restores the icon, the first string callback restarts the
                // equalizer, and the last one hands the sentence to the panel's client.
                v.findViewById(R.id.icPlaySentence).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vv) {
                        v.findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
                        ((VuMeterView) v.findViewById(R.id.equalizer_view)).resume(true);
                        v.findViewById(R.id.iconPlayImv).setVisibility(View.INVISIBLE);
                        SentenceReader.readSentence(context,
                                sentence,
                                PlaySpeedHelper.getPlaySpeedAsString(context),
                                null,
                                new ActionCallback() {
                                    @Override
                                    public void action(boolean b) {
                                        ((VuMeterView) v.findViewById(R.id.equalizer_view)).stop(true);
                                        v.findViewById(R.id.equalizer_view).setVisibility(View.GONE);

                                        v.findViewById(R.id.iconPlayImv).setVisibility(View.VISIBLE);
                                    }
                                }, true, false, new ProgressListener() {
                                    @Override
                                    public void updateProgress(int i) {
                                        // The circular bar stays visible while progress is below
                                        // 100; 40 shows it and 100 hides it.
                                        v.findViewById(R.id.circularProgressBar).setVisibility(i < 100 ? View.VISIBLE : View.GONE);
                                    }
                                }, new ReturnStringListener() {
                                    @Override
                                    public void actionReturnInt(String s) {
                                        ((VuMeterView) v.findViewById(R.id.equalizer_view)).resume(true);
                                        v.findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);

                                        v.findViewById(R.id.iconPlayImv).setVisibility(View.INVISIBLE);
                                    }
                                },
                                new ReturnStringListener() {
                                    @Override
                                    public void actionReturnInt(String s) {
                                        client.actionPlayTTS(sentence);
                                    }
                                });
                    }
                });
            }
        }


        @Override
        public SentenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_list_item_13_special_purpose_1, parent, false);
            // Inflates the row without attaching it, because RecyclerView attaches rows itself.
            return new SentenceViewHolder(v);
        }

    }


}
