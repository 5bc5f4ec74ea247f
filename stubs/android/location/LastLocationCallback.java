// Stands in for the status callback of play-services-location that completes a getLastLocation
// task.
package location;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class LastLocationCallback {
    public LastLocationCallback(TaskCompletionSource taskCompletionSource) {
    }
}
