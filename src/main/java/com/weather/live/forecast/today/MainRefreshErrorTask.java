/*
 * Handles a failed current-weather request for the main screen: the refresh indicator is stopped
 * and the somethingWentWrong toast is shown, with any exception these calls throw printed instead
 * of passed on.
 */
package com.weather.live.forecast.today;

import app.weather.ui.WeatherUtils;

public final class MainRefreshErrorTask implements Runnable {
    public final MainActivity.CurrentWeatherCallback owner;
    public MainRefreshErrorTask(MainActivity.CurrentWeatherCallback callback) { owner = callback; }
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
