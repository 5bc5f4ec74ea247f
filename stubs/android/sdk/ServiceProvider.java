// Stands in for com.google.android.gms.common.api.internal.RemoteCall of Play services: a call
// made on a connected client, completing a task.
package sdk;

import android.os.RemoteException;

import api.GmsApi;

public interface ServiceProvider {
    void getLastLocation(GmsApi.GmsClient client, Object taskCompletionSource) throws RemoteException;
}
