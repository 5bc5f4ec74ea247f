/*
 * Carries the response body and the currentLocation flag from the network thread to the UI thread.
 * run() only forwards both to ForecastCallback.onWeatherLoaded, where the binding takes place.
 */
package com.weather.live.forecast.today;

/**
 * Runs the current-weather binding of UpComingDayActivity with the response body, posted to the UI
 * thread by its ForecastCallback.
 */
public final class ForecastUpdater implements Runnable {
    public final UpComingDayActivity.ForecastCallback owner;
    public final String body;
    public final boolean currentLocation;

    public ForecastUpdater(UpComingDayActivity.ForecastCallback callback, String body, boolean currentLocation) {
        this.owner = callback;
        this.body = body;
        this.currentLocation = currentLocation;
    }

    @Override
    public final void run() {
        owner.onWeatherLoaded(body, currentLocation);
    }
}
