/*
 * Shows the generic "something went wrong" toast for a failed forecast request, using the activity
 * held by the callback that created it.
 */
package com.weather.live.forecast.today;

import app.weather.ui.WeatherUtils;

/**
 * Shows the generic error toast when the forecast request of UpComingDayActivity fails.
 */
public final class LocationsFailureHandler implements Runnable {
    public final UpComingDayActivity.ForecastCallback2 owner;

    public LocationsFailureHandler(UpComingDayActivity.ForecastCallback2 callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {
        // The activity is read from the callback at run time, so the toast appears on whatever
        // activity the callback holds when this runnable is executed.
        UpComingDayActivity activity = owner.activity;
        WeatherUtils.showToast(activity, activity.getString(R.string.somethingWentWrong));
    }
}
