/*
 * Fills each home-screen widget instance with the current weather and a four-day outlook, all read
 * from static fields of MainActivity, then hands the result to AppWidgetManager. For every id
 * passed to onUpdate it builds a fresh RemoteViews from the widget_forecast_1 layout. It sets an
 * AM/PM marker from the device clock and copies the temperature, location, description and day
 * labels and temperatures as text. It then picks icons by matching the description string, and by
 * matching the icon codes of the first four entries of MainActivity.locationList. The provider
 * only reads that shared state, so the values shown are whatever MainActivity holds when the
 * update runs.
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
 * Builds and pushes widget views; all content comes from MainActivity statics, so the layout only
 * changes when an update is triggered after those fields change.
 */
public class ForecastWidgetProvider extends AppWidgetProvider {

    /**
     * Holds the ids from the most recent onUpdate call; each call overwrites it before looping.
     */
    public int[] appWidgetIds;
    /**
     * The view set for the widget currently being built; it is replaced at the start of each loop
     * iteration, so no image or text carries over from one widget id to the next.
     */
    public RemoteViews remoteViews;

    /**
     * Runs once per update broadcast and handles every id in the array the same way. Icon work is
     * wrapped in two separate try blocks, so a failure in icon matching skips only the rest of
     * that block. Text fields and the final updateAppWidget call still run for that id.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.appWidgetIds = appWidgetIds;
        for (int i = 0; i < this.appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            // A new RemoteViews per id starts from the layout's default texts and images. Any icon
            // slot that no branch below sets keeps the image defined in the layout.
            this.remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_forecast_1);
            // Calendar.AM_PM yields AM or PM for the moment the update runs, not the moment the
            // weather data was fetched. For example, an update at 14:30 shows "PM".
            this.remoteViews.setTextViewText(R.id.tv_time_unit, Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
            // The texts are passed as they stand in MainActivity. No formatting or unit handling
            // happens here.
            this.remoteViews.setTextViewText(R.id.tv_temp, MainActivity.roundedTemp);
            this.remoteViews.setTextViewText(R.id.tv_location, MainActivity.locationLabel);
            this.remoteViews.setTextViewText(R.id.tv_desc, MainActivity.weatherDescription);
            // If weatherDescription is null, the first equals call throws NullPointerException.
            // The catch below absorbs it and iv_icon stays at its layout image.
            try {

                // These are independent ifs compared case-sensitively against exact strings.
                // Because the strings all differ, at most one matches. Both "Sunny" and "clear
                // sky" give icon_sun, and both "haze" and "Mist" give icon_mist. A description
                // matching none of them, such as "Light Rain", leaves iv_icon unchanged.
                if (MainActivity.weatherDescription.equals("Sunny")) {
                    remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.icon_sun);
                }
                if (MainActivity.weatherDescription.equals("few clouds")) {
                    remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.icon_sun_cloud);
                }
                if (MainActivity.weatherDescription.equals("haze")) {
                    remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.icon_mist);
                }
                if (MainActivity.weatherDescription.equals("clear sky")) {
                    remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.icon_sun);
                }
                if (MainActivity.weatherDescription.equals("Clouds")) {
                    remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.cloud_icon);
                }
                if (MainActivity.weatherDescription.equals("Mist")) {
                    remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.icon_mist);
                }
                if (MainActivity.weatherDescription.equals("Snow")) {
                    remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.icon_snow);
                }
                if (MainActivity.weatherDescription.equals("Thunderstorm")) {
                    remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.icon_thunderstorm_cloud_d);
                }
                if (MainActivity.weatherDescription.equals("Drizzle")) {
                    remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.icon_rain_d);
                }
                if (MainActivity.weatherDescription.equals("Rain")) {
                    remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.ic___rain);
                }
            } catch (Exception e) {
                // Only prints the trace; execution continues with the day labels so the widget
                // still shows text.
                e.printStackTrace();
            }
            // The day labels and temperatures are set outside any try block, so they appear even
            // when one or both icon blocks fail.
            this.remoteViews.setTextViewText(R.id.tv_next_day_1, MainActivity.day1Label);
            this.remoteViews.setTextViewText(R.id.tv_next_day_2, MainActivity.day2Label);
            this.remoteViews.setTextViewText(R.id.tv_next_day_3, MainActivity.day3Label);
            this.remoteViews.setTextViewText(R.id.tv_next_day_4, MainActivity.day4Label);

            this.remoteViews.setTextViewText(R.id.tv_temp_1, MainActivity.day1Temp);
            this.remoteViews.setTextViewText(R.id.tv_temp_2, MainActivity.day2Temp);
            this.remoteViews.setTextViewText(R.id.tv_temp_3, MainActivity.day3Temp);
            this.remoteViews.setTextViewText(R.id.tv_temp_4, MainActivity.day4Temp);

            // Any exception here stops the remaining slots but keeps the ones already set. With a
            // two-item list, for example, iv_icon_1 and iv_icon_2 get images. Then get(2) throws
            // IndexOutOfBoundsException, and iv_icon_3 and iv_icon_4 keep their layout images. A
            // null list throws at get(0) and sets none.
            try {
                // The shared list is read directly. Positions 0 to 3 feed icon slots 1 to 4, the
                // same slots whose labels and temperatures come from the day1 to day4 fields
                // above.
                ArrayList<ForecastItem> forecastItems = MainActivity.locationList;

                // The comparison uses equalsIgnoreCase, so "01D" matches the "01d" branch. Codes
                // 01, 02, 10 and 11 choose different images for the d and n suffixes. Codes 03,
                // 04, 09, 13 and 50 map to one image whatever the suffix. A null icon field throws
                // NullPointerException and ends the whole block.
                String icon1 = forecastItems.get(0).icon;
                if (icon1.equalsIgnoreCase("01d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_1, R.drawable.icon_sun);
                } else if (icon1.equalsIgnoreCase("01n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_1, R.drawable.icon_moon);
                } else if (icon1.equalsIgnoreCase("02d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_1, R.drawable.icon_sun_cloud);
                } else if (icon1.equalsIgnoreCase("02n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_1, R.drawable.icon_moon_cloud);
                } else if (icon1.equalsIgnoreCase("03d") || icon1.equalsIgnoreCase("03n") || icon1.equalsIgnoreCase("04d") || icon1.equalsIgnoreCase("04n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_1, R.drawable.icon_clouds);
                } else if (icon1.equalsIgnoreCase("09d") || icon1.equalsIgnoreCase("09n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_1, R.drawable.icon_shower_rain);
                } else if (icon1.equalsIgnoreCase("10d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_1, R.drawable.icon_rain_d);
                } else if (icon1.equalsIgnoreCase("10n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_1, R.drawable.icon_rain_n);
                } else if (icon1.equalsIgnoreCase("11d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_1, R.drawable.icon_thunderstorm_cloud_d);
                } else if (icon1.equalsIgnoreCase("11n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_1, R.drawable.icon_thunderstorm_cloud_n);
                } else if (icon1.equalsIgnoreCase("13d") || icon1.equalsIgnoreCase("13n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_1, R.drawable.icon_snow);
                } else if (icon1.equalsIgnoreCase("50d") || icon1.equalsIgnoreCase("50n")) {
                    // The chain has no final else, so an unlisted code such as "99d" leaves
                    // iv_icon_1 at whatever image it already had.
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_1, R.drawable.icon_mist);
                }


                // This is the same mapping as slot 1, applied to the second list entry and
                // iv_icon_2. It is reached only if get(0) and its chain ran without an exception.
                String icon2 = forecastItems.get(1).icon;
                if (icon2.equalsIgnoreCase("01d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_2, R.drawable.icon_sun);
                } else if (icon2.equalsIgnoreCase("01n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_2, R.drawable.icon_moon);
                } else if (icon2.equalsIgnoreCase("02d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_2, R.drawable.icon_sun_cloud);
                } else if (icon2.equalsIgnoreCase("02n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_2, R.drawable.icon_moon_cloud);
                } else if (icon2.equalsIgnoreCase("03d") || icon2.equalsIgnoreCase("03n") || icon2.equalsIgnoreCase("04d") || icon2.equalsIgnoreCase("04n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_2, R.drawable.icon_clouds);
                } else if (icon2.equalsIgnoreCase("09d") || icon2.equalsIgnoreCase("09n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_2, R.drawable.icon_shower_rain);
                } else if (icon2.equalsIgnoreCase("10d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_2, R.drawable.icon_rain_d);
                } else if (icon2.equalsIgnoreCase("10n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_2, R.drawable.icon_rain_n);
                } else if (icon2.equalsIgnoreCase("11d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_2, R.drawable.icon_thunderstorm_cloud_d);
                } else if (icon2.equalsIgnoreCase("11n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_2, R.drawable.icon_thunderstorm_cloud_n);
                } else if (icon2.equalsIgnoreCase("13d") || icon2.equalsIgnoreCase("13n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_2, R.drawable.icon_snow);
                } else if (icon2.equalsIgnoreCase("50d") || icon2.equalsIgnoreCase("50n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_2, R.drawable.icon_mist);
                }


                // The third entry drives iv_icon_3 through the same chain. A list shorter than
                // three items throws here, and iv_icon_3 and iv_icon_4 are left unset.
                String icon3 = forecastItems.get(2).icon;
                if (icon3.equalsIgnoreCase("01d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_3, R.drawable.icon_sun);
                } else if (icon3.equalsIgnoreCase("01n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_3, R.drawable.icon_moon);
                } else if (icon3.equalsIgnoreCase("02d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_3, R.drawable.icon_sun_cloud);
                } else if (icon3.equalsIgnoreCase("02n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_3, R.drawable.icon_moon_cloud);
                } else if (icon3.equalsIgnoreCase("03d") || icon3.equalsIgnoreCase("03n") || icon3.equalsIgnoreCase("04d") || icon3.equalsIgnoreCase("04n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_3, R.drawable.icon_clouds);
                } else if (icon3.equalsIgnoreCase("09d") || icon3.equalsIgnoreCase("09n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_3, R.drawable.icon_shower_rain);
                } else if (icon3.equalsIgnoreCase("10d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_3, R.drawable.icon_rain_d);
                } else if (icon3.equalsIgnoreCase("10n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_3, R.drawable.icon_rain_n);
                } else if (icon3.equalsIgnoreCase("11d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_3, R.drawable.icon_thunderstorm_cloud_d);
                } else if (icon3.equalsIgnoreCase("11n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_3, R.drawable.icon_thunderstorm_cloud_n);
                } else if (icon3.equalsIgnoreCase("13d") || icon3.equalsIgnoreCase("13n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_3, R.drawable.icon_snow);
                } else if (icon3.equalsIgnoreCase("50d") || icon3.equalsIgnoreCase("50n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_3, R.drawable.icon_mist);
                }


                // The fourth entry drives iv_icon_4. Entries past index 3 are never read, so a
                // longer list changes nothing in the widget.
                String icon4 = forecastItems.get(3).icon;
                if (icon4.equalsIgnoreCase("01d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_4, R.drawable.icon_sun);
                } else if (icon4.equalsIgnoreCase("01n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_4, R.drawable.icon_moon);
                } else if (icon4.equalsIgnoreCase("02d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_4, R.drawable.icon_sun_cloud);
                } else if (icon4.equalsIgnoreCase("02n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_4, R.drawable.icon_moon_cloud);
                } else if (icon4.equalsIgnoreCase("03d") || icon4.equalsIgnoreCase("03n") || icon4.equalsIgnoreCase("04d") || icon4.equalsIgnoreCase("04n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_4, R.drawable.icon_clouds);
                } else if (icon4.equalsIgnoreCase("09d") || icon4.equalsIgnoreCase("09n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_4, R.drawable.icon_shower_rain);
                } else if (icon4.equalsIgnoreCase("10d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_4, R.drawable.icon_rain_d);
                } else if (icon4.equalsIgnoreCase("10n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_4, R.drawable.icon_rain_n);
                } else if (icon4.equalsIgnoreCase("11d")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_4, R.drawable.icon_thunderstorm_cloud_d);
                } else if (icon4.equalsIgnoreCase("11n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_4, R.drawable.icon_thunderstorm_cloud_n);
                } else if (icon4.equalsIgnoreCase("13d") || icon4.equalsIgnoreCase("13n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_4, R.drawable.icon_snow);
                } else if (icon4.equalsIgnoreCase("50d") || icon4.equalsIgnoreCase("50n")) {
                    this.remoteViews.setImageViewResource(
                            R.id.iv_icon_4, R.drawable.icon_mist);
                }


            } catch (Exception e2) {
                // Only the trace is printed; the partly filled views are still pushed below.
                e2.printStackTrace();
            }

            // Runs for every id, whether or not either catch fired. Each call replaces that
            // widget's whole displayed view set with this RemoteViews, so every field must be set
            // on it before this point.
            appWidgetManager.updateAppWidget(appWidgetId, this.remoteViews);
        }
    }
}
