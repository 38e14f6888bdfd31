package app.sentence.learning.core.callback;

import app.sentence.ui.SettingsFragment;

/**
 * Callback run when a settings row is tapped.
 */
@FunctionalInterface
public interface ItemClickListener {
    /**
     * Receives the SettingItem of the tapped row.
     */
    void onItemClick(SettingsFragment.SettingItem settingItem);
}
