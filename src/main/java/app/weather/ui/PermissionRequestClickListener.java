/*
 * Click listener for a location prompt dialog: it closes the dialog and asks the system for fine
 * location permission on behalf of the main activity.
 */
package app.weather.ui;

import android.app.Dialog;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.weather.live.forecast.today.MainActivity;

public final class PermissionRequestClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public final Dialog dialog;

    public PermissionRequestClickListener(MainActivity mainActivity, Dialog dialog) {
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        activity.getClass();
        dialog.dismiss();
        // The activity receives the outcome in its permission-result callback, tagged with request
        // code 13333.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 13333);
        dialog.dismiss();
    }
}
