/*
 * Fills a forecast widget for each widget id the host asks to refresh, using the values held in
 * MainActivity static fields when onUpdate runs. For each id it builds a fresh RemoteViews and
 * writes the AM/PM marker, temperature, location and description. It picks the main icon from the
 * description text, then writes four next-day labels and temperatures. It sets four small icons
 * from the icon codes of the first four entries in MainActivity.locationList and pushes the views
 * to AppWidgetManager. The only shared state is that MainActivity data, which must be filled
 * before an update arrives.
 */
package com.weather.live.forecast.today.Widgets_app;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.weather.live.forecast.today.MainActivity;
import com.weather.live.forecast.today.R;

import java.util.ArrayList;
import java.util.Calendar;

import app.weather.ui.ForecastItem;

/**
 * Every refresh goes through onUpdate, and the class keeps only the last ids and views it built.
 */
public class ForecastWidgetProvider2 extends AppWidgetProvider {
    /**
     * Public holder for the id array from the latest onUpdate call, overwritten on each call.
     */
    public int[] widgetIds;
    /**
     * The RemoteViews being built for the current id; it is replaced on each loop pass, so after
     * onUpdate it holds the views of the last id.
     */
    public RemoteViews views;

    /**
     * The host calls this with the ids to refresh, and each pass builds and sends one complete
     * view; an empty array sends nothing.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        widgetIds = appWidgetIds;
        for (int i = 0; i < widgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            widgetIds = appWidgetIds;
            // A new RemoteViews for each id means no actions from the previous widget carry over,
            // and any view not set below shows its layout default.
            views = new RemoteViews(context.getPackageName(), R.layout.widget_forecast_2);
            // Calendar.AM_PM is Calendar.AM before noon and Calendar.PM from noon on, in the
            // default time zone; at 14:30 local time this writes "PM". Only the marker is written,
            // not the clock time.
            views.setTextViewText(R.id.tv_time_unit, Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
            // These texts are copied unchanged from MainActivity static fields, so the widget
            // shows whatever was last stored there.
            this.views.setTextViewText(R.id.tv_temp, MainActivity.roundedTemp);
            this.views.setTextViewText(R.id.tv_location, MainActivity.locationLabel);
            this.views.setTextViewText(R.id.tv_desc, MainActivity.weatherDescription);
            // The description is checked with case-sensitive equals against fixed strings; the
            // checks are separate ifs, but the strings all differ, so at most one matches. "Sunny"
            // and "clear sky" both give icon_sun, and a description matching none leaves the
            // layout's own icon. weatherDescription must be non-null, since equals is called on
            // it.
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
            // "Clouds" uses cloud_icon, which is a different drawable from the icon_clouds used
            // for the forecast slots below.
            if (MainActivity.weatherDescription.equals("Clouds")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.cloud_icon);
            }
            if (MainActivity.weatherDescription.equals("Mist")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.icon_mist);
            }
            if (MainActivity.weatherDescription.equals("Snow")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.icon_snow);
            }
            // "Thunderstorm" and "Drizzle" use the day-variant storm and rain drawables whatever
            // the time of day.
            if (MainActivity.weatherDescription.equals("Thunderstorm")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.icon_thunderstorm_cloud_d);
            }
            if (MainActivity.weatherDescription.equals("Drizzle")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.icon_rain_d);
            }
            if (MainActivity.weatherDescription.equals("Rain")) {
                this.views.setImageViewResource(R.id.iv_icon, R.drawable.ic___rain);
            }
            // Slots 1 to 4 are filled in fixed order, and each slot's label and temperature come
            // from fields with the same number.
            this.views.setTextViewText(R.id.tv_next_day_1, MainActivity.day1Label);
            this.views.setTextViewText(R.id.tv_next_day_2, MainActivity.day2Label);
            this.views.setTextViewText(R.id.tv_next_day_3, MainActivity.day3Label);
            this.views.setTextViewText(R.id.tv_next_day_4, MainActivity.day4Label);
            this.views.setTextViewText(R.id.tv_temp_1,  MainActivity.day1Temp);
            this.views.setTextViewText(R.id.tv_temp_2,  MainActivity.day2Temp);
            this.views.setTextViewText(R.id.tv_temp_3,  MainActivity.day3Temp);
            this.views.setTextViewText(R.id.tv_temp_4,  MainActivity.day4Temp);
            // locationList is a raw ArrayList whose entries are cast to ForecastItem. It must hold
            // at least four entries, because indices 0 to 3 are read without a size check; a
            // shorter list makes get throw IndexOutOfBoundsException.
            ArrayList forecastItems = MainActivity.locationList;
            // Map each forecast entry's icon code to a drawable
            String icon1 = ((ForecastItem) forecastItems.get(0)).icon;
            // Codes are compared ignoring case, so "10N" and "10n" both give icon_rain_n. Codes
            // 01, 02, 10 and 11 pick day or night drawables by their d or n suffix. Codes 03 and
            // 04 both give icon_clouds, and 09, 13 and 50 ignore the suffix. Any other code sets
            // nothing, so the slot keeps its layout icon.
            if (icon1.equalsIgnoreCase("01d")) {
                this.views.setImageViewResource(R.id.iv_icon_1, R.drawable.icon_sun);
            } else if (icon1.equalsIgnoreCase("01n")) {
                this.views.setImageViewResource(R.id.iv_icon_1, R.drawable.icon_moon);
            } else if (icon1.equalsIgnoreCase("02d")) {
                this.views.setImageViewResource(R.id.iv_icon_1, R.drawable.icon_sun_cloud);
            } else if (icon1.equalsIgnoreCase("02n")) {
                this.views.setImageViewResource(R.id.iv_icon_1, R.drawable.icon_moon_cloud);
            } else if (icon1.equalsIgnoreCase("03d") || icon1.equalsIgnoreCase("03n") || icon1.equalsIgnoreCase("04d") || icon1.equalsIgnoreCase("04n")) {
                this.views.setImageViewResource(R.id.iv_icon_1, R.drawable.icon_clouds);
            } else if (icon1.equalsIgnoreCase("09d") || icon1.equalsIgnoreCase("09n")) {
                this.views.setImageViewResource(R.id.iv_icon_1, R.drawable.icon_shower_rain);
            } else if (icon1.equalsIgnoreCase("10d")) {
                this.views.setImageViewResource(R.id.iv_icon_1, R.drawable.icon_rain_d);
            } else if (icon1.equalsIgnoreCase("10n")) {
                this.views.setImageViewResource(R.id.iv_icon_1, R.drawable.icon_rain_n);
            } else if (icon1.equalsIgnoreCase("11d")) {
                this.views.setImageViewResource(R.id.iv_icon_1, R.drawable.icon_thunderstorm_cloud_d);
            } else if (icon1.equalsIgnoreCase("11n")) {
                this.views.setImageViewResource(R.id.iv_icon_1, R.drawable.icon_thunderstorm_cloud_n);
            } else if (icon1.equalsIgnoreCase("13d") || icon1.equalsIgnoreCase("13n")) {
                this.views.setImageViewResource(R.id.iv_icon_1, R.drawable.icon_snow);
            } else if (icon1.equalsIgnoreCase("50d") || icon1.equalsIgnoreCase("50n")) {
                this.views.setImageViewResource(R.id.iv_icon_1, R.drawable.icon_mist);
            }
            // Same code-to-drawable mapping as slot 1, applied to the second list entry and
            // iv_icon_2.
            String icon2 = ((ForecastItem) forecastItems.get(1)).icon;
            if (icon2.equalsIgnoreCase("01d")) {
                this.views.setImageViewResource(R.id.iv_icon_2, R.drawable.icon_sun);
            } else if (icon2.equalsIgnoreCase("01n")) {
                this.views.setImageViewResource(R.id.iv_icon_2, R.drawable.icon_moon);
            } else if (icon2.equalsIgnoreCase("02d")) {
                this.views.setImageViewResource(R.id.iv_icon_2, R.drawable.icon_sun_cloud);
            } else if (icon2.equalsIgnoreCase("02n")) {
                this.views.setImageViewResource(R.id.iv_icon_2, R.drawable.icon_moon_cloud);
            } else if (icon2.equalsIgnoreCase("03d") || icon2.equalsIgnoreCase("03n") || icon2.equalsIgnoreCase("04d") || icon2.equalsIgnoreCase("04n")) {
                this.views.setImageViewResource(R.id.iv_icon_2, R.drawable.icon_clouds);
            } else if (icon2.equalsIgnoreCase("09d") || icon2.equalsIgnoreCase("09n")) {
                this.views.setImageViewResource(R.id.iv_icon_2, R.drawable.icon_shower_rain);
            } else if (icon2.equalsIgnoreCase("10d")) {
                this.views.setImageViewResource(R.id.iv_icon_2, R.drawable.icon_rain_d);
            } else if (icon2.equalsIgnoreCase("10n")) {
                this.views.setImageViewResource(R.id.iv_icon_2, R.drawable.icon_rain_n);
            } else if (icon2.equalsIgnoreCase("11d")) {
                this.views.setImageViewResource(R.id.iv_icon_2, R.drawable.icon_thunderstorm_cloud_d);
            } else if (icon2.equalsIgnoreCase("11n")) {
                this.views.setImageViewResource(R.id.iv_icon_2, R.drawable.icon_thunderstorm_cloud_n);
            } else if (icon2.equalsIgnoreCase("13d") || icon2.equalsIgnoreCase("13n")) {
                this.views.setImageViewResource(R.id.iv_icon_2, R.drawable.icon_snow);
            } else if (icon2.equalsIgnoreCase("50d") || icon2.equalsIgnoreCase("50n")) {
                this.views.setImageViewResource(R.id.iv_icon_2, R.drawable.icon_mist);
            }
            // Same mapping again, applied to the third list entry and iv_icon_3.
            String icon3 = ((ForecastItem) forecastItems.get(2)).icon;
            if (icon3.equalsIgnoreCase("01d")) {
                this.views.setImageViewResource(R.id.iv_icon_3, R.drawable.icon_sun);
            } else if (icon3.equalsIgnoreCase("01n")) {
                this.views.setImageViewResource(R.id.iv_icon_3, R.drawable.icon_moon);
            } else if (icon3.equalsIgnoreCase("02d")) {
                this.views.setImageViewResource(R.id.iv_icon_3, R.drawable.icon_sun_cloud);
            } else if (icon3.equalsIgnoreCase("02n")) {
                this.views.setImageViewResource(R.id.iv_icon_3, R.drawable.icon_moon_cloud);
            } else if (icon3.equalsIgnoreCase("03d") || icon3.equalsIgnoreCase("03n") || icon3.equalsIgnoreCase("04d") || icon3.equalsIgnoreCase("04n")) {
                this.views.setImageViewResource(R.id.iv_icon_3, R.drawable.icon_clouds);
            } else if (icon3.equalsIgnoreCase("09d") || icon3.equalsIgnoreCase("09n")) {
                this.views.setImageViewResource(R.id.iv_icon_3, R.drawable.icon_shower_rain);
            } else if (icon3.equalsIgnoreCase("10d")) {
                this.views.setImageViewResource(R.id.iv_icon_3, R.drawable.icon_rain_d);
            } else if (icon3.equalsIgnoreCase("10n")) {
                this.views.setImageViewResource(R.id.iv_icon_3, R.drawable.icon_rain_n);
            } else if (icon3.equalsIgnoreCase("11d")) {
                this.views.setImageViewResource(R.id.iv_icon_3, R.drawable.icon_thunderstorm_cloud_d);
            } else if (icon3.equalsIgnoreCase("11n")) {
                this.views.setImageViewResource(R.id.iv_icon_3, R.drawable.icon_thunderstorm_cloud_n);
            } else if (icon3.equalsIgnoreCase("13d") || icon3.equalsIgnoreCase("13n")) {
                this.views.setImageViewResource(R.id.iv_icon_3, R.drawable.icon_snow);
            } else if (icon3.equalsIgnoreCase("50d") || icon3.equalsIgnoreCase("50n")) {
                this.views.setImageViewResource(R.id.iv_icon_3, R.drawable.icon_mist);
            }
            // Same mapping for the fourth entry and iv_icon_4; this is the last index read, which
            // is why the list needs at least four entries.
            String icon4 = ((ForecastItem) forecastItems.get(3)).icon;
            if (icon4.equalsIgnoreCase("01d")) {
                this.views.setImageViewResource(R.id.iv_icon_4, R.drawable.icon_sun);
            } else if (icon4.equalsIgnoreCase("01n")) {
                this.views.setImageViewResource(R.id.iv_icon_4, R.drawable.icon_moon);
            } else if (icon4.equalsIgnoreCase("02d")) {
                this.views.setImageViewResource(R.id.iv_icon_4, R.drawable.icon_sun_cloud);
            } else if (icon4.equalsIgnoreCase("02n")) {
                this.views.setImageViewResource(R.id.iv_icon_4, R.drawable.icon_moon_cloud);
            } else if (icon4.equalsIgnoreCase("03d") || icon4.equalsIgnoreCase("03n") || icon4.equalsIgnoreCase("04d") || icon4.equalsIgnoreCase("04n")) {
                this.views.setImageViewResource(R.id.iv_icon_4, R.drawable.icon_clouds);
            } else if (icon4.equalsIgnoreCase("09d") || icon4.equalsIgnoreCase("09n")) {
                this.views.setImageViewResource(R.id.iv_icon_4, R.drawable.icon_shower_rain);
            } else if (icon4.equalsIgnoreCase("10d")) {
                this.views.setImageViewResource(R.id.iv_icon_4, R.drawable.icon_rain_d);
            } else if (icon4.equalsIgnoreCase("10n")) {
                this.views.setImageViewResource(R.id.iv_icon_4, R.drawable.icon_rain_n);
            } else if (icon4.equalsIgnoreCase("11d")) {
                this.views.setImageViewResource(R.id.iv_icon_4, R.drawable.icon_thunderstorm_cloud_d);
            } else if (icon4.equalsIgnoreCase("11n")) {
                this.views.setImageViewResource(R.id.iv_icon_4, R.drawable.icon_thunderstorm_cloud_n);
            } else if (icon4.equalsIgnoreCase("13d") || icon4.equalsIgnoreCase("13n")) {
                this.views.setImageViewResource(R.id.iv_icon_4, R.drawable.icon_snow);
            } else if (icon4.equalsIgnoreCase("50d") || icon4.equalsIgnoreCase("50n")) {
                this.views.setImageViewResource(R.id.iv_icon_4, R.drawable.icon_mist);
            }
            // Sends this id's finished views. updateAppWidget replaces the widget's whole view, so
            // anything not set in this pass falls back to the layout.
            appWidgetManager.updateAppWidget(appWidgetId, this.views);
        }
    }
}
