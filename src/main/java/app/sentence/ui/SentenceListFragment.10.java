package app.sentence.ui;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import app.callback.ActionCallback;
import app.listener.AnimationEndListener;
import app.callback.AsyncCallback;
import app.callback.SentenceListCallback;
import app.callbacks.SentencesCallback;
import app.sentence.list.SentenceAdapter;
import app.model.Sentence;
import app.model.TopicItem;
import app.ui.ViewAnimator;
import app.ui.DebugLog;
import app.ui.DebugLogger;
import app.ui.FilterHelper;
import app.ui.FirebaseConfigHelper;
import app.ui.LoadingHelper;
import app.ui.OpenCloseHelper;
import app.ui.AppInfo;
import app.ui.PlaylistSettingView;
import app.ui.SentenceRepository;
import app.ui.TopTabView;
import app.ui.TopicDialogHelper;
import app.ui.TopicPanel;
import app.ui.PlayControlPanel;
import app.ui.ExportSettings;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityMain;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class SentenceListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	// VIEW COMPONENTS
	private View rootView;
	Context context;
	public PlaylistSettingView actionButtons;
	public SentenceAdapter sentenceAdapter;
	private ViewAnimator playController;
	public TopicPanel topicManager;
	private PlayControlPanel dataManager;
	private FirebaseConfigHelper configHelper;

	// OTHER
	private String currentTopic = "English Sentence Master Default 2000 Sentences";
	private TopicItem currentTopic2;
	private Timer refreshTimer;
	private boolean detached; // when set, async callbacks no longer touch the views
	private boolean isLoading = false;

	private ArrayList<Sentence> sentences;
	public void reloadSentences(){
		DebugLogger.pinThis("code còn chưa tối ưu");
		// Nothing is reloaded for the English language or for the listed app variants; the method
		// returns before showing the loading view.
		if(AppInfo.getLanguage().equals("english")) return;
		if(AppInfo.quickCheckApps(getContext(), new String[]{"vietnamese", "brazilian"})) return;

		LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
		SentenceRepository.getSentencesInBackground(context, false, sentences, "all, no filter", "All sentences", new SentenceListCallback() {
			@Override public void takeAction(List<Sentence> sentences1) {
				try {
					// When the arguments are missing the play controller is not animated; when the
					// key is missing it defaults to shown.
					if(getArguments() != null && getArguments().getBoolean("intent extra show play controller", true)){
						playController.animation(true, rootView.findViewById(R.id.view_playController),
								R.anim.slide_in_from_bottom, 0, 0, new AnimationEndListener() {
									@Override public void onAnimationEnd() {
										// The list is updated only after the slide-in animation
										// ends, so the controller is in place before the rows
										// change.
										updateSentenceList(sentences1, false, new ActionCallback() {
											@Override public void action(boolean isSuccess) {
												// These callbacks can run after the view is
												// destroyed, so each one checks rootView (and
												// playController) before using it.
												if(rootView == null) return;
												LoadingHelper.hideEmptyViewMessage(rootView);
											}
										});
										OpenCloseHelper.setOpenCloseListener(rootView, new ActionCallback() {
											@Override public void action(boolean isSuccess) {
												if(playController == null || rootView == null) return;
												// Closing slides the controller out after a 700 ms
												// delay; opening slides it back in at once.
												playController.animation(false, rootView.findViewById(R.id.view_playController), R.anim.slide_out_to_bottom, 700, 0, null);
											}
										}, new ActionCallback() {
											@Override public void action(boolean isSuccess) {
												if(playController == null || rootView == null) return;
												playController.animation(true, rootView.findViewById(R.id.view_playController), R.anim.slide_in_from_bottom, 0, 0, null);
											}
										});
									}
								});
					} else {
						updateSentenceList(sentences1, false, new ActionCallback() {
							@Override public void action(boolean isSuccess) {
								if(rootView == null) return;
								LoadingHelper.hideEmptyViewMessage(rootView);
							}
						});
					}
				} catch (Exception e) {e.printStackTrace();}
			}
		}, null);

		DebugLog.d("UPDATETOPIC", currentTopic);
		// Only the default collection resets the selected topic and rebuilds the topic tag view;
		// other collections keep their current selection.
		if(currentTopic != null && currentTopic.equals("English Sentence Master Default 2000 Sentences")) {
			DebugLog.d("UPDATETOPIC", "updateTopic");
			this.currentTopic2 = null;
			topicManager.iniView(context, rootView.findViewById(R.id.view_topics_tags));
		} else {
			DebugLog.d("UPDATETOPIC", "no updateTopic");
		}
	}


	// SEARCH & FILTER
	/*-----------------------------------------------------------------NEW FILTER SENTENCES-----------------------------------------------------------------*/
	private TopTabView menuHelper;
	private int currentFilter;
	private boolean isSearching = false; // To track search mode
	/**
	 * Toggles search mode. When leaving search with text still in the box, the first tap only
	 * clears the text and stays in search mode; a second tap closes it.
	 */
	public void toggleSearchView() {
		rootView.findViewById(R.id.btnFilter).setVisibility(View.VISIBLE);
		if (isSearching) {
			rootView.findViewById(R.id.tvCreateSearchTopic).setVisibility(View.GONE);
			if(!((EditText)rootView.findViewById(R.id.edtSearch2)).getText().toString().trim().isEmpty()){
				((AutoCompleteTextView)rootView.findViewById(R.id.edtSearch2)).setText("");
			} else {
				// The top tab bar comes back for filters above 1 or outside series 1; otherwise
				// the whole search bar is hidden.
				if(currentFilter > 1 || !AppInfo.quickCheckSeries(context, 1)) rootView.findViewById(R.id.topTabView).setVisibility(View.VISIBLE);
				else rootView.findViewById(R.id.viewSearch).setVisibility(View.GONE);

				rootView.findViewById(R.id.edtSearch2).setVisibility(View.INVISIBLE);
				((ImageView)rootView.findViewById(R.id.btnFilterImv)).setImageResource(R.drawable.ic_search_filled_50);
				isSearching = false;
				rootView.findViewById(R.id.btnFilter).setVisibility(View.GONE);
			}
		} else {
			rootView.findViewById(R.id.viewSearch).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.edtSearch2).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.topTabView).setVisibility(View.INVISIBLE);

			((ImageView)rootView.findViewById(R.id.btnFilterImv)).setImageResource(R.drawable.ic_close_96);
			isSearching = true;
		}
	}
	/*-----------------------------------------------------------------NEW FILTER SENTENCES-----------------------------------------------------------------*/


	/*---------------------------------------------UPDATE TOPIC/TAG SELECTED BEHAVIORS---------------------------------------------*/
	public void applyTopics(ArrayList<TopicItem> list, ActionCallback onDone) {
		if(AppInfo.quickCheckSeries(context, 3)){
			// Only the kind of the first item decides the pin widget; a null or empty list hides
			// it.
			if(list == null || list.isEmpty() || !list.get(0).kind.equals("bookmark"))
				rootView.findViewById(R.id.tvSentencePlaylistPinWidget).setVisibility(View.GONE);
			else {
				((TextView)rootView.findViewById(R.id.tvSentencePlaylistPinWidget)).setText("Pin bookmarked list");
				rootView.findViewById(R.id.tvSentencePlaylistPinWidget).setVisibility(View.VISIBLE);
			}
		}


		// In series 3 the caller's callback is wrapped so the progress circles are refreshed after
		// every completed load, with the caller's callback run first.
		if(AppInfo.quickCheckSeries(getContext(), 3)) {
			ActionCallback callback = onDone;
			onDone = new ActionCallback() {
				@Override public void action(boolean isSuccess) {
					if(callback != null) callback.action(isSuccess);
					((ActivityMain)requireActivity()).updateProgressCircles(sentenceAdapter.allSentences, sentenceAdapter.reviewSentences);
				}
			};
		}

		if(ExportSettings.exportingModeIsOn) actionButtons.updateActionButtonsTextLanguage(context);
		else actionButtons.hide();

		// Copied into an effectively final local so the anonymous callbacks below can capture it;
		// onDone itself is reassigned above and cannot be captured.
		ActionCallback onDone_ = onDone;
		if(list == null || list.isEmpty()){
			// An empty or null list clears the filter: the adapter gets an empty query, the saved
			// topic playlist is reset to -1, and the method returns before any kind-specific
			// loading runs.
			updateCirclePlayButton(null);
			sentenceAdapter.searchSentences(new ArrayList<>(), null, null);

			if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(),
					currentTopic.equals("English Sentence Master Default 2000 Sentences") ? "record sentence" : "standard sentence");
			PlayControlPanel.setSavedPlayListForPlayList_sentenceCollectionTopic(context, null, null, -1);

			if(AppInfo.quickCheckSeries(getContext(), 3)) ((ActivityMain)requireActivity()).updateProgressCircles(sentenceAdapter.allSentences, sentenceAdapter.reviewSentences);

			return;// return ở đây luôn
		}


		sentenceAdapter.setHighlightWords(new ArrayList<>());
		getVisibleRecyclerView().w1();



		// BOOKMARK
		if(list.get(0).kind.equals("bookmark")) {
			loadBookmarkedSentences(new ActionCallback() {@Override public void action(boolean isSuccess) {
				if(topicManager.selectAndScrollToTopic(currentTopic2, list.get(0))) updateCirclePlayButton(list.get(0));
				if(onDone_ != null) onDone_.action(false);
				if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), "standard sentence");
			}});
		}

		// REVIEW
		else if(list.get(0).kind.equals("smart review")) {
			// The callback runs only when the adapter reports that review sentences were loaded;
			// the service data is assigned either way.
			if(sentenceAdapter.loadReviewSentences() && onDone_ != null) onDone_.action(false);
			if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), "standard sentence");
		}
		else if(list.get(0).kind.equals("tag")) {
			loadSentencesByTag(list.get(0).tagTopic, new ActionCallback() {@Override public void action(boolean isSuccess) {
				if(topicManager.selectAndScrollToTopic(currentTopic2, list.get(0))) updateCirclePlayButton(list.get(0));
				if(onDone_ != null) onDone_.action(false);
				if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), "standard sentence");
			}});
		}
		else if(list.get(0).kind.equals("search sentence contain word kind")){
			LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
			SentenceRepository.getSentencesInBackground(context, false, sentences, list.get(0).tagTopic.toLowerCase(), null, new SentenceListCallback() {@Override public void takeAction(List<Sentence> sentences1) {
				for (Sentence sentence: sentences1) {sentence.tempTopic = list.get(0).tagTopic;}

				try {
					// The displayed list is replaced with a copy before filtering, so later edits
					// to the adapter's list do not change the callback's list.
					sentenceAdapter.displayedSentences = new ArrayList<>(sentences1);
					// The tempTopic loop repeats the one before the try, so each sentence is
					// tagged even when that first loop is skipped in a refactor; running it twice
					// has no extra effect.
					for (Sentence sentence: sentences1) {sentence.tempTopic = list.get(0).tagTopic;}
					sentenceAdapter.showAll = false;
					sentenceAdapter.setFilteredSentences(sentences1, list.get(0).tagTopic.toLowerCase());

					sentenceAdapter.refreshList();
					LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));

					if(topicManager.selectAndScrollToTopic(currentTopic2, list.get(0))) updateCirclePlayButton(list.get(0));
					if(onDone_ != null) onDone_.action(false);
					if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), "standard sentence");
				} catch (Exception e) {e.printStackTrace();}
			}}, null);
		}
		else if(list.get(0).kind.equals("default sentence devided into group")) {
			// The topic selection and callback run only when filtering succeeds, but the service
			// data is still refreshed with whatever is displayed.
			if(sentenceAdapter.filterByTopics(list, null)){
				if(topicManager.selectAndScrollToTopic(currentTopic2, list.get(0))) updateCirclePlayButton(list.get(0));
				if(onDone_ != null) onDone_.action(false);
			}
			if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), "standard sentence");
		}
		else if(list.get(0).kind.equals("predefined topic")) {
			if(sentenceAdapter.filterByTopics(list, null)){
				if(topicManager.selectAndScrollToTopic(currentTopic2, list.get(0))) updateCirclePlayButton(list.get(0));
				if(onDone_ != null) onDone_.action(false);
			}
			if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), "standard sentence");
		}

		else if(list.get(0).kind.equals("ago")){
			LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
			SentenceRepository.getAgoSentenceInBackground(context, list.get(0).tagTopic, sentenceAdapter.allSentences, new SentenceListCallback() {@Override public void takeAction(List<Sentence> filteredSentences) {
				for (Sentence sentence: filteredSentences) {sentence.tempTopic = list.get(0).tagTopic;}

				try {
					sentenceAdapter.displayedSentences = new ArrayList<>(filteredSentences);
					for (Sentence sentence: filteredSentences) {sentence.tempTopic = list.get(0).tagTopic;}
					sentenceAdapter.showAll = false;
					sentenceAdapter.setFilteredSentences(filteredSentences, list.get(0).tagTopic.toLowerCase());

					sentenceAdapter.refreshList();
					LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));

					if(topicManager.selectAndScrollToTopic(currentTopic2, list.get(0))) updateCirclePlayButton(list.get(0));
					if(onDone_ != null) onDone_.action(false);
					if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), "standard sentence");
				} catch (Exception e) {e.printStackTrace();}
			}});
		}

		// Any other kind: search sentences by the topic strings
		else {
			ActionCallback done = new ActionCallback() {@Override public void action(boolean isSuccess) {
				if(topicManager.selectAndScrollToTopic(currentTopic2, list.get(0))) updateCirclePlayButton(list.get(0));
				// The default collection is handed to the service as "record sentence"; every
				// other collection uses "standard sentence".
				if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), currentTopic.equals("English Sentence Master Default 2000 Sentences") ? "record sentence" : "standard sentence");
				if(onDone_ != null) onDone_.action(false);
			}};

			sentenceAdapter.searchSentences(TopicItem.getStrings(list), new AsyncCallback() {
				// Both hooks check detached first, so a search finishing after the fragment is
				// detached does not touch rootView.
				@Override public void onPreExecute() {if(detached) return; LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));}
				@Override public void onPostExecute() {if(detached) return; LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));}}, done);
		}
	}
	public void applyTopicsWithoutCallback(ArrayList<TopicItem> items) {applyTopics(items, null);}

	/*---------------------------------------------UPDATE TOPIC/TAG SELECTED BEHAVIORS---------------------------------------------*/

	/*---------------------------------------------CHANGE STANDARD SENTENCES---------------------------------------------*/
	public void selectSentenceCollection(String sentenceCollection, boolean isCallingFromTabView, ActionCallback actionCallback) {
		actionButtons.hide();

		// The selection is cleared before currentTopic changes so that no topic from the previous
		// collection stays highlighted.
		topicManager.resetSelected();
		currentTopic2 = null;
		if(isCallingFromTabView) menuHelper.updateSelectedTabPosRecycler(context, sentenceCollection);
		currentTopic = sentenceCollection;

		switch (sentenceCollection){
			case "English Sentence Master Default 2000 Sentences":
				// Setting sentences to null makes the repository load the full list again instead
				// of reusing the cached one.
				sentences = null;
				PlayControlPanel.setSavedPlayListCategory(context, "All sentences");
				LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
				DebugLogger.pinThis("code còn chưa tối ưu");

				// Series 4 and series 1 each load the default collection their own way; if both
				// apply, both loads run and the list is updated twice.
				if(AppInfo.quickCheckSeries(context, 4)) {
					Context context__ = context;
					SentenceRepository.getOriginalSentencesCollection(context__, false, null, FilterHelper.getSpecialFilter1(context__), new SentencesCallback() {
						@Override public void returnSentences(ArrayList<Sentence> sentences1) {
							// The callback can return after detach, so it exits before touching
							// views or adapters.
							if(detached) return;
							try {
								topicManager.updateTopicTag(TopicDialogHelper.getTopicForDialogSentencesPackage(context));
								updateSentenceList(sentences1, false, null);
								// playListCase 1 is set only after the list has been updated, so
								// the player never sees the new mode with the old list.
								PlayControlPanel.playListCase = 1;
								if(actionCallback != null) actionCallback.action(false);
							} catch (Exception e) {e.printStackTrace();}
						}});
					PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "English Sentence Master Default 2000 Sentences");
				}

				if(AppInfo.quickCheckSeries(context, 1)) {
					SentenceRepository.getSentencesInBackground(context, false, sentences, "all, no filter", "All sentences", new SentenceListCallback() {@Override public void takeAction(List<Sentence> sentences1) {
						try {
							topicManager.updateTopicTag(TopicDialogHelper.getTopicForDialogSentencesPackage(context));
							updateSentenceList(sentences1, false, null);
							PlayControlPanel.playListCase = 1;
							if(actionCallback != null) actionCallback.action(false);
						} catch (Exception e) {e.printStackTrace();}
					}}, null);
					PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "English Sentence Master Default 2000 Sentences");
				}
				break;
			// Each named collection is loaded and then saved as the current playlist collection
			// under that same name.
			case "English Common Expressions 1": loadSentenceCollection("English Common Expressions 1", actionCallback);
				PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "English Common Expressions 1"); break;
			case "English Common Expressions 2": loadSentenceCollection("English Common Expressions 2", actionCallback);
				PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "English Common Expressions 2"); break;
			case "English Common Sentence Pattern": loadSentenceCollection("English Common Sentence Pattern", actionCallback);
				PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "English Common Sentence Pattern"); break;
			case "2000 Commonly Used Sentences": loadSentenceCollection("2000 Commonly Used Sentences", actionCallback);
				PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "2000 Commonly Used Sentences"); break;
			// The trailing space is part of the collection name and must match exactly.
			case "Your created sentences/phrases ": loadSentenceCollection("Your created sentences/phrases ", actionCallback);
				PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "Your created sentences/phrases "); break;

			// Any other name is passed through unchanged, both for loading and as the saved
			// collection.
			default:
				loadSentenceCollection(currentTopic, actionCallback);
				PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, currentTopic); break;
		}
	}

	/*---------------------------------------------CHANGE STANDARD SENTENCES---------------------------------------------*/

	/*---------------------------------------------RADIO BUTTON IN ACTION BUTTONS---------------------------------------------*/
	@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		if(compoundButton.getId() == R.id.radioButtonSelectAll){ // Select all
			if(b) {
				// -1 selects every row and -2 clears the selection; the count label is updated
				// only when selecting.
				sentenceAdapter.toggleSelection(-1);
				((TextView)rootView.findViewById(R.id.tvMultiSelect1)).setText(sentenceAdapter.getSelectedPositions().size() + " selected");
			} else sentenceAdapter.toggleSelection(-2);

		}
	}
	/*---------------------------------------------RADIO BUTTON IN ACTION BUTTONS---------------------------------------------*/

}
