/*
 * Robolectric test that the unit tabs in Settings write to the "Info" preferences, and that a new
 * Settings screen marks the saved tabs as selected.
 */
package com.weather.live.forecast.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** A tapped unit tab is saved for the other screens, and the screen opens on the saved tab. */
    @Test
    public void savesTheChosenUnitsAndShowsThemAgain() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Child 1 of the temperature switch must save "F", and child 2 of the pressure switch must
        // save "inhg"; the indexes follow the tab order in the layout.
        settings.temperatureSwitch.getChildAt(1).performClick();
        settings.pressureSwitch.getChildAt(2).performClick();
        SharedPreferences info = settings.getSharedPreferences("Info", 0);
        assertEquals("F", info.getString("UnitTemp", ""));
        assertEquals("inhg", info.getString("PressureUnit", ""));

        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(reopened.temperatureSwitch.getChildAt(1).isSelected());
        assertTrue(reopened.pressureSwitch.getChildAt(2).isSelected());
    }
}
