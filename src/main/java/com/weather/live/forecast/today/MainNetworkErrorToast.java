/*
 * Belongs to the main screen's city-search callback and acts on its activity's search view. The
 * catch repeats the same hide and toast steps, so one failure leads to a single second attempt
 * from the start, and an exception during that attempt leaves run.
 */
package com.weather.live.forecast.today;

import android.view.View;
import android.widget.Toast;

/**
 * Hides the search progress bar and suggestion list, then shows a connection error toast.
 */
public final class MainNetworkErrorToast implements Runnable {
    public final MainActivity.CitiesCallback owner;

    public MainNetworkErrorToast(MainActivity.CitiesCallback callback) { owner = callback; }

    @Override
    public final void run() {
        MainActivity activity = owner.activity;
        try {
            activity.searchView.progressView.setVisibility(View.GONE);
            activity.searchView.suggestionList.setVisibility(View.GONE);
            Toast.makeText(activity, "Something Went Wrong, Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            activity.searchView.progressView.setVisibility(View.GONE);
            activity.searchView.suggestionList.setVisibility(View.GONE);
            Toast.makeText(activity, "Something Went Wrong, Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
