/*
 * Robolectric tests for the coming-days screen. Each test places the device with a granted GPS
 * fix, starts WeatherStandIn, then polls the main looper until data appears. The first test checks
 * that day 0's row shows the rounded highest of day 0's hours and that no hour is listed twice.
 * The second checks that feels-like is a temperature close to the air's: online in °C, after a
 * resume in °F, and offline.
 */
package com.weather.live.forecast.today;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import weatherstub.WeatherStandIn;

@RunWith(RobolectricTestRunner.class)
public class UpComingDayActivityTest {

    /** The coming days for the device position, each row with the high of its own hours, each hour once. */
    @Test
    public void showsComingDaysWithTheirHours() throws Exception {
        placeDeviceAt(48.85, 2.35);

        UpComingDayActivity activity = Robolectric.buildActivity(UpComingDayActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end && activity.daysList.getChildCount() == 0) {
            shadowOf(getMainLooper()).idle();
            // The list is measured and laid out by hand on each pass, so its rows are created as
            // views and getChildCount can become non-zero.
            activity.daysList.measure(0, 0);
            activity.daysList.layout(0, 0, 1000, 2000);
            Thread.sleep(50);
        }

        assertFalse(activity.day0Forecasts.isEmpty());
        int high = Integer.MIN_VALUE;
        java.util.Set<String> hours = new java.util.HashSet<>();
        for (app.weather.ui.ForecastItem item : activity.day0Forecasts) {
            // Temperatures arrive as decimal text and are rounded to match the row: 21.5 and 20.4
            // give a high of 22.
            high = Math.max(high, (int) Math.round(Double.parseDouble(item.temperature)));
            hours.add(item.timestamp);
        }
        // Putting timestamps in a set drops duplicates, so equal sizes mean each hour appears
        // once.
        assertEquals(activity.day0Forecasts.size(), hours.size());
        TextView firstHigh = activity.daysList.getChildAt(0).findViewById(R.id.tvTempUp);
        assertEquals(high + "°C", firstHigh.getText().toString());
    }

    /** Feels like is a temperature near the air's (Cairo: about 28 °C at 34 %), not the humidity read as °F: online, on resume in °F, offline. */
    @Test
    public void feelsLikeIsATemperatureNotTheHumidity() throws Exception {
        Application app = placeDeviceAt(30.06, 31.25);

        ActivityController<UpComingDayActivity> controller = Robolectric.buildActivity(UpComingDayActivity.class).setup();
        UpComingDayActivity activity = controller.get();
        long end = System.currentTimeMillis() + 20_000;
        // Waits on humidityValue, which fills once the current weather is in; feels-like is read
        // only after that.
        while (System.currentTimeMillis() < end && activity.humidityValue.isEmpty()) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFeelsNearTemperature(activity, "°C");

        app.getSharedPreferences("Info", 0).edit().putString("UnitTemp", "F").commit();
        // A pause and resume must redraw the value in °F on the same activity.
        controller.pause().resume();
        assertFeelsNearTemperature(activity, "°F");

        // The unit goes back to C before going offline, so the saved data is expected in °C.
        app.getSharedPreferences("Info", 0).edit().putString("UnitTemp", "C").commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UpComingDayActivity offline = Robolectric.buildActivity(UpComingDayActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertFeelsNearTemperature(offline, "°C");
    }

    /** Starts the weather stand-in and puts the device, with its location permissions, at the given position. */
    private static Application placeDeviceAt(double latitude, double longitude) throws Exception {
        WeatherStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Only the last-known GPS fix is set here; each test builds the activity afterwards.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return app;
    }

    private static void assertFeelsNearTemperature(UpComingDayActivity activity, String unit) {
        String feels = activity.feelsLikeText.getText().toString();
        assertTrue(feels, feels.endsWith(unit));
        int feelsLike = Integer.parseInt(feels.replaceAll("[^-0-9]", ""));
        int temperature = Integer.parseInt(activity.temperatureText.getText().toString());
        // Both messages carry the two values, so a failure shows which pair differed by more than
        // 3.
        assertTrue(feels + " at " + temperature + unit, Math.abs(feelsLike - temperature) <= 3);
    }
}
