/*
 * Dialog click listener that keeps the activity it was given and, on a click, asks that activity
 * to start the system location-settings screen for a result.
 */
package weatherdata;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.weather.live.forecast.today.MainActivity;

/**
 * "Yes" of the GPS dialog: opens the location settings; coming back arrives as request 101, which
 * checks GPS again.
 */
public final class GpsSettingsClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public GpsSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is not read, so any button this listener is set on opens settings.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 101);
    }
}
