/*
 * Records the clock format from the time switch as "12" for tab 0 or "24" for tab 1 under
 * "TimeFormat", applying the shared editor after each change.
 */
package com.weather.live.forecast.today;

import android.content.SharedPreferences;

import com.weather.live.forecast.today.common.SwitchMultiButton;

public final class TimeFormatListener implements SwitchMultiButton.OnValueChangeListener {

    public final SharedPreferences.Editor prefsEditor;

    public TimeFormatListener(SharedPreferences.Editor editor) {
        this.prefsEditor = editor;
    }

    @Override
    public final void onValueChanged(int index) {
        if (index == SettingsActivity.DEFAULT_INDEX) {
            prefsEditor.putString("TimeFormat", "12");
        } else if (index == (SettingsActivity.DEFAULT_INDEX + 1)) {
            prefsEditor.putString("TimeFormat", "24");
        }
        prefsEditor.apply();
    }
}
