/*
 * Does the same as the current-weather error task, but for the air quality callback: it turns the
 * refresh indicator off, shows the somethingWentWrong toast and prints, rather than rethrows, any
 * exception from these calls.
 */
package com.weather.live.forecast.today;

import app.weather.ui.WeatherUtils;

public final class MainRefreshFailureTask implements Runnable {
    public final MainActivity.AirQualityCallback owner;
    public MainRefreshFailureTask(MainActivity.AirQualityCallback callback) { owner = callback; }
    @Override
    public final void run() {
        MainActivity activity = owner.activity;
        try {
            activity.refreshLayout.setRefreshing(false);
            WeatherUtils.showToast(activity, activity.getString(R.string.somethingWentWrong));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
