/*
 * Holds a city name and a cache flag and, when run, hands both to the owning
 * CurrentWeatherCallback's applyWeather, so that call can be posted as a Runnable.
 */
package com.weather.live.forecast.today;

public final class MainCityLoadTask implements Runnable {
    public final MainActivity.CurrentWeatherCallback owner;
    public final String city;
    public final boolean useCache;

    public MainCityLoadTask(MainActivity.CurrentWeatherCallback callback, String cityName, boolean cached) {
        owner = callback;
        city = cityName;
        useCache = cached;
    }

    @Override
    public final void run() {
        String city = this.city;
        boolean useCache = this.useCache;
        owner.applyWeather(city, useCache);
    }
}
