/*
 * Asks the fused location provider for its last known location on each fetchLocation call,
 * including the one made by the constructor. LocationSuccessListener and LocationFailureListener
 * each receive this fetcher and handle the outcome. The public onLocationUnavailable only forwards
 * to the listener. The context is held through a WeakReference, so the fetcher does not keep an
 * activity alive.
 */
package com.weather.live.forecast.today;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationServices;

import java.lang.ref.WeakReference;

/**
 * One location fix, started by the constructor: the last known position from Play services goes
 * to the listener, or the listener hears that no position is available (no permission, no fix, or
 * a failure).
 */
public final class LocationFetcher {
    public final Listener listener;
    public final WeakReference<Context> activityRef;

    public interface Listener {
        void onLocationReceived(Location location);

        void onLocationUnavailable();
    }

    public LocationFetcher(Context context, Listener listener) {
        this.listener = listener;
        this.activityRef = new WeakReference<>(context);
        fetchLocation();
    }

    /** Asks again, e.g. once the permission or the location setting has been granted. */
    public void fetchLocation() {
        LocationServices.getFusedLocationProviderClient(activityRef.get()).getLastLocation()
                .addOnSuccessListener(new LocationSuccessListener(this))
                .addOnFailureListener(new LocationFailureListener(this));
    }

    public void onLocationUnavailable() {
        listener.onLocationUnavailable();
    }
}
