/*
 * Runnable that cancels the detail activity's progress dialog, so the cancel can be scheduled
 * instead of called directly.
 */
package app.weather.ui;

import com.weather.live.forecast.today.LocationDetailActivity;

public final class CancelLoadingRunnable implements Runnable {
    public final LocationDetailActivity activity;

    public CancelLoadingRunnable(LocationDetailActivity detailActivity) {
        activity = detailActivity;
    }

    @Override
    public final void run() {
        activity.progressDialog.cancel();
    }
}
