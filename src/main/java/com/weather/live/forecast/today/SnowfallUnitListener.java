/*
 * Saves the snowfall unit under "UnitSnowfall" as "mm", "cm", "in" or "ft" for tabs 0 to 3,
 * applying through the editor shared by the settings switches. SettingsActivity reselects the tab
 * by matching these same four strings.
 */
package com.weather.live.forecast.today;

import android.content.SharedPreferences;

import com.weather.live.forecast.today.common.SwitchMultiButton;

public final class SnowfallUnitListener implements SwitchMultiButton.OnValueChangeListener {

    public final SharedPreferences.Editor prefsEditor;

    public SnowfallUnitListener(SharedPreferences.Editor editor) {
        this.prefsEditor = editor;
    }

    @Override
    public final void onValueChanged(int index) {
        // An index above 3 leaves the stored unit as it was.
        if (index == SettingsActivity.DEFAULT_INDEX) {
            prefsEditor.putString("UnitSnowfall", "mm");
        } else if (index == (SettingsActivity.DEFAULT_INDEX + 1)) {
            prefsEditor.putString("UnitSnowfall", "cm");
        } else if (index == (SettingsActivity.DEFAULT_INDEX + 2)) {
            prefsEditor.putString("UnitSnowfall", "in");
        } else if (index == (SettingsActivity.DEFAULT_INDEX + 3)) {
            prefsEditor.putString("UnitSnowfall", "ft");
        }
        prefsEditor.apply();
    }
}
