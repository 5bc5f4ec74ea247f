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
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import weatherstub.WeatherStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Job M1: the device position near London gives London's current weather, then its forecast. */
    @Test
    public void showsWeatherAndForecastForDevicePosition() throws Exception {
        MainActivity activity = startNearLondon();

        assertEquals("London, United Kingdom", activity.locationView.getText().toString());
        assertTrue(activity.temperatureView.getText().toString().matches("-?\\d+"));
        assertEquals("°C", activity.temperatureUnitView.getText().toString());
        assertTrue(activity.hourlyList.getAdapter().getItemCount() > 0);
        assertTrue(activity.dailyList.getAdapter().getItemCount() > 0);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Info", 0).getString("CurrentCity", "").isEmpty());
    }

    /** Offline, the last weather saved is shown again, in the unit chosen since. */
    @Test
    public void showsSavedWeatherOfflineInFahrenheit() throws Exception {
        MainActivity online = startNearLondon();
        int celsius = Integer.parseInt(online.temperatureView.getText().toString());
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Info", 0).edit().putString("UnitTemp", "F").commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        assertEquals("London, United Kingdom", offline.locationView.getText().toString());
        assertEquals("°F", offline.temperatureUnitView.getText().toString());
        assertEquals(celsius * 9 / 5.0 + 32, Integer.parseInt(offline.temperatureView.getText().toString()), 1.0);
    }

    /** A place found by the search is saved and listed with its current weather. */
    @Test
    public void addsAPlaceFoundBySearch() throws Exception {
        WeatherStandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.searchCities("Par");
        ListView suggestions = activity.searchView.loadingOverlay;
        waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0);
        suggestions.performItemClick(null, 0, 0);
        waitFor(() -> !activity.savedLocationList.isEmpty());

        assertEquals("Paris", activity.savedLocationList.get(0).city);
        assertTrue(activity.savedLocationList.get(0).temperature.matches("-?[\\d.]+"));
        assertTrue(new String(Files.readAllBytes(new File(activity.getFilesDir(), "locations.txt").toPath())).contains("Paris"));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static MainActivity startNearLondon() throws Exception {
        WeatherStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.dailyList.getAdapter() != null && !activity.locationView.getText().toString().isEmpty());
        return activity;
    }
}
