// Stands in for com.google.android.gms.internal.location.zzee of play-services-location: the
// receiver of a location call, of a given kind, that hands results to its callback.
package com.google.android.gms.internal.location;

public final class zzee {
    public zzee(int type, Object listener, Object callback, Object pendingIntent, Object tag) {
    }
}
