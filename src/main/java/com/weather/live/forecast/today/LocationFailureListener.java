/*
 * Forwards a failed location request to LocationFetcher.onLocationUnavailable and drops the
 * exception. A failure therefore takes the same path as a null location in
 * LocationSuccessListener.
 */
package com.weather.live.forecast.today;

import com.google.android.gms.tasks.OnFailureListener;

public final class LocationFailureListener implements OnFailureListener {
    public final LocationFetcher locationFetcher;

    public LocationFailureListener(LocationFetcher locationFetcher) {
        this.locationFetcher = locationFetcher;
    }

    @Override
    public final void onFailure(Exception e) {
        locationFetcher.onLocationUnavailable();
    }
}
