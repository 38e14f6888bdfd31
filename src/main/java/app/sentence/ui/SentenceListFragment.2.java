package app.sentence.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import app.sentence.list.SentenceAdapter;
import app.quiz.ConnectivityChecker;
import app.quiz.QuizUtils;
import app.ui.AddCustomSentenceWizard;
import app.ui.ViewAnimator;
import app.ui.AppInfo;
import app.ui.AppSettings;
import app.ui.BookmarkLoader;
import app.ui.CustomDefStore;
import app.ui.DevModeHelper;
import app.ui.DialogHelper;
import app.ui.FirebaseConfigHelper;
import app.ui.IntentBuilder;
import app.ui.PlayControlPanel;
import app.ui.PlayListHelper;
import app.ui.PlaybackPanel;
import app.ui.PlaySpeedHelper;
import app.ui.SentenceReader;
import app.ui.SmartOptionProvider;
import app.ui.ToastHelper;
import app.ui.ResourceTranslator;
import app.ui.TopTabView;
import app.ui.TtsHelper;
import app.callback.ActionCallback;
import app.callback.ClickCallback;
import app.listener.ProgressListener;
import app.listener.ReturnStringListener;
import app.model.QuizOption;
import app.model.Sentence;
import app.model.TopicItem;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityInstantPractice;
import com.talmeza.sentencemaster.sm.activities.ActivityMain;
import com.talmeza.sentencemaster.sm.activities.ActivityMasterAction;
import com.talmeza.sentencemaster.sm.services.ServicePlayConversation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;

public class SentenceListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static boolean multiSelectMode = false;
    private boolean isLoading;
    private PlaybackPanel playbackController;
    private TtsHelper audioPlayer;
    private TopTabView menuHelper;
    private int pageNumber;
    Context context;
    private WeakReference<Activity> activityRef;
    private boolean refreshPending;
    private ArrayList<Sentence> filteredList;
    public SentenceAdapter sentenceAdapter;
    private View rootView;
    BroadcastReceiver broadcastReceiver;
    private Timer refreshTimer;
    private int[] colors;
    private ViewAnimator playController;
    private PlayControlPanel dataManager;
    private TopicItem currentTopic2;
    private AddCustomSentenceWizard customDataHelper;
    private boolean isSearching = false;
    private String currentTopic = "English Sentence Master Default 2000 Sentences";

    /**
     * Builds the list adapter over a fresh, empty filteredList and wires every row action to this
     * fragment. It must run after context, rootView and activityRef are set, because the listener
     * bodies read them later without re-checking most of them. The adapter is attached to the
     * recycler view only as the last step, so no row event can reach a half-built listener.
     */
    private void initAdapter() {
        // Khởi tạo danh sách
        filteredList = new ArrayList<>();

        // Khởi tạo adapter với listener
        sentenceAdapter = new SentenceAdapter(context, filteredList, true, getDisplayMode(), new SentenceAdapter.SentenceActionListener() {
            @Override
            public void onItemTap(SentenceAdapter.SentenceViewHolder holder, Sentence sentence) {

                // The position is read when the tap happens, not when the row was bound. Audio
                // callbacks that fire later still refer to this captured index, even if the list
                // has changed since.
                final int position = holder.getAdapterPosition();

                // The position is stored as its decimal string, for example index 7 becomes "7".
                // This is written before playback starts, so a resumed playlist begins at the
                // tapped row.
                PlayListHelper.updatePlayingPosition(context, ""+position);

                sentenceAdapter.setExpandedItem(position);
                sentenceAdapter.setShowMeaning(true);
                sentenceAdapter.setHidePartially(false);
                // Every display flag is set before restoreAll(false) is called, so the row redraws
                // once in its expanded, meaning-visible state instead of once per flag change.
                sentenceAdapter.restoreAll(false);

                // If the conversation service is auto-playing, its queued delayed steps are
                // dropped first, so a manual tap does not race with the next automatic sentence.
                if(ServicePlayConversation.getInstance() != null)
                {
                    if(ServicePlayConversation.getInstance().playing)
                    {
                        ServicePlayConversation.getInstance().removeDelayedTasks();
                    }
                }

                // User-created sentences are matched by the exact collection code, trailing space
                // included. They have no prepared audio, so they go straight to text-to-speech;
                // every other sentence goes through SentenceReader.
                if(sentence.extraSentenceCollectionCode.equals("Your created sentences/phrases ")) {
                    audioPlayer.speakOut(sentence.sentenceContent, null, new ActionCallback() {
                        @Override
                        public void action(boolean success) {
                            // This path does not check for a null activityRef. If the activity is
                            // gone when speech finishes, requireNonNull throws instead of skipping
                            // the update.
                            Objects.requireNonNull(activityRef.get()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sentenceAdapter.setShowMeaning(false);
                                    sentenceAdapter.restoreAll(false);

                                    // After playback ends, the service is only told the sentence
                                    // finished when it is still playing. This lets a running
                                    // practice session move on, while a stopped service gets no
                                    // callback.
                                    if (ServicePlayConversation.getInstance() != null) {
                                        if (ServicePlayConversation.getInstance().playing) {
                                            // Notify for practise
                                            if (ServicePlayConversation.getInstance().onSentenceFinished != null) {
                                                ServicePlayConversation.getInstance().onSentenceFinished.action(false);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });

                } else {
                    SentenceReader.readSentence(context, sentence, PlaySpeedHelper.getPlaySpeedAsString(context), null, new ActionCallback() {
                        @Override
                        public void action(boolean success) {
                            // The activity may have been destroyed while audio was playing. In
                            // that case the completion is silently dropped, because there is no UI
                            // thread to post to.
                            if (activityRef == null || activityRef.get() == null) {
                            } else {
                                activityRef.get().runOnUiThread(() -> {

                                    // sentenceAdapter is checked again inside the posted runnable,
                                    // because it can change between the time the post is made and
                                    // the time it runs.
                                    if(sentenceAdapter == null){
                                        return;
                                    }

                                    sentenceAdapter.setHidePartially(false);
                                    sentenceAdapter.setShowMeaning(false);
                                    sentenceAdapter.restoreAll(false);

                                    // Notify for practise
                                    if (ServicePlayConversation.getInstance() != null) {
                                        if (ServicePlayConversation.getInstance().playing) {
                                            if (ServicePlayConversation.getInstance().onSentenceFinished != null) {
                                                ServicePlayConversation.getInstance().onSentenceFinished.action(false);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }, true, false, new ProgressListener() {
                                @Override
                                public void updateProgress(int current) {

                                    if (activityRef == null || activityRef.get() == null) {
                                    } else {
                                        activityRef.get().runOnUiThread(() -> {

                                            if(sentenceAdapter == null){
                                                return;
                                            }

                                            // Progress runs from 0 to 100. Any value below 100
                                            // keeps the text partly hidden, so the row reveals
                                            // itself only once playback reaches 100.
                                            sentenceAdapter.setHidePartially(current < 100);
                                            sentenceAdapter.restoreAll(false);
                                        });
                                    }
                                }
                            },
                            new ReturnStringListener() {
                                @Override
                                public void actionReturnInt(String string) {

                                    if (activityRef == null || activityRef.get() == null) {
                                    } else {
                                        activityRef.get().runOnUiThread(() -> {

                                            if(sentenceAdapter == null){
                                                return;
                                            }

                                            sentenceAdapter.setHidePartially(false);
                                            sentenceAdapter.restoreAll(false);
                                        });
                                    }
                                }
                            }, new ReturnStringListener() {
                                @Override
                                public void actionReturnInt(String string) {

                                    // The first error listener shows a download error only when
                                    // the remote feature flag for audio downloads is on. Even
                                    // then, the flag and toast are skipped if the user chose
                                    // TTS-only playback.
                                    if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_download_audio_file")) {

                                        if (activityRef == null || activityRef.get() == null) {
                                        } else {
                                            activityRef.get().runOnUiThread(() -> {

                                                if(sentenceAdapter == null){
                                                    return;
                                                }

                                                boolean playASpeciallySentenceByTheirTTS = AppSettings.getAppSetting(context, "pref key play sentence by TTS only", false);

                                                if (!playASpeciallySentenceByTheirTTS) sentenceAdapter.setHidePartially(true);
                                                sentenceAdapter.setShowMeaning(true);
                                                sentenceAdapter.restoreAll(false);

                                                if (!playASpeciallySentenceByTheirTTS) {
                                                    ToastHelper.toast(context, ResourceTranslator.createTranslateByID(context, R.string.downloadErrorMessage), true);
                                                }
                                            });
                                        }
                                    }

                                    // Whether or not the toast was shown, a failed audio file
                                    // falls back to text-to-speech, so the user still hears the
                                    // sentence.
                                    if (audioPlayer != null) {
                                        audioPlayer.speakOut(sentence.sentenceContent, null, new ActionCallback() {
                                            @Override
                                            public void action(boolean success) {
                                                Objects.requireNonNull(activityRef.get()).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (sentenceAdapter == null) {
                                                            return;
                                                        }

                                                        sentenceAdapter.setShowMeaning(false);
                                                        sentenceAdapter.setHidePartially(false);
                                                        sentenceAdapter.restoreAll(false);

                                                        if (ServicePlayConversation.getInstance() != null) {
                                                            if (ServicePlayConversation.getInstance().playing) {
                                                                // Notify for practise
                                                                if (ServicePlayConversation.getInstance().onSentenceFinished != null) {
                                                                    ServicePlayConversation.getInstance().onSentenceFinished.action(false);
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            });


                    // For series code 3 the playing position is written a second time, after
                    // readSentence has been called.
                    if(AppInfo.defineSeriesCode(context) == 3){

                        PlayListHelper.updatePlayingPosition(context, ""+position);

                    }
                }

            }

            @Override
            public void onItemLongPress(Context context, int position, Sentence sentence) {


                // The Detail and Select entries are shown only in series 1. Detail is also hidden
                // while a search is active. A null label makes the context menu leave that entry
                // out.
                String text1 = !AppInfo.quickCheckSeries(getActivity(),1) ? null
                        : (isSearching ? null : ResourceTranslator.createTranslateByID(context, R.string.detail));
                String text2 = !AppInfo.quickCheckSeries(getActivity(), 1) ? null : ResourceTranslator.createTranslateByID(context, R.string.selectItem);

                String text3;

                // Entries three and four appear only when their developer sub-modes are switched
                // on. Entries seven and eight need full developer mode.
                if (DevModeHelper.isOnOtherMode(context, "enable quick check smo")) {
                    text3 = "Quick check SMO";
                } else {
                    text3 = null;
                }

                String text4;

                if (DevModeHelper.isOnOtherMode(context, "enable quick check sentence translation")) {
                    text4 = "Quick check sentence translation";
                } else {
                    text4 = null;
                }

                String text5;

                // Delete is offered only for user-created sentences, using the same exact
                // collection code, trailing space included, as in the tap handler.
                if (sentence.extraSentenceCollectionCode.equals("Your created sentences/phrases ")) {
                    text5 = "Delete";
                } else {
                    text5 = null;
                }
                
                String text6 = null;

                if(AppInfo.quickCheckSeries(context, 3)){
                    text6 =  "Bookmark/Remove bookmark";
                }

                String text7;
                String text8;

                if(DevModeHelper.isOnDevMode(context)){
                    text7 = "See sentence's info";
                    text8 = "Mini quiz";
                } else {
                    text7 = null;
                    text8 = null;
                }

                // Slots nine and ten are always empty. Their callbacks are passed as null to
                // match.
                String text9 = null;
                String text10 = null;


                 ClickCallback r1 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        Intent intent2 = new Intent(context, ActivityInstantPractice.class);
                        intent2.putExtra("intent extra instant case", 1);

                        intent2.putExtra("intent extra open from app", true);

                        intent2.putExtra("content type, kind, code to differentiate sentece, idiom, pv or irregular", currentTopic);

                        // The whole displayed list goes into the intent only when currentTopic2 is
                        // set. Otherwise the practice screen gets just the single sentence.
                        if(currentTopic2 != null) {
                            intent2.putParcelableArrayListExtra("intent extra specific sentence modals", sentenceAdapter.displayedSentences);
                            intent2.putExtra("specific sentence standard ids", IntentBuilder.createIDsString("Specific sentences: ", sentenceAdapter.displayedSentences));
                        }

                        intent2.putExtra("intent extra specific sentence", sentence);
                        intent2.putExtra("extra list view item", sentence.tempSentenceIDForUse);

                        startActivity(intent2);
                    }
                };

                ClickCallback r2 = new ClickCallback() {
                    @Override
                    public void onClick() {

                        // Multi-selection mode
                        multiSelectMode = true;
                        sentenceAdapter.setSelectionMode(true);
                        sentenceAdapter.toggleSelection(position);
                        TextView tvSub = rootView.findViewById(R.id.tvMultiSelect1);
                        // The long-pressed row becomes the first selection, so the count starts at
                        // exactly 1.
                        tvSub.setText("1 selected");

                        playController.animation(true, rootView.findViewById(R.id.view_MultiSelect), R.anim.slide_in_from_bottom,
                                0, 0, null);
                        // The play controller is hidden while the multi-select bar slides in, so
                        // the two panels do not overlap.
                        rootView.findViewById(R.id.view_playController).setVisibility(View.GONE);

                    }
                };

                 ClickCallback r3 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        // The result of getLanguageFamily is discarded here.
                        QuizUtils.getLanguageFamily(context);

                        String scriptUse = QuizUtils.getNativeScriptSetting(context);

                        QuizOption[] objectsOp = SmartOptionProvider.getSmartWrongOption(context, sentence, scriptUse, sentence.extraSentenceCollectionCode);
                        String message = "";

                        // SmartOptionProvider may return null. That case shows a fixed error text
                        // instead of a quiz.
                        if(objectsOp != null) {
                            String message2 = "";
                            for(QuizOption temp: objectsOp){
                                message2 += temp.text + "\n";
                            }

                            String sen;

                            sen = sentence.getSentenceScriptUseInSmartOptionFeatureG2(context, sentence.extraSentenceCollectionCode, scriptUse);

                            message = "Quiz: \n" + sen + "\n"
                                    + "Best option:\n" + message2;
                        } else {
                            message = "Error happened, lets take a deep check";
                        }

                        DialogHelper.showMessageDialog(getActivity(), "Super Smart Option", message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                    }
                };

                ClickCallback r4 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        ActivityMasterAction.checkScriptAdjustment(context, getActivity(), sentence.sentenceContent(context));
                    }
                };

                 ClickCallback r5 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        // After a deletion, the created-sentences collection is reloaded first,
                        // and the saved topic is reloaded only once that finishes, so the topic
                        // view is rebuilt from the updated data.
                        ConnectivityChecker.deleteCreatedSentence(context, sentence.sentenceStandardID, new ActionCallback() {
                            @Override
                            public void action(boolean success) {
                                loadSentenceCollection("Your created sentences/phrases ", new ActionCallback() {
                                    @Override
                                    public void action(boolean success) {
                                        loadSavedTopic(null);
                                    }
                                });
                            }
                        });
                    }
                };

                 ClickCallback r6 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        BookmarkLoader.switchBookmarkASentence(context, sentence.sentenceContent(context), sentence, sentence.extraSentenceCollectionCode);
                        // Toggling a bookmark can change any row's icon, so the whole list is
                        // refreshed instead of one item.
                        sentenceAdapter.notifyDataSetChanged();
                    }
                };

                 ClickCallback r7 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        DialogHelper.showMessageDialog(getActivity(), "Sentence's info", sentence.getSentenceInfo(context), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                    }};

                 ClickCallback r8 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        showMiniQuiz(null, position, sentence,
                                "quiz");

                    }
                };

                // The menu takes ten label slots, then ten icon slots set to -1, then ten
                // callbacks. Each callback must stay in the same position as its label.
                DialogHelper.showCustomContextMenu10(getActivity(), true, text1, text2, text3,
                        text4, text5, text6, text7, text8, text9, text10, -1, -1,
                        -1, -1, -1, -1, -1, -1, -1, -1, r1, r2, r3, r4, r5, r6, r7, r8, null, null);


            }

            @Override
            public void onTopicClick(String topic) {
                // Khi nhấn vào TOPIC để xem chi tiết:
                sentenceAdapter.toggleCollapsedTopic(topic);

            }

            @Override
            public void onSelectedListChanged(ArrayList<Sentence> list) {
                updateSelectedSentences(list);
            }

            @Override
            public void onQuizAction(SentenceAdapter.SentenceViewHolder holder, Sentence sentence, String quizType) {
                showMiniQuiz(holder,holder.getAdapterPosition(),sentence,quizType);
            }

            @Override
            public void onExpandClick(SentenceAdapter.SentenceActionListener listener, int position, Sentence sentence) {
                Intent intent2 = new Intent(context, ActivityInstantPractice.class);
                intent2.putExtra("intent extra instant case", 1);

                intent2.putExtra("intent extra open from app", true);

                intent2.putExtra("content type, kind, code to differentiate sentece, idiom, pv or irregular", currentTopic);

                intent2.putExtra("intent extra specific sentence", sentence);

                intent2.putExtra("extra list view item", sentence.tempSentenceIDForUse);

                startActivity(intent2);
            }

            @Override
            public void onBookmarkClick(SentenceAdapter.SentenceViewHolder holder, Sentence sentence) {
                boolean mode = BookmarkLoader.switchBookmarkASentence(context, sentence.sentenceContent(context), sentence, sentence.extraSentenceCollectionCode);

                // Bổ sung update UI cho nút này khi bấm Save.
                View iconBookmark = holder.cardView.findViewById(R.id.imvIconBookmarkItem_topRight);

                // switchBookmarkASentence returns the new state. Bookmarked rows show a fully
                // opaque icon (alpha 1) and the rest a faint one (alpha 0.1).
                if (mode) {
                    iconBookmark.setAlpha(1f);
                } else {
                    iconBookmark.setAlpha(0.1f);
                }

            }

            @Override
            public void onMarkLearned(Context context, int position, Sentence sentence) {

                if (activityRef == null || activityRef.get() == null) {

                } else {

                    // Group practice is started only when the fragment is hosted by ActivityMain.
                    // The row position is used as the group number, for example position 3 becomes
                    // "Group 3".
                    if (getActivity() instanceof ActivityMain) {
                        // practise by group:
                        String topic = "English Sentence Master Default 2000 Sentences";
                        PlayControlPanel.setSavedPlayListForQuiz_sentenceCollection(context, topic);
                        PlayControlPanel.setSavedPlayListForQuiz(context, "Group " + position);

                        ((ActivityMain) activityRef.get()).startPracticeWithGroup(null, position, sentence);
                    }
                }
            }

            @Override
            public void onNoteClick(SentenceAdapter.SentenceActionListener listener, int position, Sentence sentence) {

                String sentenceContent = sentence.sentenceContent ;
                String sub = CustomDefStore.getCreatedDefLong(context, sentence, "" + sentence.tempSentenceIDForUse);
                DialogHelper.showMessageDialogWithImage(getActivity(), R.drawable.ic_notepad_64,
                        sentenceContent, sub,
                        "Close", null, null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }, null, null);
            }

            @Override
            public void onFlipClick(View view, SentenceAdapter.SentenceActionListener listener, int position, Sentence sentence, Spannable spannable) {
                ViewAnimator.animationFlipCard(view, new ActionCallback() {
                    @Override
                    public void action(boolean success) {
                        // The hidden text views hold the card faces. tvSmall3 stores which side is
                        // shown, and each flip swaps between "front" and "back".
                        String text1 = ((TextView) view.findViewById(R.id.tvHidden1)).getText().toString();
                        String text2 = ((TextView) view.findViewById(R.id.tvHidden2)).getText().toString();
                        String text3 = ((TextView) view.findViewById(R.id.tvHidden3)).getText().toString();
                        String position = ((TextView) view.findViewById(R.id.tvSmall3)).getText().toString();

                        if (position.equals("front")) {
                            ((TextView) view.findViewById(R.id.tvSmall3)).setText("back");
                            ((TextView) view.findViewById(R.id.tv)).setText(text1);
                            ((TextView) view.findViewById(R.id.tv1Sub)).setText(text2);

                            // The answer field is shown only on the front face.
                            view.findViewById(R.id.vEdtAnswer).setVisibility(View.GONE);
                        } else {
                            ((TextView) view.findViewById(R.id.tvSmall3)).setText("front");
                            ((TextView) view.findViewById(R.id.tv)).setText(text2);
                            ((TextView) view.findViewById(R.id.tv1Sub)).setText(text3);
                            view.findViewById(R.id.vEdtAnswer).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onSpeakerClick(SentenceAdapter.SentenceViewHolder holder, Sentence sentence) {
                // Despite the handler's name, this toggles the bookmark, in the same way as
                // onBookmarkClick, but it updates the other icon view.
                boolean mode = BookmarkLoader.switchBookmarkASentence(context, sentence.sentenceContent(context), sentence, sentence.extraSentenceCollectionCode);

                // Bổ sung update UI cho nút này khi bấm Save.
                View iconBookmark = holder.bookmarkIcon.findViewById(R.id.imvIconBookmarkItem);

                if (mode) {
                    iconBookmark.setAlpha(1f);
                } else {
                    iconBookmark.setAlpha(0.1f);
                }
            }

            @Override
            public void onShareText(Context context, String sentenceTopic, String suitableContentName) {
                // Call other quiz task

                if (activityRef == null || activityRef.get() == null) {

                } else {

                    if (getActivity() instanceof ActivityMain) {
                        PlayControlPanel.setSavedPlayListForQuiz_sentenceCollection(context, sentenceTopic);
                        PlayControlPanel.setSavedPlayListForQuiz(context, "Topic: " + suitableContentName);
                        ((ActivityMain) activityRef.get()).startPractice();
                    }
                }
            }

            @Override
            public void onSelectionToggle(int position) {

                TextView tvSub = rootView.findViewById(R.id.tvMultiSelect1);

                sentenceAdapter.toggleSelection(position);
                // The counter is recomputed from the adapter's selection set after each toggle, so
                // it stays correct when items are deselected.
                tvSub.setText(sentenceAdapter.getSelectedPositions().size() + " selected");
            }

            @Override
            public void onPlayClick(SentenceAdapter.SentenceViewHolder holder, Sentence sentence) {
                // The play button uses the per-sentence decreasing speed, and no completion
                // callback is passed, so no practice notification is sent from here.
                SentenceReader.readSentence(context, sentence, PlaySpeedHelper.getPlaySpeedDecreasing(sentence), null, null, true, false, new ProgressListener() {
                    @Override
                    public void updateProgress(int current) {
                        if(sentenceAdapter == null){
                            return;
                        }

                        sentenceAdapter.setHidePartially(current < 100);
                        sentenceAdapter.restoreAll(false);
                    }
                },
                        new ReturnStringListener() {
                            @Override
                            public void actionReturnInt(String string) {
                                if(sentenceAdapter == null){
                                    return;
                                }

                                sentenceAdapter.setHidePartially(false);
                                sentenceAdapter.setShowMeaning(true);
                                sentenceAdapter.restoreAll(false);
                            }
                        }, new ReturnStringListener() {
                            @Override
                            public void actionReturnInt(String string) {
                                if(sentenceAdapter == null){
                                    return;
                                }

                                sentenceAdapter.setHidePartially(false);
                                sentenceAdapter.restoreAll(false);

                                if (audioPlayer != null) {
                                    audioPlayer.speakOut(sentence.sentenceContent, null, success -> {
                                        Objects.requireNonNull(activityRef.get()).runOnUiThread(() -> {

                                            if(sentenceAdapter == null){
                                                return;
                                            }

                                            sentenceAdapter.setShowMeaning(false);
                                            sentenceAdapter.setHidePartially(false);
                                            sentenceAdapter.restoreAll(false);
                                        });
                                    });
                                }

                                if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_download_audio_file")) {
                                    if (!AppSettings.getAppSetting(context, "pref key play sentence by TTS only", false)) {

                                        // When context is null the error toast is skipped.
                                        if(context == null){
                                        } else {
                                            ((Activity) activityRef.get()).runOnUiThread(() -> ToastHelper.toast(context, ResourceTranslator.createTranslateByID(context, R.string.downloadErrorMessage), true));

                                        }
                                    }
                                }

                            }
                        });
            }

        });

        // Set adapter cho recyclerView
        getVisibleRecyclerView().setAdapter(sentenceAdapter);

    }

}
