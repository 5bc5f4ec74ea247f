/*
 * Passes a non-null Location to the fetcher's listener through onLocationReceived. A successful
 * task can still carry null, and that case goes to onLocationUnavailable, the same as
 * LocationFailureListener.
 */
package com.weather.live.forecast.today;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

public final class LocationSuccessListener implements OnSuccessListener<Location> {
    public final LocationFetcher locationFetcher;

    public LocationSuccessListener(LocationFetcher locationFetcher) {
        this.locationFetcher = locationFetcher;
    }

    @Override
    public final void onSuccess(Location location) {
        if (location != null) {
            locationFetcher.listener.onLocationReceived(location);
        } else {
            locationFetcher.onLocationUnavailable();
        }
    }
}
