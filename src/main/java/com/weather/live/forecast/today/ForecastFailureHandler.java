/*
 * When run, reads the activity from the owning ForecastCallback and passes the somethingWentWrong
 * string to WeatherUtils.showToast. It does nothing else, so loading indicators are left to other
 * code.
 */
package com.weather.live.forecast.today;

import app.weather.ui.WeatherUtils;

/**
 * Shows the generic error toast when the current-weather request of UpComingDayActivity fails.
 */
public final class ForecastFailureHandler implements Runnable {
    public final UpComingDayActivity.ForecastCallback owner;

    public ForecastFailureHandler(UpComingDayActivity.ForecastCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {
        UpComingDayActivity activity = owner.activity;
        WeatherUtils.showToast(activity, activity.getString(R.string.somethingWentWrong));
    }
}
