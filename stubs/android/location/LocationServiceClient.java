// Stands in for the Play services location client (internal class of play-services-location):
// the features its service offers and the service itself.
package location;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;

public abstract class LocationServiceClient implements Api.AnyClient {
    public abstract boolean hasFeature(Feature feature);

    public abstract Object getService();
}
