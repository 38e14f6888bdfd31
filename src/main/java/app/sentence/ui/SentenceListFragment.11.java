package app.sentence.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.callback.ActionCallback;
import app.callback.AdManager;
import app.callback.AsyncCallback;
import app.callback.BooleanCallback;
import app.callback.ClickCallback;
import app.callback.ResultCallback;
import app.callbacks.SentencesCallback;
import app.model.CloudRecord;
import app.model.Sentence;
import app.quiz.ConnectivityChecker;
import app.sentence.list.SentenceAdapter;
import app.ui.AddCustomSentenceWizard;
import app.ui.AdUtils;
import app.ui.DevModeHelper;
import app.ui.AppPreferences;
import app.ui.DialogHelper;
import app.ui.FilterHelper;
import app.ui.FontSizeUtil;
import app.ui.ThemeHelper;
import app.ui.DebugLog;
import app.ui.LoadingHelper;
import app.ui.PlayControlPanel;
import app.ui.PlaylistSettingView;
import app.ui.ScorePlayer;
import app.ui.ToastHelper;
import app.ui.TopTabView;
import app.ui.TopicPanel;
import app.ui.ViewHelper;

import com.google.android.material.snackbar.Snackbar;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityFragmentContainer;
import com.talmeza.sentencemaster.sm.activities.ActivityMain;
import com.talmeza.sentencemaster.sm.activities.ActivityMasterAction;
import com.talmeza.sentencemaster.sm.activities.FirebaseUIActivity;
import com.talmeza.sentencemaster.sm.billing.ActivityPremium;
import com.talmeza.sentencemaster.sm.billing.BillingHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Sentence list screen. Button taps and checkbox changes both come to this fragment, which
 * dispatches them by view id.
 */
public class SentenceListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View rootView;

    public PlaylistSettingView playlistSettingView;

    private ScorePlayer pageTracker;

    public TopicPanel topicManager;

    private PlayControlPanel dataManager;

    private TopTabView menuHelper;

    private AddCustomSentenceWizard customDataHelper;

    public SentenceAdapter sentenceAdapter;

    /**
     * Static, so every instance and any other class that reads it shares one multi-select flag.
     */
    public static boolean multiSelectMode;

    private Handler handler;

    private int currentFilter;

    /**
     * Weak, so a pending callback does not keep a destroyed activity alive. Any get() may return
     * null once the activity is gone, so code that needs the activity wraps it in
     * Objects.requireNonNull.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Async callbacks check this flag and return early, so they do not touch views after the
     * fragment has detached.
     */
    private boolean detached;

    private boolean isSearching = false;

    private boolean isLoading;

    private ArrayList<Sentence> sentences;


    private Sentence currentItem;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAction:
                showSelectionMenu(1);
                break;
            case R.id.tvMore:
                showSelectionMenu(0);
                break;
            case R.id.view_MultiSelectIconClose:
                exitMultiSelect();
                break;
            case R.id.view_goPremium:
                startActivity(new Intent(context, ActivityPremium.class));
                break;
            case R.id.showbiz_tvNext:
                // The topic panel is public and may not exist yet, so taps that arrive before it
                // is set are ignored.
                if (topicManager != null) {
                    // The id named "Next" steps to the previous topic, and the id below named
                    // "Last" steps to the next one. The ids are used as they are bound.
                    topicManager.actionPreviousTopic();
                }
                break;
            case R.id.showbiz_tvLast:
                if (topicManager != null) {
                    topicManager.actionNextTopic();
                }
                break;
            case R.id.iconSwitchGravity:
                // The icon is updated inside the callback, after the switch has been applied, so
                // it reflects the new alignment rather than the old one.
                PlayControlPanel.switchCentralize(context, new ActionCallback() {
                    @Override
                    public void action(boolean playAudio) {
                        ((ImageView) rootView.findViewById(R.id.iconSwitchGravity_imv))
                                .setImageResource(!PlayControlPanel.isCentralize(context) ? R.drawable.ic_align_center_64 : R.drawable.ic_left_align_64);
                        // Every row is redrawn so the new text alignment takes effect at once.
                        sentenceAdapter.restoreAll(false);
                    }
                });
                break;
            case R.id.iconShuffleAtSide:
                // This only toggles and stores the shuffle preference. The toast asks for a
                // restart because the list already shown is not reshuffled here.
                AppPreferences.setShuffleData(context, !AppPreferences.isShuffleData(context));
                // Full opacity means shuffle is on, and 0.3 alpha means it is off.
                rootView.findViewById(R.id.iconShuffleAtSide_imv).setAlpha(AppPreferences.isShuffleData(context) ? 1f : 0.3f);
                ToastHelper.toast(context, "Let's restart the app", false);
                break;
            case R.id.iconDecreaseFont:
            case R.id.iconDecreaseFont2:
                // The size step is -1 here and +1 for the increase buttons. Both ids of each pair
                // share one handler.
                FontSizeUtil.actionChangeTextSizeSentenceList(context, getActivity(), -1, new ActionCallback() {
                    @Override
                    public void action(boolean playAudio) {
                        sentenceAdapter.restoreAll(false);
                    }
                });
                break;
            case R.id.iconIncreaseFont:
            case R.id.iconIncreaseFont2:
                FontSizeUtil.actionChangeTextSizeSentenceList(context, getActivity(), 1, new ActionCallback() {
                    @Override
                    public void action(boolean playAudio) {
                        sentenceAdapter.restoreAll(false);
                    }
                });
                break;
            case R.id.iconEye:
                // Playlist mode 2 is shown with the blind icon, and every other mode with the eye
                // icon.
                AppPreferences.switchPlaylistMode(context);
                ((ImageView) rootView.findViewById(R.id.iconEyeImv)).setImageResource(AppPreferences.getPlaylistMode(context) == 2 ? R.drawable.ic_blind_64 : R.drawable.ic_eye_48);
                // Rows are redrawn so they match the new mode, and the playlist settings switch is
                // kept in step with it.
                sentenceAdapter.restoreAll(false);
                if (playlistSettingView != null) {
                    playlistSettingView.updateSwitch();
                }
                break;
            case R.id.iconSetting:
                // The fifth argument of each entry is the item id handled in onMenuItemClick below
                // (1 to 4). The "Show ad" entry has id 14, which has no case, so selecting it does
                // nothing here.
                List<ViewHelper.MenuItem2> menuItems = new ArrayList<>();
                menuItems.add(new ViewHelper.MenuItem2("Setting", -1, -1, Menu.NONE, 1, 1));
                menuItems.add(new ViewHelper.MenuItem2("Premium version", -1, -1, Menu.NONE, 2, 2));
                menuItems.add(new ViewHelper.MenuItem2("Check update", -1, -1, Menu.NONE, 3, 3));
                menuItems.add(new ViewHelper.MenuItem2("Contact", -1, -1, Menu.NONE, 4, 4));
                if (DevModeHelper.isOnDevMode(context)) {
                    menuItems.add(new ViewHelper.MenuItem2("Show ad", -1, -1, Menu.NONE, 14, 6));
                }

                // Returning false from the click listener below leaves the menu's default handling
                // in place.
                ViewHelper.showMenu(v, getActivity(), menuItems == null || menuItems.isEmpty() ? null : menuItems
                        , R.menu.menu_empty, new androidx.appcompat.widget.j0.d_2() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case 1:
                                        Intent i = new Intent(context, ActivityFragmentContainer.class);
                                        i.putExtra("intent extra fragment name", "FragmentSetting");
                                        i.putExtra("intent extra app tittle", "SETTING");
                                        startActivity(i);
                                        break;
                                    case 2:
                                        startActivityForResult(new Intent(context, ActivityPremium.class), 2);
                                        break;
                                    case 3:
                                        // This first tries the store app through a market: link.
                                        // If no activity can handle that link, it falls back to
                                        // the store's web page.
                                        try {
                                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.sentences")));
                                        } catch (ActivityNotFoundException exc) {
                                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.sentences")));
                                        }
                                        break;
                                    case 4:
                                        BillingHelper.sendSuggestionEmail(context, getActivity());
                                        break;
                                }
                                return false;
                            }
                        });
                break;
            case R.id.iconSettingAtSide:
                // Outside dev mode, the tap goes straight to Settings. In dev mode, a context menu
                // offers extra entries, and an entry with a null label is left out of that menu.
                if (DevModeHelper.isOnDevMode(context)) {
                    DialogHelper.showCustomContextMenu(getActivity(), true,
                            "Go to setting", DevModeHelper.isOnDevMode(context) ? "Export screenshot" : null,
                            DevModeHelper.isOnDevMode(context) ? "Master mode" : null, DevModeHelper.isOnOtherMode(context, "enable fake series") ? "Fake series" : null,
                            null, -1, -1, -1, -1, -1, new ClickCallback() {
                                @Override
                                public void onClick() {
                                    Intent i = new Intent(context, ActivityFragmentContainer.class);
                                    i.putExtra("intent extra fragment name", "FragmentSetting");
                                    i.putExtra("intent extra app tittle", "SETTING");
                                    // Settings is started from the activity with request code 1,
                                    // so the result goes to the activity and not to this fragment.
                                    Objects.requireNonNull((Activity) activityRef.get()).startActivityForResult(i, 1);
                                }
                            }, new ClickCallback() {
                                @Override
                                public void onClick() {
                                    ((ActivityMain) Objects.requireNonNull((Activity) activityRef.get())).exportScreenshot();
                                }
                            }, new ClickCallback() {
                                @Override
                                public void onClick() {
                                    startActivity(new Intent(context, ActivityMasterAction.class));
                                }
                            }, new ClickCallback() {
                                @Override
                                public void onClick() {
                                    DialogHelper.showCustomContextMenu(getActivity(), true, "Series 1", "Series 3", "Series 4", null, null, -1, -1, -1, -1, -1, new ClickCallback() {
                                        @Override
                                        public void onClick() {
                                            DevModeHelper.setFakeAppSeries(context, 1);
                                            // Only series 1 also forces theme 26. Series 3 and 4
                                            // change just the series flag, and all three need a
                                            // restart.
                                            ThemeHelper.setTheme(context, 26, true);
                                            ToastHelper.toast(context, "Lets restart!", false);
                                        }
                                    }, new ClickCallback() {
                                        @Override
                                        public void onClick() {
                                            DevModeHelper.setFakeAppSeries(context, 3);
                                            ToastHelper.toast(context, "Lets restart!", false);
                                        }
                                    }, new ClickCallback() {
                                        @Override
                                        public void onClick() {
                                            DevModeHelper.setFakeAppSeries(context, 4);
                                            ToastHelper.toast(context, "Lets restart!", false);
                                        }
                                    }, null, null);
                                }
                            }, null);
                } else {
                    Intent i = new Intent(context, ActivityFragmentContainer.class);
                    i.putExtra("intent extra fragment name", "FragmentSetting");
                    i.putExtra("intent extra app tittle", "SETTING");
                    // Same Settings launch as the dev-mode entry above, with request code 1.
                    Objects.requireNonNull(activityRef.get()).startActivityForResult(i, 1);
                }
                break;
            case R.id.tvCreateSearchTopic:
                TopicPanel.CustomTopicStore.createCustomSearchTopic(context, getActivity(),
                        ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).getText().toString(), new ActionCallback() {
                            @Override
                            public void action(boolean playAudio) {

                            }
                        });
                break;
            case R.id.btnCreateCustomData:
                // Opening the custom-sentence wizard is wrapped in a callback, so it can run
                // either at once or after a rewarded ad finishes.
                ActionCallback action = new ActionCallback() {
                    @Override
                    public void action(boolean done) {
                        // The wizard is created lazily on first use and then reused for later
                        // taps.
                        if (customDataHelper == null) {
                            customDataHelper = new AddCustomSentenceWizard();
                        }
                        customDataHelper.startAddNewData(context, getActivity(),
                                rootView.findViewById(R.id.layout_create_custom_sentence), new CustomSentenceAddedCallback(SentenceListFragment.this)
                        );
                    }
                };
                String rewardPlacementId8 = "show_reward_custom_sen";
                // Show a rewarded ad once the counter reaches the configured step, otherwise just count this use
                if (AdUtils.getAdCounter(context, rewardPlacementId8) >= AdUtils.getAdsStepConfigFromBilling(context, rewardPlacementId8, -1)
                        && activityRef != null && getActivity() instanceof AdManager
                        && ((ActivityMain) activityRef.get()).rewardedAd.isLoaded() && AdUtils.isShowRewardAds(context, rewardPlacementId8)) {
                    ((AdManager) activityRef.get()).showRewardedAd(rewardPlacementId8, null, new ActionCallback() {
                        @Override
                        public void action(boolean playAudio) {
                            // The counter is reset only after the ad has finished, and the wizard
                            // opens only after that reset.
                            AdUtils.resetAdCounter(context, rewardPlacementId8);
                            action.action(true);
                        }
                    });
                } else {
                    // This use is counted toward the next ad, and the wizard opens without one.
                    AdUtils.increaseAdCounter(context, rewardPlacementId8);
                    action.action(true);

                }

                break;
            case R.id.btnMoreCustomData:
                DialogHelper.showCustomContextMenu(getActivity(), true, "Back up data (save your data to cloud)", "Restore data (reload your data from cloud)",
                        DevModeHelper.isOnDevMode(context) ? "Show device's data" : null, null, null, -1, -1, -1, -1, -1, new ClickCallback() {
                            @Override
                            public void onClick() {
                                // Backup runs in two stages. The first reports progress and a done
                                // flag, and only done == true starts continueBackUp. A sign-in
                                // failure at either stage shows the same red snackbar.
                                ConnectivityChecker.startBackUp(context, fail -> {
                                    Snackbar snackbar = Snackbar.make(rootView, "Please sign in to sync data", Snackbar.LENGTH_LONG);
                                    snackbar.setAction("Sign in", new ClickCallbackSignIn(this));
                                    snackbar.Z(getResources().getColor(android.R.color.holo_red_light));
                                    snackbar.M();
                                }, percent -> LoadingHelper.showProgressStyle3_rotatingCircleWithProgress((Activity) activityRef.get(), ThemeHelper.isGradient(context), "" + percent + "%"), done -> {
                                    if (done) {
                                        ConnectivityChecker.continueBackUp(context, fail -> {
                                            Snackbar snackbar = Snackbar.make(rootView, "Please sign in to sync data", Snackbar.LENGTH_LONG);
                                            snackbar.setAction("Sign in", new ClickCallbackSignIn2(this));
                                            snackbar.Z(getResources().getColor(android.R.color.holo_red_light));
                                            snackbar.M();
                                        }, percent -> {
                                            DebugLog.d("SyncData", "SyncData: " + percent + "%");
                                            LoadingHelper.showProgressStyle3_rotatingCircleWithProgress((Activity) activityRef.get(), ThemeHelper.isGradient(context), "" + percent + "%");
                                        }, finished -> LoadingHelper.hideProgressStyle3_rotatingCircleWithProgress((Activity) activityRef.get(), ThemeHelper.isGradient(context)));
                                    }
                                });
                            }
                        }, new ClickCallback() {
                            @Override
                            public void onClick() {
                                // The spinner is shown before the request and hidden as soon as
                                // data arrives, including when the data is null.
                                LoadingHelper.showProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                ConnectivityChecker.restoreData(context, new BooleanCallback() {
                                            @Override
                                            public void actionReturnBoo(boolean fail) {
                                                Snackbar snackbar = Snackbar.make(rootView, "Please sign in to sync data", Snackbar.LENGTH_LONG);
                                                snackbar.setAction("Sign in", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        startActivity(new Intent(context, FirebaseUIActivity.class));
                                                    }
                                                });
                                                snackbar.Z(getResources().getColor(android.R.color.holo_red_light));
                                                snackbar.M();
                                            }
                                        }, new ConnectivityChecker.DataCallback() {
                                            @Override
                                            public void onDataLoaded(ArrayList<CloudRecord> js) {
                                                LoadingHelper.hideProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                                // A null result ends the restore with nothing
                                                // written and the list left unchanged.
                                                if (js == null) {
                                                    return;
                                                }
                                                // Cloud records are converted and stored locally
                                                // first. After that, the player data, the visible
                                                // list and the topic tag are all replaced with the
                                                // restored sentences.
                                                ArrayList<Sentence> sens = ConnectivityChecker.toSentences(context, js);
                                                ConnectivityChecker.saveLocalSentences(context, sens);
                                                dataManager.assignServiceData(context, sens, "standard sentence");
                                                resetSentenceList(sens);
                                                topicManager.updateTopicTag("Your created sentences/phrases ", sens, "predefined topic", new AsyncCallback() {
                                                    @Override
                                                    public void onPostExecute() {
                                                        if (detached) {
                                                            return;
                                                        }
                                                        LoadingHelper.hideProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                                    }

                                                    @Override
                                                    public void onPreExecute() {
                                                        if (detached) {
                                                            return;
                                                        }
                                                        LoadingHelper.showProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                                    }
                                                }, new ActionCallback() {
                                                    @Override
                                                    public void action(boolean done) {
                                                        LoadingHelper.hideEmptyViewMessage(rootView);
                                                    }
                                                });
                                            }

                                        }, new ResultCallback() {
                                            @Override
                                            public void returnResult(String error) {
                                            }
                                        }
                                );
                            }
                        }, new ClickCallback() {
                            @Override
                            public void onClick() {
                                LoadingHelper.showProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                // Device data is read with the current special filter. The same
                                // "detached" guard is used as in the restore path, because this
                                // callback can return after the view is gone.
                                ConnectivityChecker.loadDeviceSentences(context, FilterHelper.getSpecialFilter1(context), false, new AsyncCallback() {
                                            @Override
                                            public void onPostExecute() {
                                                if (detached) {
                                                    return;
                                                }
                                                LoadingHelper.hideProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                            }

                                            @Override
                                            public void onPreExecute() {
                                                if (detached) {
                                                    return;
                                                }
                                                LoadingHelper.showProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                            }
                                        }, new SentencesCallback() {
                                            @Override
                                            public void returnSentences(ArrayList<Sentence> sens) {
                                                if (detached) {
                                                    return;
                                                }
                                                // Same update order as a cloud restore: player data,
                                                // then the list, then the topic tag, then the
                                                // empty-view message is hidden.
                                                dataManager.assignServiceData(context, sens, "standard sentence");
                                                resetSentenceList(sens);
                                                topicManager.updateTopicTag("Your created sentences/phrases ", sens, "predefined topic", new AsyncCallback() {
                                                    @Override
                                                    public void onPostExecute() {
                                                        if (detached) {
                                                            return;
                                                        }
                                                        LoadingHelper.hideProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                                    }

                                                    @Override
                                                    public void onPreExecute() {
                                                        if (detached) {
                                                            return;
                                                        }
                                                        LoadingHelper.showProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                                    }
                                                }, new ActionCallback() {
                                                    @Override
                                                    public void action(boolean done) {
                                                        LoadingHelper.hideEmptyViewMessage(rootView);
                                                    }
                                                });
                                            }
                                        }
                                );
                            }
                        }, null, null);
                break;
            case R.id.iconColumn:
                AppPreferences.setOneColumn(context, !AppPreferences.oneColumn(context));
                // The recycler is rebuilt after the preference is flipped, so the layout reads the
                // new column count.
                setupRecycler();
                ((ImageView) rootView.findViewById(R.id.iconColumnImv)).setImageResource(AppPreferences.oneColumn(context) ? R.drawable.ic_one_column_true : R.drawable.ic_one_column_false);
                break;
            case R.id.btnFilter:
                toggleSearchView();
                break;
            case R.id.iconCollection:
                Intent i2 = new Intent(context, ActivityFragmentContainer.class);
                i2.putExtra("intent extra fragment name", "FragmentSeries3Home");
                // The collection screen is started from the activity with request code 3.
                Objects.requireNonNull(activityRef.get()).startActivityForResult(i2, 3);
                break;
            case R.id.btnFilter2:
                showMenu(v, 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept, so later long-lived calls do not hold on to the
        // activity. This needs the fragment to be attached when onCreate runs.
        this.context = getActivity().getApplicationContext();
        activityRef = new WeakReference<>(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sentence, container, false);

        this.rootView = view;

        // Views are set up before the playlist view and the receiver, because both work with this
        // rootView.
        setupViews();
        setupPlaylistView();
        createReceiver();

        this.pageTracker = new ScorePlayer();

        handler = new Handler();
        return view;
    }

    Context context;

    @Override
    public void onDestroy() {
        // Resources are released both here and in onDestroyView, so releaseResources must be safe
        // to call twice.
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        releaseResources();
        super.onDestroyView();
    }

    BroadcastReceiver receiver;
}
