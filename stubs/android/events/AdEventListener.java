// Stands in for the flag supplier interface of Play services measurement (Firebase Analytics),
// merged into ads.AppHelper by R8.
package events;

public interface AdEventListener {
    Object getConfig();
}
