// Stands in for com.google.android.gms.location.LastLocationRequest of play-services-location: the
// oldest age of location wanted, its granularity, whether to bypass settings, and the impersonation.
package com.google.android.gms.location;

public final class LastLocationRequest {
    /**
     * Keeps no arguments, unlike the library's class, which returns them.
     */
    public LastLocationRequest(long maxUpdateAgeMillis, int granularity, boolean bypass, Object impersonation) {
    }
}
