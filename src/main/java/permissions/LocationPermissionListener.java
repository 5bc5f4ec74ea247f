/*
 * Implemented by screens that can show the location permission dialog.
 */
package permissions;

/**
 * A screen that can ask the user for the location permission.
 */
public interface LocationPermissionListener {
    void showLocationPermissionDialog();
}
