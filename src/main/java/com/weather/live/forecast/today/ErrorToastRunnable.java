/*
 * Shows the R.string.somethingWentWrong text as a toast in the owner's activity. Any exception
 * while fetching or showing it is caught and only logged, so run() never throws.
 */
package com.weather.live.forecast.today;

import android.content.Context;

import app.weather.ui.WeatherUtils;

public final class ErrorToastRunnable implements Runnable {
    public final UpComingDayActivity.CitiesCallback owner;

    public ErrorToastRunnable(UpComingDayActivity.CitiesCallback citiesCallback) {
        this.owner = citiesCallback;
    }

    @Override
    public final void run() {
        try {
            Context context = owner.activity;
            WeatherUtils.showToast(context, context.getString(R.string.somethingWentWrong));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
