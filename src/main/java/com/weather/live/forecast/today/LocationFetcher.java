package com.weather.live.forecast.today;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationServices;

/**
 * One location fix, started by the constructor: the last known position from Play services goes
 * to the listener, or the listener hears that no position is available (no permission, no fix, or
 * a failure).
 */
public final class LocationFetcher {
    public final LocationPermissionListener listener;

    public interface LocationPermissionListener {
        void onLocationReceived(Location location);

        void onLocationUnavailable();
    }

    public LocationFetcher(Context context, LocationPermissionListener listener) {
        this.listener = listener;
        LocationServices.getFusedLocationProviderClient(context).getLastLocation()
                .addOnSuccessListener(new LocationSuccessListener(this))
                .addOnFailureListener(new LocationFailureListener(this));
    }

    public void onLocationUnavailable() {
        listener.onLocationUnavailable();
    }
}
