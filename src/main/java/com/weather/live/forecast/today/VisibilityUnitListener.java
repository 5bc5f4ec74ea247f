/*
 * Saves "m" for tab 0 or "km" for tab 1 under "VisibilityUnit" and applies at once.
 * SettingsActivity restores the switch by matching these same two strings, so a change to one
 * string must be made in both places.
 */
package com.weather.live.forecast.today;

import android.content.SharedPreferences;

import com.weather.live.forecast.today.common.SwitchMultiButton;

public final class VisibilityUnitListener implements SwitchMultiButton.OnValueChangeListener {

    public final SharedPreferences.Editor prefsEditor;

    public VisibilityUnitListener(SharedPreferences.Editor editor) {
        this.prefsEditor = editor;
    }

    @Override
    public final void onValueChanged(int index) {
        if (index == SettingsActivity.DEFAULT_INDEX) {
            prefsEditor.putString("VisibilityUnit", "m");
        } else if (index == (SettingsActivity.DEFAULT_INDEX + 1)) {
            prefsEditor.putString("VisibilityUnit", "km");
        }

        prefsEditor.apply();
    }
}
