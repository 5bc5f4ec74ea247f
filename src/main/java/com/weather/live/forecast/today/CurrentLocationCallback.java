/*
 * Handles the two outcomes of a location request for the main screen. A fix is written as strings
 * into MainActivity's static latitude and longitude fields. The air quality load, the refresh
 * indicator, a weather load with true and loadSavedLocations then follow in that order. Without a
 * fix, the coarse-location permission decides between reloading weather for a saved city and
 * showing a permission prompt while still loading saved locations. Each weather or saved-location
 * call is wrapped so that a NullPointerException is printed and replaced by a plain
 * RuntimeException that does not carry the original as its cause.
 */
package com.weather.live.forecast.today;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.core.content.ContextCompat;

import app.weather.ui.WeatherUtils;

public final class CurrentLocationCallback implements LocationFetcher.Listener {
    public final MainActivity mainActivity;
    public CurrentLocationCallback(MainActivity mainActivity) { this.mainActivity = mainActivity; }

    @Override
    public final void onLocationReceived(Location location) {
        MainActivity.latitude = String.valueOf(location.getLatitude());
        MainActivity.longitude = String.valueOf(location.getLongitude());
        mainActivity.loadAirQuality();
        mainActivity.refreshLayout.setRefreshing(true);
        try {
            mainActivity.loadWeather(true);
            mainActivity.loadSavedLocations(false, "", "", "", "");
        } catch (NullPointerException e) {
            mainActivity.refreshLayout.setRefreshing(false);
            e.printStackTrace();
            throw new RuntimeException("This is a crash");
        }
    }

    @Override
    @SuppressLint("InvalidPermissionCheck")
    public final void onLocationUnavailable() {
        MainActivity activity = mainActivity;
        // Any result other than denied means coarse location is
        // granted.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_DENIED) {
            SharedPreferences prefs = activity.getSharedPreferences("Info", Context.MODE_PRIVATE);
            // A missing or empty CurrentCity returns here, so nothing loads and the refresh
            // indicator keeps whatever state it had.
            if (prefs.getString("CurrentCity", "").equalsIgnoreCase("")) return;
            try {
                activity.loadWeather(false);
                mainActivity.loadSavedLocations(false, "", "", "", "");
            } catch (NullPointerException exception) {
                exception.printStackTrace();
                throw new RuntimeException("This is a crash");
            }
        } else {
            WeatherUtils.showToast(activity, activity.getString(R.string.grantLocationPermission));
            activity.refreshLayout.setRefreshing(false);
            try {
                mainActivity.loadSavedLocations(false, "", "", "", "");
            } catch (NullPointerException exception) {
                exception.printStackTrace();
                throw new RuntimeException("This is a crash");
            }
        }
    }
}
