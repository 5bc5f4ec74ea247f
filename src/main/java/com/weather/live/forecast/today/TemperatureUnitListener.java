/*
 * Stores "C" for tab 0 or "F" for tab 1 under "UnitTemp" and applies the shared editor at once.
 * Any other index stores nothing but still calls apply.
 */
package com.weather.live.forecast.today;

import android.content.SharedPreferences;

import com.weather.live.forecast.today.common.SwitchMultiButton;

public final class TemperatureUnitListener implements SwitchMultiButton.OnValueChangeListener {

    public final SharedPreferences.Editor prefsEditor;
    public TemperatureUnitListener(SharedPreferences.Editor editor) {
        this.prefsEditor = editor;
    }

    @Override
    public final void onValueChanged(int index) {
        if (index == SettingsActivity.DEFAULT_INDEX) {
            prefsEditor.putString("UnitTemp", "C");
        } else if (index == (SettingsActivity.DEFAULT_INDEX + 1)) {
            prefsEditor.putString("UnitTemp", "F");
        }
        prefsEditor.apply();
    }
}
