/*
 * Scrolls the main activity's scroll view to its bottom with fullScroll(FOCUS_DOWN);
 * CitiesListUpdater posts it when "FirstTime" reads "YES".
 */
package com.weather.live.forecast.today;

import android.view.View;

public final class ScrollOffsetRunnable implements Runnable {
   public final MainActivity.ForecastCallback owner;

   public ScrollOffsetRunnable(MainActivity.ForecastCallback callback) {
      this.owner = callback;
   }

   @Override
   public final void run() {
      this.owner.activity.scrollView.fullScroll(View.FOCUS_DOWN);
   }
}
