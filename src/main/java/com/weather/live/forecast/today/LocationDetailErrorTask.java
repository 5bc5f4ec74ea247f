/*
 * Reports a failed detail-screen forecast request: the pull-to-refresh indicator is stopped and
 * the somethingWentWrong toast is shown, with any exception from these calls printed rather than
 * thrown.
 */
package com.weather.live.forecast.today;

import app.weather.ui.WeatherUtils;

public final class LocationDetailErrorTask implements Runnable {
    public final LocationDetailActivity.ForecastCallback owner;
    public LocationDetailErrorTask(LocationDetailActivity.ForecastCallback forecastCallback) { owner = forecastCallback; }
    @Override
    public final void run() {
        LocationDetailActivity activity = owner.activity;
        try {
            activity.swipeRefresh.setRefreshing(false);
            WeatherUtils.showToast(activity, activity.getString(R.string.somethingWentWrong));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
