/*
 * Robolectric tests for the main screen. Most of them start WeatherStandIn, grant location
 * permissions and plant a last-known GPS fix, then build the activity and poll until the day list
 * has an adapter and the place name is shown, because replies arrive off the main thread. State
 * carries between activities through the "Info" preferences, the files directory and the shadowed
 * connectivity. Tests therefore switch units or go offline by changing those and building a fresh
 * screen. waitFor never fails by itself; the assertions after it report a timeout.
 */
package com.weather.live.forecast.today;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.weather.ui.ForecastItem;
import weatherstub.WeatherStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The device position near London gives London's current weather, then its forecast. */
    @Test
    public void showsWeatherAndForecastForDevicePosition() throws Exception {
        MainActivity activity = startNearLondon().get();

        assertEquals("London, United Kingdom", activity.locationView.getText().toString());
        // The temperature is shown as a bare whole number, possibly negative, with the unit in its
        // own view.
        assertTrue(activity.temperatureView.getText().toString().matches("-?\\d+"));
        assertEquals("°C", activity.temperatureUnitView.getText().toString());
        assertFeelsLikeNearTemperature(activity);
        assertTrue(activity.hourlyList.getAdapter().getItemCount() > 0);
        assertTrue(activity.dailyList.getAdapter().getItemCount() > 0);
        // Loading must also store the current place in preferences, part of the saved state the
        // offline test relies on.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Info", 0).getString("CurrentCity", "").isEmpty());
    }

    /** Offline, the last weather saved is shown again, in the unit chosen since. */
    @Test
    public void showsSavedWeatherOfflineInFahrenheit() throws Exception {
        MainActivity online = startNearLondon().get();
        // The Celsius reading from the online screen is the baseline for the Fahrenheit check
        // below.
        int celsius = Integer.parseInt(online.temperatureView.getText().toString());
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Info", 0).edit().putString("UnitTemp", "F").commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Dropping the active network makes the next screen build from the saved weather.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        assertEquals("London, United Kingdom", offline.locationView.getText().toString());
        assertEquals("°F", offline.temperatureUnitView.getText().toString());
        // Tolerance 1.4: the shown Celsius can be off by up to 0.5, which grows to 0.9 after
        // multiplying by 9/5, plus 0.5 for rounding the Fahrenheit value. For example, 11.5 °C
        // shows as 12 but is 52.7 °F, shown as 53, while the expectation is 12*9/5+32 = 53.6.
        assertEquals(celsius * 9 / 5.0 + 32, Integer.parseInt(offline.temperatureView.getText().toString()), 1.4);
        assertFeelsLikeNearTemperature(offline);
    }

    /** A place found by the search is saved and listed with its current weather. */
    @Test
    public void addsAPlaceFoundBySearch() throws Exception {
        WeatherStandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The query is sent directly, without opening the search view through the menu.
        activity.searchCities("Par");
        ListView suggestions = activity.searchView.suggestionList;
        waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0);
        // Clicking the first suggestion must add the place, fetch its weather and save it. The
        // next wait ends once the list is no longer empty.
        suggestions.performItemClick(null, 0, 0);
        waitFor(() -> !activity.savedLocationList.isEmpty());

        assertEquals("Paris", activity.savedLocationList.get(0).city);
        assertTrue(activity.savedLocationList.get(0).temperature.matches("-?[\\d.]+"));
        // The saved place must also be written to locations.txt in the app's files directory.
        assertTrue(new String(Files.readAllBytes(new File(activity.getFilesDir(), "locations.txt").toPath())).contains("Paris"));
    }

    /** The air-quality panel shows the index of the position on screen, fix after fix. */
    @Test
    public void showsAirQualityOfEachFix() throws Exception {
        MainActivity london = startNearLondon().get();
        waitFor(() -> london.airQualityValueText.getText().length() > 0);
        // Each fix must get its own index: 2 for London, then 3 for the Tokyo fix. A value kept
        // over from the first position would fail here.
        assertEquals("2", london.airQualityValueText.getText().toString());

        MainActivity tokyo = startAt(35.69, 139.69).get();
        waitFor(() -> tokyo.airQualityValueText.getText().length() > 0);
        assertEquals("Tokyo, Japan", tokyo.locationView.getText().toString());
        assertEquals("3", tokyo.airQualityValueText.getText().toString());
    }

    /** Without the location permission the prompt shows, and its OK asks for the permission. */
    @Test
    public void promptsForLocationPermission() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.buttonOk).performClick();
        // 13333 is the request code the prompt's OK must use when asking for the permission; no
        // permission was granted in this test.
        assertEquals(13333, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /** Back closes an open search and stays; a second Back leaves. */
    @Test
    public void backClosesOpenSearchFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Choosing the add menu item opens the search.
        activity.toolbar.getMenu().performIdentifierAction(R.id.add, 0);
        assertTrue(activity.searchView.isSearchOpen);

        activity.onBackPressed();
        assertFalse(activity.searchView.isSearchOpen);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The spoken text becomes the search query and lists the places found. */
    @Test
    public void searchesTheSpokenText() throws Exception {
        WeatherStandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.toolbar.getMenu().performIdentifierAction(R.id.add, 0);
        activity.findViewById(R.id.searchVoice).performClick();
        // The voice button must start an activity for a result, and the test answers it with the
        // spoken list as if recognition had finished.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> spoken = new ArrayList<>(List.of("Tok"));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, spoken));
        // Moving the clock on one second lets delayed main-thread work posted after the result run
        // before the wait.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView suggestions = activity.searchView.suggestionList;
        waitFor(() -> suggestions.getAdapter().getCount() > 0);

        assertTrue(suggestions.getAdapter().getItem(0).toString().startsWith("Tokyo"));
    }

    /** Units changed in Settings reach the hourly strip and the day list on return. */
    @Test
    public void forecastListsTakeUnitsOnReturn() throws Exception {
        ActivityController<MainActivity> controller = startNearLondon();
        MainActivity activity = controller.get();
        RuntimeEnvironment.getApplication().getSharedPreferences("Info", 0).edit().putString("UnitTemp", "F").commit();
        // Pausing and resuming, with the unit switched in between, imitates returning from
        // Settings.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();

        MainActivity.HourlyAdapter.HourlyViewHolder hour = (MainActivity.HourlyAdapter.HourlyViewHolder) activity.hourlyList.findViewHolderForAdapterPosition(0);
        // The first hour row must now end in °F without the activity being rebuilt.
        assertTrue(hour.tempText.getText().toString().endsWith("°F"));
        assertFeelsLikeNearTemperature(activity);
        String dayHigh = dayRow(activity).tempUpText.getText().toString();

        // A fresh London start also reads F from preferences, so the resumed day row must match
        // what a new screen shows.
        assertEquals(dayRow(startNearLondon().get()).tempUpText.getText().toString(), dayHigh);
    }

    /** On a device in another language, the hourly strip still begins with today's hours. */
    @Test
    public void keepsTodaysHoursInAnyLanguage() throws Exception {
        Locale deviceLocale = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        try {
            // The first forecast hour falls on today in London until 21:00 UTC, and in Tokyo before noon UTC.
            boolean evening = LocalTime.now(ZoneOffset.UTC).getHour() >= 20;
            MainActivity activity = (evening ? startAt(35.69, 139.69) : startNearLondon()).get();
            ForecastItem first = ((MainActivity.HourlyAdapter) activity.hourlyList.getAdapter()).hours.get(0);
            long offset = Long.parseLong(first.timezone);
            // Dividing epoch seconds plus the offset by 86400 gives a local day number. With
            // offset 3600, 23:30 UTC becomes 00:30 local and falls on the next day, so now and the
            // first hour must share that number.
            assertEquals((System.currentTimeMillis() / 1000 + offset) / 86400, (Long.parseLong(first.timestamp) + offset) / 86400);
        } finally {
            // The default locale is process-wide, so it is restored even if the assertion fails.
            Locale.setDefault(deviceLocale);
        }
    }

    /** The feels-like temperature is a temperature near the one shown, in the same unit, not the humidity. */
    private static void assertFeelsLikeNearTemperature(MainActivity activity) {
        String feelsLike = activity.feelsLikeView.getText().toString();
        assertTrue(feelsLike.endsWith(activity.temperatureUnitView.getText().toString()));
        int temperature = Integer.parseInt(activity.temperatureView.getText().toString());
        // Everything but digits and minus signs is stripped, so "14°C" reads 14. The result must
        // be within 3 of the shown temperature, which a humidity such as 80 would not be.
        assertEquals(temperature, Integer.parseInt(feelsLike.replaceAll("[^-\\d]", "")), 3);
    }

    private static MainActivity.UpcomingDaysAdapter.UpcomingDayViewHolder dayRow(MainActivity activity) {
        shadowOf(getMainLooper()).idle();
        // The first row's holder is read after an idle, so work queued by a resume has already
        // run.
        return (MainActivity.UpcomingDaysAdapter.UpcomingDayViewHolder) activity.dailyList.findViewHolderForAdapterPosition(0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 20 seconds, idling the main looper and sleeping 50 ms between checks so
        // replies from other threads can land.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static ActivityController<MainActivity> startNearLondon() throws Exception {
        return startAt(51.5, -0.12);
    }

    private static ActivityController<MainActivity> startAt(double latitude, double longitude) throws Exception {
        WeatherStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the fix are set before the activity is built, because setup runs its
        // start-up code at once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Returns once the day list has an adapter and a place name is shown, or after the
        // 20-second limit.
        waitFor(() -> activity.dailyList.getAdapter() != null && !activity.locationView.getText().toString().isEmpty());
        return controller;
    }
}
