/*
 * Runs when a forecast request fails: it stops the main activity's refresh indicator and shows the
 * somethingWentWrong toast, printing any exception these view calls throw instead of letting it
 * escape.
 */
package com.weather.live.forecast.today;

import app.weather.ui.WeatherUtils;

public final class RefreshFailureHandler implements Runnable {
   public final MainActivity.ForecastCallback owner;

   public RefreshFailureHandler(MainActivity.ForecastCallback callback) {
      this.owner = callback;
   }

   @Override
   public final void run() {
      MainActivity activity = this.owner.activity;
      try {
         activity.refreshLayout.setRefreshing(false);
         WeatherUtils.showToast(activity, activity.getString(R.string.somethingWentWrong));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
