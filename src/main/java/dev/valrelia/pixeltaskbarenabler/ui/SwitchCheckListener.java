/*
 * Passes each checked-state change of a CompoundButton, together with its fragment and
 * SwitchUpdater, to CategorySettingsFragment.onSwitchChanged.
 */
package dev.valrelia.pixeltaskbarenabler.ui;

import android.widget.CompoundButton;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public CategorySettingsFragment fragment;
    public CategorySettingsFragment.SwitchUpdater updater;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        CategorySettingsFragment.onSwitchChanged(this.fragment, this.updater, button, isChecked);
    }
}
