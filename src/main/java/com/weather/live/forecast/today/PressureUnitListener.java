/*
 * Stores the pressure unit chosen on the settings switch under "PressureUnit", one string per tab
 * from 0 to 6, and applies it at once through the editor shared with the other unit listeners. The
 * order hpa, mbar, inhg, psi, bar, cmhg, mmhg must match the tab order SettingsActivity uses when
 * it restores the switch.
 */
package com.weather.live.forecast.today;

import android.content.SharedPreferences;

import com.weather.live.forecast.today.common.SwitchMultiButton;

public final class PressureUnitListener implements SwitchMultiButton.OnValueChangeListener {

    public final SharedPreferences.Editor prefsEditor;

    public PressureUnitListener(SharedPreferences.Editor editor) {
        this.prefsEditor = editor;
    }

    @Override
    public final void onValueChanged(int index) {
        // Example: tab 3 is DEFAULT_INDEX + 3 and stores "psi", while an index of 7 or more stores
        // nothing.
        if (index == SettingsActivity.DEFAULT_INDEX) {
            prefsEditor.putString("PressureUnit", "hpa");
        } else if (index == (SettingsActivity.DEFAULT_INDEX + 1)) {
            prefsEditor.putString("PressureUnit", "mbar");
        } else if (index == (SettingsActivity.DEFAULT_INDEX + 2)) {
            prefsEditor.putString("PressureUnit", "inhg");
        } else if (index == (SettingsActivity.DEFAULT_INDEX + 3)) {
            prefsEditor.putString("PressureUnit", "psi");
        } else if (index == (SettingsActivity.DEFAULT_INDEX + 4)) {
            prefsEditor.putString("PressureUnit", "bar");
        } else if (index == (SettingsActivity.DEFAULT_INDEX + 5)) {
            prefsEditor.putString("PressureUnit", "cmhg");
        } else if (index == (SettingsActivity.DEFAULT_INDEX + 6)) {
            prefsEditor.putString("PressureUnit", "mmhg");
        }
        prefsEditor.apply();
    }
}
