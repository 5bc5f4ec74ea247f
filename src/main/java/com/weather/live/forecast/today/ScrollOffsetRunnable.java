package com.weather.live.forecast.today;

/**
 * Posted to the scroll view, so it runs after the current layout pass.
 */
public final class ScrollOffsetRunnable implements Runnable {
   public final MainActivity.ForecastCallback activityHolder;

   public ScrollOffsetRunnable(MainActivity.ForecastCallback callback) {
      this.activityHolder = callback;
   }

   @Override
   public final void run() {
      this.activityHolder.activity.scrollView.fullScroll(130);
   }
}
