/*
 * Refreshes each 1x1 widget with the temperature, location, description and unit held in
 * MainActivity static fields, plus an icon chosen from the description. onUpdate stores the host's
 * ids and walks them with an index loop. For each id it builds a fresh RemoteViews from the 1x1
 * layout and hands it to AppWidgetManager.
 */
package com.weather.live.forecast.today.Widgets_app;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.weather.live.forecast.today.MainActivity;
import com.weather.live.forecast.today.R;

public class NewWeatherWidget11 extends AppWidgetProvider {
    public int[] widgetIds;
    public RemoteViews views;

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        widgetIds = appWidgetIds;
        // The loop reads ids back from the widgetIds field just set and returns once the index
        // passes the end; an empty array returns before any view is built.
        int i = 0;
        while (true) {
            int[] ids = this.widgetIds;
            if (i >= ids.length) {
                return;
            }
            int appWidgetId = ids[i];
            // Fresh views for each id, so no actions from the previous widget carry over.
            views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_new_1x1);
            this.views.setTextViewText(R.id.tv_temp, MainActivity.roundedTemp);
            this.views.setTextViewText(R.id.tv_location, MainActivity.locationLabel);
            this.views.setTextViewText(R.id.tv_desc, MainActivity.weatherDescription);
            // tvDegree_1 shows the unit text from MainActivity unchanged, next to the temperature.
            this.views.setTextViewText(R.id.tvDegree_1, MainActivity.temperatureUnit);
            // Exact, case-sensitive matches, and at most one applies: "clear sky" and "Sunny" both
            // give icon_sun. An unknown description keeps the layout icon, and a null description
            // makes equals throw NullPointerException.
            if (MainActivity.weatherDescription.equals("clear sky")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.icon_sun);
            }
            if (MainActivity.weatherDescription.equals("few clouds")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.icon_sun_cloud);
            }
            if (MainActivity.weatherDescription.equals("haze")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.icon_mist);
            }
            if (MainActivity.weatherDescription.equals("Sunny")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.icon_sun);
            }
            if (MainActivity.weatherDescription.equals("Clouds")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.cloud_icon);
            }
            if (MainActivity.weatherDescription.equals("Mist")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.icon_mist);
            }
            if (MainActivity.weatherDescription.equals("Snow")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.icon_snow);
            }
            if (MainActivity.weatherDescription.equals("Thunderstorm")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.icon_thunderstorm_cloud_d);
            }
            if (MainActivity.weatherDescription.equals("Drizzle")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.icon_rain_d);
            }
            if (MainActivity.weatherDescription.equals("Rain")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.ic___rain);
            }
            // Pushes this id's views before the index moves on to the next widget.
            appWidgetManager.updateAppWidget(appWidgetId, this.views);
            i++;
        }
    }
}
