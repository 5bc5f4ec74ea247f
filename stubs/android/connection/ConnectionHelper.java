// Stands in for one of the ad SDKs' helper classes merged into ads.AppHelper by R8; its callback
// interface compares two int values.
package connection;

public final class ConnectionHelper {
    public interface ServiceConnectionCallbacks {
        boolean isSameValue(int a, int b);
    }
}
