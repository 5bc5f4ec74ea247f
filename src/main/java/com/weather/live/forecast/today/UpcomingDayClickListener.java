/*
 * Opens UpComingDayActivity when clicked, using the air quality callback's activity as the context
 * of an explicit intent with no extras; the clicked view is not read.
 */
package com.weather.live.forecast.today;

import android.content.Intent;
import android.view.View;

public final class UpcomingDayClickListener implements View.OnClickListener {
    public final MainActivity.AirQualityCallback owner;
    public UpcomingDayClickListener(MainActivity.AirQualityCallback callback) { owner = callback; }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.activity, UpComingDayActivity.class);
        owner.activity.startActivity(intent);
    }
}
