/*
 * Maps the tab picked on the date switch to a date pattern string stored under the "date" key.
 * SettingsActivity matches the same three strings when it reselects the tab, so the two mappings
 * must stay in step.
 */
package com.weather.live.forecast.today;

import android.content.SharedPreferences;

import com.weather.live.forecast.today.common.SwitchMultiButton;

public final class DateFormatListener implements SwitchMultiButton.OnValueChangeListener {

    public final SharedPreferences.Editor prefsEditor;

    public DateFormatListener(SharedPreferences.Editor editor) {
        this.prefsEditor = editor;
    }

    @Override
    public final void onValueChanged(int index) {
        // With DEFAULT_INDEX at 0, tab 2 stores "yyy/mm/dd", while an index above 2 writes
        // nothing.
        if (index == SettingsActivity.DEFAULT_INDEX) {
            prefsEditor.putString("date", "dd/mm/yyy");
        } else if (index == (SettingsActivity.DEFAULT_INDEX + 1)) {
            prefsEditor.putString("date", "mm/dd/yyy");

        } else if (index == (SettingsActivity.DEFAULT_INDEX + 2)) {
            prefsEditor.putString("date", "yyy/mm/dd");

        }
        prefsEditor.apply();
    }
}
