/*
 * Writes "mm" for tab 0 or "in" for tab 1 under the "rain" key and applies the shared editor.
 * SettingsActivity maps these same strings back to those tabs.
 */
package com.weather.live.forecast.today;

import android.content.SharedPreferences;

import com.weather.live.forecast.today.common.SwitchMultiButton;

public final class RainUnitListener implements SwitchMultiButton.OnValueChangeListener {

    public final SharedPreferences.Editor prefsEditor;

    public RainUnitListener(SharedPreferences.Editor editor) {
        this.prefsEditor = editor;
    }

    @Override
    public final void onValueChanged(int index) {
        if (index == SettingsActivity.DEFAULT_INDEX) {
            prefsEditor.putString("rain", "mm");
        } else if (index == (SettingsActivity.DEFAULT_INDEX + 1)) {
            prefsEditor.putString("rain", "in");
        }
        prefsEditor.apply();
    }
}
