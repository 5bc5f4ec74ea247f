/*
 * Scrolls the activity's scroll view to its bottom. CityListResponseHandler posts it to that view
 * while "FirstTime" is "YES", so the scroll happens later.
 */
package com.weather.live.forecast.today;

import android.view.View;

public final class DeferredScrollRunnable implements Runnable {
    public final UpComingDayActivity.CitiesCallback owner;

    public DeferredScrollRunnable(UpComingDayActivity.CitiesCallback citiesCallback) {
        this.owner = citiesCallback;
    }

    @Override
    public final void run() {
        UpComingDayActivity activity = this.owner.activity;
        activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
