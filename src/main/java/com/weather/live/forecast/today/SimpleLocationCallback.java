/*
 * Reacts to a location result for the main screen, with no exception handling around its loads. A
 * fix stores the coordinates as strings in MainActivity's static fields, starts the air quality
 * load, turns the refresh indicator on and loads weather with true. Without a fix, a denied
 * coarse-location permission shows the grant toast; otherwise weather reloads with false for a
 * saved CurrentCity.
 */
package com.weather.live.forecast.today;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.core.content.ContextCompat;

import app.weather.ui.WeatherUtils;

public final class SimpleLocationCallback implements LocationFetcher.Listener {
    public final MainActivity mainActivity;
    public SimpleLocationCallback(MainActivity mainActivity) { this.mainActivity = mainActivity; }

    @Override
    public final void onLocationReceived(Location location) {
        MainActivity.latitude = String.valueOf(location.getLatitude());
        MainActivity.longitude = String.valueOf(location.getLongitude());
        mainActivity.loadAirQuality();
        mainActivity.refreshLayout.setRefreshing(true);
        mainActivity.loadWeather(true);
    }

    @Override
    @SuppressLint("InvalidPermissionCheck")
    public final void onLocationUnavailable() {
        MainActivity activity = mainActivity;
        // Only this branch loads saved locations.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_DENIED) {
            // The refresh indicator is left as it is on this path.
            WeatherUtils.showToast(activity, activity.getString(R.string.grantLocationPermission));
            mainActivity.loadSavedLocations(false, "", "", "", "");
        } else {
            SharedPreferences prefs = activity.getSharedPreferences("Info", Context.MODE_PRIVATE);
            // An empty or missing CurrentCity returns without loading anything.
            if (prefs.getString("CurrentCity", "").equalsIgnoreCase("")) return;
            activity.loadWeather(false);
        }
    }
}
