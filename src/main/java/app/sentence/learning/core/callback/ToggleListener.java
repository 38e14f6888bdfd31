package app.sentence.learning.core.callback;

import android.widget.CompoundButton;

import app.sentence.ui.SettingsFragment;

/**
 * Callback run when the switch of a settings row is toggled.
 */
@FunctionalInterface
public interface ToggleListener {
    /**
     * isChecked is the new state of buttonView, the switch that changed.
     */
    void onToggle(SettingsFragment.SettingItem settingItem, CompoundButton buttonView, boolean isChecked);
}
