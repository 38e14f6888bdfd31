package app.sentence.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import app.ui.LoadingHelper;
import app.ui.SentenceRepository;
import app.ui.ContextMenuHelper;
import app.ui.ShareUtils;
import app.ui.ResourceTranslator;
import app.ui.SentenceTagManager;
import app.ui.DialogHelper;
import app.ui.ThemeHelper;
import app.ui.FilterHelper;
import app.ui.ToastHelper;
import app.ui.PlaylistSettingView;
import app.ui.TopicPanel;
import app.ui.DebugLogger;
import app.ui.PlayControlPanel;
import app.ui.BookmarkLoader;
import app.callbacks.SentencesCallback;
import app.callback.AsyncCallback;
import app.callback.ActionCallback;
import app.callback.ClickCallback;
import app.callback.ItemSelectListener;
import app.listener.ProgressListener;
import app.model.Sentence;
import app.quiz.CommonSentenceSource;
import app.quiz.Expressions1Source;
import app.quiz.DefaultSentenceLoader;
import app.quiz.SentencePatternSource;
import app.quiz.ConnectivityChecker;
import app.quiz.PackSentenceSource;
import app.sentence.list.SentenceAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

public class SentenceListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Flag for whether a load is in progress.
     */
    private boolean isLoading;

    public TopicPanel topicManager;
    private ClearTagTask tagTask;
    /**
     * The activity is held weakly, so callbacks must handle get() returning null.
     */
    private WeakReference<Activity> activityRef;

    public PlaylistSettingView actionButtons;

    Context context;
    private PlayControlPanel dataManager;
    public SentenceAdapter sentenceAdapter;


    private boolean isSearching = false;
    /**
     * Set once the fragment is torn down. The async callbacks read it to skip UI work.
     */
    private boolean destroyed;
    private View rootView;

    /**
     * This is the default topic name. It is also the fallback collection saved when a pack
     * download fails.
     */
    private String currentTopic = "English Sentence Master Default 2000 Sentences";// default


    // clears the tag of the given sentences in the background
    private static class ClearTagTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> contextRef;
        private final HashSet<Integer> sentenceIds;
        private ActionCallback callback;

        public ClearTagTask(WeakReference<Context> contextRef, HashSet<Integer> sentenceIds, ActionCallback callback) {
            this.contextRef = contextRef;
            this.sentenceIds = sentenceIds;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int id : sentenceIds) {
                // Each stored value is turned into a string and passed to
                // SentenceRepository.findSentence before the tag is set to "No tag". This runs on
                // the background thread, so contextRef.get() can return null if the context has
                // been released by then.
                SentenceTagManager.actionSetTag(contextRef.get(), SentenceRepository.findSentence("" + id), "No tag");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread once every tag has been cleared. The callback is always
            // called with false. It hides the loading view and refreshes the adapter.
            callback.action(false);
        }
    }

    /**
     * Picks a loader from the collection code. The five fixed names must match the stored codes
     * exactly, including the trailing space in "Your created sentences/phrases ". Any other code
     * is treated as a downloadable pack. Each path writes the sentences to dataManager, resets the
     * list and updates the topic tag, in that order. The caller's callback runs last, always with
     * false.
     */
    private void loadSentenceCollection(String collectionCode, ActionCallback callback) {
        // The "adding data" message is shown before any branch starts loading. Each branch removes
        // it only when it succeeds. On the pack-failure path it is not removed here; that is left
        // to the reload.
        LoadingHelper.updateEmptyViewMessage(
                this.rootView,
                ResourceTranslator.createTranslateByID(this.context, R.string.addingDataPleaseWait),
                new LoadingHelper.TextStyle(
                        context.getResources().getColor(R.color.textColorWhite),
                        context.getResources().getDrawable(R.drawable.rect_transparent_dark),
                        new int[]{30, 20, 30, 20}
                )
        );
        switch (collectionCode) {
            case "English Common Expressions 2": {
                DefaultSentenceLoader.loadSentences(
                        context,
                        FilterHelper.getSpecialFilter1(context),
                        false,
                        new AsyncCallback() {
                            @Override
                            public void onPreExecute() {
                                // Every async callback checks destroyed first, because a load can
                                // finish after the fragment is gone, when rootView and the
                                // activity must not be touched.
                                if (destroyed) {
                                    return;
                                }
                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                            }

                            @Override
                            public void onPostExecute() {
                                if (destroyed) {
                                    return;
                                }
                                LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                            }
                        },
                        new SentencesCallback() {
                            @Override
                            public void returnSentences(ArrayList<Sentence> sentences) {

                                // The sentences are dropped if the fragment was destroyed while
                                // loading. In that case neither dataManager nor the list is
                                // updated, and the caller's callback is never called.
                                if (destroyed) {
                                    return;
                                }

                                // 10. assign data for the dataManager
                                dataManager.assignServiceData(context, sentences, "standard sentence");


                                // 11. re-load IRecyler view and inform the DataSet changed
                                resetSentenceList(sentences);


                                // 12. store the tag for topic play list
                                topicManager.updateTopicTag(
                                        collectionCode,
                                        sentences,
                                        "predefined topic",
                                        new AsyncCallback() {
                                            @Override
                                            public void onPreExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                                            }

                                            @Override
                                            public void onPostExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                                            }
                                        },
                                        new ActionCallback() {
                                            @Override
                                            public void action(boolean requirePause) {
                                                // Runs only after the topic tag has been stored.
                                                // Hiding the "adding data" message here keeps it on
                                                // screen for the whole load. This callback does not
                                                // check destroyed.
                                                LoadingHelper.hideEmptyViewMessage(rootView);
                                                if (callback != null) {
                                                    callback.action(false);
                                                }
                                            }
                                        });
                            }
                        });
            }
            break;
            case "English Common Sentence Pattern": {

                SentencePatternSource.loadSentences(
                        context,
                        FilterHelper.getSpecialFilter1(context),
                        false,
                        new AsyncCallback() {
                            @Override
                            public void onPreExecute() {
                                if (destroyed) {
                                    return;
                                }
                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                            }

                            @Override
                            public void onPostExecute() {
                                if (destroyed) {
                                    return;
                                }
                                LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                            }
                        },
                        new SentencesCallback() {
                            @Override
                            public void returnSentences(ArrayList<Sentence> sentences) {


                                if (destroyed) {
                                    return;
                                }

                                // 10. assign data for the dataManager
                                dataManager.assignServiceData(context, sentences, "standard sentence");


                                // 11. re-load IRecyler view and inform the DataSet changed
                                resetSentenceList(sentences);


                                // 12. store the tag for topic play list
                                topicManager.updateTopicTag(
                                        collectionCode,
                                        sentences,
                                        "predefined topic",
                                        new AsyncCallback() {
                                            @Override
                                            public void onPreExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                                            }

                                            @Override
                                            public void onPostExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                                            }
                                        },
                                        new ActionCallback() {
                                            @Override
                                            public void action(boolean requirePause) {
                                                LoadingHelper.hideEmptyViewMessage(rootView);
                                                if (callback != null) {
                                                    callback.action(false);
                                                }
                                            }
                                        });
                            }
                        });
            }
            break;
            case "English Common Expressions 1": {
                // This branch and the two after it also show the spinner directly, before their
                // loader starts. The first two branches rely only on the loader's onPreExecute to
                // show it.
                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());

                Expressions1Source.loadSentences(
                context,
                FilterHelper.getSpecialFilter1(context),
                false,
                new AsyncCallback() {
                    @Override
                    public void onPreExecute() {
                        if (destroyed) {
                            return;
                        }
                        LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                    }

                    @Override
                    public void onPostExecute() {
                        if (destroyed) {
                            return;
                        }
                        LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                    }
                },
                new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> sentences) {


                        if (destroyed) {
                            return;
                        }

                        // 10. assign data for the dataManager
                        dataManager.assignServiceData(context, sentences, "standard sentence");


                        // 11. re-load IRecyler view and inform the DataSet changed
                        resetSentenceList(sentences);


                        // 12. store the tag for topic play list
                        topicManager.updateTopicTag(
                                collectionCode,
                                sentences,
                                "predefined topic",
                                new AsyncCallback() {
                                    @Override
                                    public void onPreExecute() {
                                        if (destroyed) {
                                            return;
                                        }
                                        LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                                    }

                                    @Override
                                    public void onPostExecute() {
                                        if (destroyed) {
                                            return;
                                        }
                                        LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                                    }
                                },
                                new ActionCallback() {
                                    @Override
                                    public void action(boolean requirePause) {
                                        LoadingHelper.hideEmptyViewMessage(rootView);
                                        if (callback != null) {
                                            callback.action(false);
                                        }
                                    }
                                });
                    }
                });
            }
            break;
            case "Your created sentences/phrases ": {
                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());

                ConnectivityChecker.loadSentences(context, FilterHelper.getSpecialFilter1(context), false,
           new AsyncCallback() {
               @Override
               public void onPreExecute() {
                   if (destroyed) {
                       return;
                   }
                   LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
               }

               @Override
               public void onPostExecute() {
                   if (destroyed) {
                       return;
                   }
                   LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
               }
           },
           new SentencesCallback() {
               @Override
               public void returnSentences(ArrayList<Sentence> sentences) {


                   if (destroyed) {
                       return;
                   }

                   // 10. assign data for the dataManager
                   dataManager.assignServiceData(context, sentences, "standard sentence");


                   // 11. re-load IRecyler view and inform the DataSet changed
                   resetSentenceList(sentences);


                   // 12. store the tag for topic play list
                   topicManager.updateTopicTag(
                           collectionCode,
                           sentences,
                           "predefined topic",
                           new AsyncCallback() {
                               @Override
                               public void onPreExecute() {
                                   if (destroyed) {
                                       return;
                                   }
                                   LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                               }

                               @Override
                               public void onPostExecute() {
                                   if (destroyed) {
                                       return;
                                   }
                                   LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                               }
                           },
                           new ActionCallback() {
                               @Override
                               public void action(boolean requirePause) {
                                   LoadingHelper.hideEmptyViewMessage(rootView);
                                   if (callback != null) {
                                       callback.action(false);
                                   }
                               }
                           });
               }
           });
            }
            break;
            case "2000 Commonly Used Sentences": {
                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());

                CommonSentenceSource.loadSentences(
                        context,
                        FilterHelper.getSpecialFilter1(context),
                        false,
                        new AsyncCallback() {
                            @Override
                            public void onPreExecute() {
                                if (destroyed) {
                                    return;
                                }
                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                            }

                            @Override
                            public void onPostExecute() {
                                if (destroyed) {
                                    return;
                                }
                                LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                            }
                        },
                        new SentencesCallback() {
                            @Override
                            public void returnSentences(ArrayList<Sentence> sentences) {


                                if (destroyed) {
                                    return;
                                }

                                // 10. assign data for the dataManager
                                dataManager.assignServiceData(context, sentences, "standard sentence");


                                // 11. re-load IRecyler view and inform the DataSet changed
                                resetSentenceList(sentences);


                                // 12. store the tag for topic play list
                                topicManager.updateTopicTag(
                                        collectionCode,
                                        sentences,
                                        "predefined topic",
                                        new AsyncCallback() {
                                            @Override
                                            public void onPreExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                                            }

                                            @Override
                                            public void onPostExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                                            }
                                        },
                                        new ActionCallback() {
                                            @Override
                                            public void action(boolean requirePause) {
                                                LoadingHelper.hideEmptyViewMessage(rootView);
                                                if (callback != null) {
                                                    callback.action(false);
                                                }
                                            }
                                        });
                            }
                        });
            }
            break;
            // for the sentence collection created from the server
            default: {

                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());

                PackSentenceSource.loadSentences(
                        context,
                        collectionCode,
                        FilterHelper.getSpecialFilter1(context),
                        false,
                        new ActionCallback() {
                            @Override
                            public void action(boolean requirePause) {

                                // Runs when the pack cannot be fetched. It saves the default
                                // collection as the playlist collection and calls loadContent
                                // again, so the list falls back to that collection instead of
                                // staying empty. If that save step is skipped, the reload would
                                // probably try the failing pack again.
                                ToastHelper.toast(context, "Can't download lesson. Please check the internet connection", false);
                                // if we have problem, switch to the default one.
                                PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "English Sentence Master Default 2000 Sentences");


                                // then reload the list
                                loadContent(null);

                            }
                        },
                        new AsyncCallback() {
                            @Override
                            public void onPreExecute() {
                                if (destroyed) {
                                    return;
                                }
                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                            }

                            @Override
                            public void onPostExecute() {
                                if (destroyed) {
                                    return;
                                }
                                // Unlike the other loaders, this path uses Objects.requireNonNull,
                                // so it throws if the activity behind the weak reference has
                                // already been collected. The destroyed check above covers only
                                // teardown that this fragment has recorded itself.
                                LoadingHelper.hideProgressStyle3_rotatingCircle(
                                        Objects.requireNonNull(activityRef.get())
                                );
                            }
                        },
                        new SentencesCallback() {
                            @Override
                            public void returnSentences(ArrayList<Sentence> sentences) {


                                if (destroyed) {
                                    return;
                                }

                                // 10. assign data for the dataManager
                                dataManager.assignServiceData(context, sentences, "standard sentence");


                                // 11. re-load IRecyler view and inform the DataSet changed
                                resetSentenceList(sentences);


                                // 12. store the tag for topic play list
                                topicManager.updateTopicTag(
                                        collectionCode,
                                        sentences,
                                        "predefined topic",
                                        new AsyncCallback() {
                                            @Override
                                            public void onPreExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                                            }

                                            @Override
                                            public void onPostExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.hideProgressStyle3_rotatingCircle(
                                                        Objects.requireNonNull(activityRef.get())
                                                );
                                            }
                                        },
                                        new ActionCallback() {
                                            @Override
                                            public void action(boolean requirePause) {
                                                LoadingHelper.hideEmptyViewMessage(rootView);
                                                if (callback != null) {
                                                    callback.action(false);
                                                }
                                            }
                                        });
                            }
                        },
                        new ProgressListener() {
                            @Override
                            public void updateProgress(int progressPercent) {
                                // Progress values strictly between 0 and 100 show the labelled
                                // spinner, for example 42 shows "42%". A value of 0 or 100 and
                                // above, or any negative value, falls to the hide branch, so the
                                // spinner closes both at the start and at the end of a download.
                                if (progressPercent < 100 && progressPercent != 0) {
                                    String progressTxt = progressPercent + "%";
                                    // show progress bar
                                    LoadingHelper.showProgressStyle3_rotatingCircleWithProgress(Objects.requireNonNull(activityRef.get()),
                                            ThemeHelper.isGradient(context),
                                            progressTxt);
                                } else {
                                    LoadingHelper.hideProgressStyle3_rotatingCircleWithProgress(Objects.requireNonNull(activityRef.get()),
                                            ThemeHelper.isGradient(context)
                                    );
                                }
                            }
                        });
            }
            break;
        }
    }


    /**
     * show the context menu for the selected sentences
     *
     * @param currentLangMode 0 for the main menu, 1 for the bookmark menu
     */
    private void showSelectionMenu(int currentLangMode) {
        // Any value other than 0 or 1 shows no menu.
        switch (currentLangMode) {
            // The main menu offers practice, share, bookmark, hide and tag actions on the selected
            // positions. While searching, the "Add tag" entry is passed as null.
            case 0: {
                DialogHelper.showCustomContextMenuExtend(
                        getActivity(),
                        true,
                        -1,
                        ResourceTranslator.createTranslateByID(this.context, R.string.practiseSelectedItems),
                        ResourceTranslator.createTranslateByID(this.context, R.string.translate),
                        null,
                        null,
                        isSearching?null:"Add tag",
                        -1,
                        -1,
                        -1,
                        -1,
                        -1,
                        // practise the selected sentece
                        new ClickCallback() {
                            @Override
                            public void onClick() {
                                // Each selected position is resolved through getSentenceAt. The
                                // result can be null, since the share action below checks for it.
                                ArrayList<Sentence> selectedSentence = new ArrayList<>();
                                for (int index : sentenceAdapter.getSelectedPositions()) {
                                    selectedSentence.add(getSentenceAt(context, index));
                                }

                                actionButtons.openPractice(
                                        currentTopic,
                                        PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic_nameOnly(context),
                                        selectedSentence
                                );

                                // Multi-select is left only after practice has been opened with
                                // the selected sentences.
                                exitMultiSelect();
                            }
                        },
                        // send the selected message as text into other apps
                        new ClickCallback() {
                            @Override
                            public void onClick() {
                                // Selected sentences are joined one per line. A null sentence
                                // still adds an empty line, so the line count stays equal to the
                                // number of selected positions.
                                String text = "";
                                for (int index : sentenceAdapter.getSelectedPositions()) {
                                    Sentence sentence = getSentenceAt(context, index);
                                    text = text + (sentence != null ? sentence.getSentenceForTranslate() : "") + "\n";
                                }
                                ShareUtils.actionSendLessonText(context, getActivity(), text);
                            }
                        },
                        // bookmark the selected sentences that are not bookmarked yet
                        new ClickCallback() {
                            @Override
                            public void onClick() {
                                // Only sentences that are not yet bookmarked are switched, so this
                                // action never removes a bookmark. The position indexes
                                // displayedSentences directly and must be in range for it.
                                for (int index : sentenceAdapter.getSelectedPositions()) {
                                    Sentence sentence = sentenceAdapter.displayedSentences.get(index);
                                    if (!BookmarkLoader.containedSentence(context, sentence, sentence.extraSentenceCollectionCode)) {
                                        BookmarkLoader.switchBookmarkASentence(context, sentence.getSentence(context), sentence, sentence.extraSentenceCollectionCode);
                                    }
                                }
                                sentenceAdapter.notifyDataSetChanged();
                            }
                        },
                        // hide the selected sentences (no longer supported)
                        new ClickCallback() {
                            @Override
                            public void onClick() {
                                // This entry only logs that the feature is no longer used. It
                                // changes no data.
                                DebugLogger.obsoletedFeature("Eliminate hidden feature - to reduce the static data ");
                            }
                        },
                        // add tag to the selected sentence, so we can use this to learn (with easy/medium/hard mode)
                        new ClickCallback() {
                            @Override
                            public void onClick() {
                                DialogHelper.showCustomContextMenu(
                                        getActivity(),
                                        true,
                                        // tag as easy
                                        "Easy",
                                        // tag as medium
                                        "Medium",
                                        // tag as hard
                                        "Hard",
                                        // clear tag
                                        "No tag",
                                        null,
                                        -1,
                                        -1,
                                        -1,
                                        -1,
                                        -1,
                                        new ClickCallback() {
                                            @Override
                                            public void onClick() {
                                                // tag as easy
                                                for (int index : sentenceAdapter.getSelectedPositions()) {
                                                    // Tags are set on the main thread, one by one, and
                                                    // the adapter is refreshed once after the loop. The
                                                    // same applies to "Medium" and "Hard" below.
                                                    SentenceTagManager.actionSetTag(context, getSentenceAt(context, index), "Easy");
                                                }
                                                sentenceAdapter.notifyDataSetChanged();
                                            }
                                        },
                                        new ClickCallback() {
                                            @Override
                                            public void onClick() {
                                                // tag as medium
                                                for (int index : sentenceAdapter.getSelectedPositions()) {
                                                    SentenceTagManager.actionSetTag(context, getSentenceAt(context, index), "Medium");
                                                }
                                                sentenceAdapter.notifyDataSetChanged();
                                            }
                                        },
                                        new ClickCallback() {
                                            @Override
                                            public void onClick() {
                                                // tag as hard
                                                for (int index : sentenceAdapter.getSelectedPositions()) {
                                                    SentenceTagManager.actionSetTag(context, getSentenceAt(context, index), "Hard");
                                                }
                                                sentenceAdapter.notifyDataSetChanged();
                                            }
                                        },
                                        new ClickCallback() {
                                            @Override
                                            public void onClick() {
                                                // clear the tag
                                                LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));

                                                // The adapter's selection set is passed in directly
                                                // and read later, off the main thread. Changing the
                                                // selection while the task runs could change what
                                                // gets cleared. The task is stored in tagTask, so
                                                // the fragment keeps a reference to it.
                                                tagTask = new ClearTagTask(new WeakReference<>(context), sentenceAdapter.getSelectedPositions(),
                                                        new ActionCallback() {
                                                            @Override
                                                            public void action(boolean requirePause) {

                                                                LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                                                                sentenceAdapter.notifyDataSetChanged();
                                                            }
                                                        });
                                                tagTask.execute();
                                            }
                                        }
                                        ,null);
                            }
                        },
                        null,
                        null,
                        null,
                        new ContextMenuHelper(
                                R.drawable.ic_question_gray_128,
                                new int[]{
                                        R.drawable.ic_question_gray_128,
                                        R.drawable.ic_question_gray_128
                                },
                                new ItemSelectListener() {
                                    @Override
                                    public boolean onItemSelect() {
                                        // show dialog to alert this is experimetal function
                                        DialogHelper.showMessageDialog(
                                                getActivity(),
                                                "About this feature",
                                                "The sentence will be move to a hidden list, so you will not see it in playlist & practice. We create this feature for many reason, for example there are some sentences/phrases that you don't want to learn because they are too simple (or too complex), or because they have wrong translation, or just simple because you don't like them.",
                                                R.drawable.ic_question_gray_128,
                                                "Ok, got it", //button name
                                                "Translate the message", //button name
                                                // "ok got it" click
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                },
                                                // "translate the message" click
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ShareUtils.actionSendLessonText(
                                                                context,
                                                                getActivity(),
                                                                "The sentence will be move to a hidden list, so you will not see it in playlist & practice. We create this feature for many reason, for example there are some sentences/phrases that you don't want to learn because they are too simple (or too complex), or because they have wrong translation, or just simple because you don't like them."
                                                        );
                                                    }
                                                }
                                        );
                                        // Returns false after showing the information dialog.
                                        return false;
                                    }
                                }),
                        null,
                        null
                );
            }
            break;
            case 1: {
                // Bookmark mode
                if (isSearching) {
                    ToastHelper.toast(context, "Can not bookmark hidden item.", false);
                } else {
                    // Context menu mode
                    DialogHelper.showCustomContextMenu(
                            getActivity(),
                            true,
                            // button 1 - Bookmark all selected sentences
                            ResourceTranslator.createTranslateByID(this.context, R.string.bookmarkAll),
                            // button 2 - Remove bookmark all selected sentences
                            ResourceTranslator.createTranslateByID(this.context, R.string.removeBookmark),
                            null, null, null, -1, -1, -1, -1, -1,
                            new ClickCallback() {
                                @Override
                                public void onClick() {
                                    // bookmark all sentences
                                    for (int index : sentenceAdapter.getSelectedPositions()) {
                                        Sentence sentence = sentenceAdapter.displayedSentences.get(index);
                                        // Membership is checked against currentTopic, but the
                                        // switch call is given the sentence's own collection code.
                                        if (!BookmarkLoader.containedSentence(context, sentence, currentTopic)) {
                                            BookmarkLoader.switchBookmarkASentence(context, sentence.getSentence(context), sentence, sentence.extraSentenceCollectionCode);
                                        }
                                    }
                                    sentenceAdapter.notifyDataSetChanged();
                                }
                            },
                            new ClickCallback() {
                                @Override
                                public void onClick() {
                                    // remove bookmark all sentences
                                    for (int index : sentenceAdapter.getSelectedPositions()) {

                                        Sentence sentence = sentenceAdapter.displayedSentences.get(index);
                                        // Only bookmarked sentences are switched, so this action
                                        // only removes bookmarks.
                                        if (BookmarkLoader.containedSentence(context, sentence, currentTopic)) {
                                            BookmarkLoader.switchBookmarkASentence(context, sentence.getSentence(context), sentence, sentence.extraSentenceCollectionCode);
                                        }
                                    }
                                    sentenceAdapter.notifyDataSetChanged();
                                }
                            },
                            null,
                            null,
                            null
                    );
                }
            }
            break;
        }
    }
}
