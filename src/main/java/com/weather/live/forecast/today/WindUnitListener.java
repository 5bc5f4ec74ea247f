/*
 * Saves the wind speed unit under "UnitWind" as "ms", "mh" or "kh" for tabs 0, 1 and 2, applying
 * the shared editor after each pick. SettingsActivity maps those strings back to the same tabs
 * when the screen opens.
 */
package com.weather.live.forecast.today;

import android.content.SharedPreferences;

import com.weather.live.forecast.today.common.SwitchMultiButton;

public final class WindUnitListener implements SwitchMultiButton.OnValueChangeListener {

    public final SharedPreferences.Editor prefsEditor;
    public WindUnitListener(SharedPreferences.Editor editor) {
        this.prefsEditor = editor;
    }

    @Override
    public final void onValueChanged(int index) {
        if (index == SettingsActivity.DEFAULT_INDEX) {
            prefsEditor.putString("UnitWind", "ms");
        } else if (index == (SettingsActivity.DEFAULT_INDEX + 1)) {
            prefsEditor.putString("UnitWind", "mh");
        }else if (index == (SettingsActivity.DEFAULT_INDEX + 2)) {
            prefsEditor.putString("UnitWind", "kh");
        }
        prefsEditor.apply();
    }
}
