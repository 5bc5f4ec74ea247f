/*
 * Shows the failure state of the widget city search. It hides the search view's progress and
 * suggestion views and shows the somethingWentWrong toast.
 */
package com.weather.live.forecast.today.widgets;

import android.view.View;

import com.weather.live.forecast.today.R;

import app.weather.ui.WeatherUtils;

public final class SearchErrorRunnable implements Runnable {
    public final WidgetConfigActivity.SearchCallback owner;

    public SearchErrorRunnable(WidgetConfigActivity.SearchCallback searchCallback) {
        this.owner = searchCallback;
    }

    @Override
    public final void run() {
        WidgetConfigActivity activity = this.owner.activity;
        try {
            // Both loading views are hidden before the generic error toast is
            // shown.
            activity.searchView.progressView.setVisibility(View.GONE);
            activity.searchView.suggestionList.setVisibility(View.GONE);
            WeatherUtils.showToast(activity, activity.getString(R.string.somethingWentWrong));
        } catch (Exception e) {
            // If the first attempt throws, the same three steps run once more. An exception thrown
            // here propagates to the caller.
            activity.searchView.progressView.setVisibility(View.GONE);
            activity.searchView.suggestionList.setVisibility(View.GONE);
            WeatherUtils.showToast(activity, activity.getString(R.string.somethingWentWrong));
        }
    }
}
