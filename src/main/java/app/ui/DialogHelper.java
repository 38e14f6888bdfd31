package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import app.listener.AnimationEndListener;
import app.callback.ActionCallback;
import app.callback.AsyncCallback;
import app.callback.BooleanCallback;
import c.e.a.a.j.CalendarReturnListener;
import app.callback.ClickCallback;
import app.listener.DialogCallback;
import app.callback.GroupSelectListener;
import app.callback.ItemSelectListener;
import app.callback.ListDialogCallback;
import app.listener.NumberPickListener;
import app.callback.ResultCallback;
import app.listener.ResultCallback2;
import app.listener.ReturnStringsListener;
import app.english.learning.core.callback.TakeActionListener;
import c.e.a.a.j.TopicSelectListener;
import c.e.a.a.l.ContextMenuOptions;
import app.model.TopicItem;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.views.CustomAutoCompleteTextView;
import com.victor.loading.rotate.RotateLoading;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import mobi.upod.timedurationpicker.TimeDurationPickerDialog;

/**
 * Only one instance method and one instance field exist, both for the topic panel; every other
 * member is static, so most callers never create an instance.
 */
public class DialogHelper {

    /**
     * Whether the topic panel's search field is open. It is static and is not reset when
     * showCustomSelectTopicListDialog starts, so it keeps whatever value the last panel left; the
     * search icon toggles it between the "open field" and "close field" branches.
     */
    private static boolean searchIsEnabled2 = false;
    /**
     * Label of the checked radio button in the topic panel. It is set to null at the start of
     * every showCustomSelectTopicListDialog call and only gets a value when two data sets are
     * shown; the Ok handler passes it to resultListener only when it is non-null.
     */
    private static String selected;
    /**
     * Index of the chosen question kind. It is written by updateQuizKindListWhenHasDataReturned
     * and by that list's item clicks, and read by the Ok handler in showQuestionKindSettingDialog,
     * which reports it to listSelectListener.
     */
    static int quizKindSelectedPos;
    /**
     * Key string of the chosen question kind, kept together with quizKindSelectedPos. The clicks
     * store the untranslated key, not the displayed title, because the list shows translated
     * titles.
     */
    private static String quizKindSelected;
    /**
     * Adapter of the current topic panel. The search watcher and the two radio listeners read this
     * field when they fire, not when they are created, so they see the adapter assigned later in
     * showCustomSelectTopicListDialog; a second panel opened from the same instance replaces it.
     */
    private TextListAdapter adapterWithSubContent;

    /**
     * Asks for a password through showSimpleEditTextDialog and calls
     * customActionListener.action(true) only when the trimmed input equals pass exactly; any
     * mismatch shows a toast, and Cancel calls nothing. The stored pass itself is not trimmed, so
     * it must be given without surrounding spaces.
     */
    public static void enterPasswordToContinue(Activity activity, String pass, String prompt, final ActionCallback customActionListener) {
        // The caller's prompt goes into the hint slot and the prefilled text is empty, so the
        // field starts blank with the prompt shown greyed out.
        DialogHelper.showSimpleEditTextDialog(activity, "Enter password to access this feature", "", prompt, new TakeActionListener() {
            @Override
            public void takeAction(String label, String contentUserInputText) {
                // Trimming lets input such as " 1234 " match a pass of "1234"; the comparison is
                // case-sensitive because String.equals is used.
                if (contentUserInputText.trim().equals(pass)) {
                    if (customActionListener != null) {
                        customActionListener.action(true);
                    }
                } else {
                    // No retry is offered here; the dialog has already closed on the button press,
                    // so the caller must open it again.
                    ToastHelper.toast(activity, "Wrong password", false);
                }
            }
        });
    }

    /**
     * Returns a fresh object on every call, not a shared singleton, so each topic panel opened
     * through it gets its own adapterWithSubContent.
     */
    public static DialogHelper getInstance() {
        return new DialogHelper();
    }

    /**
     * Wires every front and back flashcard-content checkbox to a FlashCardViewHelper setter; the
     * first argument true means front face and false means back face. The two color swatches show
     * the stored color and open showColor2 on click. Listeners attached here fire whenever
     * updateFlashcardSettingDialog later changes a box's state, so that method's setChecked calls
     * also write through to storage.
     */
    private static void setCheckBoxListener(final View view, final Context context, final WeakReference<Activity> weakAcRef) {
        ((CheckBox) view.findViewById(R.id.front_cb1_mainContent)).setOnCheckedChangeListener((buttonView, isChecked) -> FlashCardViewHelper.setShowMainLearningContent(true, context, isChecked));
        ((CheckBox) view.findViewById(R.id.front_cb2_pronunciationOrPinyin)).setOnCheckedChangeListener((buttonView, isChecked) -> FlashCardViewHelper.setShowPronunciationOrPinyin(true, context, isChecked));
        ((CheckBox) view.findViewById(R.id.front_cb3_translation)).setOnCheckedChangeListener((buttonView, isChecked) -> FlashCardViewHelper.setShowTranslation(true, context, isChecked));
        ((CheckBox) view.findViewById(R.id.front_cb4_customNote)).setOnCheckedChangeListener((buttonView, isChecked) -> FlashCardViewHelper.setShowCustomDef(true, context, isChecked));
        ((CheckBox) view.findViewById(R.id.front_cb5_dictionary)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Front-face dictionary visibility; the back-face twin below passes false for the
                // same setting.
                FlashCardViewHelper.setShowDictionary(true, context, isChecked);
            }
        });
        ((CheckBox) view.findViewById(R.id.front_cb7_color)).setOnCheckedChangeListener((buttonView, isChecked) -> {
        });
        // Paints the front swatch from the stored value under a fixed key; the same key is written
        // in onChooseColor below, so the swatch and the stored color stay in step.
        view.findViewById(R.id.front_imvSetColor).setBackgroundColor(PrefsStore.getInt(context, "pref key color front", R.color.White));
        view.findViewById(R.id.front_imvSetColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The picker receives the weak reference rather than a strong Activity so this
                // long-lived listener does not keep the screen alive.
                DialogHelper.showColor2(weakAcRef, new petrov.kristiyan.colorpicker.ColorPicker.OnChooseColorListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onChooseColor(int position, int color) {
                        // Saves first and then repaints from storage, so the swatch shows what was
                        // actually stored rather than the raw callback value.
                        PrefsStore.setInt(context, "pref key color front", color);
                        view.findViewById(R.id.front_imvSetColor).setBackgroundColor(PrefsStore.getInt(context, "pref key color front", R.color.White));
                    }
                });
            }
        });
        ((CheckBox) view.findViewById(R.id.back_cb1_mainContent)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Back-face copy of the front main-content listener; false selects the back face
                // in the helper.
                FlashCardViewHelper.setShowMainLearningContent(false, context, isChecked);
            }
        });
        ((CheckBox) view.findViewById(R.id.back_cb6_partialMainSentence)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Partial hiding of the main sentence exists only for the back face, so its setter
                // takes no face flag.
                FlashCardViewHelper.setShowPartiallyLearningContent(context, isChecked);
            }
        });
        ((CheckBox) view.findViewById(R.id.back_cb2_pronunciationOrPinyin)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FlashCardViewHelper.setShowPronunciationOrPinyin(false, context, isChecked);
            }
        });
        ((CheckBox) view.findViewById(R.id.back_cb3_translation)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FlashCardViewHelper.setShowTranslation(false, context, isChecked);
            }
        });
        ((CheckBox) view.findViewById(R.id.back_cb4_customNote)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FlashCardViewHelper.setShowCustomDef(false, context, isChecked);
            }
        });
        ((CheckBox) view.findViewById(R.id.back_cb5_dictionary)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FlashCardViewHelper.setShowDictionary(false, context, isChecked);
            }
        });
        ((CheckBox) view.findViewById(R.id.back_cb7_color)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // Back swatch mirrors the front swatch but uses its own preference key, so the two faces
        // keep separate colors.
        view.findViewById(R.id.back_imvSetColor).setBackgroundColor(PrefsStore.getInt(context, "pref key color back", R.color.White));
        view.findViewById(R.id.back_imvSetColor).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                DialogHelper.showColor2(weakAcRef, new petrov.kristiyan.colorpicker.ColorPicker.OnChooseColorListener() {
                    public void onCancel() {
                    }

                    public void onChooseColor(int position, int color) {
                        // Same store-then-repaint order as the front swatch, using the back key.
                        PrefsStore.setInt(context, "pref key color back", color);
                        view.findViewById(R.id.back_imvSetColor).setBackgroundColor(PrefsStore.getInt(context, "pref key color back", R.color.White));
                    }
                });
            }
        });
    }

    /**
     * Opens the color picker with its library defaults. The listener is attached after show(); any
     * choice made needs the listener in place, which holds here because user input cannot arrive
     * before this method returns on the UI thread.
     */
    public static void showColor(Activity activity, petrov.kristiyan.colorpicker.ColorPicker.OnChooseColorListener colorListener) {
        petrov.kristiyan.colorpicker.ColorPicker colorPicker = new petrov.kristiyan.colorpicker.ColorPicker(activity);
        // Shown before the listener is set; see the method note for why this order still delivers
        // the choice.
        colorPicker.show();
        colorPicker.setOnChooseColorListener(colorListener);
    }

    /**
     * Opens the color picker with the app's palette in a 5-column grid. activityRef.get() is read
     * twice; if the activity has been collected, both reads give null and that null reaches the
     * picker.
     */
    public static void showColor2(WeakReference<Activity> activityRef, petrov.kristiyan.colorpicker.ColorPicker.OnChooseColorListener colorListener) {
        petrov.kristiyan.colorpicker.ColorPicker colorPicker = new petrov.kristiyan.colorpicker.ColorPicker(activityRef.get());
        colorPicker.setOnChooseColorListener(colorListener);
        // Palette comes from DrawableUtils so every caller of this method sees the same color set.
        colorPicker.setColors(DrawableUtils.getColorsForColorDialog(activityRef.get()));
        colorPicker.disableDefaultButtons(false);
        // Listener, colors and columns are all set before show() so the first layout already uses
        // them.
        colorPicker.setColumns(5);
        colorPicker.show();
    }

    /**
     * Five-row context menu. A row appears only when its string is non-null; options6 to options10
     * are drawable ids for the icons of rows 1 to 5, where -1 hides the icon. A tap runs that
     * row's callback and then cancels the dialog, so a callback must be non-null whenever its
     * string is. A null or finishing activity shows nothing.
     */
    public static void showCustomContextMenu(Activity activity, boolean cancelable, String options1, String options2, String options3, String options4, String options5, int options6, int options7, int options8, int options9, int options10, final ClickCallback customListener1, final ClickCallback customListener2, final ClickCallback customListener3, final ClickCallback customListener4, final ClickCallback customListener5) {
        // Guards against building a dialog for a screen that is gone, which would fail at show().
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Holo light theme gives these menus a fixed light look regardless of the app theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(cancelable);
        LayoutInflater layoutInflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.custom_dialog_n_option_2s, null);
        // All rows are hidden first so the layout's own default visibility never leaks through;
        // the checks below reveal only the requested ones.
        view.findViewById(R.id.ll_option1).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option2).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option3).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option4).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option5).setVisibility(View.GONE);

        // Row visibility depends only on the text: e.g. options1 = null, options2 = "Edit" gives a
        // menu whose first visible row is row 2.
        if (options1 != null) {
            view.findViewById(R.id.ll_option1).setVisibility(View.VISIBLE);
        }
        if (options2 != null) {
            view.findViewById(R.id.ll_option2).setVisibility(View.VISIBLE);
        }
        if (options3 != null) {
            view.findViewById(R.id.ll_option3).setVisibility(View.VISIBLE);
        }
        if (options4 != null) {
            view.findViewById(R.id.ll_option4).setVisibility(View.VISIBLE);
        }
        if (options5 != null) {
            view.findViewById(R.id.ll_option5).setVisibility(View.VISIBLE);
        }

        ((TextView) view.findViewById(R.id.tv1)).setText(options1);
        ((TextView) view.findViewById(R.id.tv2)).setText(options2);
        ((TextView) view.findViewById(R.id.tv3)).setText(options3);
        ((TextView) view.findViewById(R.id.tv4)).setText(options4);
        ((TextView) view.findViewById(R.id.tv5)).setText(options5);

        // Icons start hidden and are revealed one by one, so a row can show text without an icon.
        final ImageView imvOption1 = (ImageView) view.findViewById(R.id.imv1);
        final ImageView imvOption2 = (ImageView) view.findViewById(R.id.imv2);
        final ImageView imvOption3 = (ImageView) view.findViewById(R.id.imv3);
        final ImageView imvOption4 = (ImageView) view.findViewById(R.id.imv4);
        final ImageView imvOption5 = (ImageView) view.findViewById(R.id.imv5);
        imvOption1.setVisibility(View.GONE);
        imvOption2.setVisibility(View.GONE);
        imvOption3.setVisibility(View.GONE);
        imvOption4.setVisibility(View.GONE);
        imvOption5.setVisibility(View.GONE);
        // -1 is the "no icon" sentinel: e.g. options6 = -1 with options1 = "Copy" shows row 1 as
        // text only.
        if (options6 != -1) {
            imvOption1.setBackgroundResource(options6);
            imvOption1.setVisibility(View.VISIBLE);
        }
        if (options7 != -1) {
            imvOption2.setBackgroundResource(options7);
            imvOption2.setVisibility(View.VISIBLE);
        }
        if (options8 != -1) {
            imvOption3.setBackgroundResource(options8);
            imvOption3.setVisibility(View.VISIBLE);
        }
        if (options9 != -1) {
            imvOption4.setBackgroundResource(options9);
            imvOption4.setVisibility(View.VISIBLE);
        }
        if (options10 != -1) {
            imvOption5.setBackgroundResource(options10);
            imvOption5.setVisibility(View.VISIBLE);
        }

        builder.setView(view);
        builder.setView(view);

        // The dialog is created before the click handlers so each handler can close over it and
        // cancel it.
        final AlertDialog dialog = builder.create();

        // Handlers are attached only to visible rows, matching the visibility checks above.
        if (options1 != null) {
            view.findViewById(R.id.ll_option1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // The callback runs before cancel(), so it executes while the menu is still on
                    // screen.
                    customListener1.onClick();
                    dialog.cancel();
                }
            });
        }

        if (options2 != null) {
            view.findViewById(R.id.ll_option2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener2.onClick();
                    dialog.cancel();
                }
            });
        }
        if (options3 != null) {
            view.findViewById(R.id.ll_option3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener3.onClick();
                    dialog.cancel();
                }
            });
        }
        if (options4 != null) {
            view.findViewById(R.id.ll_option4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener4.onClick();
                    dialog.cancel();
                }
            });
        }
        if (options5 != null) {
            view.findViewById(R.id.ll_option5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener5.onClick();
                    dialog.cancel();
                }
            });
        }
        // Any exception thrown by show() is printed and swallowed, so the caller gets no signal
        // that the menu did not appear.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ten-row context menu driven by two-element arrays: [0] is the row title and decides
     * visibility, [1] is an optional subtitle. Every option array must be non-null with length at
     * least 2, since index 1 is read for all ten. icon1 to icon10 fill the first icon of each row
     * and iconB1 to iconB10 the second, -1 hiding either. menuOptions recolors background and
     * text, title adds a header, and dismissListener runs on every close.
     */
    public static void showCustomContextMenu(Context context, boolean cancelable, String title, ContextMenuOptions menuOptions, String[] option1, String[] option2, String[] option3, String[] option4, String[] option5, String[] option6, String[] option7, String[] option8, String[] option9, String[] option10, int icon1, int icon2, int icon3, int icon4, int icon5, int icon6, int icon7, int icon8, int icon9, int icon10, int iconB1, int iconB2, int iconB3, int iconB4, int iconB5, int iconB6, int iconB7, int iconB8, int iconB9, int iconB10, final ClickCallback customListener1, final ClickCallback customListener2, final ClickCallback customListener3, final ClickCallback customListener4, final ClickCallback customListener5, final ClickCallback customListener6, final ClickCallback customListener7, final ClickCallback customListener8, final ClickCallback customListener9, final ClickCallback customListener10, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(cancelable);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewDialog = layoutInflater.inflate(R.layout.custom_dialog_n_option, null);
        // Rows and dividers are all hidden first; the branches below reveal a row together with
        // the divider that precedes it.
        viewDialog.findViewById(R.id.ll_option1).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.ll_option2).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.ll_option3).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.ll_option4).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.ll_option5).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.ll_option6).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.ll_option7).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.ll_option8).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.ll_option9).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.ll_option10).setVisibility(View.GONE);
        // Divider v(n-1) is shown with row n, e.g. row 3 reveals v2; row 1 has no divider above
        // it.
        viewDialog.findViewById(R.id.v1).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.v2).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.v3).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.v4).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.v5).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.v6).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.v7).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.v8).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.v9).setVisibility(View.GONE);
        viewDialog.findViewById(R.id.v10).setVisibility(View.GONE);

        // Only the title decides whether a row exists; a row with a null title stays hidden even
        // if its subtitle or icon is set.
        if (option1[0] != null) {
            viewDialog.findViewById(R.id.ll_option1).setVisibility(View.VISIBLE);
        }


        // Row 2 brings in divider v1 so a line separates it from row 1.
        if (option2[0] != null) {
            viewDialog.findViewById(R.id.ll_option2).setVisibility(View.VISIBLE);
            viewDialog.findViewById(R.id.v1).setVisibility(View.VISIBLE);
        }
        if (option3[0] != null) {
            viewDialog.findViewById(R.id.ll_option3).setVisibility(View.VISIBLE);
            viewDialog.findViewById(R.id.v2).setVisibility(View.VISIBLE);
        }
        if (option4[0] != null) {
            viewDialog.findViewById(R.id.ll_option4).setVisibility(View.VISIBLE);
            viewDialog.findViewById(R.id.v3).setVisibility(View.VISIBLE);
        }
        if (option5[0] != null) {
            viewDialog.findViewById(R.id.ll_option5).setVisibility(View.VISIBLE);
            viewDialog.findViewById(R.id.v4).setVisibility(View.VISIBLE);
        }
        if (option6[0] != null) {
            viewDialog.findViewById(R.id.ll_option6).setVisibility(View.VISIBLE);
            viewDialog.findViewById(R.id.v5).setVisibility(View.VISIBLE);
        }


        if (option7[0] != null) {
            viewDialog.findViewById(R.id.ll_option7).setVisibility(View.VISIBLE);
            viewDialog.findViewById(R.id.v6).setVisibility(View.VISIBLE);
        }
        if (option8[0] != null) {
            viewDialog.findViewById(R.id.ll_option8).setVisibility(View.VISIBLE);
            viewDialog.findViewById(R.id.v7).setVisibility(View.VISIBLE);
        }
        if (option9[0] != null) {
            viewDialog.findViewById(R.id.ll_option9).setVisibility(View.VISIBLE);
            viewDialog.findViewById(R.id.v8).setVisibility(View.VISIBLE);
        }
        if (option10[0] != null) {
            viewDialog.findViewById(R.id.ll_option10).setVisibility(View.VISIBLE);
            viewDialog.findViewById(R.id.v9).setVisibility(View.VISIBLE);
        }


        // menuOptions is optional; when null the layout keeps its own background and text colors.
        if (menuOptions != null) {
            (viewDialog.findViewById(R.id.layout)).setBackground(context.getResources().getDrawable(menuOptions.backgroundDrawableID));
        }

        // A null title removes the whole header block rather than showing an empty bar.
        if (title != null) {
            ((TextView) viewDialog.findViewById(R.id.tvTitle)).setText(title);
            viewDialog.findViewById(R.id.viewTitle).setVisibility(View.VISIBLE);
        } else {
            viewDialog.findViewById(R.id.viewTitle).setVisibility(View.GONE);
        }
        // Title and subtitle views are gathered in arrays only so the color loops below can treat
        // all ten rows alike.
        TextView[] titleViews = new TextView[]{
                (TextView) viewDialog.findViewById(R.id.tv1),
                (TextView) viewDialog.findViewById(R.id.tv2),
                (TextView) viewDialog.findViewById(R.id.tv3),
                (TextView) viewDialog.findViewById(R.id.tv4),
                (TextView) viewDialog.findViewById(R.id.tv5),
                (TextView) viewDialog.findViewById(R.id.tv6),
                (TextView) viewDialog.findViewById(R.id.tv7),
                (TextView) viewDialog.findViewById(R.id.tv8),
                (TextView) viewDialog.findViewById(R.id.tv9),
                (TextView) viewDialog.findViewById(R.id.tv10)
        };
        TextView[] subTitleViews = new TextView[]{
                (TextView) viewDialog.findViewById(R.id.tvSmallText2_forCustomDef),
                (TextView) viewDialog.findViewById(R.id.tvSub2),
                (TextView) viewDialog.findViewById(R.id.tvSub3),
                (TextView) viewDialog.findViewById(R.id.tvSub4),
                (TextView) viewDialog.findViewById(R.id.tvSub5),
                (TextView) viewDialog.findViewById(R.id.tvSub6),
                (TextView) viewDialog.findViewById(R.id.tvSub7),
                (TextView) viewDialog.findViewById(R.id.tvSub8),
                (TextView) viewDialog.findViewById(R.id.tvSub9),
                (TextView) viewDialog.findViewById(R.id.tvSub10)
        };

        // Text color is applied to all ten title and subtitle views, hidden ones included, so a
        // row revealed later would already be colored; with null menuOptions both loops change
        // nothing.
        for (int i = 0; i < 10; i++) {
            TextView textView = titleViews[i];
            if (menuOptions != null) {
                textView.setTextColor(context.getResources().getColor(menuOptions.itemTextColorID));
            }
        }
        for (int i = 0; i < 10; i++) {
            TextView textView = subTitleViews[i];
            if (menuOptions != null) {
                textView.setTextColor(context.getResources().getColor(menuOptions.itemTextColorID));
            }
        }

        ((TextView) viewDialog.findViewById(R.id.tv1)).setText(option1[0]);
        ((TextView) viewDialog.findViewById(R.id.tv2)).setText(option2[0]);
        ((TextView) viewDialog.findViewById(R.id.tv3)).setText(option3[0]);
        ((TextView) viewDialog.findViewById(R.id.tv4)).setText(option4[0]);
        ((TextView) viewDialog.findViewById(R.id.tv5)).setText(option5[0]);
        ((TextView) viewDialog.findViewById(R.id.tv6)).setText(option6[0]);
        ((TextView) viewDialog.findViewById(R.id.tv7)).setText(option7[0]);
        ((TextView) viewDialog.findViewById(R.id.tv8)).setText(option8[0]);
        ((TextView) viewDialog.findViewById(R.id.tv9)).setText(option9[0]);
        ((TextView) viewDialog.findViewById(R.id.tv10)).setText(option10[0]);

        (viewDialog.findViewById(R.id.tvSmallText2_forCustomDef)).setVisibility(
                option1[1] == null ? View.GONE : View.VISIBLE
        );
        (viewDialog.findViewById(R.id.tvSub2)).setVisibility(
                option2[1] == null ? View.GONE : View.VISIBLE
        );
        (viewDialog.findViewById(R.id.tvSub3)).setVisibility(
                option3[1] == null ? View.GONE : View.VISIBLE
        );
        (viewDialog.findViewById(R.id.tvSub4)).setVisibility(
                option4[1] == null ? View.GONE : View.VISIBLE
        );
        (viewDialog.findViewById(R.id.tvSub5)).setVisibility(
                option5[1] == null ? View.GONE : View.VISIBLE
        );

        (viewDialog.findViewById(R.id.tvSub6)).setVisibility(
                option6[1] == null ? View.GONE : View.VISIBLE
        );
        (viewDialog.findViewById(R.id.tvSub7)).setVisibility(
                option7[1] == null ? View.GONE : View.VISIBLE
        );
        (viewDialog.findViewById(R.id.tvSub8)).setVisibility(
                option8[1] == null ? View.GONE : View.VISIBLE
        );
        (viewDialog.findViewById(R.id.tvSub9)).setVisibility(
                option9[1] == null ? View.GONE : View.VISIBLE
        );
        (viewDialog.findViewById(R.id.tvSub10)).setVisibility(
                option10[1] == null ? View.GONE : View.VISIBLE
        );
        ((TextView) viewDialog.findViewById(R.id.tvSmallText2_forCustomDef)).setText(option1[1]);
        ((TextView) viewDialog.findViewById(R.id.tvSub2)).setText(option2[1]);
        ((TextView) viewDialog.findViewById(R.id.tvSub3)).setText(option3[1]);
        ((TextView) viewDialog.findViewById(R.id.tvSub4)).setText(option4[1]);
        ((TextView) viewDialog.findViewById(R.id.tvSub5)).setText(option5[1]);
        ((TextView) viewDialog.findViewById(R.id.tvSub6)).setText(option6[1]);
        ((TextView) viewDialog.findViewById(R.id.tvSub7)).setText(option7[1]);
        ((TextView) viewDialog.findViewById(R.id.tvSub8)).setText(option8[1]);
        ((TextView) viewDialog.findViewById(R.id.tvSub9)).setText(option9[1]);
        ((TextView) viewDialog.findViewById(R.id.tvSub10)).setText(option10[1]);

        // First icon of each row; hidden below and revealed per icon id.
        final ImageView imvOption1 = (ImageView) viewDialog.findViewById(R.id.imv1);
        final ImageView imvOption2 = (ImageView) viewDialog.findViewById(R.id.imv2);
        final ImageView imvOption3 = (ImageView) viewDialog.findViewById(R.id.imv3);
        final ImageView imvOption4 = (ImageView) viewDialog.findViewById(R.id.imv4);
        final ImageView imvOption5 = (ImageView) viewDialog.findViewById(R.id.imv5);
        final ImageView imvOption6 = (ImageView) viewDialog.findViewById(R.id.imv6);
        final ImageView imvOption7 = (ImageView) viewDialog.findViewById(R.id.imv7);
        final ImageView imvOption8 = (ImageView) viewDialog.findViewById(R.id.imv8);
        final ImageView imvOption9 = (ImageView) viewDialog.findViewById(R.id.imv9);
        final ImageView imvOption10 = (ImageView) viewDialog.findViewById(R.id.imv10);

        // Second icon of each row, driven by iconB1 to iconB10 independently of the first icon.
        final ImageView imvOption1c = (ImageView) viewDialog.findViewById(R.id.imv1b);
        final ImageView imvOption2c = (ImageView) viewDialog.findViewById(R.id.imv2b);
        final ImageView imvOption3c = (ImageView) viewDialog.findViewById(R.id.imv3b);
        final ImageView imvOption4c = (ImageView) viewDialog.findViewById(R.id.imv4b);
        final ImageView imvOption5c = (ImageView) viewDialog.findViewById(R.id.imv5b);
        final ImageView imvOption6c = (ImageView) viewDialog.findViewById(R.id.imv6b);
        final ImageView imvOption7c = (ImageView) viewDialog.findViewById(R.id.imv7b);
        final ImageView imvOption8c = (ImageView) viewDialog.findViewById(R.id.imv8b);
        final ImageView imvOption9c = (ImageView) viewDialog.findViewById(R.id.imv9b);
        final ImageView imvOption10c = (ImageView) viewDialog.findViewById(R.id.imv10b);

        // Hiding every icon first makes -1 mean "no icon" no matter what the layout declares.
        imvOption1.setVisibility(View.GONE);
        imvOption2.setVisibility(View.GONE);
        imvOption3.setVisibility(View.GONE);
        imvOption4.setVisibility(View.GONE);
        imvOption5.setVisibility(View.GONE);
        imvOption6.setVisibility(View.GONE);
        imvOption7.setVisibility(View.GONE);
        imvOption8.setVisibility(View.GONE);
        imvOption9.setVisibility(View.GONE);
        imvOption10.setVisibility(View.GONE);

        imvOption1c.setVisibility(View.GONE);
        imvOption2c.setVisibility(View.GONE);
        imvOption3c.setVisibility(View.GONE);
        imvOption4c.setVisibility(View.GONE);
        imvOption5c.setVisibility(View.GONE);
        imvOption6c.setVisibility(View.GONE);
        imvOption7c.setVisibility(View.GONE);
        imvOption8c.setVisibility(View.GONE);
        imvOption9c.setVisibility(View.GONE);
        imvOption10c.setVisibility(View.GONE);

        // e.g. icon1 = -1 and iconB1 set to a drawable id shows only the second icon in row 1.
        if (icon1 != -1) {
            imvOption1.setBackgroundResource(icon1);
            imvOption1.setVisibility(View.VISIBLE);
        }
        if (icon2 != -1) {
            imvOption2.setBackgroundResource(icon2);
            imvOption2.setVisibility(View.VISIBLE);
        }
        if (icon3 != -1) {
            imvOption3.setBackgroundResource(icon3);
            imvOption3.setVisibility(View.VISIBLE);
        }
        if (icon4 != -1) {
            imvOption4.setBackgroundResource(icon4);
            imvOption4.setVisibility(View.VISIBLE);
        }
        if (icon5 != -1) {
            imvOption5.setBackgroundResource(icon5);
            imvOption5.setVisibility(View.VISIBLE);
        }
        if (icon6 != -1) {
            imvOption6.setBackgroundResource(icon6);
            imvOption6.setVisibility(View.VISIBLE);
        }
        if (icon7 != -1) {
            imvOption7.setBackgroundResource(icon7);
            imvOption7.setVisibility(View.VISIBLE);
        }
        if (icon8 != -1) {
            imvOption8.setBackgroundResource(icon8);
            imvOption8.setVisibility(View.VISIBLE);
        }
        if (icon9 != -1) {
            imvOption9.setBackgroundResource(icon9);
            imvOption9.setVisibility(View.VISIBLE);
        }
        if (icon10 != -1) {
            imvOption10.setBackgroundResource(icon10);
            imvOption10.setVisibility(View.VISIBLE);
        }

        // The second-icon block follows the same -1 rule as the first.
        if (iconB1 != -1) {
            imvOption1c.setBackgroundResource(iconB1);
            imvOption1c.setVisibility(View.VISIBLE);
        }
        if (iconB2 != -1) {
            imvOption2c.setBackgroundResource(iconB2);
            imvOption2c.setVisibility(View.VISIBLE);
        }
        if (iconB3 != -1) {
            imvOption3c.setBackgroundResource(iconB3);
            imvOption3c.setVisibility(View.VISIBLE);
        }
        if (iconB4 != -1) {
            imvOption4c.setBackgroundResource(iconB4);
            imvOption4c.setVisibility(View.VISIBLE);
        }
        if (iconB5 != -1) {
            imvOption5c.setBackgroundResource(iconB5);
            imvOption5c.setVisibility(View.VISIBLE);
        }
        if (iconB6 != -1) {
            imvOption6c.setBackgroundResource(iconB6);
            imvOption6c.setVisibility(View.VISIBLE);
        }
        if (iconB7 != -1) {
            imvOption7c.setBackgroundResource(iconB7);
            imvOption7c.setVisibility(View.VISIBLE);
        }
        if (iconB8 != -1) {
            imvOption8c.setBackgroundResource(iconB8);
            imvOption8c.setVisibility(View.VISIBLE);
        }
        if (iconB9 != -1) {
            imvOption9c.setBackgroundResource(iconB9);
            imvOption9c.setVisibility(View.VISIBLE);
        }
        if (iconB10 != -1) {
            imvOption10c.setBackgroundResource(iconB10);
            imvOption10c.setVisibility(View.VISIBLE);
        }

        builder.setView(viewDialog);
        builder.setView(viewDialog);
        // Dialog is built before the listeners for the same reason as in the five-row menu.
        final AlertDialog dialog = builder.create();
        // cancel() also dismisses, so this listener runs after every row tap as well as after a
        // back press or outside touch.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        // Each handler is attached only to rows whose title is non-null, matching the visibility
        // logic.
        if (option1[0] != null) {
            viewDialog.findViewById(R.id.ll_option1).setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    // Callback first, then cancel; the dismiss listener therefore runs after the
                    // row's callback.
                    customListener1.onClick();
                    dialog.cancel();
                }
            });
        }
        if (option2[0] != null) {
            viewDialog.findViewById(R.id.ll_option2).setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    customListener2.onClick();
                    dialog.cancel();
                }
            });
        }
        if (option3[0] != null) {
            viewDialog.findViewById(R.id.ll_option3).setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    customListener3.onClick();
                    dialog.cancel();
                }
            });
        }
        if (option4[0] != null) {
            viewDialog.findViewById(R.id.ll_option4).setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    customListener4.onClick();
                    dialog.cancel();
                }
            });
        }
        if (option5[0] != null) {
            viewDialog.findViewById(R.id.ll_option5).setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    customListener5.onClick();
                    dialog.cancel();
                }
            });
        }
        if (option6[0] != null) {
            viewDialog.findViewById(R.id.ll_option6).setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    customListener6.onClick();
                    dialog.cancel();
                }
            });
        }
        if (option7[0] != null) {
            viewDialog.findViewById(R.id.ll_option7).setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    customListener7.onClick();
                    dialog.cancel();
                }
            });
        }
        if (option8[0] != null) {
            viewDialog.findViewById(R.id.ll_option8).setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    customListener8.onClick();
                    dialog.cancel();
                }
            });
        }
        if (option9[0] != null) {
            viewDialog.findViewById(R.id.ll_option9).setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    customListener9.onClick();
                    dialog.cancel();
                }
            });
        }
        if (option10[0] != null) {
            viewDialog.findViewById(R.id.ll_option10).setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    customListener10.onClick();
                    dialog.cancel();
                }
            });
        }

        // There is no finishing check or try/catch here, and show() needs a context that can host
        // a window, such as an Activity.
        dialog.show();
    }

    /**
     * Ten-row plain menu: options1 to options10 are the row texts (null hides a row) and options11
     * to options20 are icon ids for rows 1 to 10 (-1 hides the icon). Rows call their callback and
     * then cancel the dialog.
     */
    public static void showCustomContextMenu10(Context context, boolean cancelable, String options1, String options2, String options3, String options4, String options5, String options6, String options7, String options8, String options9, String options10, int options11, int options12, int options13, int options14, int options15, int options16, int options17, int options18, int options19, int options20, final ClickCallback customListener1, final ClickCallback customListener2, final ClickCallback customListener3, final ClickCallback customListener4, final ClickCallback customListener5, final ClickCallback customListener6, final ClickCallback customListener7, final ClickCallback customListener8, final ClickCallback customListener9, final ClickCallback customListener10) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(cancelable);
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses its own ten-row layout, separate from the five-row and subtitled layouts.
        final View view = layoutInflater.inflate(R.layout.custom_dialog_10_option, null);
        view.findViewById(R.id.ll_option1).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option2).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option3).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option4).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option5).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option6).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option7).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option8).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option9).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option10).setVisibility(View.GONE);

        // Visibility follows the text only, as in the five-row menu.
        if (options1 != null) {
            view.findViewById(R.id.ll_option1).setVisibility(View.VISIBLE);
        }
        if (options2 != null) {
            view.findViewById(R.id.ll_option2).setVisibility(View.VISIBLE);
        }
        if (options3 != null) {
            view.findViewById(R.id.ll_option3).setVisibility(View.VISIBLE);
        }
        if (options4 != null) {
            view.findViewById(R.id.ll_option4).setVisibility(View.VISIBLE);
        }
        if (options5 != null) {
            view.findViewById(R.id.ll_option5).setVisibility(View.VISIBLE);
        }
        if (options6 != null) {
            view.findViewById(R.id.ll_option6).setVisibility(View.VISIBLE);
        }
        if (options7 != null) {
            view.findViewById(R.id.ll_option7).setVisibility(View.VISIBLE);
        }
        if (options8 != null) {
            view.findViewById(R.id.ll_option8).setVisibility(View.VISIBLE);
        }
        if (options9 != null) {
            view.findViewById(R.id.ll_option9).setVisibility(View.VISIBLE);
        }
        if (options10 != null) {
            view.findViewById(R.id.ll_option10).setVisibility(View.VISIBLE);
        }

        ((TextView) view.findViewById(R.id.tv1)).setText(options1);
        ((TextView) view.findViewById(R.id.tv2)).setText(options2);
        ((TextView) view.findViewById(R.id.tv3)).setText(options3);
        ((TextView) view.findViewById(R.id.tv4)).setText(options4);
        ((TextView) view.findViewById(R.id.tv5)).setText(options5);
        ((TextView) view.findViewById(R.id.tv6)).setText(options6);
        ((TextView) view.findViewById(R.id.tv7)).setText(options7);
        ((TextView) view.findViewById(R.id.tv8)).setText(options8);
        ((TextView) view.findViewById(R.id.tv9)).setText(options9);
        ((TextView) view.findViewById(R.id.tv10)).setText(options10);

        // Icon views are looked up once and reused for the hide and show passes.
        final ImageView imvOption1 = (ImageView) view.findViewById(R.id.imv1);
        final ImageView imvOption2 = (ImageView) view.findViewById(R.id.imv2);
        final ImageView imvOption3 = (ImageView) view.findViewById(R.id.imv3);
        final ImageView imvOption4 = (ImageView) view.findViewById(R.id.imv4);
        final ImageView imvOption5 = (ImageView) view.findViewById(R.id.imv5);
        final ImageView imvOption6 = (ImageView) view.findViewById(R.id.imv6);
        final ImageView imvOption7 = (ImageView) view.findViewById(R.id.imv7);
        final ImageView imvOption8 = (ImageView) view.findViewById(R.id.imv8);
        final ImageView imvOption9 = (ImageView) view.findViewById(R.id.imv9);
        final ImageView imvOption10 = (ImageView) view.findViewById(R.id.imv10);
        imvOption1.setVisibility(View.GONE);
        imvOption2.setVisibility(View.GONE);
        imvOption3.setVisibility(View.GONE);
        imvOption4.setVisibility(View.GONE);
        imvOption5.setVisibility(View.GONE);
        imvOption6.setVisibility(View.GONE);
        imvOption7.setVisibility(View.GONE);
        imvOption8.setVisibility(View.GONE);
        imvOption9.setVisibility(View.GONE);
        imvOption10.setVisibility(View.GONE);

        // Icon parameters are offset by ten from their rows: options11 is row 1's icon, options20
        // is row 10's.
        if (options11 != -1) {
            imvOption1.setBackgroundResource(options11);
            imvOption1.setVisibility(View.VISIBLE);
        }
        if (options12 != -1) {
            imvOption2.setBackgroundResource(options12);
            imvOption2.setVisibility(View.VISIBLE);
        }
        if (options13 != -1) {
            imvOption3.setBackgroundResource(options13);
            imvOption3.setVisibility(View.VISIBLE);
        }
        if (options14 != -1) {
            imvOption4.setBackgroundResource(options14);
            imvOption4.setVisibility(View.VISIBLE);
        }
        if (options15 != -1) {
            imvOption5.setBackgroundResource(options15);
            imvOption5.setVisibility(View.VISIBLE);
        }
        if (options16 != -1) {
            imvOption6.setBackgroundResource(options16);
            imvOption6.setVisibility(View.VISIBLE);
        }
        if (options17 != -1) {
            imvOption7.setBackgroundResource(options17);
            imvOption7.setVisibility(View.VISIBLE);
        }
        if (options18 != -1) {
            imvOption8.setBackgroundResource(options18);
            imvOption8.setVisibility(View.VISIBLE);
        }
        if (options19 != -1) {
            imvOption9.setBackgroundResource(options19);
            imvOption9.setVisibility(View.VISIBLE);
        }
        if (options20 != -1) {
            imvOption10.setBackgroundResource(options20);
            imvOption10.setVisibility(View.VISIBLE);
        }

        builder.setView(view);
        builder.setView(view);

        // Created before the handlers so each can cancel it.
        final AlertDialog dialog = builder.create();

        // A row's callback must be non-null whenever its text is, because it is invoked without a
        // check.
        if (options1 != null) {
            view.findViewById(R.id.ll_option1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener1.onClick();
                    dialog.cancel();
                }
            });
        }

        if (options2 != null) {
            view.findViewById(R.id.ll_option2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener2.onClick();
                    dialog.cancel();
                }
            });
        }
        if (options3 != null) {
            view.findViewById(R.id.ll_option3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener3.onClick();
                    dialog.cancel();
                }
            });
        }
        if (options4 != null) {
            view.findViewById(R.id.ll_option4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener4.onClick();
                    dialog.cancel();
                }
            });
        }
        if (options5 != null) {
            view.findViewById(R.id.ll_option5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener5.onClick();
                    dialog.cancel();
                }
            });
        }
        if (options6 != null) {
            view.findViewById(R.id.ll_option6).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener6.onClick();
                    dialog.cancel();
                }
            });
        }
        if (options7 != null) {
            view.findViewById(R.id.ll_option7).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener7.onClick();
                    dialog.cancel();
                }
            });
        }
        if (options8 != null) {
            view.findViewById(R.id.ll_option8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener8.onClick();
                    dialog.cancel();
                }
            });
        }
        if (options9 != null) {
            view.findViewById(R.id.ll_option9).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener9.onClick();
                    dialog.cancel();
                }
            });
        }
        if (options10 != null) {
            view.findViewById(R.id.ll_option10).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener10.onClick();
                    dialog.cancel();
                }
            });
        }

        // Not wrapped in try/catch and not guarded by a finishing check.
        dialog.show();
    }

    /**
     * Five-row menu with extras: selectedIndex (0 to 4, or -1 for none) shows a check mark in one
     * row, and each non-null ContextMenuHelper adds a toggle icon whose image follows the boolean
     * its listener returns. A row tap runs its callback and closes the menu; a toggle tap leaves
     * the menu open. dismissListener, if given, runs on every close.
     */
    public static void showCustomContextMenuExtend(Context context, boolean cancelable, int selectedIndex, String options1, String options2, String options3, String options4, String options5, int options6, int options7, int options8, int options9, int options10, final ClickCallback customListener1, final ClickCallback customListener2, final ClickCallback customListener3, final ClickCallback customListener4, final ClickCallback customListener5, ContextMenuHelper contextMenuHelper1, ContextMenuHelper contextMenuHelper2, ContextMenuHelper contextMenuHelper3, ContextMenuHelper contextMenuHelper4, ContextMenuHelper contextMenuHelper5, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(cancelable);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This layout has three image slots per row: the row icon (imvN), a check mark (imvNb) and
        // a toggle (imvNc).
        final View view = layoutInflater.inflate(R.layout.custom_dialog_n_option_3s, null);
        view.findViewById(R.id.ll_option1).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option2).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option3).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option4).setVisibility(View.GONE);
        view.findViewById(R.id.ll_option5).setVisibility(View.GONE);

        // Row visibility follows the text as in the other five-row menu.
        if (options1 != null) {
            view.findViewById(R.id.ll_option1).setVisibility(View.VISIBLE);
        }
        if (options2 != null) {
            view.findViewById(R.id.ll_option2).setVisibility(View.VISIBLE);
        }
        if (options3 != null) {
            view.findViewById(R.id.ll_option3).setVisibility(View.VISIBLE);
        }
        if (options4 != null) {
            view.findViewById(R.id.ll_option4).setVisibility(View.VISIBLE);
        }
        if (options5 != null) {
            view.findViewById(R.id.ll_option5).setVisibility(View.VISIBLE);
        }

        ((TextView) view.findViewById(R.id.tv1)).setText(options1);
        ((TextView) view.findViewById(R.id.tv2)).setText(options2);
        ((TextView) view.findViewById(R.id.tv3)).setText(options3);
        ((TextView) view.findViewById(R.id.tv4)).setText(options4);
        ((TextView) view.findViewById(R.id.tv5)).setText(options5);

        // Row icons, driven by options6 to options10 with -1 meaning none.
        final ImageView optionIv1 = (ImageView) view.findViewById(R.id.imv1);
        final ImageView optionImv2 = (ImageView) view.findViewById(R.id.imv2);
        final ImageView optionImv3 = (ImageView) view.findViewById(R.id.imv3);
        final ImageView optionImv4 = (ImageView) view.findViewById(R.id.imv4);
        final ImageView optionImv5 = (ImageView) view.findViewById(R.id.imv5);

        // Toggle icons; shown only for rows that received a ContextMenuHelper.
        final ImageView imvOption1c = (ImageView) view.findViewById(R.id.imv1c);
        final ImageView imvOption2c = (ImageView) view.findViewById(R.id.imv2c);
        final ImageView imvOption3c = (ImageView) view.findViewById(R.id.imv3c);
        final ImageView imvOption4c = (ImageView) view.findViewById(R.id.imv4c);
        final ImageView imvOption5c = (ImageView) view.findViewById(R.id.imv5c);

        optionIv1.setVisibility(View.GONE);
        optionImv2.setVisibility(View.GONE);
        optionImv3.setVisibility(View.GONE);
        optionImv4.setVisibility(View.GONE);
        optionImv5.setVisibility(View.GONE);

        imvOption1c.setVisibility(View.GONE);
        imvOption2c.setVisibility(View.GONE);
        imvOption3c.setVisibility(View.GONE);
        imvOption4c.setVisibility(View.GONE);
        imvOption5c.setVisibility(View.GONE);

        // e.g. options6 = -1 leaves row 1 without an icon while its text still shows.
        if (options6 != -1) {
            optionIv1.setBackgroundResource(options6);
            optionIv1.setVisibility(View.VISIBLE);
        }
        if (options7 != -1) {
            optionImv2.setBackgroundResource(options7);
            optionImv2.setVisibility(View.VISIBLE);
        }
        if (options8 != -1) {
            optionImv3.setBackgroundResource(options8);
            optionImv3.setVisibility(View.VISIBLE);
        }
        if (options9 != -1) {
            optionImv4.setBackgroundResource(options9);
            optionImv4.setVisibility(View.VISIBLE);
        }
        if (options10 != -1) {
            optionImv5.setBackgroundResource(options10);
            optionImv5.setVisibility(View.VISIBLE);
        }

        // The toggle starts with imvRes; each tap asks the helper's listener for the new state and
        // swaps the image, without closing the dialog.
        if (contextMenuHelper1 != null) {
            imvOption1c.setImageResource(contextMenuHelper1.imvRes);
            imvOption1c.setVisibility(View.VISIBLE);
            imvOption1c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // onItemSelect both performs the toggle and reports the resulting state.
                    boolean state = contextMenuHelper1.listener.onItemSelect();
                    // true selects imvResArr[0] and false imvResArr[1], so the array needs at
                    // least two entries.
                    imvOption1c.setImageResource(
                            state ? contextMenuHelper1.imvResArr[0] : contextMenuHelper1.imvResArr[1]
                    );
                }
            });
        }
        if (contextMenuHelper2 != null) {
            imvOption2c.setImageResource(contextMenuHelper2.imvRes);
            imvOption2c.setVisibility(View.VISIBLE);
            imvOption2c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    boolean state = contextMenuHelper2.listener.onItemSelect();
                    imvOption2c.setImageResource(
                            state ? contextMenuHelper2.imvResArr[0] : contextMenuHelper2.imvResArr[1]
                    );
                }
            });
        }
        if (contextMenuHelper3 != null) {
            imvOption3c.setImageResource(contextMenuHelper3.imvRes);
            imvOption3c.setVisibility(View.VISIBLE);
            imvOption3c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    boolean state = contextMenuHelper3.listener.onItemSelect();
                    imvOption3c.setImageResource(
                            state ? contextMenuHelper3.imvResArr[0] : contextMenuHelper3.imvResArr[1]
                    );
                }
            });
        }
        if (contextMenuHelper4 != null) {
            imvOption4c.setImageResource(contextMenuHelper4.imvRes);
            imvOption4c.setVisibility(View.VISIBLE);
            imvOption4c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    boolean state = contextMenuHelper4.listener.onItemSelect();
                    imvOption4c.setImageResource(
                            state ? contextMenuHelper4.imvResArr[0] : contextMenuHelper4.imvResArr[1]
                    );
                }
            });
        }
        if (contextMenuHelper5 != null) {
            imvOption5c.setImageResource(contextMenuHelper5.imvRes);
            imvOption5c.setVisibility(View.VISIBLE);
            imvOption5c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    boolean state = contextMenuHelper5.listener.onItemSelect();
                    imvOption5c.setImageResource(
                            state ? contextMenuHelper5.imvResArr[0] : contextMenuHelper5.imvResArr[1]
                    );
                }
            });
        }

        if (options7 != -1) {
            optionImv2.setBackgroundResource(options7);
            optionImv2.setVisibility(View.VISIBLE);
        }
        if (options8 != -1) {
            optionImv3.setBackgroundResource(options8);
            optionImv3.setVisibility(View.VISIBLE);
        }
        if (options9 != -1) {
            optionImv4.setBackgroundResource(options9);
            optionImv4.setVisibility(View.VISIBLE);
        }
        if (options10 != -1) {
            optionImv5.setBackgroundResource(options10);
            optionImv5.setVisibility(View.VISIBLE);
        }

        // Check-mark views, one per row, indexed 0 to 4 to match selectedIndex.
        View[] checkViews = new View[]{
                view.findViewById(R.id.imv1b),
                view.findViewById(R.id.imv2b),
                view.findViewById(R.id.imv3b),
                view.findViewById(R.id.imv4b),
                view.findViewById(R.id.imv5b)
        };
        // With a selection, all marks become INVISIBLE so every row keeps the same indent, then
        // one is shown: e.g. selectedIndex 2 shows only imv3b. Without one, GONE removes the
        // column entirely. Values other than -1 and 0 to 4 throw ArrayIndexOutOfBoundsException.
        if (selectedIndex != -1) {
            for (int i = 0; i < 5; i++) {
                checkViews[i].setVisibility(View.INVISIBLE);
            }
            checkViews[selectedIndex].setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < 5; i++) {
                checkViews[i].setVisibility(View.GONE);
            }
        }

        builder.setView(view);
        builder.setView(view);

        // Built before the row handlers so they can cancel it.
        final AlertDialog dialog = builder.create();
        // Because rows close the dialog with cancel(), this listener also runs after every row
        // tap.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }

        // Row handlers match the visibility rule: only non-null texts get one.
        if (options1 != null) {
            view.findViewById(R.id.ll_option1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener1.onClick();
                    dialog.cancel();
                }
            });
        }
        if (options2 != null) {
            view.findViewById(R.id.ll_option2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener2.onClick();
                    dialog.cancel();
                }
            });
        }
        if (options3 != null) {
            view.findViewById(R.id.ll_option3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener3.onClick();
                    dialog.cancel();
                }
            });
        }
        if (options4 != null) {
            view.findViewById(R.id.ll_option4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener4.onClick();
                    dialog.cancel();
                }
            });
        }
        if (options5 != null) {
            view.findViewById(R.id.ll_option5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    customListener5.onClick();
                    dialog.cancel();
                }
            });
        }

        // Not guarded by a finishing check or try/catch.
        dialog.show();
    }

    /**
     * List dialog over TextListAdapter with optional radio buttons, a right-side icon, a note line
     * and a checkbox. Ok hands listSelectListener the adapter's selection result and index; a
     * second button appears only when options is non-null and then calls
     * secondButtonListener.action(false), so that listener must be non-null in that case.
     */
    public static void showCustomGenericListDialog(Context context, String title, String[] items, String[] subItems, int[] iconIds, Drawable[] icons, int selection, final ListDialogCallback listSelectListener, boolean showRadioBtn, TextListAdapter.RightIconClickListener rightIconClickListener, int[] rightIconIds, String noteNote, boolean showCheckBox, String checkBoxText, boolean checkBoxChecked, CompoundButton.OnCheckedChangeListener checkBoxListener, String options, final ActionCallback secondButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.custom_generic_list_dialog, null);
        // One ListView shows all items; the adapter draws the radio state from its own selection
        // index.
        ListView listView = (ListView) view.findViewById(R.id.custom_generic_list_dialog_listView);
        ((TextView) view.findViewById(R.id.custom_generic_list_dialog_tvTitle)).setText(title);

        // progress data is null here, so no row shows a progress bar.
        final TextListAdapter adapter = new TextListAdapter(context, items, subItems, iconIds, icons, null, selection, showRadioBtn, rightIconClickListener, rightIconIds);

        listView.setAdapter(adapter);
        // Without a listener, taps are not wired and the selection stays at its initial value.
        if (listSelectListener != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // Moving the selection redraws the list so only the tapped row shows as
                    // checked.
                    adapter.setSelection(position);
                }
            });
        }

        ((TextView) view.findViewById(R.id.custom_generic_list_dialog_tvNote)).setText(noteNote != null ? noteNote : "");
        // A null note removes the line instead of leaving an empty gap.
        view.findViewById(R.id.custom_generic_list_dialog_tvNote).setVisibility(noteNote == null ? View.GONE : View.VISIBLE);

        // The checkbox is configured even when hidden, so a caller can pass null text with
        // showCheckBox false.
        view.findViewById(R.id.custom_generic_list_dialog_cb).setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        ((CheckBox) view.findViewById(R.id.custom_generic_list_dialog_cb)).setText(checkBoxText);
        ((CheckBox) view.findViewById(R.id.custom_generic_list_dialog_cb)).setChecked(checkBoxChecked);

        ((CheckBox) view.findViewById(R.id.custom_generic_list_dialog_cb)).setOnCheckedChangeListener(checkBoxListener);

        builder.setView(view);

        // Builder buttons close the dialog after their handler returns, so no dismiss call is
        // needed here.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With nothing selected the adapter returns null and index -1, and both reach the
                // callback; showCustomListDialog below stops earlier in that case instead.
                if (listSelectListener != null) {
                    listSelectListener.action(dialog, adapter.getSelectionResult(), adapter.getSelection());
                }
            }
        });

        // The negative button is built only when its label is given.
        if (options != null) {
            builder.setNegativeButton(options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Closes the dialog before informing the caller, so the caller may open
                    // another dialog at once.
                    dialog.cancel();
                    secondButtonListener.action(false);
                }
            });
        }

        // Shown without a finishing check or try/catch; the context must be able to host a window.
        builder.create().show();
    }

    /**
     * Single-choice list with radio buttons, optional left icons and icon tints. Ok calls
     * listSelectListener only when a row is selected, passing the row's [title, subtitle, index]
     * and the index. The negative button appears only when options is non-null.
     */
    public static void showCustomListDialog(Activity activity, String title, String[] items, String[] subItems, int[] iconIds, Drawable[] icons, int[] iconTintColors, int defaultSelection, final ListDialogCallback listSelectListener, String options, DialogInterface.OnClickListener negativeListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        // LayoutInflater.from(activity) keeps the activity's theme for the dialog content.
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog_2, null);
        ListView listView = (ListView) view.findViewById(R.id.custom_dialog_2_listview);
        ((TextView) view.findViewById(R.id.custom_dialog_2_textview_tittle)).setText(title);

        // The adapter inflates rows with the application context, while the dialog window itself
        // uses the activity.
        final TextListAdapter adapter = new TextListAdapter(activity.getApplicationContext(), items, subItems, iconIds, icons, iconTintColors, defaultSelection, true, null, null);

        listView.setAdapter(adapter);
        // Taps only move the selection; the choice is reported when Ok is pressed.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                adapter.setSelection(position);
            }
        });

        builder.setView(view);
        // Builder buttons close the dialog after the handler, so returning early still closes it,
        // only without a callback.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String[] selectionResult = adapter.getSelectionResult();
                int selectedIndex = adapter.getSelection();

                // getSelectionResult returns null exactly when the selection is -1, so this check
                // and the next one cover the same case.
                if (selectionResult == null) {
                    return;
                }

                // Guards the index separately so the listener never receives -1.
                if (selectedIndex == -1) {
                    return;
                }

                if (listSelectListener != null) {
                    listSelectListener.action(dialog, selectionResult, selectedIndex);
                }
            }
        });

        // A null negativeListener still gives a button that just closes the dialog.
        if (options != null) {
            builder.setNegativeButton(options, negativeListener);
        }

        AlertDialog dialog = builder.create();

        // A failing show() is printed and swallowed.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Group picker in single or multiple mode. Single mode reports one label and index through
     * listSelectListener; multiple mode reports all checked labels and indices through
     * listSelectListenerMultiItem. In multiple mode some labels can only be chosen alone, and
     * choosing one resets the other choices. A null or finishing activity shows nothing.
     */
    public static void showCustomListDialog(Activity activity, boolean cancelable, String title, final String[] items, int selection, final boolean multipleSelect, final GroupSelectListener listSelectListener, final DialogCallback listSelectListenerMultiItem) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shares its list layout and view ids with showSelectGroupDialog.
        View view = layoutInflater.inflate(R.layout.custom_list_dialog, null);
        final ListView listView = (ListView) view.findViewById(R.id.custom_dialog_2_listview);
        ((TextView) view.findViewById(R.id.custom_dialog_2_textview_tittle)).setText(title);
        // The adapter works on this copy of items, so the caller's array is not touched.
        final ArrayList<String> adapterData = new ArrayList<String>();
        Collections.addAll(adapterData, items);

        // Rows are inflated with the application context; the dialog window uses the activity.
        Context context = activity.getApplicationContext();

        // This constructor seeds both the single and the multiple selection lists with the same
        // index, including -1.
        final SelectionArrayAdapter adapter = new SelectionArrayAdapter(context, adapterData, selection, multipleSelect);
        // ListView keeps its own checked positions in this mode; the click handler reads them
        // back.
        if (multipleSelect) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // In multi-select mode the initial selection is checked in the ListView once the
            // adapter is set. The adapter keeps its own selection list for drawing.
        }

        listView.setAdapter(adapter);
        // Checks the initial row in the ListView so its first getCheckedItemPositions already
        // includes it; negative values mean no initial row.
        if (multipleSelect && selection >= 0) {
            listView.setItemChecked(selection, true);
        }
        // In multiple mode the ListView has already toggled the tapped row when this runs, so
        // reading its checked positions gives the new state.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Multiple mode rebuilds the selection from the ListView; single mode just moves
                // the index.
                if (multipleSelect) {
                    // The sparse array can hold positions mapped to false once unchecked, so only
                    // true entries are kept below.
                    SparseBooleanArray sparseBooleanArray = listView.getCheckedItemPositions();
                    androidx.collection.ArraySet<Integer> selections = new androidx.collection.ArraySet<Integer>();

                    ArrayList<String> checkedItems = new ArrayList();
                    boolean exclusiveSelected = false;

                    // Collects indices for the adapter and labels for the exclusive-label test in
                    // one pass.
                    for (int i = 0;
                         i < sparseBooleanArray.size(); i++) {
                        if (sparseBooleanArray.valueAt(i)) {
                            selections.add(Integer.valueOf(sparseBooleanArray.keyAt(i)));
                            checkedItems.add((String) adapterData.get(sparseBooleanArray.keyAt(i)));
                        }
                    }

                    // these entries can only be selected alone
                    ArrayList<String> exclusiveItems = new ArrayList();
                    // Labels are matched as exact, case-sensitive strings against the item labels.
                    exclusiveItems.add("Bookmarked");
                    exclusiveItems.add("All sentences");
                    exclusiveItems.add("tag_Easy");
                    exclusiveItems.add("tag_Medium");
                    exclusiveItems.add("tag_Hard");
                    exclusiveItems.add("Review learned sentences");

                    // Stops at the first exclusive label found among the checked items.
                    Iterator<String> iterator = exclusiveItems.iterator();

                    while (iterator.hasNext()) {
                        if (checkedItems.contains(iterator.next())) {
                            exclusiveSelected = true;
                            break;
                        }
                    }

                    // If any exclusive label is checked, all ListView choices are cleared and only
                    // the tapped row remains: e.g. checked {Group 1, Group 2} and a tap on
                    // "Bookmarked" leaves {Bookmarked}; with "Bookmarked" checked, a tap on Group
                    // 3 leaves {Group 3}.
                    if (exclusiveSelected) {
                        listView.clearChoices();
                        selections.clear();
                        selections.add(position);
                    }
                    // Replaces the adapter's multi list; its order comes from the ArraySet, not
                    // from tap order.
                    adapter.setSelections(selections);
                    // Returning keeps the single-mode setSelection below from overwriting element
                    // 0.
                    return;
                }
                // Single mode: only element 0 of the adapter's selection list changes.
                adapter.setSelection(position);
            }
        });

        // Builder buttons close the dialog after this handler runs, whatever branch it takes.
        builder.setView(view).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Multiple mode passes the adapter's live index list, not a copy.
                if (multipleSelect) {
                    if (listSelectListenerMultiItem != null) {
                        if (adapter.getSelectionResults() == null) {
                            return;
                        }
                        listSelectListenerMultiItem.action(dialog, adapter.getSelectionResults(), adapter.getSelections());
                    }
                } else if (listSelectListener != null) {
                    // Single mode stops without a callback when no row is selected.
                    if (adapter.getSelectionResult() == null) {
                        return;
                    }
                    listSelectListener.action(dialog, adapter.getSelectionResult(), adapter.getSelection());
                }
            }
        });

        // cancelable controls back-press and outside-touch closing; the Ok button closes the
        // dialog either way.
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Number picker in a dialog. maxValue -1 becomes 50 and minValue -1 becomes 1: e.g. (-1, -1,
     * value 10) gives 1 to 50 starting at 10. Wrapping is off so the wheel stops at both ends, and
     * Ok reports the picked number.
     */
    public static void showCustomSelectNumberDialog(Activity activity, String title, int minValue, int maxValue,
                                                    final NumberPickListener customListener, int value, NumberPicker.OnValueChangeListener valueChangeListener) {
        if (activity == null ||
                activity.isFinishing()) {
            return;
        }

        final RelativeLayout linearLayout = new RelativeLayout(activity);
        final NumberPicker aNumberPicker = new NumberPicker(activity);
        // The maximum is set before the minimum so a raised minimum is checked against the final
        // upper bound.
        aNumberPicker.setMaxValue(maxValue == -1 ? 50 : maxValue);
        aNumberPicker.setMinValue(minValue == -1 ? 1 : minValue);
        // The value is set after both bounds so it falls inside the final range.
        aNumberPicker.setValue(value);
        // Without wrapping, scrolling past 50 does not jump back to 1.
        aNumberPicker.setWrapSelectorWheel(false);
        // The optional change listener sees each wheel step, before Ok is pressed.
        if (valueChangeListener != null) {
            aNumberPicker.setOnValueChangedListener(valueChangeListener);
        }

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(50, 50);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(14);

        linearLayout.setLayoutParams(layoutParams1);
        linearLayout.addView(aNumberPicker, layoutParams2);

        // The default builder theme is used here, unlike the holo light menus.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title == null ? "Select the number" : title);
        builder.setView(linearLayout);
        builder.setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Clearing focus commits a number typed into the picker's text field, so
                // getValue() returns it instead of the last scrolled value.
                aNumberPicker.clearFocus();
                int pickedValue = aNumberPicker.getValue();
                // A null listener lets the dialog close without reporting.
                if (customListener != null) {
                    customListener.takeAction(pickedValue);
                }
            }
        });

        AlertDialog dialog = builder.create();

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the duration picker preset to the stored repeat duration in milliseconds; the listener
     * receives the chosen duration.
     */
    public static void showCustomSelectTimeDurationDialog(Activity activity, TimeDurationPickerDialog.OnDurationSetListener listener) {
        // The stored value decides the starting point so the picker opens where the user left it.
        long duration = PlayRepeatOptions.getPredefineDurationInMillis(activity);
        (new TimeDurationPickerDialog(activity, listener, duration)).show();
    }

    /**
     * Two-step pick: a date dialog first, then, after a date is set, a time dialog; only a
     * completed time pick calls returnCalendarListener with the combined Calendar. Cancelling
     * either step returns nothing.
     */
    public static void showDateTimeDialog(final Context context, final CalendarReturnListener returnCalendarListener) {
        // Used only to open the date dialog on today's date.
        final Calendar currentDate = Calendar.getInstance();

        final DatePickerDialog datePickerDialog = new DatePickerDialog(
                context,
                R.style.DateTimePickerDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


                        // A new Calendar at the current instant; its seconds and milliseconds stay
                        // those of the moment the date was set.
                        final Calendar tempSelectedCal = Calendar.getInstance();
                        tempSelectedCal.setTime(tempSelectedCal.getTime());
                        // The month is zero-based as DatePicker delivers it, e.g. March arrives as
                        // 2.
                        tempSelectedCal.set(Calendar.YEAR, year);
                        tempSelectedCal.set(Calendar.MONTH, monthOfYear);
                        tempSelectedCal.set(Calendar.DATE, dayOfMonth);

                        // The time dialog opens at the current hour and minute.
                        int hour = tempSelectedCal.get(Calendar.HOUR_OF_DAY);
                        int minute = tempSelectedCal.get(Calendar.MINUTE);


                        TimePickerDialog mTimePicker;
                        // The false argument selects a 12-hour clock.
                        mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                // Only hour and minute are replaced; the date set above is kept.
                                tempSelectedCal.set(Calendar.HOUR_OF_DAY, selectedHour);
                                tempSelectedCal.set(Calendar.MINUTE, selectedMinute);
                                // The same Calendar object is handed over, so later changes by the
                                // receiver do not affect this dialog.
                                returnCalendarListener.returnCalendar(tempSelectedCal);
                            }
                        }, hour, minute, false);
                        // Both dialogs share the same title text.
                        mTimePicker.setTitle("Select start time");


                        // The empty cancel listener means cancelling the time step drops the whole
                        // pick without a callback.
                        mTimePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                            }
                        });
                        mTimePicker.show();

                    }
                },
                currentDate.get(Calendar.YEAR),
                currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DATE)
        );

        // Title set on the date step; the time step sets its own.
        datePickerDialog.setTitle("Select start time");
        datePickerDialog.show();
    }

    /**
     * Dialog for creating a new target. It builds a Target whose id is the current target count,
     * lets TargetHelper bind it to the form, and on Ok hands it to targetReturnListener if a
     * finish label has been typed.
     */
    public static void showDialogAddNewTarget(final WeakReference<Activity> weakAcRef, final Context context, final TargetHelper.TargetReturnListener targetReturnListener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View targetView = layoutInflater.inflate(R.layout.view_new_target_item, null);

        // The delete button is hidden for a target being created here.
        targetView.findViewById(R.id.btnDeleteTarget).setVisibility(View.GONE);

        // The form edits this object directly through actionUpdateTargetViewItem, so Ok reads the
        // typed values from it.
        final TargetHelper.Target targetObject = new TargetHelper.Target();
        // Ids start at 0, so with three stored targets the new one gets id 3.
        targetObject.idStartWith0 = TargetHelper.getTargets(context).size();
        // Colors are assigned before binding so the form shows them at once.
        targetObject.setColors();

        // The no-op callbacks mean nothing is saved while the form is edited; only Ok passes the
        // target on.
        TargetHelper.actionUpdateTargetViewItem(weakAcRef, context, targetObject, true, targetView, new ActionCallback() {
            @Override
            public void action(boolean done) {
            }
        }, new TargetHelper.TargetReturnListener() {
            public void actionReturn(TargetHelper.Target target) {
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setView(targetView);
        // Builder buttons close the dialog after the handler, so the toast path also closes it.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null or empty label shows a toast and skips the listener.
                String finishLabel = targetObject.getTargetFinishLabel();
                if (finishLabel == null || finishLabel.isEmpty()) {
                    ToastHelper.toast(context, "Please type a label", false);
                    return;
                }

                // The dialog closes before the listener runs, so the listener may open another
                // dialog.
                dialog.cancel();
                targetReturnListener.actionReturn(targetObject);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Text-entry dialog with an optional prefilled value. Positive, negative and neutral buttons
     * each appear only when their label is non-null and pass (original editTextContent, current
     * text) to their listener; the in-layout save button passes (current text, "") to listener.
     * title, message, editTextContent and hint must be non-null, since they are trimmed, measured
     * or tested for emptiness.
     */
    public static void showEditTextDialog(int iconId, final Context context, String title, String message, final String editTextContent, String hint, String positiveText, final TakeActionListener customListener1, String negativeText, final TakeActionListener customListener2, String neutralText, final TakeActionListener customListener3, boolean buttonOkEnabled, int maxEnableColor, int[] enableColor, final ItemSelectListener enableColorListener, boolean buttonCbEnableColor, int maxEnableColor2, int[] enableColor2, final ItemSelectListener enableColorListener2, boolean buttonCbEnableColor3, int maxEnableColor3, int[] enableColor3, final ItemSelectListener enableColorListener3, final TakeActionListener listener) {
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same layout as showSimpleEditTextDialog; the bar gets the theme gradient.
        View view = layoutInflater.inflate(R.layout.layout_dialog_edittext, null);
        view.findViewById(R.id.dialogBar).setBackgroundDrawable(ThemeHelper.getGradientDrawable(context));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ((TextView) view.findViewById(R.id.tvTittle)).setText(title.trim());
        ((TextView) view.findViewById(R.id.tvMessage)).setText(message.trim());
        // Three minimum lines and black text make the field readable on the layout's light
        // background.
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        editText.setMinLines(3);
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(context.getResources().getColor(R.color.textColor_hintEditText));
        // The hint is drawn at 90% size across its full length.
        SpannableString spannableString = new SpannableString(hint);
        spannableString.setSpan(new RelativeSizeSpan(0.9F), 0, hint.length(), 33);
        // The save button does not close the dialog; the caller decides what happens next.
        view.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                if (listener != null) {
                    listener.takeAction(editText.getText().toString(), "");
                }
            }
        });

        builder.setView(view);

        // Prefilled text and hint are mutually exclusive: e.g. editTextContent "abc" shows "abc"
        // with no hint, "" shows the scaled hint.
        if (!editTextContent.isEmpty()) {
            editText.setText(editTextContent);
        } else {
            editText.setHint(spannableString);
        }

        builder.setCancelable(true);
        // The icon id is passed as given; no check for 0 or -1 is made here.
        builder.setIcon(iconId);

        // Each button cancels first and then reports, so listeners run after the dialog is gone.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                    if (customListener1 != null) {
                        // The first argument stays the original content, letting the caller
                        // compare old and new text.
                        customListener1.takeAction(editTextContent, editText.getText().toString());
                    }
                }
            });
        }

        // Same order as the positive button: cancel, then report.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (customListener2 != null) {
                        customListener2.takeAction(editTextContent, editText.getText().toString());
                    }
                }
            });
        }

        // The neutral button follows the same pattern.
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (customListener3 != null) {
                        customListener3.takeAction(editTextContent, editText.getText().toString());
                    }
                }
            });
        }

        builder.show();
    }

    /**
     * Flashcard settings sheet. Every control writes its setting as soon as it changes, through
     * PrefsStore or the helper classes, so the Ok button only closes the sheet and calls
     * customActionListener.action(true). Light mode, dark mode and card color act as a three-way
     * choice: checking one clears the other two, and only card color reveals the swatch rows.
     */
    public static void showFlashcardsSettingDialog(final Context context, final WeakReference<Activity> weakAcRef, final ActionCallback customActionListener) {
        // The builder uses the activity from the weak reference; a collected activity yields null
        // here.
        AlertDialog.Builder builder = new AlertDialog.Builder(weakAcRef.get(), AlertDialog.THEME_HOLO_LIGHT);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.custom_flashcard_setting_dialog, null);
        // Initial states are all set before any listener is attached below, so filling in the form
        // writes nothing back to storage.
        boolean defaultFace = FlashCardViewHelper.getDefaultFace(context);
        ((TextView) view.findViewById(R.id.tvDefaultFace)).setText(ResourceTranslator.createTranslateByID(context, R.string.defaultFace));
        ((TextView) view.findViewById(R.id.tvInfo)).setText(ResourceTranslator.createTranslateByID(context, R.string.infoDisplayed));
        ((TextView) view.findViewById(R.id.tvFront)).setText(ResourceTranslator.createTranslateByID(context, R.string.front));
        ((TextView) view.findViewById(R.id.tvBack)).setText(ResourceTranslator.createTranslateByID(context, R.string.back));

        // Swatch rows are shown only in card-color mode, and the card-color listener toggles them
        // later.
        boolean showColors = PrefsStore.getBoolean(context, "pref key show colors", false);
        view.findViewById(R.id.v_frontColor).setVisibility(showColors ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.v_backColor).setVisibility(showColors ? View.VISIBLE : View.GONE);

        ((RadioButton) view.findViewById(R.id.cbF)).setText(ResourceTranslator.createTranslateByID(context, R.string.front));
        ((RadioButton) view.findViewById(R.id.cbB)).setText(ResourceTranslator.createTranslateByID(context, R.string.back));
        ((CheckBox) view.findViewById(R.id.cb_autoFlip)).setText(ResourceTranslator.createTranslateByID(context, R.string.countDownTime));
        ((CheckBox) view.findViewById(R.id.cb_lightMode)).setText(context.getResources().getString(R.string.lightMode));
        ((CheckBox) view.findViewById(R.id.cb_darkMode)).setText(context.getResources().getString(R.string.darkMode));
        ((CheckBox) view.findViewById(R.id.cb_cardColor)).setText(ResourceTranslator.createTranslateByID(context, R.string.cardColor));
        ((CheckBox) view.findViewById(R.id.cb_sound)).setText(ResourceTranslator.createTranslateByID(context, R.string.turnOffSound));
        ((CheckBox) view.findViewById(R.id.cb_playAudioWhenCardAppear)).setText(ResourceTranslator.createTranslateByID(context, R.string.autoPlayAudioWhenCardAppeared));
        ((CheckBox) view.findViewById(R.id.cb_playAudioAfterFlipping)).setText(ResourceTranslator.createTranslateByID(context, R.string.autoPlayAudioWhenFlip));
        ((RadioButton) view.findViewById(R.id.cbF)).setChecked(defaultFace);
        ((RadioButton) view.findViewById(R.id.cbB)).setChecked(!defaultFace);
        ((CheckBox) view.findViewById(R.id.cb_autoFlip)).setChecked(FlashCardViewHelper.isAuto(context));
        ((CheckBox) view.findViewById(R.id.cb_lightMode)).setChecked(
                PrefsStore.getBoolean(context, "pref key show colors", false) ? false
                        : PrefsStore.getBoolean(context, "pref key light mode", true)
        );
        ((CheckBox) view.findViewById(R.id.cb_darkMode)).setChecked(
                PrefsStore.getBoolean(context, "pref key show colors", false) ? false
                        : !PrefsStore.getBoolean(context, "pref key light mode", true)
        );
        ((CheckBox) view.findViewById(R.id.cb_cardColor)).setChecked(PrefsStore.getBoolean(context, "pref key show colors", false));
        ((CheckBox) view.findViewById(R.id.cb_sound)).setChecked(!ButtonSoundSetting.allowFlashcardSounds(context));
        ((CheckBox) view.findViewById(R.id.cb_playAudioWhenCardAppear)).setChecked(FlashCardViewHelper.playAudioWhenAppear(context));
        ((CheckBox) view.findViewById(R.id.cb_playAudioAfterFlipping)).setChecked(FlashCardViewHelper.playAudioWhenFlip(context));
        ((TextView) view.findViewById(R.id.tvDuration)).setText("Time: " + FlashCardViewHelper.getDuration(context) + " seconds");
        ((RadioButton) view.findViewById(R.id.cbF)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selecting Back fires cbB with true, writing false, and if cbF becomes unchecked,
                // cbF fires with false, also writing false, so both paths store the same value.
                PrefsStore.setBoolean(context, "pref key default face", isChecked);
            }
        });
        ((RadioButton) view.findViewById(R.id.cbB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Inverted on purpose: a checked Back box means the default face is not the front.
                PrefsStore.setBoolean(context, "pref key default face", !isChecked);
            }
        });
        ((CheckBox) view.findViewById(R.id.cb_lightMode)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking light mode clears the other two boxes; their listeners fire too, dark
                // writing light = true and card color hiding the swatches and storing colors off.
                PrefsStore.setBoolean(context, "pref key light mode", isChecked);
                if (isChecked) {
                    ((CheckBox) view.findViewById(R.id.cb_darkMode)).setChecked(false);
                    ((CheckBox) view.findViewById(R.id.cb_cardColor)).setChecked(false);
                }
            }
        });
        ((CheckBox) view.findViewById(R.id.cb_darkMode)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The same key as light mode, inverted: e.g. unchecking dark with the other two
                // unchecked stores light = true.
                PrefsStore.setBoolean(context, "pref key light mode", !isChecked);
                if (isChecked) {
                    ((CheckBox) view.findViewById(R.id.cb_cardColor)).setChecked(false);
                    ((CheckBox) view.findViewById(R.id.cb_lightMode)).setChecked(false);
                }
            }
        });
        ((CheckBox) view.findViewById(R.id.cb_cardColor)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clearing the two theme boxes fires their listeners, which also write the
                // light-mode key before colors are stored below.
                if (isChecked) {
                    ((CheckBox) view.findViewById(R.id.cb_lightMode)).setChecked(false);
                    ((CheckBox) view.findViewById(R.id.cb_darkMode)).setChecked(false);
                }
                // Stored after the other boxes are cleared, so their listeners cannot overwrite
                // this key.
                PrefsStore.setBoolean(context, "pref key show colors", isChecked);
                view.findViewById(R.id.v_frontColor).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.v_backColor).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        ((CheckBox) view.findViewById(R.id.cb_sound)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box reads "turn off sound", so checked means sounds are not allowed.
                ButtonSoundSetting.setAllowFlashcardSound(context, !isChecked);
            }
        });

        ((CheckBox) view.findViewById(R.id.cb_autoFlip)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Auto flip follows the box directly; the countdown length is changed through the
                // "change" link below.
                FlashCardViewHelper.setAuto(context, isChecked);
            }
        });

        ((CheckBox) view.findViewById(R.id.cb_playAudioWhenCardAppear)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FlashCardViewHelper.setPlayAudioWhenAppear(context, isChecked);
            }
        });
        ((CheckBox) view.findViewById(R.id.cb_playAudioAfterFlipping)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FlashCardViewHelper.setPlayAudioWhenFlip(context, isChecked);
            }
        });

        ((TextView) view.findViewById(R.id.tvChangeDuration)).setText(ResourceTranslator.createTranslateByID(context, R.string.change));
        // Opens a five-row menu of fixed durations (5, 10, 15, 20, 30 seconds). A choice stores
        // the number and refreshes the duration label; a collected activity makes the menu return
        // without showing.
        view.findViewById(R.id.tvChangeDuration).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                // Refreshes the label from storage, so it shows the saved value rather than the
                // tapped one.
                final ActionCallback customListener = new ActionCallback() {
                    @Override
                    public void action(boolean done) {
                        ((TextView) view.findViewById(R.id.tvDuration)).setText("Time: " + FlashCardViewHelper.getDuration(context)
                                + " " + ResourceTranslator.createTranslateByID(context, R.string.seconds));
                    }
                };

                // Icon ids are -1 so the menu rows show text only.
                showCustomContextMenu(weakAcRef != null ? weakAcRef.get() : null, true, "5 " + ResourceTranslator.createTranslateByID(context, R.string.seconds), "10 " + ResourceTranslator.createTranslateByID(context, R.string.seconds), "15 " + ResourceTranslator.createTranslateByID(context, R.string.seconds), "20 " + ResourceTranslator.createTranslateByID(context, R.string.seconds), "30 " + ResourceTranslator.createTranslateByID(context, R.string.seconds), -1, -1, -1, -1, -1, new ClickCallback() {
                    @Override
                    public void onClick() {
                        // The number stored is seconds, matching the "seconds" label built above.
                        FlashCardViewHelper.setDuration(context, 5);
                        customListener.action(false);
                    }
                }, new ClickCallback() {
                    @Override
                    public void onClick() {
                        FlashCardViewHelper.setDuration(context, 10);
                        customListener.action(false);
                    }
                }, new ClickCallback() {
                    @Override
                    public void onClick() {
                        FlashCardViewHelper.setDuration(context, 15);
                        customListener.action(false);
                    }
                }, new ClickCallback() {
                    @Override
                    public void onClick() {
                        FlashCardViewHelper.setDuration(context, 20);
                        customListener.action(false);
                    }
                }, new ClickCallback() {
                    @Override
                    public void onClick() {
                        FlashCardViewHelper.setDuration(context, 30);
                        customListener.action(false);
                    }
                });
            }
        });
        // Listeners are attached before updateFlashcardSettingDialog runs, so that method's forced
        // setChecked(true) calls on front main content and back translation are also written to
        // storage.
        setCheckBoxListener(view, context, weakAcRef);
        // Fills in the labels, states and fixed visibility of the per-face content checkboxes.
        updateFlashcardSettingDialog(context, view, weakAcRef);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // The Ok button takes the chart color of the current theme.
        view.findViewById(R.id.tvOk).setBackgroundColor(context.getResources().getColor(ThemeHelper.getCurrentThemeColorModel(context).chartColor));
        view.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                // Settings are already stored, so closing needs no save step.
                dialog.cancel();
                if (customActionListener != null) {
                    customActionListener.action(true);
                }
            }
        });
        dialog.show();
    }

    /**
     * General message box. Title, message and icon (0 means none) are optional, and a button is
     * added only when its listener is non-null, so a label without a listener shows no button. The
     * dialog stays cancelable, so with no buttons it can still be closed by back press.
     */
    public static void showMessageDialog(Activity activity, String title, String message, int iconId, String options, String negativeText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        // Here 0 means no icon; showMessageDialogHoloLightTheme uses -1 instead.
        if (iconId != 0) {
            builder.setIcon(iconId);
        }

        // The button label comes from options and appears only with a listener.
        if (positiveListener != null) {
            builder.setPositiveButton(options, positiveListener);
        }
        if (negativeListener != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        try {
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable message with one button; the label is given as a raw resource id number and
     * its listener may be null, in which case the button only closes the dialog.
     */
    public static void showMessageDialog(Activity activity, String title, String message, DialogInterface.OnClickListener positiveListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        try {
            // Built and shown in one chain inside the try, so any failure while building is also
            // caught and printed.
            new AlertDialog.Builder(activity).setTitle(title).setCancelable(false).setMessage(message).setPositiveButton(17039370, positiveListener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable message with up to two buttons whose labels are raw resource id numbers; each
     * button appears only when its listener is non-null.
     */
    public static void showMessageDialog(Activity activity, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Non-cancelable so the user must answer with a button; with both listeners null the
        // dialog cannot be closed by the user.
        builder.setCancelable(false);

        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }
        // Each button exists only when the caller handles it.
        if (positiveListener != null) {
            builder.setPositiveButton(17039370, positiveListener);
        }
        if (negativeListener != null) {
            builder.setNegativeButton(17039360, negativeListener);
        }

        try {
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable message with caller-supplied button labels; a button appears only when its
     * listener is non-null.
     */
    public static void showMessageDialog(Activity activity, String title, String message, String options, String negativeText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);

        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }
        // options is the positive label, shown only together with its listener.
        if (positiveListener != null) {
            builder.setPositiveButton(options, positiveListener);
        }
        if (negativeListener != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }

        try {
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable message in the holo light theme with an optional icon, where -1 means none.
     */
    public static void showMessageDialogHoloLightTheme(Activity activity, int iconId, String title, String message, String options, String negativeText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false);
        // -1, not 0, is the "no icon" value in this variant.
        if (iconId != -1) {
            builder.setIcon(iconId);
        }

        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }
        if (positiveListener != null) {
            builder.setPositiveButton(options, positiveListener);
        }
        if (negativeListener != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }

        try {
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable message with up to three buttons. Here a button appears when its label is
     * non-null, not its listener, so a label with a null listener gives a button that only closes
     * the dialog.
     */
    public static void showMessageDialogWithImage(Activity activity, int iconId, String title, String message, String options, String negativeText, String neutralText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener neutralListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        if (iconId != 0) {
            builder.setIcon(iconId);
        }

        // Keyed on the label rather than the listener, unlike the other message variants.
        if (options != null) {
            builder.setPositiveButton(options, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }

        // A third, neutral button sits between the other two.
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, neutralListener);
        }

        try {
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed 1-to-50 number picker in a non-cancelable dialog with Ok and Cancel; Ok calls
     * customNumberPickerListener, which must be non-null since it is called without a check.
     */
    public static void showNumberPickerDialog(Activity activity, final NumberPickListener customNumberPickerListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final RelativeLayout linearLayout = new RelativeLayout(activity);
        final NumberPicker aNumberPicker = new NumberPicker(activity);
        // Maximum before minimum, as in showCustomSelectNumberDialog.
        aNumberPicker.setMaxValue(50);
        aNumberPicker.setMinValue(1);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(50, 50);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(14);

        linearLayout.setLayoutParams(layoutParams1);
        linearLayout.addView(aNumberPicker, layoutParams2);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select the number");
        builder.setView(linearLayout);
        // Non-cancelable, so only the two buttons can close it.
        builder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int number = aNumberPicker.getValue();
                // The picked value is read without clearing focus first, so it is the last
                // scrolled value.
                customNumberPickerListener.takeAction(number);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pause dialog with Quit (btn1), Continue (btn2), an optional extra button and up to four
     * labelled switches. Each button cancels the dialog and then calls its listener when non-null;
     * each switch is hidden when its label is null and reports changes through its own listener.
     */
    public static void showPauseLearningDialog(Context context, String title, View.OnClickListener actionListener1, View.OnClickListener actionListener2, String text, View.OnClickListener actionListener3, String text1, String text2, String text3, String text4, CompoundButton.OnCheckedChangeListener listener, CompoundButton.OnCheckedChangeListener listener2, CompoundButton.OnCheckedChangeListener listener3, CompoundButton.OnCheckedChangeListener listener4, boolean checked, boolean checked2, boolean checked3, boolean checked4) {
        // A null context shows nothing instead of failing at inflate.
        if (context == null) {
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.custom_design_pause_learnning_process_dialog, null);
        int colorDivide = context.getResources().getColor(!StickyNoteColors.isColorDark(context.getResources().getColor(ThemeHelper.getCurrentThemeColorModel(context).gradientColors[0])) ? R.color.textColorDark : R.color.textColorWhite);

        int colorWhite = context.getResources().getColor(R.color.textColorWhite);
        Drawable drawableToQuit = null;

        // One series code uses a separate color pair for the gradient; every other value uses the
        // theme's gradient colors.
        if (AppInfo.defineSeriesCode(context) != 4) {
            drawableToQuit = DrawableUtils.createGradientDrawable(context, 0, -1, ThemeHelper.getCurrentThemeColorModel(context).gradientColors, GradientDrawable.Orientation.TOP_BOTTOM, 100.0F, R.color.white, 0);
        } else {
            drawableToQuit = DrawableUtils.createGradientDrawable(context, 0, -1, DrawableUtils.getBackgroundDropStyleCoupleColors_series4(context, -1), GradientDrawable.Orientation.TOP_BOTTOM, 100.0F, R.color.white, 0);
        }

        ((TextView) view.findViewById(R.id.tvAction1)).setTextColor(colorWhite);
        ((TextView) view.findViewById(R.id.tvAction2)).setTextColor(colorWhite);
        // Both action buttons share the same gradient background object.
        view.findViewById(R.id.btn1).setBackground(drawableToQuit);
        view.findViewById(R.id.btn2).setBackground(drawableToQuit);

        // Title, extra button and switch labels all take the same dark text color.
        int colorGraphics = context.getResources().getColor(R.color.textColor_dark);
        ((TextView) view.findViewById(R.id.tvTitle)).setTextColor(colorGraphics);
        ((TextView) view.findViewById(R.id.tvExtraButton)).setTextColor(colorGraphics);
        ((TextView) view.findViewById(R.id.tvSwitch1)).setTextColor(colorGraphics);
        ((TextView) view.findViewById(R.id.tvSwitch2)).setTextColor(colorGraphics);
        ((TextView) view.findViewById(R.id.tvSwitch3)).setTextColor(colorGraphics);
        ((TextView) view.findViewById(R.id.tvSwitch4)).setTextColor(colorGraphics);

        ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
        (view.findViewById(R.id.tvTitle)).setVisibility(title == null ? View.GONE : View.VISIBLE);

        ((TextView) view.findViewById(R.id.tvExtraButton)).setText(text);
        (view.findViewById(R.id.viewTvExtraButton)).setVisibility(text == null ? View.GONE : View.VISIBLE);

        (view.findViewById(R.id.vSwitcher1)).setVisibility(text1 == null ? View.GONE : View.VISIBLE);
        (view.findViewById(R.id.vSwitcher2)).setVisibility(text2 == null ? View.GONE : View.VISIBLE);
        (view.findViewById(R.id.vSwitcher3)).setVisibility(text3 == null ? View.GONE : View.VISIBLE);
        (view.findViewById(R.id.vSwitcher4)).setVisibility(text4 == null ? View.GONE : View.VISIBLE);

        ((TextView) view.findViewById(R.id.tvAction1)).setText(context.getResources().getString(R.string.quit));

        ((TextView) view.findViewById(R.id.tvAction2)).setText("Continue");

        ((TextView) view.findViewById(R.id.tvSwitch1)).setText(text1);
        ((TextView) view.findViewById(R.id.tvSwitch2)).setText(text2);
        ((TextView) view.findViewById(R.id.tvSwitch3)).setText(text3);
        ((TextView) view.findViewById(R.id.tvSwitch4)).setText(text4);

        ((Switch) view.findViewById(R.id.switcher1)).setChecked(checked);
        ((Switch) view.findViewById(R.id.switcher1)).setOnCheckedChangeListener(listener);
        ((Switch) view.findViewById(R.id.switcher2)).setChecked(checked2);
        ((Switch) view.findViewById(R.id.switcher2)).setOnCheckedChangeListener(listener2);
        ((Switch) view.findViewById(R.id.switcher3)).setChecked(checked3);
        ((Switch) view.findViewById(R.id.switcher3)).setOnCheckedChangeListener(listener3);
        ((Switch) view.findViewById(R.id.switcher4)).setChecked(checked4);
        ((Switch) view.findViewById(R.id.switcher4)).setOnCheckedChangeListener(listener4);

        // The dialog is created after the view is filled, and the switch states above were set
        // before their listeners, so building the form fires no switch callbacks.
        final AlertDialog dialog = (new AlertDialog.Builder(context)).setView(view).create();
        // Quit cancels first, so the listener runs after the dialog has closed.
        view.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                dialog.cancel();
                if (actionListener1 != null) {
                    actionListener1.onClick(clickedView);
                }
            }
        });
        view.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                dialog.cancel();
                if (actionListener2 != null) {
                    actionListener2.onClick(clickedView);
                }
            }
        });
        // The extra button's handler is attached even when its text is null and the row is hidden.
        view.findViewById(R.id.viewTvExtraButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                dialog.cancel();
                if (actionListener3 != null) {
                    actionListener3.onClick(clickedView);
                }
            }
        });
        // Shown without a try/catch; the context must be able to host a window.
        dialog.show();
    }

    /**
     * Shows a cancelable progress dialog with a maximum of 100 and determinate progress. No
     * reference is returned, so the caller cannot update or close it; only the user can dismiss
     * it.
     */
    public static void showProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(1);
        progressDialog.setCancelable(true);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
    }

    /**
     * In-layout quiz setup panel added to viewContainer rather than shown as a window. A null
     * collection or group lets the user pick one; a null questionKinds list is loaded in the
     * background. Ok removes the panel and reports quizKindSelected and quizKindSelectedPos, with
     * a null dialog argument, through listSelectListener, which must be non-null.
     */
    public static void showQuestionKindSettingDialog(final Context context, final Activity activity, final ViewGroup viewContainer, String collection, String group, final String[] questionKinds, final ResultCallback collectionListener, final ResultCallback groupListener, final ListDialogCallback listSelectListener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = layoutInflater.inflate(R.layout.layout_custom_question_kind_setting_dialog, null);
        // A null collection falls back to the stored quiz collection, and the group line does the
        // same with the stored group.
        String collectionName = collection != null ? collection : PlayControlPanel.getSavedPlayListForQuiz_sentenceCollection(context);

        ((TextView) dialogView.findViewById(R.id.tvCollection)).setText(ResourceTranslator.createTranslate(context, collectionName));
        ((TextView) dialogView.findViewById(R.id.tvGroup)).setText(ResourceTranslator.createTranslate(context, group != null ? group : PlayControlPanel.getSavedPlayListForQuiz(context)));
        ((TextView) dialogView.findViewById(R.id.tvGroupTranslation)).setText(ResourceTranslator.getSavedSelectedGroupTranslation(context));
        // Hides the translation line when it has no text.
        ViewHelper.hideOfShowText((TextView) dialogView.findViewById(R.id.tvGroupTranslation));

        // Only when no collection is given does the panel let the user switch collections.
        if (collection == null) {
            (dialogView.findViewById(R.id.tvCollection)).setAlpha(1.0F);
            // Built from the default collection, each optional module the app enables, and
            // remotely provided module names; entries for disabled modules are null and are
            // removed before use.
            final String[][] collections = new String[][]{
                    ArrayUtils.removeNull(ArrayUtils.combine(new String[]{
                            ResourceTranslator.createTranslate(context, "English Sentence Master Default 2000 Sentences"),
                            !AppInfo.checkToAddModule(context, "2000 Commonly Used Sentences") ? null : ResourceTranslator.createTranslate(context, "2000 Commonly Used Sentences"),
                            !AppInfo.checkToAddModule(context, "English Common Expressions 1") ? null : ResourceTranslator.createTranslate(context, "English Common Expressions 1"),
                            !AppInfo.checkToAddModule(context, "English Common Expressions 2") ? null : ResourceTranslator.createTranslate(context, "English Common Expressions 2"),
                            !AppInfo.checkToAddModule(context, "English Common Sentence Pattern") ? null : ResourceTranslator.createTranslate(context, "English Common Sentence Pattern")
                    }, ContentModuleHelper.getFirebaseContent_ModuleName(context)))
            };

            (dialogView.findViewById(R.id.imvCollectionExpand)).setVisibility(collections[0].length > 1 ? View.VISIBLE : View.INVISIBLE);
            // With one collection there is nothing to switch to, so the expand icon is hidden and
            // no click handler is attached.
            if (collections[0].length > 1) {
                (dialogView.findViewById(R.id.viewCollection)).setOnClickListener(new CollectionClickListener(context, collections, activity, dialogView, collectionListener, questionKinds));
            }
        } else {
            (dialogView.findViewById(R.id.imvCollectionExpand)).setVisibility(View.INVISIBLE);
        }

        // A null group makes the group line expandable through GroupExpandListener.
        if (group == null) {
            (dialogView.findViewById(R.id.tvGroup)).setAlpha(1.0F);
            (dialogView.findViewById(R.id.imvGroupExpand)).setVisibility(View.VISIBLE);
            (dialogView.findViewById(R.id.viewGroup)).setOnClickListener(new GroupExpandListener(context, collection, activity, dialogView, groupListener, questionKinds));
        } else {
            (dialogView.findViewById(R.id.imvGroupExpand)).setVisibility(View.INVISIBLE);
        }

        // The callback is empty here; the list fills itself in place.
        updateQuizKindList(context, dialogView, questionKinds, new BooleanCallback() {
            @Override
            public void actionReturnBoo(boolean hasData) {
            }
        });

        // The reported values come from the static fields, which the list and its clicks keep up
        // to date.
        dialogView.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                // The panel is removed before the listener runs, so the listener sees the
                // container without it.
                viewContainer.removeView(dialogView);
                // A one-element array holds the key of the chosen kind, not its translated title.
                listSelectListener.action(null, new String[]{quizKindSelected}, quizKindSelectedPos);
            }
        });

        // The panel exists only while it is a child of viewContainer; there is no separate
        // dismiss.
        viewContainer.addView(dialogView);
    }

    /**
     * Group picker like showCustomListDialog but with subtitles, several initial positions and
     * GroupTopicAdapter, which adds progress bars to group and topic rows. Single mode reports one
     * label and index; multiple mode reports all checked labels and indices and applies the same
     * exclusive-label rule.
     */
    public static void showSelectGroupDialog(Activity activity, boolean cancelable, String title, final String[] items, String[] subItems, final ArrayList<Integer> selectedPositions, final boolean multipleSelect, final GroupSelectListener listSelectListener, final DialogCallback listSelectListenerMultiItem) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.custom_list_dialog, null);
        final ListView listView = (ListView) view.findViewById(R.id.custom_dialog_2_listview);
        ((TextView) view.findViewById(R.id.custom_dialog_2_textview_tittle)).setText(title);
        // The adapter works on this copy of items; subItems becomes a parallel list of subtitles.
        final ArrayList<String> adapterData = new ArrayList<String>();

        Collections.addAll(adapterData, items);
        // Subtitles are matched to titles by position.
        final ArrayList<String> adapterSubData = ArrayUtils.arrayAsList(subItems);

        Context context = activity.getApplicationContext();

        // The adapter keeps selectedPositions itself as its single-selection list, so a tap in
        // single mode overwrites element 0 of the caller's list, and an empty list makes those
        // reads and writes throw.
        final GroupTopicAdapter adapter = new GroupTopicAdapter(context, adapterData, adapterSubData, selectedPositions, multipleSelect);
        if (multipleSelect) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }

        listView.setAdapter(adapter);
        // Pre-checks every non-negative initial position so the first read of checked positions
        // includes them.
        if (multipleSelect) {
            for (Integer pos : selectedPositions) {
                if (pos >= 0) {
                    listView.setItemChecked(pos, true);
                }
            }
        }
        // Same multiple-mode logic as showCustomListDialog: rebuild from the ListView, then apply
        // the exclusive-label rule.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Multiple mode never reaches setSelection, so element 0 of the caller's list is
                // left alone there.
                if (multipleSelect) {
                    SparseBooleanArray sparseBooleanArray = listView.getCheckedItemPositions();
                    androidx.collection.ArraySet<Integer> selections = new androidx.collection.ArraySet<Integer>();

                    ArrayList<String> checkedItems = new ArrayList();
                    boolean exclusiveSelected = false;

                    for (int i = 0;
                         i < sparseBooleanArray.size(); i++) {
                        if (sparseBooleanArray.valueAt(i)) {
                            selections.add(Integer.valueOf(sparseBooleanArray.keyAt(i)));
                            checkedItems.add(adapterData.get(sparseBooleanArray.keyAt(i)));
                        }
                    }

                    // these entries can only be selected alone
                    ArrayList<String> exclusiveItems = new ArrayList();
                    exclusiveItems.add("Bookmarked");
                    exclusiveItems.add("All sentences");
                    exclusiveItems.add("tag_Easy");
                    exclusiveItems.add("tag_Medium");
                    exclusiveItems.add("tag_Hard");
                    exclusiveItems.add("Review learned sentences");

                    Iterator<String> iterator = exclusiveItems.iterator();

                    while (iterator.hasNext()) {
                        if (checkedItems.contains(iterator.next())) {
                            exclusiveSelected = true;
                            break;
                        }
                    }

                    // One exclusive label among the checked items narrows the choice to the tapped
                    // row only.
                    if (exclusiveSelected) {
                        listView.clearChoices();
                        selections.clear();
                        selections.add(position);
                    }
                    adapter.setSelections(selections);
                    return;
                }
                adapter.setSelection(position);
            }
        });

        // Builder buttons close the dialog after this handler, even on the early returns.
        builder.setView(view).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (multipleSelect) {
                    if (listSelectListenerMultiItem != null) {
                        if (adapter.getSelectionResults() == null) {
                            return;
                        }
                        listSelectListenerMultiItem.action(dialog, adapter.getSelectionResults(), adapter.getSelections());
                    }
                } else if (listSelectListener != null) {
                    if (adapter.getSelectionResult() == null) {
                        return;
                    }
                    listSelectListener.action(dialog, adapter.getSelectionResult(), adapter.getSelection());
                }
            }
        });

        // cancelable only affects back press and outside touch.
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text-entry dialog with prefilled text and a hint. Ok passes ("", current text) to listener,
     * which must be non-null; Cancel only closes. title must be non-null since it is trimmed.
     */
    public static void showSimpleEditTextDialog(Activity activity, String title, String text, String hint, final TakeActionListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_dialog_edittext, null);
        // The title bar gets the current theme's gradient.
        view.findViewById(R.id.dialogBar).setBackground(ThemeHelper.getGradientDrawable(activity));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        ((TextView) view.findViewById(R.id.tvTittle)).setText(title.trim());
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        // Text and hint are both set; the hint shows only while the field is empty.
        editText.setText(text);
        editText.setHint(hint);
        editText.setMinLines(3);
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(activity.getResources().getColor(R.color.textColor_hintEditText));
        builder.setView(view);
        builder.setCancelable(true);

        // Builder buttons close the dialog after the handler.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The first argument is always empty here; only the typed text matters.
                listener.takeAction("", editText.getText().toString());
            }
        });

        // An empty handler still gives a Cancel button that closes the dialog.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holo light version of showSimpleEditTextDialog with no prefilled text; Ok passes ("",
     * current text) to listener.
     */
    public static void showSimpleEditTextDialogHoloLightTheme(Activity activity, String title, String hint, final TakeActionListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_dialog_edittext, null);
        view.findViewById(R.id.dialogBar).setBackgroundDrawable(ThemeHelper.getGradientDrawable(activity));

        // The holo light theme is the only difference from the other simple edit-text dialog
        // besides the missing prefill.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        ((TextView) view.findViewById(R.id.tvTittle)).setText(title.trim());
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        editText.setHint(hint);
        editText.setMinLines(3);
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(activity.getResources().getColor(R.color.textColor_hintEditText));
        builder.setView(view);
        builder.setCancelable(true);

        // Same empty-first-argument contract as the other simple edit-text dialog.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.takeAction("", editText.getText().toString());
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed apology message with one button and an icon, both given as raw resource id numbers;
     * there is no finishing check, unlike most Activity entry points here.
     */
    public static void showSorryDialog(Activity activity) {
        (new AlertDialog.Builder(activity)).setTitle("We're so sorry")
                .setMessage("We're so sorry for this inconvenience.\nWe find that your device does not support Android's text-to-speech feature.\nIt cause the pronunciation feature can not work properly, and we're so sorry about that.\nIt's not your fault, it's just our limited ability so we will try to find solution in future.")
                .setPositiveButton(17039370, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setIcon(17301543).show();
    }

    /**
     * Animated in-layout offer panel built on a caller-owned view. It fills the texts and theme
     * colors, then animates the background and card in. The positive button animates out, hides
     * the view and calls onClickListener, which must be non-null; the negative button does the
     * same with the optional onClickListener2; the background and close icon only animate out.
     */
    public static void showSpecialCustomViewDialog(final Context context, final View dialogView, final String title, final String message, final View.OnClickListener onClickListener, final View.OnClickListener onClickListener2, String positiveText, String negativeText) {
        // An already visible panel is left as is, so a second call cannot stack a second set of
        // handlers and animations.
        if (dialogView.getVisibility() == View.VISIBLE) {
            return;
        }
        // One animator serves every entry and exit animation of this panel.
        final ViewAnimator animationUtils = new ViewAnimator(context);


        ((TextView) dialogView.findViewById(R.id.custom_dialog_tv1)).setText(title);
        ((TextView) dialogView.findViewById(R.id.custom_dialog_tv2)).setText(message);
        ((TextView) dialogView.findViewById(R.id.custom_dialog_tv3)).setBackground(
                DrawableUtils.createGradientDrawable(context, 0, -1, ThemeHelper.getCurrentThemeColorModel(context).gradientColors, null, Dimens.dpToPx(context, 50), 0, 0)

        );
        ((TextView) dialogView.findViewById(R.id.custom_dialog_tv4)).setBackground(
                DrawableUtils.createGradientDrawable(context, 0, -1, new int[]{R.color.White, R.color.White}, null, Dimens.dpToPx(context, 50), ThemeHelper.getCurrentThemeColorModel(context).gradientColors[0], 1)
        );
        ((TextView) dialogView.findViewById(R.id.custom_dialog_tv4)).setTextColor(context.getResources().getColor(ThemeHelper.getCurrentThemeColorModel(context).gradientColors[0]));

        ((TextView) dialogView.findViewById(R.id.custom_dialog_tv3)).setText(ResourceTranslator.createTranslate(context, "Upgrade"));
        ((TextView) dialogView.findViewById(R.id.custom_dialog_tv4)).setText(ResourceTranslator.createTranslateByID(context, R.string.continueFreeVersion));
        (dialogView.findViewById(R.id.custom_dialog_view_2)).setBackgroundColor(context.getResources().getColor(ThemeHelper.getCurrentThemeColorModel(context).chartColor));

        // Default button labels are set first and replaced only when the caller supplies text.
        if (positiveText != null) {
            ((TextView) dialogView.findViewById(R.id.custom_dialog_tv3)).setText(positiveText);
        }
        if (negativeText != null) {
            ((TextView) dialogView.findViewById(R.id.custom_dialog_tv4)).setText(negativeText);
        }
        // The card and background animate out together; only the background animation carries the
        // end listener that hides the view and reports.
        dialogView.findViewById(R.id.custom_dialog_tv3).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View clickedView) {
                // No end listener here; the background animation below decides when the panel is
                // gone.
                animationUtils.animation(false, dialogView.findViewById(R.id.custom_dialog_view_dialog), R.anim.drop_style_abc_shrink_fade_out_from_bottom, 0, 0, null);
                // Hiding and reporting happen only after the fade-out ends, so the caller acts on
                // a panel that is already gone.
                animationUtils.animation(false, dialogView.findViewById(R.id.custom_dialog_view_bk), R.anim.drop_style_abc_fade_out, 0, 0, new AnimationEndListener() {
                    public void onAnimationEnd() {
                        dialogView.setVisibility(View.GONE);
                        onClickListener.onClick(clickedView);
                    }
                });
            }
        });
        // The negative path mirrors the positive one but tolerates a null listener.
        dialogView.findViewById(R.id.custom_dialog_tv4).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View clickedView) {
                animationUtils.animation(false, dialogView.findViewById(R.id.custom_dialog_view_dialog), R.anim.drop_style_abc_shrink_fade_out_from_bottom, 0, 0, null);
                animationUtils.animation(false, dialogView.findViewById(R.id.custom_dialog_view_bk), R.anim.drop_style_abc_fade_out, 0, 0, new AnimationEndListener() {
                    public void onAnimationEnd() {
                        dialogView.setVisibility(View.GONE);
                        // A null second listener just closes the panel.
                        if (onClickListener2 != null) {
                            onClickListener2.onClick(clickedView);
                        }
                    }
                });
            }
        });
        // Shared by the background and the close icon: it closes the panel without telling the
        // caller.
        View.OnClickListener onClickListener3 = new View.OnClickListener() {
            public void onClick(final View clickedView) {
                animationUtils.animation(false, dialogView.findViewById(R.id.custom_dialog_view_dialog), R.anim.drop_style_abc_shrink_fade_out_from_bottom, 0, 0, null);
                animationUtils.animation(false, dialogView.findViewById(R.id.custom_dialog_view_bk), R.anim.drop_style_abc_fade_out, 0, 0, new AnimationEndListener() {
                    public void onAnimationEnd() {
                        dialogView.setVisibility(View.GONE);
                    }
                });
            }
        };


        // Tapping outside the card closes the panel as the close icon does.
        dialogView.findViewById(R.id.custom_dialog_view_bk).setOnClickListener(onClickListener3);
        dialogView.findViewById(R.id.custom_dialog_iconClose).setOnClickListener(onClickListener3);
        // The root becomes visible while its children start INVISIBLE, so they keep their layout
        // space until their entry animations run.
        dialogView.setVisibility(View.VISIBLE);
        (dialogView.findViewById(R.id.custom_dialog_view_bk)).setVisibility(View.INVISIBLE);
        (dialogView.findViewById(R.id.custom_dialog_view_dialog)).setVisibility(View.INVISIBLE);
        // A missing negative label makes that button GONE so the positive button gets the space.
        dialogView.findViewById(R.id.custom_dialog_iconClose).setVisibility(View.INVISIBLE);
        dialogView.findViewById(R.id.custom_dialog_tv1).setVisibility(View.INVISIBLE);
        (dialogView.findViewById(R.id.custom_dialog_view_2)).setVisibility(View.INVISIBLE);

        (dialogView.findViewById(R.id.custom_dialog_tv2)).setVisibility(View.INVISIBLE);
        (dialogView.findViewById(R.id.custom_dialog_tv3)).setVisibility(View.INVISIBLE);

        (dialogView.findViewById(R.id.custom_dialog_tv4)).setVisibility(negativeText != null ? View.INVISIBLE : View.GONE);

        // Background and card start with no offset; the parts inside them get rising values (10 to
        // 60) in layout order, top to bottom.
        animationUtils.animation(true, (dialogView.findViewById(R.id.custom_dialog_view_bk)), R.anim.drop_style_abc_fade_in, 0, 0, null);
        animationUtils.animation(true, (dialogView.findViewById(R.id.custom_dialog_view_dialog)), R.anim.drop_style_abc_slide_in_bottom, 0, 0, null);
        animationUtils.animation(true, dialogView.findViewById(R.id.custom_dialog_iconClose), R.anim.drop_style_abc_slide_in_bottom, 10, 0, null);
        animationUtils.animation(true, dialogView.findViewById(R.id.custom_dialog_tv1), R.anim.drop_style_abc_slide_in_bottom, 30, 0, null);
        animationUtils.animation(true, (dialogView.findViewById(R.id.custom_dialog_view_2)), R.anim.drop_style_abc_slide_in_bottom, 40, 0, null);
        animationUtils.animation(true, (dialogView.findViewById(R.id.custom_dialog_tv2)), R.anim.drop_style_abc_slide_in_bottom, 50, 0, null);

        // Both buttons use the same value, so they enter together.
        animationUtils.animation(true, (dialogView.findViewById(R.id.custom_dialog_tv3)), R.anim.drop_style_abc_slide_in_bottom, 60, 0, null);

        // The negative button is animated only when it exists.
        if (negativeText != null) {
            animationUtils.animation(true, (dialogView.findViewById(R.id.custom_dialog_tv4)), R.anim.drop_style_abc_slide_in_bottom, 60, 0, null);
        }
    }


    /**
     * Fills the per-face content checkboxes: translated labels, stored states, then fixed
     * visibility. The front shows main content and, when the app has a pronunciation script,
     * pronunciation; the back shows translation, custom note and partial hiding. Front main
     * content and back translation are forced on and disabled so they cannot be turned off.
     */
    private static void updateFlashcardSettingDialog(Context context, View view, WeakReference<Activity> weakAcRef) {

        ((CheckBox) view.findViewById(R.id.front_cb1_mainContent)).setText(ResourceTranslator.createTranslateByID(context, R.string.wordOrPhrasesOrSentenceNeedToLearn));
        ((CheckBox) view.findViewById(R.id.front_cb2_pronunciationOrPinyin)).setText(ResourceTranslator.createTranslateByID(context, ResourceTranslator.whatCallPronunciationOrIpa(context)));
        ((CheckBox) view.findViewById(R.id.front_cb3_translation)).setText(ResourceTranslator.createTranslateByID(context, R.string.definitionAndTranslation));
        ((CheckBox) view.findViewById(R.id.front_cb4_customNote)).setText(ResourceTranslator.createTranslateByID(context, R.string.customNote));
        ((CheckBox) view.findViewById(R.id.front_cb5_dictionary)).setText(ResourceTranslator.createTranslateByID(context, R.string.wordMeaning));
        ((CheckBox) view.findViewById(R.id.back_cb1_mainContent)).setText(ResourceTranslator.createTranslateByID(context, R.string.wordOrPhrasesOrSentenceNeedToLearn));
        ((CheckBox) view.findViewById(R.id.back_cb2_pronunciationOrPinyin)).setText(ResourceTranslator.createTranslateByID(context, ResourceTranslator.whatCallPronunciationOrIpa(context)));
        ((CheckBox) view.findViewById(R.id.back_cb3_translation)).setText(ResourceTranslator.createTranslateByID(context, R.string.definitionAndTranslation));
        ((CheckBox) view.findViewById(R.id.back_cb4_customNote)).setText(ResourceTranslator.createTranslateByID(context, R.string.customNote));
        ((CheckBox) view.findViewById(R.id.back_cb5_dictionary)).setText(ResourceTranslator.createTranslateByID(context, R.string.wordMeaning));
        ((CheckBox) view.findViewById(R.id.back_cb6_partialMainSentence)).setText(ResourceTranslator.createTranslateByID(context, R.string.partiallyHidden));

        ((CheckBox) view.findViewById(R.id.front_cb1_mainContent)).setChecked(FlashCardViewHelper.showMainLearningContent(true, context));
        ((CheckBox) view.findViewById(R.id.front_cb2_pronunciationOrPinyin)).setChecked(FlashCardViewHelper.showPronunciationOrPinyin(true, context));
        ((CheckBox) view.findViewById(R.id.front_cb3_translation)).setChecked(FlashCardViewHelper.showTranslation(true, context));
        ((CheckBox) view.findViewById(R.id.front_cb4_customNote)).setChecked(FlashCardViewHelper.showCustomDef(true, context));
        ((CheckBox) view.findViewById(R.id.front_cb5_dictionary)).setChecked(FlashCardViewHelper.showDictionary(true, context));
        ((CheckBox) view.findViewById(R.id.back_cb1_mainContent)).setChecked(FlashCardViewHelper.showMainLearningContent(false, context));
        ((CheckBox) view.findViewById(R.id.back_cb2_pronunciationOrPinyin)).setChecked(FlashCardViewHelper.showPronunciationOrPinyin(false, context));
        ((CheckBox) view.findViewById(R.id.back_cb3_translation)).setChecked(FlashCardViewHelper.showTranslation(false, context));
        ((CheckBox) view.findViewById(R.id.back_cb4_customNote)).setChecked(FlashCardViewHelper.showCustomDef(false, context));
        ((CheckBox) view.findViewById(R.id.back_cb5_dictionary)).setChecked(FlashCardViewHelper.showDictionary(false, context));
        ((CheckBox) view.findViewById(R.id.back_cb6_partialMainSentence)).setChecked(FlashCardViewHelper.getShowPartiallyLearningContent(context));
        // Front main content is always shown.
        view.findViewById(R.id.front_cb1_mainContent).setVisibility(View.VISIBLE);
        // Pronunciation appears only for apps that have a pronunciation script.
        view.findViewById(R.id.front_cb2_pronunciationOrPinyin).setVisibility(AppInfo.checkAppHavePronunciationScript(context) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.front_cb3_translation).setVisibility(View.GONE);
        view.findViewById(R.id.front_cb4_customNote).setVisibility(View.GONE);
        view.findViewById(R.id.front_cb5_dictionary).setVisibility(View.GONE);
        // Back main content is hidden; the partial-hiding option below takes its place on the
        // back.
        view.findViewById(R.id.back_cb1_mainContent).setVisibility(View.GONE);
        view.findViewById(R.id.back_cb2_pronunciationOrPinyin).setVisibility(View.GONE);
        view.findViewById(R.id.back_cb3_translation).setVisibility(View.VISIBLE);
        view.findViewById(R.id.back_cb4_customNote).setVisibility(View.VISIBLE);
        view.findViewById(R.id.back_cb5_dictionary).setVisibility(View.GONE);

        // Partial hiding of the main sentence is offered on the back only.
        view.findViewById(R.id.back_cb6_partialMainSentence).setVisibility(View.VISIBLE);

        ((CheckBox) view.findViewById(R.id.front_cb1_mainContent)).setChecked(true);

        ((CheckBox) view.findViewById(R.id.front_cb1_mainContent)).setEnabled(false);

        ((CheckBox) view.findViewById(R.id.back_cb3_translation)).setChecked(true);

        ((CheckBox) view.findViewById(R.id.back_cb3_translation)).setEnabled(false);
    }

    /**
     * Fills the quiz-kind list. A null questionKinds starts a spinner and loads the kinds in the
     * background, filling the list when they arrive; otherwise the given kinds are used at once.
     * The callback reports whether any kinds exist.
     */
    static void updateQuizKindList(final Context context, final View view, String[] questionKinds, final BooleanCallback customReturnBooleanListener) {
        // null means "not loaded yet"; an empty array means "none available".
        if (questionKinds == null) {
            view.findViewById(R.id.rotateLoading).setVisibility(View.VISIBLE);
            ((RotateLoading) view.findViewById(R.id.rotateLoading)).start();
            // The spinner is shown again in onPreExecute and hidden in onPostExecute and on
            // result, so it stays in step with the load.
            QuestionKindHelper.getQuestionKindsInBackground(context, null, null, null, new AsyncCallback() {
                public void onPostExecute() {
                    view.findViewById(R.id.rotateLoading).setVisibility(View.INVISIBLE);
                }

                public void onPreExecute() {
                    view.findViewById(R.id.rotateLoading).setVisibility(View.VISIBLE);
                }
            }, new ResultCallback2() {
                @Override
                public void returnResult(String[] result) {
                    // Hidden before the list is built so the list is not covered.
                    view.findViewById(R.id.rotateLoading).setVisibility(View.INVISIBLE);
                    DialogHelper.updateQuizKindListWhenHasDataReturned(context, view, result, customReturnBooleanListener);
                }
            });
        } else {
            // Given kinds skip the spinner and background load.
            updateQuizKindListWhenHasDataReturned(context, view, questionKinds, customReturnBooleanListener);
        }
    }

    /**
     * Builds the list of kinds and sets the static selection. The first kind is the default; a
     * kind equal to the stored kind for the current quiz collection replaces it and is
     * pre-selected. questionKinds must be non-null and the stored kind must be non-null, since
     * equals is called on it.
     */
    private static void updateQuizKindListWhenHasDataReturned(Context context, View view, String[] questionKinds, BooleanCallback booleanCallback) {
        // An empty list reports false and leaves the list view untouched.
        if (questionKinds.length == 0) {
            if (booleanCallback != null) {
                booleanCallback.actionReturnBoo(false);
            }
            return;
        }
        // Reports true before building so the caller can react while the list fills.
        if (booleanCallback != null) {
            booleanCallback.actionReturnBoo(true);
        }
        ((RotateLoading) view.findViewById(R.id.rotateLoading)).stop();
        String[] subTexts = new String[questionKinds.length];
        Arrays.fill(subTexts, "");
        int[] icons = QuestionKindHelper.getQuestionKindsIcons(context, questionKinds);
        Arrays.fill(icons, R.drawable.ic_tasks_128);
        // The stored kind is looked up per quiz collection, so each collection remembers its own
        // kind.
        String savedQuestionKind = QuestionKindHelper.getSavedQuestionKind(context, PlayControlPanel.getSavedPlayListForQuiz_sentenceCollection(context));
        // Stays -1 when the stored kind is absent, and then no row shows as checked.
        int defaultVal = -1;
        // Falls back to the first kind so Ok always has something to report.
        quizKindSelected = questionKinds[0];
        quizKindSelectedPos = 0;
        // The loop does not break, so with duplicate kinds the last match wins: e.g. [A, B, C]
        // with B stored gives B, position 1 and defaultVal 1.
        for (int i = 0; i < questionKinds.length; i++) {
            if (savedQuestionKind.equals(questionKinds[i])) {
                quizKindSelected = questionKinds[i];
                quizKindSelectedPos = i;
                defaultVal = i;
            }
        }
        // The list shows translated titles while the static fields keep the untranslated keys.
        ListView listView = (ListView) view.findViewById(R.id.listView);
        // One translated title per kind, in the same order, so positions match questionKinds.
        ArrayList<String> titles = new ArrayList();
        for (String s : questionKinds) {
            titles.add(ResourceTranslator.getTitleTranslation(context, s, null));
        }

        // Single-choice adapter seeded with the pre-selected row or -1.
        final SelectionArrayAdapter adapter = new SelectionArrayAdapter(context, titles, defaultVal, false);
        // Captured for the click handler to recognise taps on the pre-selected row.
        final int finalDefaultVal = defaultVal;

        listView.setAdapter(adapter);
        // Each tap moves the radio selection and rewrites both static fields.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                // Redraws first so the check mark follows the tap even if the mapping below fails.
                adapter.setSelection(position);

                // A tap on the row that was preselected from the saved kind restores the static
                // pair to that saved kind.
                if (position != finalDefaultVal) {
                    // Maps the displayed title back to its key with getOrigin, since the adapter
                    // only knows titles.
                    quizKindSelected = ResourceTranslator.getOrigin(context, adapter.getSelectionResult());
                    quizKindSelectedPos = adapter.getSelection();
                } else {
                    // The pre-selected row is restored from the raw key, with no translation round
                    // trip.
                    quizKindSelected = questionKinds[position];
                    quizKindSelectedPos = position;
                }
            }
        });
    }

    /**
     * Topic picker built as an in-layout panel inside viewContainer. It can show one data set, or
     * two that radio buttons switch between, and offers text search and, when
     * changeCollectionListener is given, a collection switcher. Ok removes the panel, reports the
     * selected radio label through resultListener when set, and returns the chosen TopicItem
     * through returnTopicListener.
     */
    public void showCustomSelectTopicListDialog(final ViewGroup viewContainer, final Context context, final Activity activity, String title, String firstOption, String secondOption, final ArrayList<TopicItem> topicItems, ArrayList<TopicItem> otherTopicItems, String[] data1, String[] data2, Spannable[] spannables, String[] subData1, String[] subData2, String selected, int[] iconIds, int position, final ResultCallback resultListener, final TopicSelectListener returnTopicListener, String extraText, final ActionCallback actionCallback, final ResultCallback changeCollectionListener) {
        // Cleared so a label left by an earlier panel is not reported for this one.
        DialogHelper.selected = null;
        // The panel is a plain view added to the container, not a window.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewDialog = layoutInflater.inflate(R.layout.custom_custom_select_topic_dialog, null);
        ListView listView = (ListView) viewDialog.findViewById(R.id.dialog_listView);

        ((TextView) viewDialog.findViewById(R.id.tv_title)).setText(title);

        (viewDialog.findViewById(R.id.custom_dialog_2_tv_collection)).setVisibility(changeCollectionListener != null ? View.VISIBLE : View.GONE);

        (viewDialog.findViewById(R.id.custom_dialog_2_tv_collection)).setOnClickListener(new View.OnClickListener() {
            // Opens a collection list; the label is visible only when changeCollectionListener is
            // given.
            @Override
            public void onClick(View clickedView) {
                // Collection names are built on each click, so modules enabled since the panel
                // opened also appear.
                String[] allCollections = ArrayUtils.combine(new String[]{
                                ResourceTranslator.createTranslate(context, ResourceTranslator.createTranslate(context, "English Sentence Master Default 2000 Sentences")),
                                !AppInfo.checkToAddModule(context, "English Common Expressions 2") ? null : ResourceTranslator.createTranslate(context, ResourceTranslator.createTranslate(context, "English Common Expressions 2")),
                                !AppInfo.checkToAddModule(context, "English Common Expressions 1") ? null : ResourceTranslator.createTranslate(context, ResourceTranslator.createTranslate(context, "English Common Expressions 1")),
                                !AppInfo.checkToAddModule(context, "English Common Sentence Pattern") ? null : ResourceTranslator.createTranslate(context, ResourceTranslator.createTranslate(context, "English Common Sentence Pattern")),
                                !AppInfo.checkToAddModule(context, "2000 Commonly Used Sentences") ? null : ResourceTranslator.createTranslate(context, ResourceTranslator.createTranslate(context, "2000 Commonly Used Sentences"))
                        }, ContentModuleHelper.getFirebaseContent_ModuleName(context))
                ;


                // Nulls for disabled modules are removed before display; the list opens with the
                // first collection selected.
                DialogHelper.showCustomListDialog(activity, true, ResourceTranslator.createTranslateByID(context, R.string.selectACollection), ArrayUtils.removeNull(allCollections), 0, false, new GroupSelectListener() {
                    @Override
                    public void action(DialogInterface dialog, String selectedCollection, int which) {
                        // The chosen display name is mapped back to its original key before it is
                        // reported.
                        String origin = ResourceTranslator.getOrigin(context, selectedCollection);
                        if (changeCollectionListener != null) {
                            changeCollectionListener.returnResult(origin);
                        }
                    }
                }, null);
            }
        });
        ((CustomAutoCompleteTextView) viewDialog.findViewById(R.id.edtSearchTopic)).addTextChangedListener(new TextWatcher() {
            // Filtering runs after each text change.
            @Override
            public void afterTextChanged(Editable editable) {
                // The whole field content is the filter, so clearing the field restores the full
                // list.
                String text = editable.toString();
                // The adapter is read from the field when typing happens, so it is the one created
                // later in this method.
                adapterWithSubContent.filter(text, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });

        // Toggles the search field, using the static searchIsEnabled2 flag.
        viewDialog.findViewById(R.id.iconSearch).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                // When search is open, the first tap clears any text and a second tap closes the
                // field: e.g. "foo" → tap clears it (the watcher restores the full list) → tap
                // hides the field and shows the title.
                if (searchIsEnabled2) {
                    // Trimmed, so a field holding only spaces counts as empty and closes at once.
                    if (!((EditText) viewDialog.findViewById(R.id.edtSearchTopic)).getText().toString().trim().isEmpty()) {
                        ((AutoCompleteTextView) viewDialog.findViewById(R.id.edtSearchTopic)).setText("");
                    } else {
                        // The title reappears where the field was, and the icon switches back to
                        // search.
                        viewDialog.findViewById(R.id.edtSearchTopic).setVisibility(View.INVISIBLE);
                        viewDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
                        ((ImageView) viewDialog.findViewById(R.id.btnFilterImv)).setImageResource(R.drawable.ic_search_60_white);
                        searchIsEnabled2 = false;
                    }
                } else {
                    // Opening replaces the title with the field and turns the icon into a close
                    // icon.
                    viewDialog.findViewById(R.id.edtSearchTopic).setVisibility(View.VISIBLE);
                    viewDialog.findViewById(R.id.tv_title).setVisibility(View.INVISIBLE);
                    ((ImageView) viewDialog.findViewById(R.id.btnFilterImv)).setImageResource(R.drawable.ic_close_96);
                    searchIsEnabled2 = true;
                }
            }
        });


        // Topics looked up by the index in the Ok handler.
        final ArrayList<TopicItem> dataModal;
        // An empty second data set means no switching, so both radio buttons are hidden.
        if (data2.length == 0) {
            (viewDialog.findViewById(R.id.cb1)).setVisibility(View.GONE);
            (viewDialog.findViewById(R.id.cb2)).setVisibility(View.GONE);
            // A copy, so later changes to the caller's list do not shift the indices used at Ok.
            dataModal = new ArrayList<TopicItem>(topicItems);
        } else {
            (viewDialog.findViewById(R.id.cb1)).setVisibility(View.VISIBLE);
            (viewDialog.findViewById(R.id.cb2)).setVisibility(View.VISIBLE);
            ((RadioButton) viewDialog.findViewById(R.id.cb1)).setText(firstOption);
            ((RadioButton) viewDialog.findViewById(R.id.cb2)).setText(secondOption);
            ((RadioButton) viewDialog.findViewById(R.id.cb1)).setChecked(true);
            ((RadioButton) viewDialog.findViewById(R.id.cb2)).setChecked(false);
            // With two data sets the panel starts with the caller's label, although cb1 is the one
            // checked.
            DialogHelper.selected = selected;
            dataModal = new ArrayList<TopicItem>(topicItems);
        }

        ((RadioButton) viewDialog.findViewById(R.id.cb1)).setTypeface(FontUtils.getBrandingFontNormal(context));
        ((RadioButton) viewDialog.findViewById(R.id.cb2)).setTypeface(FontUtils.getBrandingFontNormal(context));
        ((RadioButton) viewDialog.findViewById(R.id.cb1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Switching to the first set copies data1 and subData1 into the adapter and resets its
            // search base lists.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button acts; the unchecked side's listener receives false
                // and does nothing.
                if (isChecked) {
                    ((RadioButton) viewDialog.findViewById(R.id.cb2)).setChecked(false);
                    // Copies the arrays so filtering cannot alter data1 or subData1.
                    adapterWithSubContent.tittle = ArrayUtils.combine(new String[0], data1);
                    adapterWithSubContent.unfilteredData = new ArrayList(Arrays.asList(adapterWithSubContent.tittle));
                    adapterWithSubContent.subTittle = ArrayUtils.combine(new String[0], subData1);
                    adapterWithSubContent.unfilteredSubData = new ArrayList(Arrays.asList(adapterWithSubContent.subTittle));
                    adapterWithSubContent.notifyDataSetChanged();
                    // The button's text becomes the label reported on Ok.
                    DialogHelper.selected = ((RadioButton) buttonView).getText().toString();
                }
            }
        });

        ((RadioButton) viewDialog.findViewById(R.id.cb2)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Mirror of cb1 for the second data set.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((RadioButton) viewDialog.findViewById(R.id.cb1)).setChecked(false);
                    // Same copy-and-reset as cb1, using data2 and subData2.
                    adapterWithSubContent.tittle = ArrayUtils.combine(new String[0], data2);
                    adapterWithSubContent.unfilteredData = new ArrayList(Arrays.asList(adapterWithSubContent.tittle));
                    adapterWithSubContent.subTittle = ArrayUtils.combine(new String[0], subData2);
                    adapterWithSubContent.unfilteredSubData = new ArrayList(Arrays.asList(adapterWithSubContent.subTittle));
                    adapterWithSubContent.notifyDataSetChanged();
                    DialogHelper.selected = ((RadioButton) buttonView).getText().toString();
                }
            }
        });

        // The first data set is shown first, with small left icons (config 1) and radio buttons;
        // subData1 must be non-null because the adapter wraps it in a list.
        adapterWithSubContent = new TextListAdapter(context, data1, spannables, subData1, null, iconIds, 1, position, true, null, null);

        // The adapter is set after the radio listeners, which read the field only when they fire.
        listView.setAdapter(adapterWithSubContent);


        // Scrolls to the caller's position; a failure is printed and the list stays at the top.
        try {
            listView.setSelection(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A tap only moves the selection; the choice is read on Ok.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
                adapterWithSubContent.setSelection(itemPosition);
            }
        });
        // Cancel removes the panel without reporting anything.
        viewDialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                viewContainer.removeView(viewDialog);
            }
        });
        // The panel is removed before any callback runs.
        viewDialog.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                // Removing first means a callback that opens another panel finds this one gone.
                viewContainer.removeView(viewDialog);
                // With no row selected, only the radio label is reported, if there is one.
                if (adapterWithSubContent.getSelectionResult() == null) {
                    if (DialogHelper.selected != null) {
                        resultListener.returnResult(DialogHelper.selected);
                    }
                    return;
                }
                // The label is reported before the topic, so resultListener runs first.
                if (DialogHelper.selected != null) {

                    resultListener.returnResult(DialogHelper.selected);
                }

                // The topic listener is optional; without it Ok only reports the label.
                if (returnTopicListener != null) {
                    // Element [2] of the result is the selection index as text, parsed back to
                    // look up dataModal.
                    returnTopicListener.returnTopic((TopicItem) dataModal.get(Integer.parseInt(adapterWithSubContent.getSelectionResult()[2])));
                }
            }
        });
        viewContainer.addView(viewDialog);
    }

    /**
     * Selection adapter that adds a progress bar to rows whose label contains "Group" or "Topic:
     * "; other rows hide the bar and status icon.
     */
    private static class GroupTopicAdapter extends SelectionArrayAdapter {
        GroupTopicAdapter(Context context, ArrayList<String> adapterData, ArrayList<String> adapterSubData, ArrayList<Integer> selectedPos, boolean multi) {
            super(context, adapterData, adapterSubData, selectedPos, multi);
        }

        /**
         * Builds the row through the parent, then adds or hides the progress parts.
         */
        public View getView(int position, View view, ViewGroup parent) {
            // The parent binds text, subtitle, radio state and background before the progress
            // parts are added.
            View view2 = super.getView(position, view, parent);
            Context context = super.mContext;

            // Rows are recognised by their label text, so a renamed label loses its progress bar.
            if ((this.adapterData.get(position)).contains("Group") || (this.adapterData.get(position)).contains("Topic: ")) {
                (view2.findViewById(R.id.view_progress_sm)).setVisibility(View.VISIBLE);
                (view2.findViewById(R.id.imvStatus)).setVisibility(View.VISIBLE);
                (view2.findViewById(R.id.view_progress_sm)).setBackground(context.getResources().getDrawable(ThemeHelper.getCurrentThemeColorModel(context).gradientOrWhite ? R.drawable.round_button_big_rad_transparent : R.drawable.round_button_big_rad_transparent_dark2));

                // Working copy of the label, trimmed for topic rows below.
                String itemText = this.adapterData.get(position);

                // Topic rows keep group number 0.
                int groupNumber = 0;
                // The rest of a group label after removing "Group" must be a number: e.g. "Group
                // 12" gives 12, and a label such as "Group A" throws NumberFormatException.
                if (itemText.contains("Group")) {
                    groupNumber = Integer.parseInt(itemText.replaceAll("Group", "").trim());
                }

                // "Topic: Food" becomes "Food", the name passed to the progress lookup.
                if ((itemText).contains("Topic: ")) {
                    itemText = (itemText).replaceAll("Topic: ", "").trim();
                }

                // Group rows pass their number and full label, topic rows 0 and the bare topic
                // name.
                float progressValue = GroupProgress.getProgressValue(context, groupNumber, itemText);

                // Logs each row's progress under a fixed tag.
                DebugLog.d("abcdef", itemText + ": " + progressValue + "%");
                // The same value drives the bar and its percentage label, e.g. 42.5 shows "42.5%".
                ProgressTracker.setValue(context, view2.findViewById(R.id.progress_1d), (TextView) view2.findViewById(R.id.tvStatus), progressValue, context.getResources().getColor(R.color.color_for_progress_bar), context.getResources().getColor(R.color.background_for_progress_bar), progressValue + "%", false);
            } else {
                (view2.findViewById(R.id.view_progress_sm)).setVisibility(View.GONE);

                (view2.findViewById(R.id.imvStatus)).setVisibility(View.GONE);
            }

            return view2;
        }
    }


    /**
     * Single or multiple selection adapter over a list of labels with optional subtitles. Single
     * mode keeps one index in element 0 of selectedPos; multiple mode keeps all indices in
     * selectedPosMulti. Both are read by the dialogs' Ok handlers.
     */
    private static class SelectionArrayAdapter extends ArrayAdapter<String> {
        /**
         * Package-visible so GroupTopicAdapter can read labels directly.
         */
        ArrayList<String> adapterData;
        List<View> views = new ArrayList<>();
        List<RadioButton> radioButtons = new ArrayList<>();
        List<TextView> textViews = new ArrayList<>();
        /**
         * Single-selection store; only element 0 is used, so the list must never be empty.
         */
        private ArrayList<Integer> selectedPos;
        /**
         * Multiple-selection store; replaced as a whole by setSelections.
         */
        private ArrayList<Integer> selectedPosMulti;
        private Context mContext;
        private boolean multi;
        /**
         * Optional subtitles matched to labels by position; null when none were given.
         */
        private ArrayList<String> adapterSubData;

        /**
         * Both stores start with the same index, -1 included, whichever mode is used.
         */
        SelectionArrayAdapter(Context context, ArrayList<String> adapterData, int selection, boolean multi) {
            super(context, 0, adapterData);
            this.adapterData = adapterData;
            // A new one-element list, so single mode here never touches caller data.
            this.selectedPos = new ArrayList<Integer>();
            this.selectedPos.add(selection);

            // Seeded with the same index so multiple mode starts with it marked.
            this.selectedPosMulti = new ArrayList<Integer>();
            this.selectedPosMulti.add(selection);

            this.mContext = context;
            this.multi = multi;
        }

        /**
         * Keeps the caller's list as the single-selection store, so single-mode taps change the
         * caller's element 0; the multi store is a copy.
         */
        public SelectionArrayAdapter(Context context, ArrayList<String> adapterData, ArrayList<String> adapterSubData, ArrayList<Integer> selectedPos, boolean multi) {
            super(context, 0, adapterData);
            this.adapterData = adapterData;
            this.adapterSubData = adapterSubData;
            // The same reference is kept, not copied.
            this.selectedPos = selectedPos;

            // A copy, so multi-mode changes do not reach the caller's list.
            this.selectedPosMulti = new ArrayList<Integer>();
            this.selectedPosMulti.addAll(selectedPos);

            this.mContext = context;
            this.multi = multi;
            this.multi = multi;
        }

        /**
         * Same as the constructor above but without subtitles.
         */
        SelectionArrayAdapter(Context context, ArrayList<String> adapterData, ArrayList<Integer> selectedPos, boolean multi) {
            super(context, 0, adapterData);

            this.adapterData = adapterData;
            this.selectedPos = selectedPos;

            this.selectedPosMulti = new ArrayList<Integer>();
            this.selectedPosMulti.addAll(selectedPos);

            this.mContext = context;
            this.multi = multi;
        }

        /**
         * The count follows the label list, so subtitles beyond it are ignored.
         */
        public int getCount() {
            return this.adapterData.size();
        }


        /**
         * Returns -1 when nothing is selected.
         */
        int getSelection() {
            return this.selectedPos.get(0);
        }


        /**
         * null when nothing is selected, otherwise the label at the selected index.
         */
        String getSelectionResult() {
            return this.selectedPos.get(0) == -1 ? null : this.adapterData.get(this.selectedPos.get(0));
        }


        /**
         * Labels in the order of the multi store; every stored index must be a valid position.
         */
        public ArrayList<String> getSelectionResults() {
            ArrayList<String> results = new ArrayList();

            for (int i = 0;
                 i < this.selectedPosMulti.size(); i++) {
                results.add(this.adapterData.get(this.selectedPosMulti.get(i)));
            }

            return results;
        }

        /**
         * Returns the adapter's own list, so callers see the same object the adapter later
         * replaces in setSelections.
         */
        ArrayList<Integer> getSelections() {
            return this.selectedPosMulti;
        }

        /**
         * Binds one row: clears the recycled row's text and radio state, sets title and subtitle,
         * then marks it as selected or not.
         */
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are inflated without a parent only when no recycled view is offered.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.custom_list_item_3, null);
            }

            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.custom_listview_item_03_ll);
            TextView textView1 = (TextView) view.findViewById(R.id.custom_listview_item_03_tv);
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.custom_listview_item_03_radiobutton);
            ((TextView) view.findViewById(R.id.custom_listview_item_03_tv)).setText("");
            ((TextView) view.findViewById(R.id.custom_listview_item_03_tv2)).setText("");
            // Reset before binding because a recycled row may still show the previous row's check.
            radioButton.setChecked(false);
            this.views.add(view);
            this.radioButtons.add(radioButton);
            this.textViews.add(textView1);

            // Set directly and again below when non-null, so a null label leaves the field empty.
            textView1.setText(this.adapterData.get(position));

            if (this.adapterData != null && this.adapterData.size() > position && this.adapterData.get(position) != null) {
                ((TextView) view.findViewById(R.id.custom_listview_item_03_tv)).setText(this.adapterData.get(position));
            }


            // The subtitle is set only when a subtitle exists for this position; otherwise it
            // stays cleared.
            if (this.adapterSubData != null && this.adapterSubData.size() > position && this.adapterSubData.get(position) != null) {
                ((TextView) view.findViewById(R.id.custom_listview_item_03_tv2)).setText(this.adapterSubData.get(position));
            }

            // Hides the subtitle view when it is empty.
            ViewHelper.hideOfShowText((TextView) view.findViewById(R.id.custom_listview_item_03_tv2));

            // The background is reset on every bind so a recycled highlighted row loses its tint.
            linearLayout.setBackgroundColor(-1);
            radioButton.setChecked(false);
            // Multiple mode checks membership in the multi store; single mode compares with
            // element 0, e.g. a store of [2] marks only row 2 and tints it light grey.
            if (this.multi ? selectedPosMulti.contains(position)
                    : selectedPos.get(0) != -1 && position == selectedPos.get(0)) {
                radioButton.setChecked(true);
                linearLayout.setBackgroundColor(this.mContext.getResources().getColor(R.color.lightGrayLight));
            }
            return view;
        }

        /**
         * Only element 0 changes; in the caller-shared case that element of the caller's list
         * changes too.
         */
        void setSelection(int selection) {
            this.selectedPos.set(0, selection);
            notifyDataSetChanged();
        }

        /**
         * Makes a new list, so a list returned earlier by getSelections no longer follows the
         * adapter.
         */
        public void setSelections(androidx.collection.ArraySet<Integer> selections) {
            this.selectedPosMulti = new ArrayList<Integer>(selections);

            notifyDataSetChanged();
        }
    }

    /**
     * List adapter over parallel title and subtitle arrays with optional left icons, tints, right
     * icon, progress bars and a radio selection. filter() replaces the shown arrays with matching
     * rows and restores them from the unfiltered lists; the selection is an index into whatever
     * arrays are shown at the time.
     */
    public static class TextListAdapter extends BaseAdapter {
        List<View> views = new ArrayList<>();
        List<RadioButton> radioButtons = new ArrayList<>();
        List<TextView> textViews = new ArrayList<>();
        private Context context;
        /**
         * Shown titles; replaced by filter() and by the topic panel's radio switches.
         */
        public String[] tittle;
        public String[] subTittle;
        /**
         * Left icons by resource id; -1 in an entry hides that row's icon.
         */
        private int[] leftIconsDrawableIDs;
        private Drawable[] leftIconsDrawables;
        private int[] leftIconTintColors;
        private RightIconClickListener client;
        private int[] rightIconIDs;
        private boolean showRadioBtn;
        /**
         * Index into the shown arrays, -1 for none.
         */
        private int selection;
        /**
         * The full title list that filter() searches and restores; only the spannable constructor
         * builds it.
         */
        public ArrayList<String> unfilteredData;
        public ArrayList<String> unfilteredSubData;
        private ArrayList<String> filteredData;
        private ArrayList<String> filteredSubData;
        /**
         * True while a filter is active; hides left icons in getView.
         */
        private boolean searchIsEnabled;
        /**
         * Per-row progress percentages; -1 in an entry hides that row's bar.
         */
        private float[] progressData;
        private Object span;
        /**
         * 1 shows the small left icon, 2 the big one, any other value neither.
         */
        private int leftIconConfig;
        private String textToFilter;
        private Spannable[] firstTextSpannableStyle;

        /**
         * Constructor for searchable lists: titles and subtitles are copied for display and kept
         * again as unfiltered lists for filter(). Both arrays must be non-null because each is
         * wrapped in a list.
         */
        public TextListAdapter(Context context, String[] tittles, Spannable[] firstTextSpannableStyle, String[] subTittles, float[] progressData, int[] leftIconsDrawableIDs, int leftIconConfig, int selection, boolean showRadioBtn, RightIconClickListener client, int[] rightIconIDs) {
            this.textToFilter = "";
            this.firstTextSpannableStyle = null;

            this.leftIconConfig = 1;
            this.context = context;


            // A copy, so filtering and switching never write into the caller's array.
            this.tittle = ArrayUtils.combine(new String[0], tittles);
            this.progressData = progressData;
            // Base list for filter(); restores the full list when the search text is cleared.
            this.unfilteredData = new ArrayList(Arrays.asList(tittles));

            this.firstTextSpannableStyle = firstTextSpannableStyle;


            // Subtitles get the same copy-plus-base treatment as the titles.
            this.subTittle = ArrayUtils.combine(new String[0], subTittles);
            this.unfilteredSubData = new ArrayList(Arrays.asList(subTittles));
            this.leftIconsDrawableIDs = leftIconsDrawableIDs;


            this.selection = selection;
            this.client = client;
            this.rightIconIDs = rightIconIDs;
            this.showRadioBtn = showRadioBtn;

            this.span = new Object[]{FontUtils.getEffect("change text bold case", -1, -1.0F),

                    FontUtils.getEffect("change text color", context.getResources().getColor(R.color.tvCorrect), -1.0F),
                    FontUtils.getEffect("change text size", -1, 1.1F)};
            // Set last, replacing the default of 1 assigned at the start.
            this.leftIconConfig = leftIconConfig;
        }

        /**
         * Constructor for plain lists: arrays are kept by reference and no unfiltered lists are
         * built, so filter() needs an adapter from the other constructor.
         */
        public TextListAdapter(Context context, String[] tittle, String[] subTittle, int[] leftIconsDrawableIDs, Drawable[] leftIconsDrawables, int[] leftIconTintColors, int selection, boolean showRadioBtn, RightIconClickListener client, int[] rightIconIDs) {
            this.textToFilter = "";
            this.firstTextSpannableStyle = null;

            this.leftIconConfig = 1;
            this.context = context;
            // Kept by reference; later changes to the caller's array show up on the next redraw.
            this.tittle = tittle;
            this.subTittle = subTittle;
            this.leftIconsDrawableIDs = leftIconsDrawableIDs;
            this.leftIconsDrawables = leftIconsDrawables;
            this.selection = selection;
            this.client = client;
            this.rightIconIDs = rightIconIDs;
            this.showRadioBtn = showRadioBtn;
            this.leftIconTintColors = leftIconTintColors;
        }

        /**
         * Case-insensitive substring search over titles and subtitles. Matching rows become the
         * shown arrays; an empty or null text restores the full lists. e.g. titles [Food, Travel]
         * with subtitles [eat, null] and text "EA" keep only Food, with subtitle "eat".
         */
        public void filter(String textToFilter, ActionCallback actionCallback, ReturnStringsListener returnStringsListener) {
            this.textToFilter = textToFilter;
            // Any non-empty text, even a single space, starts a search.
            if (textToFilter != null && !textToFilter.isEmpty()) {
                this.searchIsEnabled = true;

                this.filteredData = new ArrayList<String>();
                this.filteredSubData = new ArrayList<String>();
                for (int i = 0; i < this.unfilteredData.size(); i++) {
                    String text = this.unfilteredData.get(i);
                    // A null subtitle is treated as "" so it never matches and is stored as "".
                    String subText = "";
                    if (this.unfilteredSubData.get(i) != null) {
                        subText = this.unfilteredSubData.get(i);
                    }

                    // Both sides are lower-cased, so "EA" matches "eat".
                    if (text.toLowerCase().contains(textToFilter.toLowerCase()) || subText.toLowerCase().contains(textToFilter.toLowerCase())) {
                        this.filteredData.add(text);

                        this.filteredSubData.add(subText);
                    }
                }

                // The shown arrays are rebuilt from the matches, so positions now refer to
                // filtered rows.
                this.tittle = ArrayUtils.listAsArray(this.filteredData);

                this.subTittle = ArrayUtils.listAsArray(this.filteredSubData);

                notifyDataSetChanged();

                // The callback runs after the redraw has been requested.
                if (actionCallback != null) {
                    actionCallback.action(false);
                }

                if (returnStringsListener != null) {
                    returnStringsListener.returnStrings(this.filteredData);
                }
            } else {
                // Normalises a null text to "" when leaving search.
                this.textToFilter = "";
                this.tittle = ArrayUtils.listAsArray(this.unfilteredData);

                this.subTittle = ArrayUtils.listAsArray(this.unfilteredSubData);

                notifyDataSetChanged();

                if (actionCallback != null) {
                    actionCallback.action(false);
                }
                // Turned off after the redraw request; the redraw itself runs later on the UI
                // thread and sees it off.
                this.searchIsEnabled = false;
            }
        }

        /**
         * Counts the shown titles, filtered or not.
         */
        public int getCount() {
            return this.tittle.length;
        }

        /**
         * A [title, subtitle] pair; a missing subtitle becomes "".
         */
        public String[] getItem(int position) {
            String[] item = new String[2];
            item[0] = this.tittle[position];

            // Guards against a subtitle array shorter than the title array.
            item[1] = (this.subTittle == null || this.subTittle.length <= position) ? "" : this.subTittle[position];

            return item;
        }

        public long getItemId(int position) {
            return position;
        }


        public int getSelection() {
            return this.selection;
        }

        /**
         * A [title, subtitle, index] triple for the current selection, or null when nothing is
         * selected; e.g. selection 4 gives element [2] = "4".
         */
        public String[] getSelectionResult() {
            if (this.selection == -1) {
                return null;
            }
            String[] result = new String[3];
            // Read from the shown arrays, so after filtering it is the title at that filtered
            // position.
            result[0] = this.tittle[this.selection];

            result[1] = (this.subTittle == null || this.subTittle.length <= this.selection) ? "" : this.subTittle[this.selection];

            // The index is returned as text so the result stays a plain String array.
            result[2] = "" + this.selection;
            return result;
        }

        /**
         * Binds one row: title, optional progress bar, optional subtitle, left icon by id or
         * drawable, tint, radio state and right icon. Recycled rows are reset field by field, so
         * each branch sets both the shown and the hidden case.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            // Inflated against the parent without attaching, so row layout parameters apply.
            if (view == null) {
                view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_listview_item_2, parent, false);
            }


            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.custom_list_item_2_layout);
            TextView textView1 = (TextView) view.findViewById(R.id.tvTittle);
            TextView textView2 = (TextView) view.findViewById(R.id.tvSubTittle);
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.custom_listviewitem_radiobutton);
            ImageView imvIconSmall = (ImageView) view.findViewById(R.id.imvIcon);
            ImageView imvIconBig = (ImageView) view.findViewById(R.id.imvIconCircleBig);

            // Cleared first so a recycled row does not keep an old check.
            radioButton.setChecked(false);
            this.views.add(view);
            this.radioButtons.add(radioButton);

            this.textViews.add(textView1);

            // Positions beyond the title array show an empty title instead of throwing.
            if (this.tittle != null && this.tittle.length > position) {
                textView1.setText(this.tittle[position]);
            } else {
                textView1.setText("");
            }

            // -1 marks rows without progress; e.g. 40.0 shows a bar labelled "40.0%".
            if (this.progressData != null && this.progressData.length > position && this.progressData[position] != -1.0F) {
                (view.findViewById(R.id.custom_progress_bar_3)).setVisibility(View.VISIBLE);
                ProgressTracker.setValueGenericProgressBar(this.context, view.findViewById(R.id.custom_progress_bar_3), this.progressData[position], -1, -1, this.progressData[position] + "%", this.context.getResources().getColor(R.color.orange), this.context.getResources().getColor(R.color.white), this.context.getResources().getColor(R.color.white), this.context.getResources().getColor(R.color.transparent_dark5), this.context.getResources().getColor(R.color.white), true);
            } else {

                (view.findViewById(R.id.custom_progress_bar_3)).setVisibility(View.GONE);
            }

            // Empty or null subtitles remove the line so the title stays centred.
            if (this.subTittle != null && position < this.subTittle.length && this.subTittle[position] != null && !this.subTittle[position].isEmpty()) {
                textView2.setText(this.subTittle[position]);
                textView2.setVisibility(View.VISIBLE);
            } else {
                textView2.setVisibility(View.GONE);
            }

            // With neither icon source both icons are hidden.
            if (this.leftIconsDrawables == null && this.leftIconsDrawableIDs == null) {

                imvIconSmall.setVisibility(View.GONE);

                imvIconBig.setVisibility(View.GONE);
            } else if (this.leftIconsDrawableIDs != null) {

                // A -1 id or a short id array hides both icons for that row.
                if (this.leftIconsDrawableIDs.length > position && this.leftIconsDrawableIDs[position] != -1) {
                    imvIconSmall.setBackgroundResource(this.leftIconsDrawableIDs[position]);
                    imvIconBig.setImageResource(this.leftIconsDrawableIDs[position]);

                    // The config picks which of the two icon views shows the id.
                    imvIconSmall.setVisibility((this.leftIconConfig == 1) ? View.VISIBLE : View.GONE);

                    imvIconBig.setVisibility((this.leftIconConfig == 2) ? View.VISIBLE : View.GONE);
                } else {

                    imvIconBig.setVisibility(View.GONE);

                    imvIconSmall.setVisibility(View.GONE);
                }
            }
            // The drawable block runs after the id block, so when drawables exist they decide the
            // final icon.
            if (this.leftIconsDrawables == null && this.leftIconsDrawableIDs == null) {

                imvIconSmall.setVisibility(View.GONE);

                imvIconBig.setVisibility(View.GONE);
            } else if (this.leftIconsDrawables != null && this.leftIconsDrawables.length > position) {

                // The same drawable goes to both views; the config then hides one of them.
                imvIconSmall.setBackground(this.leftIconsDrawables[position]);

                imvIconBig.setBackground(this.leftIconsDrawables[position]);

                imvIconSmall.setVisibility((this.leftIconConfig == 1) ? View.VISIBLE : View.GONE);

                imvIconBig.setVisibility((this.leftIconConfig == 2) ? View.VISIBLE : View.GONE);
            }

            // Search mode hides left icons whatever the blocks above decided.
            if (this.searchIsEnabled) {

                imvIconSmall.setVisibility(View.GONE);

                imvIconBig.setVisibility(View.GONE);
            }

            // -1 in the tint array leaves that row's icon untinted.
            if (this.leftIconTintColors != null && this.leftIconTintColors.length > position && this.leftIconTintColors[position] != -1) {

                try {

                    // Only the small icon is tinted, using multiply blending.
                    imvIconSmall.setColorFilter(this.leftIconTintColors[position], PorterDuff.Mode.MULTIPLY);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reset on every bind so a recycled highlighted row loses its tint.
            linearLayout.setBackgroundColor(-1);
            // Without radio buttons the selection is not drawn at all.
            if (this.showRadioBtn) {
                radioButton.setVisibility(View.VISIBLE);
                radioButton.setChecked(false);
                // e.g. selection 2 checks row 2 and tints it light grey; -1 leaves every row
                // plain.
                if (this.selection != -1 && position == this.selection) {
                    radioButton.setChecked(true);
                    linearLayout.setBackgroundColor(view.getResources().getColor(R.color.lightGrayLight));
                }
            } else {
                radioButton.setVisibility(View.GONE);
            }
            // Only element 0 is read, so a non-null array needs at least one entry; -1 hides the
            // right icon.
            if (this.rightIconIDs != null) {
                (view.findViewById(R.id.custom_list_item_2_iconRight1)).setVisibility(
                        (this.rightIconIDs[0] != -1) ? View.VISIBLE : View.GONE);
                if (this.rightIconIDs[0] != -1) {
                    (view.findViewById(R.id.custom_list_item_2_iconRight1Imv)).setBackgroundResource(this.rightIconIDs[0]);
                }
                (view.findViewById(R.id.custom_list_item_2_iconRight1)).setOnClickListener(new View.OnClickListener() {
                    // The position is captured when the row is bound, so it refers to the shown
                    // arrays at that time.
                    public void onClick(View clickedView) {
                        if (client != null) {
                            client.actionClickRightIcon1(position);
                        }
                    }
                });
            } else {

                (view.findViewById(R.id.custom_list_item_2_iconRight1)).setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Hides or shows left icons without changing the shown data.
         */
        public void setSearchMode(boolean searchIsEnabled) {

            this.searchIsEnabled = searchIsEnabled;
            notifyDataSetChanged();

        }

        /**
         * Stores the index and redraws so the radio marks move to the new row.
         */
        public void setSelection(int selection) {
            this.selection = selection;
            notifyDataSetChanged();
        }


        /**
         * Receives the shown-array position of the row whose right icon was tapped.
         */
        public interface RightIconClickListener {
            void actionClickRightIcon1(int position);
        }
    }
}
