/*
 * Runs a slide-in panel beneath a sentence playlist with two sheets: a settings sheet whose rows
 * read and write playback preferences, and a practice sheet that lists launchable modes as cards.
 * The constructor binds every settings row and both tab buttons once. After that, openSetting and
 * openPractice swap which sheet is shown, and a call made while the panel is already up hides it
 * instead. Practice cards are rebuilt from an ActionItem array by update, twice when question
 * kinds arrive in the background. Chosen actions, list refreshes and font changes go to the
 * PlaylistCallback, and destroy drops the held views and callbacks.
 */
package app.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.callback.AsyncCallback;
import app.callback.ActionCallback;
import app.callback.ClickCallback;
import app.listener.ResultCallback2;
import app.model.Sentence;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.services.ServicePlayConversation;
import com.talmeza.sentencemaster.sm.widget.AppWidgetProvider1;
import com.talmeza.sentencemaster.sm.widget.AppWidgetProvider2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import mobi.upod.timedurationpicker.TimeDurationPicker;
import mobi.upod.timedurationpicker.TimeDurationPickerDialog;

/**
 * One onClick serves the two tab buttons, the playback value rows and the pin-widget button; it
 * branches on the clicked view's id.
 */
public class PlaylistSettingView implements View.OnClickListener {
    /**
     * Style codes for the practice sheet. VERTICAL_BUTTONS fills up to five fixed text options,
     * and HORIZONTAL_BUTTONS inflates one card per ActionItem into a container. Any other value
     * leaves both groups hidden.
     */
    public static final int VERTICAL_BUTTONS = 1;
    public static final int HORIZONTAL_BUTTONS = 2;
    /**
     * Read with a default of true whenever a nonzero pause is chosen. While it reads true, picking
     * a pause also switches the pre-pause sound on. Nothing in this class writes the key.
     */
    private static final String PREF_KEY_FIRST_TIME_SET_PAUSING_DURATION = "pref key first time set pausing";
    /**
     * Root of the sliding panel. openSetting and openPractice test its visibility to decide
     * whether to show a sheet or hide the panel.
     */
    public View layout;

    /**
     * Dialogs are anchored to weakAcRef.get(), which returns null once the activity has been
     * collected.
     */
    private WeakReference<Activity> weakAcRef;
    private PlaylistCallback client;
    /**
     * Copy of the list from the last openPractice call. It is made before the visibility check, so
     * it is refreshed even when that call only hides the panel.
     */
    public ArrayList<Sentence> sentences;
    /**
     * Outer screen view that holds controls outside the panel, such as the pin-widget button and
     * the remaining-time label.
     */
    private View layoutRoot;

    private int style;
    /**
     * Current practice actions. updateActionButtons replaces the whole array, and update reads it
     * by index in step with items, so the two are always rebuilt together.
     */
    private ActionItem[] attrs;
    /**
     * Holds one entry per attrs element, in the same order. It is null before the first update and
     * again after clearItems.
     */
    private ArrayList<View> items;
    private TextView tvSetting;
    private TextView tvPractice;
    private Context context;
    /**
     * Optional hook that receives true after the partial-hide switch changes. It may be null, and
     * destroy sets it to null.
     */
    private ActionCallback updateSwitchListener;

    /**
     * Every reference is stored before iniViewAndListener runs, because that setup reads context,
     * attrs, style and both tab views.
     */
    public PlaylistSettingView(Context context, WeakReference<Activity> weakAcRef, View layoutRoot, View layout, TextView tvSetting, TextView tvPractice, ActionItem[] attrs, int style, PlaylistCallback client, ActionCallback updateSwitchListener) {
        this.layoutRoot = layoutRoot;
        this.layout = layout;
        this.weakAcRef = weakAcRef;
        this.context = context;
        this.tvSetting = tvSetting;
        this.tvPractice = tvPractice;
        this.attrs = attrs;
        this.style = style;
        this.client = client;
        this.updateSwitchListener = updateSwitchListener;
        iniViewAndListener(layout);
    }


    /**
     * Settings rows and the pin button are bound first. Both practice groups are then hidden and
     * the chosen style is filled from the initial attrs. The groups stay hidden until
     * updatePracticeOptionBySentences has sentences to show.
     */
    private void iniViewAndListener(View layout) {
        iniPlaylistSettingInfo();
        iniMoreOptions();

        layout.findViewById(R.id.view_1_actions_vertical_button_option).setVisibility(View.GONE);
        layout.findViewById(R.id.view_1_actions_horizontal_style).setVisibility(View.GONE);
        if (style == VERTICAL_BUTTONS) {
            // vertical style
            final int[] ids = new int[]{R.id.tvOption1, R.id.tvOption2, R.id.tvOption3, R.id.tvOption4, R.id.tvOption5};
            // All five slots are hidden first so a shorter attrs array leaves nothing stale on
            // screen. For example, three actions show tvOption1 to tvOption3 only.
            for (int i = 0; i < 5; i++) {
                layout.findViewById(ids[i]).setVisibility(View.GONE);
            }
            // Math.min caps the loop at five, so any action past the fifth never appears in the
            // vertical style.
            for (int i = 0; i < Math.min(5, attrs.length); i++) {
                layout.findViewById(ids[i]).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(ids[i])).setText(attrs[i].text1);
                // Captured per iteration so each option's click runs its own item's
                // selectOptionListener, not the last item's.
                final ActionItem item = attrs[i];
                layout.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.selectOptionListener.action(false);
                    }
                });
            }
        } else if (style == HORIZONTAL_BUTTONS) {
            // horizontal style
            update(false);
        }

        layout.findViewById(R.id.view_practice_options_buttonOpen).setOnClickListener(this);
        // Starts with neither tab highlighted (state 0).
        updateButtonColor(0);
    }

    /**
     * Old cards are cleared first with an empty list; a nonempty sentence list then reveals the
     * style's group and rebuilds. Without autoTitle, the quiz kinds come synchronously from the
     * whole groupName. With autoTitle, they depend on the given sentences and are fetched in the
     * background, so the cards are built twice. A null or empty list only shows a toast and leaves
     * the cards cleared.
     */
    public void updatePracticeOptionBySentences(String groupName, String autoTitle, ArrayList<Sentence> sentences) {
        updateActionButtons(new ArrayList<ActionItem>(), false);
        if (sentences != null && !sentences.isEmpty()) {
            if (style == VERTICAL_BUTTONS) {
                layout.findViewById(R.id.view_1_actions_vertical_button_option).setVisibility(View.VISIBLE);
            } else if (style == HORIZONTAL_BUTTONS) {
                layout.findViewById(R.id.view_1_actions_horizontal_style).setVisibility(View.VISIBLE);
            }
            // Card order is fixed: flashcard, the default quiz, one card per quiz kind, then the
            // quick test.
            if (autoTitle == null) {
                ArrayList<ActionItem> actions = new ArrayList<>();
                actions.addAll(getDefaultActions_Flashcard(null));
                actions.addAll(getDefaultActions(null));
                actions.addAll(updateByQuizKinds(QuestionKindHelper.getAllQuestionKinds(context, groupName)));
                actions.addAll(getDefaultActions_Test(null));
                updateActionButtons(actions, false);
            } else {
                ArrayList<ActionItem> actions = new ArrayList<>();
                actions.addAll(getDefaultActions_Flashcard(null));
                actions.addAll(getDefaultActions(null));
                actions.addAll(getDefaultActions_Test(null));
                // The first pass shows the three fixed cards, plus a loading placeholder at the
                // end, while the kinds are resolved.
                updateActionButtons(actions, true); // first, with a loading item

                QuestionKindHelper.getQuestionKindsBySentencesInBackground(context, sentences, new AsyncCallback() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onPostExecute() {

                    }
                }, new ResultCallback2() {
                    @Override
                    public void returnResult(String[] kinds) {
                        // The second pass replaces the whole card list. update empties the
                        // container first, so the placeholder disappears too. If an exception is
                        // thrown before the rebuild, it is printed and the first-pass cards stay
                        // on screen.
                        try {
                            ArrayList<ActionItem> actions = new ArrayList<>();
                            actions.addAll(getDefaultActions_Flashcard(null));
                            actions.addAll(getDefaultActions(null));
                            actions.addAll(updateByQuizKinds(kinds));
                            actions.addAll(getDefaultActions_Test(null));
                            updateActionButtons(actions, false); //second
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            ToastHelper.toast(context, "There's no sentence data for practice", false);
        }
    }

    /**
     * Turns each question kind into a quiz card, skipping the literal "Random quiz kind" entry.
     * kinds must not be null; an empty array yields no cards. The subtitle is the translated
     * "Question kind" prefix plus the translated kind, while the raw kind is kept as
     * untranslatedText2.
     */
    private ArrayList<ActionItem> updateByQuizKinds(String[] kinds) {
        ArrayList<ActionItem> quiz_actions = new ArrayList<>();
        for (final String _questionkind : kinds) {
            if (!_questionkind.equals("Random quiz kind")) {
                final String questionKind = _questionkind;
                // Drawn once per card from RandomUtil with bound 8. The same index picks the card
                // background and is later stored as the theme, so the look stays consistent
                // between the list and the practice screen.
                final int index = RandomUtil.getNextIntGeneral(8);
                quiz_actions.add(new ActionItem("QUIZ", ResourceTranslator.createTranslate(context, "Question kind") + ": " + ResourceTranslator.createTranslate(context, questionKind), questionKind, null, -1, R.drawable.ic_quiz_512, getDrawableBackgrounds().get(index), null, new ActionCallback() {
                    @Override
                    public void action(boolean toActivateMenu) {
                        // The theme index is saved before the client starts practice with this
                        // kind.
                        AppPreferences.setInstanceThemeInt(context, index);
                        client.actionStartPractice(questionKind);
                    }
                }));
            }
        }
        return quiz_actions;
    }

    /**
     * Builds the single default quiz card with background and theme index 0. onlyFreshGroup
     * selects the text3 label ("Reset" or empty) and the group passed to ProgressUtils. Every
     * caller here passes null, so text3 is empty.
     */
    private ArrayList<ActionItem> getDefaultActions(final String onlyFreshGroup) {
        ArrayList<ActionItem> default_actions = new ArrayList<>();
        // Of the two callbacks, update attaches the first to the card's tvOption1b label; the
        // second runs when the card itself is tapped.
        default_actions.add(new ActionItem("QUIZ", ResourceTranslator.createTranslateByID(context, R.string.practiceOption1_des), context.getResources().getString(R.string.practiceOption1_des), onlyFreshGroup != null ? "Reset" : "", ProgressUtils.getProgressValue(context, 0, onlyFreshGroup), R.drawable.ic_quiz_512, getDrawableBackgrounds().get(0), new ActionCallback() {
            @Override
            public void action(boolean toActivateMenu) {
                DialogHelper.showMessageDialog(weakAcRef.get(), "Reset group index", "The progress will be reset", "Reset", "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        }, new ActionCallback() {
            @Override
            public void action(boolean toActivateMenu) {
                // Theme 0 matches background 0 used for this card.
                AppPreferences.setInstanceThemeInt(context, 0);
                client.actionStartPractice(null);
            }
        }));
        return default_actions;
    }

    /**
     * Quick test card with background and theme index 2. Its progress is -1, so update hides the
     * bar.
     */
    private ArrayList<ActionItem> getDefaultActions_Test(String onlyFreshGroup) {
        ArrayList<ActionItem> default_actions_3 = new ArrayList<>();
        default_actions_3.add(new ActionItem("QUICK TEST", ResourceTranslator.createTranslateByID(context, R.string.practiceOption3_des), context.getResources().getString(R.string.practiceOption3_des), "", -1, R.drawable.ic_exam_128_color, getDrawableBackgrounds().get(2), null, new ActionCallback() {
            @Override
            public void action(boolean toActivateMenu) {
                AppPreferences.setInstanceThemeInt(context, 2);
                client.actionStartMniTest();
            }
        }));
        return default_actions_3;
    }

    /**
     * Flashcard card with background and theme index 1. Like the test card it has no progress bar
     * and no secondary listener.
     */
    private ArrayList<ActionItem> getDefaultActions_Flashcard(String onlyFreshGroup) {
        ArrayList<ActionItem> default_actions_2 = new ArrayList<>();
        default_actions_2.add(new ActionItem("Flashcard".toUpperCase(), ResourceTranslator.createTranslateByID(context, R.string.practiceOption2_des), context.getResources().getString(R.string.practiceOption2_des), "", -1, R.drawable.ic_flashcard_512, getDrawableBackgrounds().get(1), null, new ActionCallback() {
            @Override
            public void action(boolean toActivateMenu) {
                AppPreferences.setInstanceThemeInt(context, 1);
                client.actionStartFlashCard();
            }
        }));
        return default_actions_2;
    }


    /**
     * Copies the list into a fresh array so later changes to the caller's list do not alter attrs,
     * then redraws. showLoading only appends a placeholder after the cards.
     */
    public void updateActionButtons(ArrayList<ActionItem> attrs, boolean showLoading) {
        this.attrs = new ActionItem[attrs.size()];
        for (int i = 0; i < attrs.size(); i++) {
            this.attrs[i] = attrs.get(i);
        }
        update(showLoading);
    }

    /**
     * A new list with new Drawable objects is built on each call, so every card gets its own
     * background instance. For series code 3 there is one gradient per stored sticky-color entry,
     * so the length depends on preferences; the fixed indices 0 to 2 and the random quiz index
     * need that many entries. Other series get the eight fixed rect drawables.
     */
    private ArrayList<Drawable> getDrawableBackgrounds() {
        ArrayList<Drawable> ret = new ArrayList<>();
        if (AppInfo.defineSeriesCode(context) == 3) {

            int[][] colors = AppPreferences.getStickyColors(context);
            for (int[] color : colors) {
                // Each gradient has a white stroke value, the stored colors and the small corner
                // radius from ThemeHelper.
                ret.add(DrawableUtils.createGradientDrawable(context, 0, Color.WHITE, color, null,
                        ThemeHelper.gerRadius(context, "small"), 0, 1));
            }
        } else {
            final int[] drawables = new int[]{R.drawable.rect_unname, R.drawable.rect_unname2, R.drawable.rect_unname3, R.drawable.rect_unname4, R.drawable.rect_unname5, R.drawable.rect_unname6, R.drawable.rect_unname7, R.drawable.rect_unname8};
            ret = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                ret.add(context.getResources().getDrawable(drawables[i]));
            }
        }
        return ret;
    }

    /**
     * Retranslates only each card's tv2 label from its untranslated text, pairing items and attrs
     * by position. update must have run first, because items is null before that.
     */
    public void updateActionButtonsTextLanguage(Context context) {
        int i = -1;
        for (View item : items) {
            i++;
            ((TextView) item.findViewById(R.id.tv2)).setText(ResourceTranslator.createTranslate(context, attrs[i].untranslatedText2));
        }
    }

    /**
     * Drops old listeners through clearItems, empties the horizontal container and inflates one
     * card per ActionItem. Only items with a non-null background are added to the container. A
     * special item shows just text1 in the dark text color and gets no click handlers. A normal
     * item gets its background, labels, icon, an optional tvOption1b action, an optional progress
     * bar and a tap that runs selectOptionListener.
     */
    private void update(boolean showLoading) {
        if (items != null) {
            clearItems();
        }
        items = new ArrayList<>();
        ((LinearLayout) layout.findViewById(R.id.view_1_actions_horizontal_style).findViewById(R.id.container)).removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < attrs.length; i++) {
            // getSystemService can return null, in which case no card is inflated. The null entry
            // is still added to items so positions stay aligned with attrs.
            View viewItem = layoutInflater != null ? layoutInflater.inflate(R.layout.layout_horizontal_action_item_view, null) : null;
            items.add(viewItem);
            if (attrs[i].background != null && viewItem != null) {
                if (attrs[i].special) {
                    ((TextView) viewItem.findViewById(R.id.tv1)).setText(attrs[i].text1);
                    ((TextView) viewItem.findViewById(R.id.tv1)).setTextColor(context.getResources().getColor(R.color.textColorDark));
                } else {
                    // The background goes on the rl child, not on the card root.
                    viewItem.findViewById(R.id.rl).setBackground(attrs[i].background);

                    ((TextView) viewItem.findViewById(R.id.tv1)).setText(attrs[i].text1);
                    ((TextView) viewItem.findViewById(R.id.tv2)).setText(attrs[i].text2);
                    ((ImageView) viewItem.findViewById(R.id.imv1)).setImageResource(attrs[i].img);

                    ((TextView) viewItem.findViewById(R.id.tvOption1b)).setText(attrs[i].text3);
                    // The secondary label is wired only when a listener exists. Among the cards
                    // built in this class, only the default quiz card has one.
                    if (attrs[i].listener != null) {
                        // Captures the index, not the item, so the click reads attrs at click
                        // time. updateActionButtons always replaces attrs and redraws together,
                        // which keeps the index matched to the drawn card.
                        final int finalI = i;
                        viewItem.findViewById(R.id.tvOption1b).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                attrs[finalI].listener.action(false);
                            }
                        });
                    }

                    // -1 means no progress; the bar is made INVISIBLE so it still takes up its
                    // space. Any other value feeds the bar and its label. Because progress is a
                    // float, 40 shows as "40.0%".
                    if (attrs[i].progress != -1) {
                        viewItem.findViewById(R.id.view_progress_gk).setVisibility(View.VISIBLE);
                        ProgressTracker.setValueGenericProgressBar(context,
                                viewItem.findViewById(R.id.view_progress_gk).findViewById(R.id.progress_1d),
                                viewItem.findViewById(R.id.view_progress_gk).findViewById(R.id.progress_2d),
                                viewItem.findViewById(R.id.view_progress_gk).findViewById(R.id.progress_3d),
                                ((TextView) viewItem.findViewById(R.id.tv)),
                                attrs[i].progress,
                                -1,
                                -1,
                                attrs[i].progress + "%",
                                context.getResources().getColor(R.color.white),
                                context.getResources().getColor(R.color.white),
                                context.getResources().getColor(R.color.white),
                                context.getResources().getColor(R.color.transparent_dark1),
                                context.getResources().getColor(R.color.white),
                                true
                        );
                    } else {
                        viewItem.findViewById(R.id.view_progress_gk).setVisibility(View.INVISIBLE);
                    }

                    final int finalI1 = i;
                    // The whole card runs selectOptionListener, which for the cards built here
                    // saves a theme index and then calls the client.
                    viewItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            attrs[finalI1].selectOptionListener.action(false);
                        }
                    });
                }
                ((LinearLayout) layout.findViewById(R.id.view_1_actions_horizontal_style).findViewById(R.id.container)).addView(viewItem);
            }
        }
        // The placeholder is appended last and is not added to items, so clearItems never touches
        // it. The next update removes it through removeAllViews.
        if (showLoading) {
            View viewItem = layoutInflater.inflate(R.layout.layout_horizontal_action_item_view_loading, null);
            ((LinearLayout) layout.findViewById(R.id.view_1_actions_horizontal_style).findViewById(R.id.container)).addView(viewItem);
        }
    }

    /**
     * Removes only the card-level click listeners and forgets the list. The views stay in the
     * container until update calls removeAllViews.
     */
    private void clearItems() {
        for (View view : items) {
            view.setOnClickListener(null);
        }
        items = null;
    }

    /**
     * Works as a toggle: if the panel is already visible it is hidden and the tab highlight is
     * reset. Otherwise the settings sheet replaces the practice sheet and the panel is shown.
     */
    public void openSetting() {
        if (layout.getVisibility() == View.VISIBLE) {
            hide();
            return;
        }

        layout.findViewById(R.id.view_1_practice_option).setVisibility(View.GONE);
        layout.findViewById(R.id.view_2_playlistSetting).setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
        // For series 3 the note color label is re-read from preferences on every open.
        if (AppInfo.quickCheckSeries(context, 3)) {
            ((TextView) layout.findViewById(R.id.v_S3_noteColor_tvValue)).setText(AppPreferences.getSelectedNoteColorCombo(context));
        }
    }

    /**
     * Tab states are 0 for none selected, 1 for settings and 2 for practice. Both tabs are first
     * reset to the unselected background and text color, then the chosen tab gets the selected
     * background and white text. Series 3 uses fixed drawables, with darker unselected colors in
     * dark mode. Other series build the selected background as a top-to-bottom gradient of the
     * current theme colors. Returns at once once destroy has nulled context.
     */
    public void updateButtonColor(int i) {
        if (context == null) {
            return;
        }

        Drawable ll_select_bg;
        int textColor = R.color.textColor_dark;
        int ll_bg = R.drawable.rect_light_gray_big_rad;
        if (AppInfo.defineSeriesCode(context) == 3) {
            if (!AppPreferences.isDark(context)) {
                ll_select_bg = context.getResources().getDrawable(R.drawable.rect_light_purple_big_rad);
            } else {
                ll_select_bg = context.getResources().getDrawable(R.drawable.rect_trans_big_rad);
                ll_bg = R.drawable.rect_light_dark_big_rad;
                textColor = R.color.textColorWhite;
            }
        } else {
            ll_select_bg = DrawableUtils.createGradientDrawable(context, 0,
                    Color.WHITE, ThemeHelper.getCurrentThemeColorModel(context).gradientColors,
                    GradientDrawable.Orientation.TOP_BOTTOM, 100, R.color.white,
                    2);
        }
        tvSetting.setBackground(context.getResources().getDrawable(ll_bg));
        tvPractice.setBackground(context.getResources().getDrawable(ll_bg));
        tvSetting.setTextColor(context.getResources().getColor(textColor));
        tvPractice.setTextColor(context.getResources().getColor(textColor));

        // Case 0 repeats the reset above, and any unlisted value also leaves both tabs unselected.
        switch (i) {
            case 0:
                tvSetting.setBackground(context.getResources().getDrawable(ll_bg));
                tvPractice.setBackground(context.getResources().getDrawable(ll_bg));
                break;
            case 1:
                tvSetting.setBackground(ll_select_bg);
                tvSetting.setTextColor(context.getResources().getColor(R.color.textColorWhite));
                tvPractice.setBackground(context.getResources().getDrawable(ll_bg));
                break;
            case 2:
                tvSetting.setBackground(context.getResources().getDrawable(ll_bg));
                tvPractice.setBackground(ll_select_bg);
                tvPractice.setTextColor(context.getResources().getColor(R.color.textColorWhite));
                // Selecting practice also hides the settings sheet, so only the practice sheet can
                // be showing.
                layout.findViewById(R.id.view_2_playlistSetting).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Tab labels go through ResourceTranslator with English keys, so calling this again after a
     * language change retranslates them.
     */
    public void updateMainButtonText() {
        tvSetting.setText(ResourceTranslator.createTranslate(context, "Setting"));
        tvPractice.setText(ResourceTranslator.createTranslate(context, "Practice"));
    }

    /**
     * Shows a confirmation dialog titled with the tapped view's text, then asks the launcher to
     * pin a widget. view must be a TextView. A title containing lowercase "bookmark"
     * (case-sensitive) picks AppWidgetProvider2; any other title picks AppWidgetProvider1.
     */
    private void actionPinTopicToHomeScreen(View view) {
        final String title = ((TextView) view).getText().toString();
        final boolean isBookmark = title.contains("bookmark");
        DialogHelper.showMessageDialog(weakAcRef.get(), title, "We will add a widget to the device's home screen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // pinning widgets is available from Android 8
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The pin API exists from Android O (API 26). On older systems, or on
                    // launchers without pin support, confirming does nothing.
                    AppWidgetManager appWidgetManager =
                            context.getSystemService(AppWidgetManager.class);
                    // The same class is used for the pinned component and for the broadcast
                    // target, so the provider that gets pinned is the one that receives the
                    // update.
                    Class classX = isBookmark ? AppWidgetProvider2.class : AppWidgetProvider1.class;
                    ComponentName componentName = new ComponentName(context,
                            classX);

                    Bundle bundle = new Bundle();
                    bundle.putString("ggg", "ggg");
                    if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                        // Broadcast sent to the widget provider once the widget is pinned
                        Intent intent = new Intent(context, classX).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

                        // Delivered to the chosen provider with the widget update action after the
                        // launcher confirms the pin; request code 0.
                        PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
                                intent, 0);

                        appWidgetManager.requestPinAppWidget(componentName, bundle,
                                successCallback);
                    }
                }

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only dismisses the dialog.
                dialog.cancel();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Views registered here but matched by no branch below are ignored.
        if (view.getId() == R.id.tvSentencePlaylistPinWidget) {
            actionPinTopicToHomeScreen(view);
        } else if (view.getId() == R.id.tvSentencePlaylistSetting) {
            // Highlights the tab before opening. If openSetting then hides a visible panel, hide
            // resets the highlight to 0.
            updateButtonColor(1);
            openSetting();
        } else if (view.getId() == R.id.tvSentencePlaylistPractice) {
            // State 2 also hides the settings sheet; showing the practice content is left to the
            // client.
            updateButtonColor(2);
            client.openPractice();
        } else if (view.getId() == R.id.tvDecreaseFontSize) {
            // Font size changes are handled entirely by the client; false means smaller and true
            // means larger.
            client.actionChangeFont(false);
        } else if (view.getId() == R.id.tvIncreaseFontSize) {
            client.actionChangeFont(true);
        } else if (view.getId() == R.id.tvPauseAfterSettingValue) actionChangePauseTime();
        else if (view.getId() == R.id.tvSpeedSettingValue) {
            // The refresh callback calls findViewById on the clicked label itself. A view matches
            // its own id, so the label is updated in place.
            PlaySpeedHelper.actionChangePlaySpeed(weakAcRef.get(), new ActionCallback() {
                @Override
                public void action(boolean toActivateMenu) {
                    ((TextView) view.findViewById(R.id.tvSpeedSettingValue)).setText(PlaySpeedHelper.getPlaySpeedAsStringToDisplay(context));
                }
            });
        } else if (view.getId() == R.id.tvRepeatSettingValue) {

            // The activity from the weak reference is passed for both parameters that
            // PlayRepeatOptions takes. The check skips the dialog once destroy has set the
            // reference to null.
            if (weakAcRef != null) {
                PlayRepeatOptions.actionChangeRepeat(weakAcRef.get(), weakAcRef.get(), new ActionCallback() {
                    @Override
                    public void action(boolean toActivateMenu) {
                        ((TextView) view.findViewById(R.id.tvRepeatSettingValue)).setText(PlayRepeatOptions.getRepeatOptionText(context));
                    }
                });
            }
        } else if (view.getId() == R.id.view_2_playlistSetting_tvCountDownTimerValue) {
            // After a valid duration is saved, the value label is refreshed. The outer
            // remaining-time label is hidden when hasDuration is false, and
            // actionChangeTimerDuration always passes false.
            actionChangeTimerDuration(new ActionCallback() {
                @Override
                public void action(boolean hasDuration) {
                    ((TextView) layout.findViewById(R.id.view_2_playlistSetting_tvCountDownTimerValue)).setText(PlayRepeatOptions.getPredefineDurationTextToShow(context));
                    if (!hasDuration) {
                        layoutRoot.findViewById(R.id.tvRemainingTime).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Offers fixed pauses of none, 5, 10, 15, 20 and 30 seconds. The i-th label pair lines up with
     * the i-th click callback, and each callback stores its value in milliseconds and then runs
     * listener to refresh the row.
     */
    private void actionChangePauseTime() {
        final ActionCallback listener = new ActionCallback() {
            @Override
            public void action(boolean toActivateMenu) {
                // Reads back the stored value, not the picked one, so the label shows what was
                // saved; 15000 ms gives 15. Zero hides the pause-sound row and switches the sound
                // off. A nonzero value switches it on only while the first-time key still reads
                // true.
                final long timeSeconds = PlayControlPanel.getSavedPausingDurationAfterEachSentenceInMillis(context) / 1000;
                ((TextView) layout.findViewById(R.id.tvPauseAfterSettingValue)).setText(timeSeconds + " " + ResourceTranslator.createTranslateByID(context, R.string.seconds));
                layout.findViewById(R.id.v_pausingSound).setVisibility(timeSeconds == 0 ? View.GONE : View.VISIBLE);
                // update pause sound
                if (timeSeconds == 0) {
                    PlayControlPanel.setSavedPlaySoundBeforePausingDuration(context, false);
                    ((Switch) layout.findViewById(R.id.switch_pause_sound)).setChecked(false);
                } else if (PrefsStore.getBoolean(context, PREF_KEY_FIRST_TIME_SET_PAUSING_DURATION, true)) {
                    PlayControlPanel.setSavedPlaySoundBeforePausingDuration(context, true);
                    ((Switch) layout.findViewById(R.id.switch_pause_sound)).setChecked(true);
                }
            }
        };

        DialogHelper.showCustomContextMenu(weakAcRef.get(), true, null, null, new String[]{ResourceTranslator.createTranslate(context, "None"), null}, new String[]{"5 " + ResourceTranslator.createTranslateByID(context, R.string.seconds), null}, new String[]{"10 " + ResourceTranslator.createTranslateByID(context, R.string.seconds), null}, new String[]{"15 " + ResourceTranslator.createTranslateByID(context, R.string.seconds), null}, new String[]{"20 " + ResourceTranslator.createTranslateByID(context, R.string.seconds), null}, new String[]{"30 " + ResourceTranslator.createTranslateByID(context, R.string.seconds), null}, new String[]{null, null}, new String[]{null, null}, new String[]{null, null}, new String[]{null, null}, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, new ClickCallback() {
            @Override
            public void onClick() {
                // None stores 0, which the listener turns into a hidden pause-sound row and a
                // disabled sound.
                PlayControlPanel.setSavedPausingDurationAfterEachSentenceInMillis(context, 0);
                listener.action(false);
            }
        }, new ClickCallback() {
            @Override
            public void onClick() {
                PlayControlPanel.setSavedPausingDurationAfterEachSentenceInMillis(context, 5000);
                listener.action(false);
            }
        }, new ClickCallback() {
            @Override
            public void onClick() {
                PlayControlPanel.setSavedPausingDurationAfterEachSentenceInMillis(context, 10000);
                listener.action(false);
            }
        }, new ClickCallback() {
            @Override
            public void onClick() {
                PlayControlPanel.setSavedPausingDurationAfterEachSentenceInMillis(context, 15000);
                listener.action(false);
            }
        }, new ClickCallback() {
            @Override
            public void onClick() {
                PlayControlPanel.setSavedPausingDurationAfterEachSentenceInMillis(context, 20000);
                listener.action(false);
            }
        }, new ClickCallback() {
            @Override
            public void onClick() {
                PlayControlPanel.setSavedPausingDurationAfterEachSentenceInMillis(context, 30000);
                listener.action(false);
            }
        }, null, null, null, null, null);
    }

    /**
     * Durations under one minute are refused with a toast and nothing is saved. For example, 45000
     * ms gives 45 and is refused, while 90000 ms passes. The callback runs only after a successful
     * save and may be null.
     */
    private void actionChangeTimerDuration(ActionCallback customActionListener) {
        DialogHelper.showCustomSelectTimeDurationDialog(weakAcRef.get(), new TimeDurationPickerDialog.OnDurationSetListener() {
            @Override
            public void onDurationSet(TimeDurationPicker view, long milliSeconds) {
                if (milliSeconds / 1000 < 60) {
                    ToastHelper.toast(context, "Minimum 1 minute please", false);
                } else {
                    PlayRepeatOptions.setPredefineDurationInSec(context, (int) milliSeconds / 1000);

                    if (customActionListener != null) {
                        customActionListener.action(false);
                    }
                }
            }
        });
    }

    /**
     * Builds the settings sheet once. It sets row visibility by app series and features, writes
     * translated labels, routes click targets to onClick, and loads current values from
     * preferences. Each switch gets its checked state before its listener, so the initial binding
     * does not write preferences or refresh the list. Listeners write each change straight back
     * and most also ask the client to refresh.
     */
    private void iniPlaylistSettingInfo() {
        updateMainButtonText();
        // Repeat, pause, shuffle, pause-sound and countdown rows show only for series 1. The
        // pause-sound row is set again below from the stored pause.
        layout.findViewById(R.id.v_repeat).setVisibility(AppInfo.quickCheckSeries(context, 1) ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.v_Pause).setVisibility(AppInfo.quickCheckSeries(context, 1) ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.v_shuffle).setVisibility(AppInfo.quickCheckSeries(context, 1) ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.v_pausingSound).setVisibility(AppInfo.quickCheckSeries(context, 1) ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.v_countDownTimer).setVisibility(AppInfo.quickCheckSeries(context, 1) ? View.VISIBLE : View.GONE);
        // IPA and word-definition rows depend on app features, not on the series.
        layout.findViewById(R.id.v_showIPA).setVisibility(AppInfo.checkAppHasIPA(context) ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.v_showWordDef).setVisibility(AppInfo.checkAppHasWordDefinition(context) ? View.VISIBLE : View.GONE);

        ((TextView) layout.findViewById(R.id.view_2_playlistSetting).findViewById(R.id.view_2_playlistSetting_tvSetting)).setText(ResourceTranslator.createTranslateByID(context, R.string.playlistSetting));


        ((TextView) layout.findViewById(R.id.view_2_playlistSetting).findViewById(R.id.view_2_playlistSetting_tvRepeat)).setText(ResourceTranslator.createTranslate(context, "Repeat"));
        ((TextView) layout.findViewById(R.id.view_2_playlistSetting).findViewById(R.id.view_2_playlistSetting_tvFontSize)).setText(ResourceTranslator.createTranslate(context, "Font size"));
        ((TextView) layout.findViewById(R.id.view_2_playlistSetting).findViewById(R.id.view_2_playlistSetting_tvPause)).setText(ResourceTranslator.createTranslate(context, "Pause after each sentence"));
        ((TextView) layout.findViewById(R.id.view_2_playlistSetting).findViewById(R.id.view_2_playlistSetting_tvPauseSound)).setText(ResourceTranslator.createTranslate(context, "Play a sound before pausing time"));
        ((TextView) layout.findViewById(R.id.view_2_playlistSetting).findViewById(R.id.view_2_playlistSetting_tvShowTrans)).setText(ResourceTranslator.createTranslateByID(context, R.string.showSentenceTranslation));
        ((TextView) layout.findViewById(R.id.view_2_playlistSetting).findViewById(R.id.view_2_playlistSetting_tvShowWordsInfo)).setText(ResourceTranslator.createTranslateByID(context, R.string.showWordDefinition));
        ((TextView) layout.findViewById(R.id.view_2_playlistSetting).findViewById(R.id.view_2_playlistSetting_tvPartiallyHideMainText)).setText(ResourceTranslator.createTranslateByID(context, R.string.partiallyHidden));
        ((TextView) layout.findViewById(R.id.view_2_playlistSetting).findViewById(R.id.view_2_playlistSetting_tvSpeed)).setText(ResourceTranslator.createTranslateByID(context, R.string.speed));
        ((TextView) layout.findViewById(R.id.view_2_playlistSetting).findViewById(R.id.view_2_playlistSetting_tvShowIPA)).setText(ResourceTranslator.createTranslateByID(context, R.string.showSentenceIPA));


        ((TextView) layout.findViewById(R.id.view_2_playlistSetting).findViewById(R.id.view_2_playlistSetting_tvCountDownTimer)).setText(ResourceTranslator.createTranslateByID(context, R.string.autoStopPlaylistTimer));
        ((TextView) layout.findViewById(R.id.view_2_playlistSetting).findViewById(R.id.view_2_playlistSetting_tvCountDownTimerTitle)).setText(ResourceTranslator.createTranslateByID(context, R.string.autoStopPlaylistTimerValue));
        ((TextView) layout.findViewById(R.id.view_2_playlistSetting).findViewById(R.id.view_2_playlistSetting_tvShuffle)).setText(ResourceTranslator.createTranslateByID(context, R.string.shuffle));

        // A captured copy of layout; the listeners below keep using it even after destroy nulls
        // the field.
        final View view = layout;
        tvSetting.setOnClickListener(this);
        tvPractice.setOnClickListener(this);
        // The practice tab shows only when the app has the practice-from-list feature.
        tvPractice.setVisibility(AppInfo.checkAppHasPracticeFromSentenceListFeature(context) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tvSpeedSettingValue).setOnClickListener(this);
        view.findViewById(R.id.tvRepeatSettingValue).setOnClickListener(this);
        view.findViewById(R.id.tvDecreaseFontSize).setOnClickListener(this);
        view.findViewById(R.id.tvIncreaseFontSize).setOnClickListener(this);
        view.findViewById(R.id.tvPauseAfterSettingValue).setOnClickListener(this);
        view.findViewById(R.id.view_2_playlistSetting_tvCountDownTimerValue).setOnClickListener(this);

        // Initial pause label, for example 5000 ms shows "5 Seconds" and 1000 ms shows "1 Second".
        final long timeSeconds = PlayControlPanel.getSavedPausingDurationAfterEachSentenceInMillis(context) / 1000;
        ((TextView) view.findViewById(R.id.tvPauseAfterSettingValue)).setText(timeSeconds + " " + ((timeSeconds > 1) ? ("Seconds") : "Second"));
        ((TextView) view.findViewById(R.id.tvSpeedSettingValue)).setText(PlaySpeedHelper.getPlaySpeedAsStringToDisplay(context));
        ((TextView) view.findViewById(R.id.tvRepeatSettingValue)).setText(PlayRepeatOptions.getRepeatOptionText(context));
        // Overrides the series-based visibility set above: the pause-sound row shows whenever a
        // pause is stored.
        view.findViewById(R.id.v_pausingSound).setVisibility(timeSeconds == 0 ? View.GONE : View.VISIBLE);
        // The countdown value row follows the stored countdown flag, and the countdown switch
        // listener toggles it the same way.
        view.findViewById(R.id.v_playlistSetting_countDownTimerValue).setVisibility(PlayControlPanel.getSavedCountDownTimer(context, false) ? View.VISIBLE : View.GONE);
        ((TextView) layout.findViewById(R.id.view_2_playlistSetting_tvCountDownTimerValue)).setText(PlayRepeatOptions.getPredefineDurationTextToShow(context));
        ((Switch) view.findViewById(R.id.switch_pause_sound)).setChecked(PlayControlPanel.getSavedPlaySoundBeforePausingDuration(context));
        ((Switch) view.findViewById(R.id.switch_pause_sound)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the preference is stored; the list is not refreshed.
                PlayControlPanel.setSavedPlaySoundBeforePausingDuration(context, b);
            }
        });
        ((Switch) view.findViewById(R.id.switch_showTrans)).setChecked(PlayControlPanel.getSavedShowTrans(context));
        ((Switch) view.findViewById(R.id.switch_showTrans)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PlayControlPanel.setSavedShowTrans(context, b);
                // Translation visibility changes the rows, so the client redraws the list.
                client.actionUpdateList();
            }
        });

        ((Switch) view.findViewById(R.id.switch_showWordDef)).setChecked(PlayControlPanel.getSavedShowWordDef(context));
        ((Switch) view.findViewById(R.id.switch_showWordDef)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PlayControlPanel.setSavedShowWordDef(context, b);
                client.actionUpdateList();
            }
        });

        view.findViewById(R.id.v_showFlipButton).setVisibility(AppInfo.quickCheckSeries(context, 3) ? View.VISIBLE : View.GONE);
        ((Switch) view.findViewById(R.id.switch_showFlipButton)).setChecked(PlayControlPanel.getSavedShowFlip(context));
        ((Switch) view.findViewById(R.id.switch_showFlipButton)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PlayControlPanel.setSavedShowFlip(context, b);
                client.actionUpdateList();
            }
        });

        ((Switch) view.findViewById(R.id.switch_partiallyHideMainText)).setChecked(PlayControlPanel.getSavedHideSentencePartially(context));
        ((Switch) view.findViewById(R.id.switch_partiallyHideMainText)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // For series 1 and 3, turning partial hiding on disables the translation and
                // word-definition switches, enables flip, and stores both translation and flip as
                // on. Turning it off re-enables those switches, disables flip, and stores flip
                // off. Translation is stored as on in both branches. Checked states of the other
                // switches are not changed here.
                PlayControlPanel.setSavedHideSentencePartially(context, b);
                if (AppInfo.quickCheckSeries(context, new int[]{1, 3})) {
                    if (b) {
                        view.findViewById(R.id.switch_showTrans).setEnabled(false);
                        view.findViewById(R.id.v_showTrans).setEnabled(false);
                        view.findViewById(R.id.switch_showWordDef).setEnabled(false);
                        view.findViewById(R.id.v_showWordDef).setEnabled(false);

                        view.findViewById(R.id.switch_showFlipButton).setEnabled(true);
                        view.findViewById(R.id.v_showFlipButton).setEnabled(true);

                        PlayControlPanel.setSavedShowTrans(context, true);
                        PlayControlPanel.setSavedShowFlip(context, true);
                    } else {
                        view.findViewById(R.id.switch_showTrans).setEnabled(true);
                        view.findViewById(R.id.v_showTrans).setEnabled(true);
                        view.findViewById(R.id.switch_showWordDef).setEnabled(true);
                        view.findViewById(R.id.v_showWordDef).setEnabled(true);

                        view.findViewById(R.id.switch_showFlipButton).setEnabled(false);
                        view.findViewById(R.id.v_showFlipButton).setEnabled(false);

                        PlayControlPanel.setSavedShowTrans(context, true);
                        PlayControlPanel.setSavedShowFlip(context, false);
                    }
                }

                // Runs after the preferences are written, so the hook and the list refresh see the
                // new values.
                if (updateSwitchListener != null) updateSwitchListener.action(true);
                client.actionUpdateList();
            }
        });
        ((Switch) view.findViewById(R.id.switch_ipa)).setChecked(PlayControlPanel.getSavedShowIPA(context));
        ((Switch) view.findViewById(R.id.switch_ipa)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PlayControlPanel.setSavedShowIPA(context, b);
                client.actionUpdateList();
            }
        });
        ((Switch) view.findViewById(R.id.switch_countDownTimer)).setChecked(PlayControlPanel.getSavedCountDownTimer(context, false));
        ((Switch) view.findViewById(R.id.switch_countDownTimer)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The row visibility follows the new value at once.
                PlayControlPanel.setSavedCountDownTimer(context, b);
                (view.findViewById(R.id.v_playlistSetting_countDownTimerValue)).setVisibility(b ? View.VISIBLE : View.GONE);

                // The running playback service, if there is one, gets the new flag too; with no
                // instance only the preference changes.
                if (ServicePlayConversation.getInstance() != null)
                    ServicePlayConversation.getInstance().setCountDownEnabled(b);
            }
        });
        ((Switch) view.findViewById(R.id.switch_shuffle)).setChecked(PlayControlPanel.getShuffle(context));
        ((Switch) view.findViewById(R.id.switch_shuffle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PlayControlPanel.setShuffle(context, b);
                client.actionUpdateList();
            }
        });


        // Note background row, series 3 only: both images show while the image background is on. A
        // tap toggles the stored flag and then re-reads it for both images before refreshing the
        // list.
        view.findViewById(R.id.v_S3_noteBackground).setVisibility(AppInfo.quickCheckSeries(context, 3) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.v_S3_noteBackground_imvValue1).setVisibility(AppPreferences.isNoteImageBackground(context) ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.v_S3_noteBackground_imvValue2).setVisibility(AppPreferences.isNoteImageBackground(context) ? View.VISIBLE : View.INVISIBLE);
        if (AppInfo.quickCheckSeries(context, 3)) {
            view.findViewById(R.id.v_S3_noteBackground_value).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    AppPreferences.switchNoteImageBackground(context);
                    view.findViewById(R.id.v_S3_noteBackground_imvValue1).setVisibility(AppPreferences.isNoteImageBackground(context) ? View.VISIBLE : View.INVISIBLE);
                    view.findViewById(R.id.v_S3_noteBackground_imvValue2).setVisibility(AppPreferences.isNoteImageBackground(context) ? View.VISIBLE : View.INVISIBLE);
                    client.actionUpdateList();
                }
            });
        }

        // Note color row, series 3 only: a tap closes this panel before the client opens its theme
        // view.
        view.findViewById(R.id.v_S3_noteColor).setVisibility(AppInfo.quickCheckSeries(context, 3) ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.v_S3_noteColor_tvValue)).setText(AppPreferences.getSelectedNoteColorCombo(context));
        if (AppInfo.quickCheckSeries(context, 3)) {
            view.findViewById(R.id.v_S3_noteColor_tvValue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide();
                    client.actionOpenThemeView();
                }
            });
        }

        //close button
        layout.findViewById(R.id.iconClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close icon goes through hide, which also clears the tab highlight.
                hide();
            }
        });
    }

    /**
     * Shows the practice sheet and sets the count label, so 12 sentences gives "12 sentences".
     * sentences must not be null because size() is read first. Like openSetting it toggles: a call
     * while the panel is visible only hides it, after the label and the copy have been updated.
     * Otherwise the settings sheet is hidden and the cards are rebuilt before the panel becomes
     * visible.
     */
    public void openPractice(String groupName, String autoTitle, ArrayList<Sentence> sentences) {
        ((TextView) layout.findViewById(R.id.tvSentencesNumber)).setText(sentences.size() + " sentences");

        this.sentences = new ArrayList<>(sentences);

        if (layout.getVisibility() == View.VISIBLE) {
            hide();
            return;
        }


        layout.findViewById(R.id.view_2_playlistSetting).setVisibility(View.GONE);
        layout.findViewById(R.id.view_1_practice_option).setVisibility(View.VISIBLE);
        // Cards are built while the panel is still hidden, so it appears already filled.
        updatePracticeOptionBySentences(groupName, autoTitle, sentences);

        layout.setVisibility(View.VISIBLE);
    }

    /**
     * The pin-widget button is on layoutRoot, outside the panel, and is wired only for series 3.
     */
    private void iniMoreOptions() {
        if (AppInfo.quickCheckSeries(context, 3)) {
            layoutRoot.findViewById(R.id.tvSentencePlaylistPinWidget).setOnClickListener(this);
        }
    }

    /**
     * Hides the whole panel whichever sheet is showing and sets both tabs back to unselected.
     */
    public void hide() {
        layout.setVisibility(View.GONE);
        updateButtonColor(0);
    }

    /**
     * Releases every held reference so the activity and views can be collected. Card listeners are
     * removed before client is nulled. After this, updateButtonColor returns early because context
     * is null.
     */
    public void destroy() {
        updateSwitchListener = null;
        weakAcRef = null;
        context = null;
        layout = null;
        layoutRoot = null;
        tvPractice = null;
        tvSetting = null;
        if (items != null) {
            clearItems();
        }
        client = null;
    }

    /**
     * Re-reads the partial-hide preference into its switch. The listener stays attached, so a
     * changed value runs it: the preference is written back, the dependent switches are updated
     * and the list refreshes.
     */
    public void updateSwitch() {
        ((Switch) layout.findViewById(R.id.switch_partiallyHideMainText)).setChecked(PlayControlPanel.getSavedHideSentencePartially(context));
    }

    /**
     * Actions the panel hands to its host; it never starts practice, changes fonts or opens the
     * theme view itself.
     */
    public interface PlaylistCallback {
        void openPractice();

        void actionStartPractice(String questionKind);

        void actionStartFlashCard();

        void actionStartMniTest();

        void actionUpdateList();

        void actionChangeFont(boolean increase);

        void actionOpenThemeView();
    }

    /**
     * One practice card. text1 is the title and text2 the translated subtitle, with
     * untranslatedText2 kept for retranslation. text3 is a secondary label tied to listener,
     * progress -1 means no bar, and selectOptionListener runs when the card is tapped.
     */
    public static class ActionItem {

        public String text1;
        private final String text2;
        private final String untranslatedText2;
        public int img;
        public Drawable background;
        private final String text3;
        private final float progress;
        private final ActionCallback listener;
        private final ActionCallback selectOptionListener;
        private boolean special;

        /**
         * The text1, img and background fields stay public and can be changed after construction;
         * update reads them only when cards are rebuilt.
         */
        public ActionItem(String text1, String text2, String untranslatedText2, String text3, float progress, int img, Drawable background, ActionCallback listener, ActionCallback selectOptionListener) {
            this.text1 = text1;
            this.text2 = text2;
            this.untranslatedText2 = untranslatedText2;
            this.img = img;
            this.background = background;
            this.text3 = text3;
            this.progress = progress;
            this.listener = listener;
            this.selectOptionListener = selectOptionListener;
        }

        /**
         * A title-only item with an empty tap handler, no background and icon -1. update shows it
         * only if a background is set on it afterwards.
         */
        public static ActionItem createSpecial(String text1) {
            ActionItem ret = new ActionItem(text1, "", "", "", -1, -1, null, null, new ActionCallback() {
                @Override
                public void action(boolean toActivateMenu) {

                }
            });
            ret.special = true;
            return ret;
        }
    }
}
