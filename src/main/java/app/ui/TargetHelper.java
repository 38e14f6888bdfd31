/*
 * Keeps an ordered list of progress targets in PrefsStore and binds each one to an editing row in
 * the UI. The list itself is one string under PREF_KEY_KEY, with the target keys joined by
 * CONNECTOR. Each target's fields are stored under separate preference names, formed from the
 * target key plus the field name. getTargets rebuilds Target objects from that index, addTarget
 * and deleteObject edit the index, and saveObject writes the fields. actionUpdateTargetViewItem
 * connects switches, pickers and dialogs that change only the in-memory Target and then notify the
 * ActionCallback. The picker bounds come from neighbouring targets by idStartWith0, so the
 * thresholds ascend from one target to the next. checkSentence compares ProgressTracker counts
 * with a target's thresholds.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.callback.ActionCallback;
import app.listener.NumberPickListener;
import app.english.learning.core.callback.TakeActionListener;
import app.model.Sentence;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import petrov.kristiyan.colorpicker.ColorPicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TargetHelper {

    public static final String KEY_TARGETS = "key targets";
    /**
     * Preference name holding the ordered index of target keys as one CONNECTOR-joined string.
     */
    private static final String PREF_KEY_KEY = "pref key data key";
    /**
     * Separator for the key index; stored labels also use it in place of spaces.
     */
    private static final String CONNECTOR = "-----";

    /**
     * The current list is loaded before the dialog opens; on return the new target is appended to
     * that local copy and persisted through addTarget, which assigns its key. The callback always
     * receives false.
     */
    public static void actionAddNewTargetModal(WeakReference<Activity> activity, final Context c, final ActionCallback aCustomActionListener) {
        final ArrayList<Target> rs = getTargets(c);
        DialogHelper.showDialogAddNewTarget(activity, c, new TargetReturnListener() {
            @Override
            public void actionReturn(Target json) {
                rs.add(json);
                addTarget(c, json);
                if (aCustomActionListener != null)
                    aCustomActionListener.action(false);
            }
        });
    }

    /**
     * Picker range comes from the neighbours: the minimum is the previous target's listening value
     * plus one, and the maximum is the next target's value minus one, or 1000 for the last target.
     * With neighbours at 3 and 8, the range is 4..7.
     */
    private static void actionSetValue1(Activity activity, final Target targetObject, final View layout, final ActionCallback aCustomActionListener) {
        DialogHelper.showCustomSelectNumberDialog(activity, "Listening target", getMinListening(activity, targetObject), getMaxListening(activity, targetObject), new NumberPickListener() {
            @Override
            public void takeAction(int value) {
                // Updates only the in-memory Target; nothing here calls saveObject.
                targetObject.listeningTargetVal = value;
                ((TextView) layout.findViewById(R.id.tvListenTarget)).setText("Listening " + value + " times");
                if (aCustomActionListener != null)
                    aCustomActionListener.action(false);
            }
        }, 10, null);
    }

    /**
     * Same bounds scheme as actionSetValue1, applied to the practise values; neighbours at 2 and 6
     * give a range of 3..5.
     */
    private static void actionSetValue2(Activity activity, final Target targetObject, final View layout, final ActionCallback aCustomActionListener) {
        DialogHelper.showCustomSelectNumberDialog(activity, "Practising target", getMinPractising(activity, targetObject), getMaxPractising(activity, targetObject), new NumberPickListener() {
            @Override
            public void takeAction(int value) {
                targetObject.practiseTargetVal = value;
                ((TextView) layout.findViewById(R.id.tvPractiseTarget)).setText("Practise " + value + " times");
                if (aCustomActionListener != null)
                    aCustomActionListener.action(false);
            }
        }, 10, null);
    }

    /**
     * Fills one target row and wires its controls. The row number is 1-based, so idStartWith0 0
     * shows the targetLabel text followed by 1. Switch states are set before this method attaches
     * its own listeners, so those listeners do not react to the initial values.
     */
    public static void actionUpdateTargetViewItem(final WeakReference<Activity> weakAcRef, final Context c, final Target targetObject, boolean fromNew, final View layout, final ActionCallback aCustomActionListener, final TargetReturnListener aTargetReturnListener) {

        ((TextView) layout.findViewById(R.id.tvTargetLabelNew)).
                setText(ResourceTranslator.createTranslateByID(c, R.string.targetLabel) + (targetObject.idStartWith0 + 1));
        ((TextView) layout.findViewById(R.id.tvTargetFinishedLabel)).setText(targetObject.getTargetFinishLabel());

        ((SwitchCompat) layout.findViewById(R.id.switch_targetListen)).setChecked(targetObject.listeningTargetEnable);

        ((SwitchCompat) layout.findViewById(R.id.switch_targetPractise)).setChecked(targetObject.practiseTargetEnable);


        ((TextView) layout.findViewById(R.id.tvListenTargetTitle)).setText(ResourceTranslator.createTranslateByID(c, R.string.listeningTarget));
        ((TextView) layout.findViewById(R.id.tvPractiseTargetTitle)).setText(ResourceTranslator.createTranslateByID(c, R.string.practiseTarget));
        ((TextView) layout.findViewById(R.id.tvSetColor)).setText(ResourceTranslator.createTranslateByID(c, R.string.targetColor));

        // A new target starts at the lowest value its predecessor allows. If the previous target
        // listens 5 times, the new one starts at 6; a target with idStartWith0 of 0 or less starts
        // at 0.
        if (fromNew) {
            targetObject.listeningTargetVal = getMinListening(c, targetObject);
            targetObject.practiseTargetVal = getMinPractising(c, targetObject);
            ((TextView) layout.findViewById(R.id.tvListenTarget)).setText("Listening " + targetObject.listeningTargetVal + " times");
            ((TextView) layout.findViewById(R.id.tvPractiseTarget)).setText("Practise " + targetObject.practiseTargetVal + " times");

        } else {
            ((TextView) layout.findViewById(R.id.tvListenTarget)).setText("Listen " + targetObject.listeningTargetVal + " times");
            ((TextView) layout.findViewById(R.id.tvPractiseTarget)).setText("Practise " + targetObject.practiseTargetVal + " times");

        }

        ((SwitchCompat) layout.findViewById(R.id.switch_targetListen)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning both criteria off only shows a toast; the switch is not turned back on.
                targetObject.listeningTargetEnable = isChecked;
                if (!isChecked && !targetObject.practiseTargetEnable) {
                    ToastHelper.toast(c, ResourceTranslator.createTranslateByID(c, R.string.mustIncludeOneCriteria), false);
                }
                // Switching on opens the picker, and confirming it fires the callback again after
                // the one fired just below.
                if (isChecked) {
                    // If weakAcRef is null or cleared, a null Activity is passed on to the dialog
                    // helper.
                    actionSetValue1(weakAcRef != null ? weakAcRef.get() : null, targetObject, layout, aCustomActionListener);
                }
                if (aCustomActionListener != null)
                    aCustomActionListener.action(false);
            }
        });
        ((SwitchCompat) layout.findViewById(R.id.switch_targetPractise)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the listening switch: a toast when both criteria end up off, and the
                // picker opens when switched on.
                targetObject.practiseTargetEnable = isChecked;
                if (!isChecked && !targetObject.listeningTargetEnable) {
                    ToastHelper.toast(c, ResourceTranslator.createTranslateByID(c, R.string.mustIncludeOneCriteria), false);
                }
                if (isChecked) {
                    actionSetValue2(weakAcRef != null ? weakAcRef.get() : null, targetObject, layout, aCustomActionListener);
                }
                if (aCustomActionListener != null)
                    aCustomActionListener.action(false);
            }
        });

        // The row is hidden when listening is excluded from progress by preference (included by
        // default); 0 is View.VISIBLE. checkSentence reads the same preference.
        layout.findViewById(R.id.vTargetListen).setVisibility(
                PrefsStore.getBoolean(c, "include listening into calculating progress", true) ? 0 : View.GONE
        );
        layout.findViewById(R.id.vTargetListen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSetValue1(weakAcRef != null ? weakAcRef.get() : null, targetObject, layout, aCustomActionListener);

            }
        });
        // Same visibility rule, driven by the practise preference.
        layout.findViewById(R.id.vTargetPractise).setVisibility(
                PrefsStore.getBoolean(c, "include practise into calculating progress", true) ? 0 : View.GONE
        );
        layout.findViewById(R.id.vTargetPractise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSetValue2(weakAcRef != null ? weakAcRef.get() : null, targetObject, layout, aCustomActionListener);
            }
        });
        layout.findViewById(R.id.vTargetLabel2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered text goes through setTargetFinishLabel, so blank input becomes "No
                // label"; the label is read back through the getter so the display uses the
                // formatted form.
                DialogHelper.showEditTextDialog(-1, c, "Select a label", "", "", "Ex. 'New','Level 1'...", "Ok", new TakeActionListener() {
                    @Override
                    public void takeAction(String cancel, String str) {
                        targetObject.setTargetFinishLabel(str);
                        ((TextView) layout.findViewById(R.id.tvTargetFinishedLabel)).setText(targetObject.getTargetFinishLabel());
                        if (aCustomActionListener != null)
                            aCustomActionListener.action(false);
                    }
                }, null, null, null, null, false, -1, null, null, false, -1, null, null, false, -1, null, null, null);
            }
        });
        layout.findViewById(R.id.btnDeleteTarget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is left entirely to the listener; aTargetReturnListener must be
                // non-null, or a click throws.
                aTargetReturnListener.actionReturn(targetObject);
            }
        });
        // A new target takes the palette colour at the index given by the current stored target
        // count. An existing target shows its stored colour.
        if (fromNew) {
            int intColor = getASuggestedColorForNewTarget(c);
            targetObject.setColorInt(intColor);
            layout.findViewById(R.id.imvSetColor).setBackgroundColor(intColor);
        } else {
            layout.findViewById(R.id.imvSetColor).setBackgroundColor(targetObject.getColorInt());
        }
        layout.findViewById(R.id.imvSetColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour picker opens only while the Activity is still alive.
                if (weakAcRef != null && weakAcRef.get() != null)
                    DialogHelper.showColor2(weakAcRef, new ColorPicker.OnChooseColorListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onChooseColor(int position, int v) {
                            // A chosen value of 0 is ignored, leaving the previous colour and
                            // skipping the callback.
                            if (v == 0) return;
                            layout.findViewById(R.id.imvSetColor).setBackgroundColor(v);
                            targetObject.setColorInt(v);
                            if (aCustomActionListener != null)
                                aCustomActionListener.action(false);
                        }

                    });
            }
        });
    }

    /**
     * The key is the current time's Date string. Fields are saved under that key before the key is
     * appended to the index, so an indexed key already has its fields when the index is written.
     */
    private static void addTarget(Context c, Target targetObject) {
        if (targetObject == null) return;
        String key = PrefsStore.getString(c, PREF_KEY_KEY, "");
        ArrayList<String> arr = ArrayUtils.arrayAsList(ArrayUtils.safelySplitStringToArray(key, CONNECTOR));
        Date date = Calendar.getInstance().getTime();
        targetObject.key = date + "";
        saveObject(c, targetObject);
        arr.add(targetObject.key);
        PrefsStore.setString(c, PREF_KEY_KEY, ArrayUtils.safelyCreateStringArray(ArrayUtils.listAsArray(arr), CONNECTOR));
    }

    // A sentence meets the target when every enabled criterion has reached its target count.
    public static boolean checkSentence(Context c, Sentence s, Target target) {
        if (target == null) return false;
        // A criterion is unmet only when progress includes it by preference and its tracked count
        // is below the threshold. Counter type 1 is paired with listening and type 2 with
        // practise.
        boolean isUnder1 = false;
        if (PrefsStore.getBoolean(c, "include listening into calculating progress", true) && ProgressTracker.getTrackingCountOfSentence(c, s, 1) < target.listeningTargetVal)
            isUnder1 = true;
        boolean isUnder2 = false;
        if (PrefsStore.getBoolean(c, "include practise into calculating progress", true) && ProgressTracker.getTrackingCountOfSentence(c, s, 2) < target.practiseTargetVal)
            isUnder2 = true;
        // If both criteria are excluded, every sentence meets any non-null target. With a
        // listening target of 5 and a count of 3, isUnder1 is true and the result is false.
        return !isUnder1 && !isUnder2;
    }

    /**
     * Missing preferences fall back to these defaults: both criteria enabled, 5 and 5 times, label
     * "No label", colour 0, and idStartWith0 of 1.
     */
    private static Target createInstance(Context c, String key) {
        Target r = new Target();
        r.key = key;
        r.setColorInt(PrefsStore.getInt(c, key + "colorInt", 0));
        r.listeningTargetEnable = PrefsStore.getBoolean(c, key + "listeningTargetEnable", true);
        r.practiseTargetEnable = PrefsStore.getBoolean(c, key + "practiseTargetEnable", true);
        r.targetFinishLabel = PrefsStore.getString(c, key + "targetFinishLabel", "No label");
        r.listeningTargetVal = PrefsStore.getInt(c, key + "listeningTargetVal", 5);
        r.practiseTargetVal = PrefsStore.getInt(c, key + "practiseTargetVal", 5);
        r.idStartWith0 = PrefsStore.getInt(c, key + "idStartWith0", 1);
        r.colorUnFinish = PrefsStore.getString(c, key + "colorUnFinish", "#ffffff");

        r.colorFinish = PrefsStore.getString(c, key + "colorFinish", "#ffffff");
        return r;
    }

    /**
     * Only the key is removed from the index; the per-field preferences stay stored. With a null
     * key the index is rewritten unchanged.
     */
    public static void deleteObject(Context c, Target target) {
        if (target == null) return;
        String key = PrefsStore.getString(c, PREF_KEY_KEY, "");
        ArrayList<String> arr = ArrayUtils.arrayAsList(ArrayUtils.safelySplitStringToArray(key, CONNECTOR));
        if (target.key != null) {
            arr.remove(target.key);
        }
        PrefsStore.setString(c, PREF_KEY_KEY, ArrayUtils.safelyCreateStringArray(ArrayUtils.listAsArray(arr), CONNECTOR));
    }

    /**
     * The current count is used as the new target's 0-based position, e.g. three stored targets
     * give colour index 3.
     */
    private static int getASuggestedColorForNewTarget(Context c) {
        ArrayList<Target> r = getTargets(c);
        int idStartWith0 = r.size();
        return getColorsForTarget(c, idStartWith0);

    }

    /**
     * Palette resource IDs are resolved to colour ints through the Context's resources.
     */
    private static int getColorsForTarget(Context c, int idStartWith0) {
        int[] colorArrays = new int[]{
                R.color.target_1,
                R.color.target_2,
                R.color.target_3,
                R.color.target_4,
                R.color.target_5,
                R.color.target_6,
                R.color.target_7,
                R.color.target_8,
                R.color.target_9,
                R.color.target_10,
                R.color.target_11,
                R.color.target_12,
                R.color.target_13,
                R.color.target_14,
                R.color.target_15
        };
        // The suggested index is the current target count; past the 15 entries the table wraps
        // around.
        return c.getResources().getColor(colorArrays[idStartWith0 % colorArrays.length]);
    }

    /**
     * Relies on idStartWith0 matching the target's position in getTargets. When the next target's
     * value is 0 or less, the maximum is clamped to 0; a next value of 8 gives 7.
     */
    private static int getMaxListening(Context c, Target target) {
        ArrayList<Target> r = getTargets(c);
        if (target.idStartWith0 >= r.size() - 1)
            return 1000;
        int nextPractising = r.get(target.idStartWith0 + 1).listeningTargetVal;
        int max = nextPractising > 0 ? nextPractising - 1 : 0;
        return max;
    }


    /**
     * Same rule as getMaxListening, applied to practiseTargetVal; a next value of 1 gives 0.
     */
    private static int getMaxPractising(Context c, Target target) {
        ArrayList<Target> r = getTargets(c);
        if (target.idStartWith0 >= r.size() - 1)
            return 1000;
        int nextPractising = r.get(target.idStartWith0 + 1).practiseTargetVal;
        int max = nextPractising > 0 ? nextPractising - 1 : 0;
        return max;
    }

    /**
     * For idStartWith0 above 0, the previous index must exist in the list, or get throws. A
     * previous value of 3 gives a minimum of 4.
     */
    private static int getMinListening(Context c, Target target) {
        ArrayList<Target> r = getTargets(c);
        if (target.idStartWith0 <= 0) return 0;
        int lastPractising = r.get(target.idStartWith0 - 1).listeningTargetVal;
        return lastPractising + 1;
    }

    /**
     * Practise counterpart of getMinListening; a previous value of 0 gives 1.
     */
    private static int getMinPractising(Context c, Target target) {
        ArrayList<Target> r = getTargets(c);
        if (target.idStartWith0 <= 0) return 0;
        int lastPractising = r.get(target.idStartWith0 - 1).practiseTargetVal;
        return lastPractising + 1;
    }

    /**
     * A blank stored "status 1" value is replaced by "New" and written back, so later reads return
     * it directly.
     */
    public static String getStartingLabel(Context c) {
        String aNew = PrefsStore.getString(c, "status 1", "New");
        if (aNew.trim().isEmpty()) {
            aNew = "New";
            PrefsStore.setString(c, "status 1", aNew);
        }
        return aNew;
    }

    /**
     * Compares against the formatted label, trimmed and case-insensitive, and returns the first
     * match in index order or null. The label argument must be non-null.
     */
    public static Target getTargetByLabel(Context c, String label) {
        for (Target v : getTargets(c)) {
            if (v.getTargetFinishLabel().trim().equalsIgnoreCase(label.trim())) return v;
        }
        return null;
    }

    /**
     * Every call rereads all target preferences and rewrites the index.
     */
    public static ArrayList<Target> getTargets(Context c) {
        return getTargets2(c);
    }

    private static ArrayList<Target> getTargets2(Context c) {
        // A null Context yields an empty list, with no preference access.
        if (c == null) return new ArrayList<>();
        ArrayList<Target> result = new ArrayList<>();
        String key = PrefsStore.getString(c, PREF_KEY_KEY, "");
        ArrayList<String> arr = ArrayUtils.arrayAsList(ArrayUtils.safelySplitStringToArray(key, CONNECTOR));
        ArrayList<String> newKeys = new ArrayList<>();
        for (String k2 : arr) {
            // Null entries and the literal "null" are skipped, and the rewritten index drops them,
            // so each read prunes such keys.
            if (k2 == null || k2.equals("null")) continue;
            Target target = createInstance(c, k2);
            result.add(target);
            newKeys.add(k2);
        }
        PrefsStore.setString(c, PREF_KEY_KEY, ArrayUtils.safelyCreateStringArray(ArrayUtils.listAsArray(newKeys), CONNECTOR));

        return result;
    }

    /**
     * Each field goes under the target key plus the field name. A null key makes those names start
     * with "null", which getTargets2 skips in the index.
     */
    public static void saveObject(Context c, Target target) {
        if (target == null) return;
        String key = target.key;
        PrefsStore.setInt(c, key + "colorInt", target.getColorInt());
        PrefsStore.setBoolean(c, key + "listeningTargetEnable", target.listeningTargetEnable);
        PrefsStore.setBoolean(c, key + "practiseTargetEnable", target.practiseTargetEnable);
        PrefsStore.setString(c, key + "targetFinishLabel", target.targetFinishLabel);
        PrefsStore.setInt(c, key + "listeningTargetVal", target.listeningTargetVal);
        PrefsStore.setInt(c, key + "practiseTargetVal", target.practiseTargetVal);
        PrefsStore.setInt(c, key + "idStartWith0", target.idStartWith0);
        PrefsStore.setString(c, key + "colorUnFinish", target.colorUnFinish);
        PrefsStore.setString(c, key + "colorFinish", target.colorFinish);
    }

    /**
     * Hands a Target back; used for both the add dialog result and the delete button.
     */
    public static interface TargetReturnListener {
        void actionReturn(Target r);
    }

    /**
     * In-memory form of one target, whose fields saveObject and createInstance map to and from
     * preferences.
     */
    public static class Target {
        public String key;

        private int colorInt;
        /**
         * 0-based position in the list; drives the neighbour bounds, the row number and setColors.
         */
        public int idStartWith0;
        public boolean listeningTargetEnable;
        public boolean practiseTargetEnable;
        public String targetFinishLabel;//null assume No label
        public int listeningTargetVal;
        public int practiseTargetVal;
        public String colorUnFinish;
        public String colorFinish;


        /**
         * Colours are recomputed from idStartWith0 on every call, replacing any loaded value.
         */
        public String getColorFinish() {
            setColors();
            return colorFinish;
        }

        public int getColorInt() {
            return colorInt;
        }

        public String getColorUnFinish() {
            setColors();
            return colorUnFinish;
        }

        public String getTargetFinishLabel() {
            // Turns the CONNECTOR form back into spaces and capitalises only the first letter;
            // null reads as "No label".
            return StringUtils.uppercaseFirstLetterAndLowerTheRest((targetFinishLabel != null) ? targetFinishLabel.replaceAll(CONNECTOR, " ") : "No label");
        }

        public void setColorInt(int colorInt) {
            this.colorInt = colorInt;
        }

        /**
         * Positions 0 to 2 pick their own entries and higher positions fall back to the first
         * entry; a negative idStartWith0 would make the array access throw.
         */
        public void setColors() {
            String[] catchy_colors_1 = {"37C6FF00", "A8f1c40f", "A82db3f1"};
            String[] catchy_colors_2 = {"A8C6FF00", "f1c40f", "2db3f1"};
            colorUnFinish = (idStartWith0 < 3) ? catchy_colors_1[idStartWith0] : catchy_colors_1[0];
            colorFinish = (idStartWith0 < 3) ? catchy_colors_2[idStartWith0] : catchy_colors_2[0];
        }

        public void setTargetFinishLabel(String targetFinishLabel) {
            // Spaces are stored as CONNECTOR, and null or blank input is stored as
            // "No"+CONNECTOR+"label", which the getter shows as "No label".
            this.targetFinishLabel = (targetFinishLabel != null && !targetFinishLabel.trim().isEmpty()) ? targetFinishLabel.replaceAll(" ", CONNECTOR) : "No" + CONNECTOR + "label";
        }
    }
}
