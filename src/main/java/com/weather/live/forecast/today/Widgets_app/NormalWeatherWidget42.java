/*
 * Refreshes each 4x2 widget with an AM/PM marker, temperature, location, description and unit read
 * from MainActivity static fields, plus an icon chosen from the description. onUpdate stores the
 * host's ids in widgetIds and walks them by index. For each id it builds a fresh RemoteViews from
 * the 4x2 layout and sends it to AppWidgetManager.
 */
package com.weather.live.forecast.today.Widgets_app;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.weather.live.forecast.today.MainActivity;
import com.weather.live.forecast.today.R;

import java.util.Calendar;

public class NormalWeatherWidget42 extends AppWidgetProvider {
    public int[] widgetIds;
    public RemoteViews views;

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        widgetIds = appWidgetIds;
        // The loop exits through the return once i passes the last id, so an empty array returns
        // immediately.
        int i = 0;
        while (true) {
            int[] ids = this.widgetIds;
            if (i >= ids.length) {
                return;
            }
            int appWidgetId = ids[i];
            // Building new views each pass means only actions recorded for this id are sent.
            views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x2_normal);
            // The marker comes from Calendar.AM_PM in the default time zone; at 18:00 local time
            // it is Calendar.PM, so "PM" is written.
            this.views.setTextViewText(R.id.tv_time_unit, Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
            this.views.setTextViewText(R.id.tv_temp, MainActivity.roundedTemp);
            this.views.setTextViewText(R.id.tv_location, MainActivity.locationLabel);
            this.views.setTextViewText(R.id.tv_desc, MainActivity.weatherDescription);
            this.views.setTextViewText(R.id.tvDegree_1, MainActivity.temperatureUnit);
            // Descriptions are compared with case-sensitive equals, so "sunny" would match
            // nothing. At most one branch sets the icon, an unmatched description keeps the layout
            // default, and weatherDescription must be non-null.
            if (MainActivity.weatherDescription.equals("Sunny")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.icon_sun);
            }

            if (MainActivity.weatherDescription.equals("few clouds")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.icon_sun_cloud);
            }
            if (MainActivity.weatherDescription.equals("haze")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.icon_mist);
            }
            if (MainActivity.weatherDescription.equals("clear sky")) {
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
            // Sends the completed views for this id, replacing the widget's whole view, then
            // advances to the next id.
            appWidgetManager.updateAppWidget(appWidgetId, this.views);
            i++;
        }
    }
}
