// Stands in for IGoogleLocationManagerService of play-services-location: the last-location calls
// of the Play services location service.
package location;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzee;
import com.google.android.gms.location.LastLocationRequest;

public interface LocationService {
    void getLastLocationWithReceiver(LastLocationRequest request, zzee receiver) throws RemoteException;

    void getLastLocationWithCallback(LastLocationRequest request, LastLocationCallback callback) throws RemoteException;

    Location getLastLocation() throws RemoteException;
}
