/*
 * Listener used after the permission result. It differs from LocationCallback in that every path
 * that loads weather then also loads the saved locations. A received position goes into
 * UpComingDayActivity's static latitude and longitude before loadWeather(true). With no position
 * and coarse permission denied, the grantLocationPermission toast shows and saved locations load.
 * With permission granted, a non-empty "CurrentCity" leads to loadWeather(false) and then saved
 * locations, while an empty one loads nothing.
 */
package com.weather.live.forecast.today;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import app.weather.ui.WeatherUtils;

/**
 * The location lookup of UpComingDayActivity after the location permission comes back: a fix
 * loads its weather and then the saved locations; without one, what loads depends on whether
 * coarse location is granted.
 */
public final class LocationPermissionCallback implements LocationFetcher.Listener {
    public final UpComingDayActivity activity;

    public LocationPermissionCallback(UpComingDayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationReceived(Location location) {
        UpComingDayActivity.latitude = String.valueOf(location.getLatitude());
        UpComingDayActivity.longitude = String.valueOf(location.getLongitude());
        activity.loadWeather(true);
        activity.loadSavedLocations(false, "", "", "", "");
    }

    @Override
    @SuppressLint("InvalidPermissionCheck")
    public final void onLocationUnavailable() {
        if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_DENIED) {
            WeatherUtils.showToast(activity, activity.getString(R.string.grantLocationPermission));
            activity.loadSavedLocations(false, "", "", "", "");
        } else if (!activity.getSharedPreferences("Info", Context.MODE_PRIVATE).getString("CurrentCity", "").equalsIgnoreCase("")) {
            activity.loadWeather(false);
            activity.loadSavedLocations(false, "", "", "", "");
        }
    }
}
