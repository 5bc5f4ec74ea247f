// Stands in for the Feature constants of play-services-location that name the last-location calls a
// Play services location service supports.
package features;

import com.google.android.gms.common.Feature;

public final class LocationFeatureFlags {
    public static final Feature lastLocationReceiverFeature = new Feature("last_location_with_receiver", 1L);
    public static final Feature lastLocationCallbackFeature = new Feature("last_location_with_callback", 1L);
}
