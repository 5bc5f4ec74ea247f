/*
 * Reaches its activity through the callback's activity field and starts UpComingDayActivity with a
 * new explicit intent from that activity's context, so it joins the same task.
 */
package com.weather.live.forecast.today;

import android.content.Intent;
import android.view.View;

/**
 * The "days" header of the forecast: opens UpComingDayActivity, as UpcomingDayClickListener does
 * from the main screen. The intent carries no extras.
 */
public final class DaysClickListener implements View.OnClickListener {
    public final UpComingDayActivity.ForecastCallback2 owner;

    public DaysClickListener(UpComingDayActivity.ForecastCallback2 callback) {
        this.owner = callback;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.startActivity(new Intent(owner.activity, UpComingDayActivity.class));
    }
}
