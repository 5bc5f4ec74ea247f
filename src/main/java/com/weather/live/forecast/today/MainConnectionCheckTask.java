/*
 * Checks for a network connection when run. With none, it shows the no_internet toast; otherwise
 * it starts the activity's city search with the query captured at construction.
 */
package com.weather.live.forecast.today;

import app.weather.ui.WeatherUtils;

public final class MainConnectionCheckTask implements Runnable {
    public final MainActivity.SearchQueryListener owner;
    public final String city;

    public MainConnectionCheckTask(MainActivity.SearchQueryListener listener, String cityQuery) {
        owner = listener;
        city = cityQuery;
    }

    @Override
    public final void run() {
        MainActivity activity = owner.activity;
        if (!WeatherUtils.isNetworkAvailable(activity)) {
            WeatherUtils.showToast(activity, activity.getString(R.string.no_internet));
        } else {
            activity.searchCities(city);
        }
    }
}
