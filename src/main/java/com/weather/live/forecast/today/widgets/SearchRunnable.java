/*
 * Starts the widget city search for a stored query through the owning listener's activity, but
 * only after a network check passes.
 */
package com.weather.live.forecast.today.widgets;

import com.weather.live.forecast.today.R;

import app.weather.ui.WeatherUtils;

public final class SearchRunnable implements Runnable {
    public final WidgetConfigActivity.SearchQueryListener owner;
    public final String query;

    public SearchRunnable(WidgetConfigActivity.SearchQueryListener searchQueryListener, String query) {
        this.owner = searchQueryListener;
        this.query = query;
    }

    @Override
    public final void run() {
        WidgetConfigActivity activity = this.owner.activity;
        // Without a network only a toast is shown, and searchCityAsync is not called.
        if (!WeatherUtils.isNetworkAvailable(activity)) {
            WeatherUtils.showToast(activity, activity.getString(R.string.no_internet));
        } else {
            // No trimming or empty check happens here, so an empty query reaches searchCityAsync
            // as is.
            activity.searchCityAsync(this.query);
        }
    }
}
