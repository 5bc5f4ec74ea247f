package com.weather.live.forecast.today.Widgets_app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.weather.live.forecast.today.MainActivity;
import com.weather.live.forecast.today.R;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

import app.weather.ui.ForecastItem;

/**
 * Foreground service that builds a weather notification from static fields of MainActivity and
 * shows it with one of four custom layouts. Every value is read at call time, so MainActivity must
 * have filled them before the start action arrives.
 */
public class Service extends android.app.Service {
    public NotificationManager notificationManager;

    /**
     * Every bound client receives this one instance. LocalBinder adds no methods, so a client gets
     * only what Binder itself offers.
     */
    public final LocalBinder binder = new LocalBinder();

    public final class LocalBinder extends Binder {

    }

    /**
     * Reads MainActivity's current weather values, fills all four layouts, then posts the one
     * chosen by i2 as the foreground notification. Requires MainActivity.locationList to hold at
     * least four items and weatherDescription to be non-null.
     */
    public final void showForegroundNotification(int i2) {
        Intent intent = new Intent(this, MainActivity.class);
        // Request code 0 and the same MainActivity intent are used on every call, so each call
        // matches the same PendingIntent rather than creating a separate one. Tapping the
        // notification opens MainActivity.
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, 167772160);
        // remoteViews, remoteViews2, remoteViews3 and remoteViews4 inflate custom_notification1,
        // custom_notification2, custom_notification3 and the unnumbered custom_notification
        // respectively. All four are filled even though only one is posted.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification1);
        RemoteViews remoteViews2 = new RemoteViews(getPackageName(), R.layout.custom_notification2);
        RemoteViews remoteViews3 = new RemoteViews(getPackageName(), R.layout.custom_notification3);
        RemoteViews remoteViews4 = new RemoteViews(getPackageName(), R.layout.custom_notification);
        remoteViews.setTextViewText(R.id.tv_temperature_on_going_notification, MainActivity.roundedTemp);
        remoteViews.setTextViewText(R.id.tv_status_notification, MainActivity.weatherDescription);
        remoteViews.setTextViewText(R.id.tv_address_on_going_notification, MainActivity.cachedPressure);
        remoteViews.setTextViewText(R.id.tvDegree_1, MainActivity.temperatureUnit);
        // remoteViews2 receives only the temperature, status, address and degree texts plus
        // main_icon. This method gives it no forecast dates, texts or day icons.
        remoteViews2.setTextViewText(R.id.tv_temperature_on_going_notification, MainActivity.roundedTemp);
        remoteViews2.setTextViewText(R.id.tv_status_notification, MainActivity.weatherDescription);
        remoteViews2.setTextViewText(R.id.tv_address_on_going_notification, MainActivity.cachedPressure);
        remoteViews2.setTextViewText(R.id.tvDegree_1, MainActivity.temperatureUnit);
        remoteViews4.setTextViewText(R.id.tv_temperature_on_going_notification, MainActivity.roundedTemp);
        remoteViews4.setTextViewText(R.id.tv_status_notification, MainActivity.weatherDescription);
        remoteViews4.setTextViewText(R.id.tv_address_on_going_notification, MainActivity.cachedPressure);
        remoteViews4.setTextViewText(R.id.tvDegree_1, MainActivity.temperatureUnit);
        ArrayList arrayList = new ArrayList();
        // arrayList is MainActivity's own static list, not a copy. Whatever MainActivity holds at
        // this moment is what the notification shows.
        arrayList = MainActivity.locationList;
        // Entries 0 to 3 of the list supply four forecast days, so the list must hold at least
        // four items before this method runs. Fewer items throw IndexOutOfBoundsException, and a
        // null list or a null icon throws NullPointerException. Either way the method exits before
        // startForeground is reached.
        String getDay1Icon = ((ForecastItem) arrayList.get(0)).icon;
        // Icon codes are matched ignoring case. For codes 01, 02, 10 and 11 the d or n suffix
        // picks day or night art. Codes 03 and 04, 09, 13 and 50 share one drawable for both
        // suffixes. A code that matches nothing leaves the image as the layout defines it.
        if (getDay1Icon.equalsIgnoreCase("01d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_sun);
        } else if (getDay1Icon.equalsIgnoreCase("01n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_moon);
        } else if (getDay1Icon.equalsIgnoreCase("02d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_sun_cloud);
        } else if (getDay1Icon.equalsIgnoreCase("scattered clouds")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (getDay1Icon.equalsIgnoreCase("02n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_moon_cloud);
        } else if (getDay1Icon.equalsIgnoreCase("03d")|| getDay1Icon.equalsIgnoreCase("03n")||getDay1Icon.equalsIgnoreCase("04d") || getDay1Icon.equalsIgnoreCase("04n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (getDay1Icon.equalsIgnoreCase("09d") || getDay1Icon.equalsIgnoreCase("09n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_shower_rain);
        } else if (getDay1Icon.equalsIgnoreCase("10d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_rain_d);
        } else if (getDay1Icon.equalsIgnoreCase("10n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_rain_n);
        } else if (getDay1Icon.equalsIgnoreCase("11d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_thunderstorm_cloud_d);
        } else if (getDay1Icon.equalsIgnoreCase("11n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_thunderstorm_cloud_n);
        } else if (getDay1Icon.equalsIgnoreCase("13d") || getDay1Icon.equalsIgnoreCase("13n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_snow);
        } else if (getDay1Icon.equalsIgnoreCase("50d") || getDay1Icon.equalsIgnoreCase("50n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_mist);
        }
        String getDay2Icon = ((ForecastItem) arrayList.get(1)).icon;
        if (getDay2Icon.equalsIgnoreCase("01d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day2, R.drawable.icon_sun);
        }
        else if (getDay2Icon.equalsIgnoreCase("01n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day2, R.drawable.icon_moon);
        }
        else if (getDay2Icon.equalsIgnoreCase("02d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day2, R.drawable.icon_sun_cloud);
        }
        else if (getDay1Icon.equalsIgnoreCase("scattered clouds")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        }
        else if (getDay2Icon.equalsIgnoreCase("02n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day2, R.drawable.icon_moon_cloud);
        }
        else if (getDay2Icon.equalsIgnoreCase("03d")|| getDay2Icon.equalsIgnoreCase("03n")||getDay2Icon.equalsIgnoreCase("04d") || getDay2Icon.equalsIgnoreCase("04n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day2, R.drawable.icon_clouds);
        }
        else if (getDay2Icon.equalsIgnoreCase("09d") || getDay2Icon.equalsIgnoreCase("09n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day2, R.drawable.icon_shower_rain);
        }
        else if (getDay2Icon.equalsIgnoreCase("10d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day2, R.drawable.icon_rain_d);
        }
        else if (getDay2Icon.equalsIgnoreCase("10n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day2, R.drawable.icon_rain_n);
        }
        else if (getDay2Icon.equalsIgnoreCase("11d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day2, R.drawable.icon_thunderstorm_cloud_d);
        }
        else if (getDay2Icon.equalsIgnoreCase("11n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day2, R.drawable.icon_thunderstorm_cloud_n);
        }
        else if (getDay2Icon.equalsIgnoreCase("13d") || getDay2Icon.equalsIgnoreCase("13n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day2, R.drawable.icon_snow);
        }
        else if (getDay2Icon.equalsIgnoreCase("50d") || getDay2Icon.equalsIgnoreCase("50n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day2, R.drawable.icon_mist);
        }
        String getDay3Icon = ((ForecastItem) arrayList.get(2)).icon;
        if (getDay3Icon.equalsIgnoreCase("01d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day3, R.drawable.icon_sun);
        } else if (getDay3Icon.equalsIgnoreCase("01n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day3, R.drawable.icon_moon);
        } else if (getDay3Icon.equalsIgnoreCase("02d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day3, R.drawable.icon_sun_cloud);
        } else if (getDay1Icon.equalsIgnoreCase("scattered clouds")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (getDay3Icon.equalsIgnoreCase("02n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day3, R.drawable.icon_moon_cloud);
        } else if (getDay3Icon.equalsIgnoreCase("03d")|| getDay3Icon.equalsIgnoreCase("03n")||getDay3Icon.equalsIgnoreCase("04d") || getDay3Icon.equalsIgnoreCase("04n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day3, R.drawable.icon_clouds);
        } else if (getDay3Icon.equalsIgnoreCase("09d") || getDay3Icon.equalsIgnoreCase("09n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day3, R.drawable.icon_shower_rain);
        } else if (getDay3Icon.equalsIgnoreCase("10d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day3, R.drawable.icon_rain_d);
        } else if (getDay3Icon.equalsIgnoreCase("10n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day3, R.drawable.icon_rain_n);
        } else if (getDay3Icon.equalsIgnoreCase("11d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day3, R.drawable.icon_thunderstorm_cloud_d);
        } else if (getDay3Icon.equalsIgnoreCase("11n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day3, R.drawable.icon_thunderstorm_cloud_n);
        } else if (getDay3Icon.equalsIgnoreCase("13d") || getDay3Icon.equalsIgnoreCase("13n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day3, R.drawable.icon_snow);
        } else if (getDay3Icon.equalsIgnoreCase("50d") || getDay3Icon.equalsIgnoreCase("50n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day3, R.drawable.icon_mist);
        }
        String getDay4Icon = ((ForecastItem) arrayList.get(3)).icon;
        if (getDay4Icon.equalsIgnoreCase("01d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day4, R.drawable.icon_sun);
        } else if (getDay4Icon.equalsIgnoreCase("01n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day4, R.drawable.icon_moon);
        } else if (getDay4Icon.equalsIgnoreCase("02d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day4, R.drawable.icon_sun_cloud);
        } else if (getDay1Icon.equalsIgnoreCase("scattered clouds")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (getDay4Icon.equalsIgnoreCase("02n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day4, R.drawable.icon_moon_cloud);
        } else if (getDay4Icon.equalsIgnoreCase("03d")|| getDay4Icon.equalsIgnoreCase("03n")||getDay4Icon.equalsIgnoreCase("04d") || getDay4Icon.equalsIgnoreCase("04n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day4, R.drawable.icon_clouds);
        } else if (getDay4Icon.equalsIgnoreCase("09d") || getDay4Icon.equalsIgnoreCase("09n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day4, R.drawable.icon_shower_rain);
        } else if (getDay4Icon.equalsIgnoreCase("10d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day4, R.drawable.icon_rain_d);
        } else if (getDay4Icon.equalsIgnoreCase("10n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day4, R.drawable.icon_rain_n);
        } else if (getDay4Icon.equalsIgnoreCase("11d")) {
            remoteViews4.setImageViewResource(R.id.animationView_day4, R.drawable.icon_thunderstorm_cloud_d);
        } else if (getDay4Icon.equalsIgnoreCase("11n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day4, R.drawable.icon_thunderstorm_cloud_n);
        } else if (getDay4Icon.equalsIgnoreCase("13d") || getDay4Icon.equalsIgnoreCase("13n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day4, R.drawable.icon_snow);
        } else if (getDay4Icon.equalsIgnoreCase("50d") || getDay4Icon.equalsIgnoreCase("50n")) {
            remoteViews4.setImageViewResource(R.id.animationView_day4, R.drawable.icon_mist);
        }
        // These main_icon checks use equals, so unlike the forecast codes they are case-sensitive:
        // "Clouds" matches, but "clouds" does not. weatherDescription must be non-null here. Every
        // string maps to a single drawable, so repeated checks for the same description set the
        // same image, and their order does not change the result.
        if (MainActivity.weatherDescription.equals("few clouds")) remoteViews.setImageViewResource(R.id.main_icon, R.drawable.icon_sun_cloud);
        if (MainActivity.weatherDescription.equals("clear sky")) remoteViews.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("scattered clouds")) remoteViews.setImageViewResource(R.id.main_icon, R.drawable.icon_clouds);
        if (MainActivity.weatherDescription.equals("Sunny")) remoteViews.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("Clouds")) remoteViews.setImageViewResource(R.id.main_icon, R.drawable.cloud_icon);
        if (MainActivity.weatherDescription.equals("Mist")) remoteViews.setImageViewResource(R.id.main_icon, R.drawable.icon_mist);
        if (MainActivity.weatherDescription.equals("Snow")) remoteViews.setImageViewResource(R.id.main_icon, R.drawable.icon_snow);
        if (MainActivity.weatherDescription.equals("Thunderstorm")) remoteViews.setImageViewResource(R.id.main_icon, R.drawable.icon_thunderstorm_cloud_d);
        if (MainActivity.weatherDescription.equals("Drizzle")) remoteViews.setImageViewResource(R.id.main_icon, R.drawable.icon_rain_d);
        if (MainActivity.weatherDescription.equals("Rain")) remoteViews.setImageViewResource(R.id.main_icon, R.drawable.ic___rain);
        if (MainActivity.weatherDescription.equals("few clouds")) remoteViews.setImageViewResource(R.id.main_icon, R.drawable.icon_sun_cloud);
        if (MainActivity.weatherDescription.equals("clear sky")) remoteViews.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("scattered clouds")) remoteViews.setImageViewResource(R.id.main_icon, R.drawable.icon_clouds);
        // remoteViews4 only reacts to the capitalized descriptions. "few clouds", "clear sky" and
        // "scattered clouds" set main_icon on remoteViews, remoteViews2 and remoteViews3.
        if (MainActivity.weatherDescription.equals("Sunny")) remoteViews2.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("Clouds")) remoteViews2.setImageViewResource(R.id.main_icon, R.drawable.cloud_icon);
        if (MainActivity.weatherDescription.equals("Mist")) remoteViews2.setImageViewResource(R.id.main_icon, R.drawable.icon_mist);
        if (MainActivity.weatherDescription.equals("Snow")) remoteViews2.setImageViewResource(R.id.main_icon, R.drawable.icon_snow);
        if (MainActivity.weatherDescription.equals("Thunderstorm")) remoteViews2.setImageViewResource(R.id.main_icon, R.drawable.icon_thunderstorm_cloud_d);
        if (MainActivity.weatherDescription.equals("Drizzle")) remoteViews2.setImageViewResource(R.id.main_icon, R.drawable.icon_rain_d);
        if (MainActivity.weatherDescription.equals("Rain")) remoteViews2.setImageViewResource(R.id.main_icon, R.drawable.ic___rain);
        if (MainActivity.weatherDescription.equals("few clouds")) remoteViews2.setImageViewResource(R.id.main_icon, R.drawable.icon_sun_cloud);
        if (MainActivity.weatherDescription.equals("clear sky")) remoteViews2.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("scattered clouds")) remoteViews2.setImageViewResource(R.id.main_icon, R.drawable.icon_clouds);
        if (MainActivity.weatherDescription.equals("Sunny")) remoteViews3.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("Clouds")) remoteViews3.setImageViewResource(R.id.main_icon, R.drawable.cloud_icon);
        if (MainActivity.weatherDescription.equals("Mist")) remoteViews3.setImageViewResource(R.id.main_icon, R.drawable.icon_mist);
        if (MainActivity.weatherDescription.equals("Snow")) remoteViews3.setImageViewResource(R.id.main_icon, R.drawable.icon_snow);
        if (MainActivity.weatherDescription.equals("Thunderstorm")) remoteViews3.setImageViewResource(R.id.main_icon, R.drawable.icon_thunderstorm_cloud_d);
        if (MainActivity.weatherDescription.equals("Drizzle")) remoteViews3.setImageViewResource(R.id.main_icon, R.drawable.icon_rain_d);
        if (MainActivity.weatherDescription.equals("Rain")) remoteViews3.setImageViewResource(R.id.main_icon, R.drawable.ic___rain);
        if (MainActivity.weatherDescription.equals("few clouds")) remoteViews3.setImageViewResource(R.id.main_icon, R.drawable.icon_sun_cloud);
        if (MainActivity.weatherDescription.equals("clear sky")) remoteViews3.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("scattered clouds")) remoteViews3.setImageViewResource(R.id.main_icon, R.drawable.icon_clouds);

        if (MainActivity.weatherDescription.equals("Sunny")) remoteViews4.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("Clouds")) remoteViews4.setImageViewResource(R.id.main_icon, R.drawable.cloud_icon);
        if (MainActivity.weatherDescription.equals("Mist")) remoteViews4.setImageViewResource(R.id.main_icon, R.drawable.icon_mist);
        if (MainActivity.weatherDescription.equals("Snow")) remoteViews4.setImageViewResource(R.id.main_icon, R.drawable.icon_snow);
        if (MainActivity.weatherDescription.equals("Thunderstorm")) remoteViews4.setImageViewResource(R.id.main_icon, R.drawable.icon_thunderstorm_cloud_d);
        if (MainActivity.weatherDescription.equals("Drizzle")) remoteViews4.setImageViewResource(R.id.main_icon, R.drawable.icon_rain_d);
        if (MainActivity.weatherDescription.equals("Rain")) remoteViews4.setImageViewResource(R.id.main_icon, R.drawable.ic___rain);
        // The same ten text values go to remoteViews and remoteViews4. Of these, remoteViews3
        // below receives only the five date fields.
        remoteViews.setTextViewText(R.id.textview_weather_date_day_1, MainActivity.currentCity);
        remoteViews.setTextViewText(R.id.textview_weather_date_day_2, MainActivity.currentCity2);
        remoteViews.setTextViewText(R.id.textview_weather_date_day_3, MainActivity.cachedCity);
        remoteViews.setTextViewText(R.id.textview_weather_date_day_4, MainActivity.cachedDayFour);
        remoteViews.setTextViewText(R.id.textview_weather_date_day_5, MainActivity.cachedIcon);
        remoteViews.setTextViewText(R.id.textview_weather_text_day_1, MainActivity.latitude2);
        remoteViews.setTextViewText(R.id.textview_weather_text_day_2, MainActivity.cachedLanguage);
        remoteViews.setTextViewText(R.id.textview_weather_text_day_3, MainActivity.cityName);
        remoteViews.setTextViewText(R.id.textview_weather_text_day_4, MainActivity.provinceName);
        remoteViews.setTextViewText(R.id.textview_weather_text_day_5, MainActivity.cachedDayFive);
        remoteViews4.setTextViewText(R.id.textview_weather_date_day_1, MainActivity.currentCity);
        remoteViews4.setTextViewText(R.id.textview_weather_date_day_2, MainActivity.currentCity2);
        remoteViews4.setTextViewText(R.id.textview_weather_date_day_3, MainActivity.cachedCity);
        remoteViews4.setTextViewText(R.id.textview_weather_date_day_4, MainActivity.cachedDayFour);
        remoteViews4.setTextViewText(R.id.textview_weather_date_day_5, MainActivity.cachedIcon);
        remoteViews4.setTextViewText(R.id.textview_weather_text_day_1, MainActivity.latitude2);
        remoteViews4.setTextViewText(R.id.textview_weather_text_day_2, MainActivity.cachedLanguage);
        remoteViews4.setTextViewText(R.id.textview_weather_text_day_3, MainActivity.cityName);
        remoteViews4.setTextViewText(R.id.textview_weather_text_day_4, MainActivity.provinceName);
        remoteViews4.setTextViewText(R.id.textview_weather_text_day_5, MainActivity.cachedDayFive);
        remoteViews3.setTextViewText(R.id.tv_temperature_on_going_notification, MainActivity.roundedTemp);
        remoteViews3.setTextViewText(R.id.tv_status_notification, MainActivity.weatherDescription);
        remoteViews3.setTextViewText(R.id.tv_address_on_going_notification, MainActivity.cachedPressure);
        remoteViews3.setTextViewText(R.id.tvDegree_1, MainActivity.temperatureUnit);
        remoteViews3.setTextViewText(R.id.textview_weather_date_day_1, MainActivity.currentCity);
        remoteViews3.setTextViewText(R.id.textview_weather_date_day_2, MainActivity.currentCity2);
        remoteViews3.setTextViewText(R.id.textview_weather_date_day_3, MainActivity.cachedCity);
        remoteViews3.setTextViewText(R.id.textview_weather_date_day_4, MainActivity.cachedDayFour);
        remoteViews3.setTextViewText(R.id.textview_weather_date_day_5, MainActivity.cachedIcon);
        // Same code-to-drawable mapping as for remoteViews4, now applied to remoteViews. The list
        // is read again at the same indices, so it still needs four entries.
        String getDay1Icon2 = ((ForecastItem) arrayList.get(0)).icon;
        if (getDay1Icon2.equalsIgnoreCase("01d")) {
            remoteViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_sun);
        } else if (getDay1Icon2.equalsIgnoreCase("01n")) {
            remoteViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_moon);
        } else if (getDay1Icon2.equalsIgnoreCase("02d")) {
            remoteViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_sun_cloud);
        } else if (getDay1Icon.equalsIgnoreCase("scattered clouds")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (getDay1Icon2.equalsIgnoreCase("02n")) {
            remoteViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_moon_cloud);
        } else if (getDay1Icon2.equalsIgnoreCase("03d")|| getDay1Icon2.equalsIgnoreCase("03n")||getDay1Icon2.equalsIgnoreCase("04d") || getDay1Icon2.equalsIgnoreCase("04n")) {
            remoteViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (getDay1Icon2.equalsIgnoreCase("09d") || getDay1Icon2.equalsIgnoreCase("09n")) {
            remoteViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_shower_rain);
        } else if (getDay1Icon2.equalsIgnoreCase("10d")) {
            remoteViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_rain_d);
        } else if (getDay1Icon2.equalsIgnoreCase("10n")) {
            remoteViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_rain_n);
        } else if (getDay1Icon2.equalsIgnoreCase("11d")) {
            remoteViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_thunderstorm_cloud_d);
        } else if (getDay1Icon2.equalsIgnoreCase("11n")) {
            remoteViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_thunderstorm_cloud_n);
        } else if (getDay1Icon2.equalsIgnoreCase("13d") || getDay1Icon2.equalsIgnoreCase("13n")) {
            remoteViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_snow);
        } else if (getDay1Icon2.equalsIgnoreCase("50d") || getDay1Icon2.equalsIgnoreCase("50n")) {
            remoteViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_mist);
        }
        String getDay2Icon2 = ((ForecastItem) arrayList.get(1)).icon;
        if (getDay2Icon2.equalsIgnoreCase("01d")) {
            remoteViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_sun);
        } else if (getDay2Icon2.equalsIgnoreCase("01n")) {
            remoteViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_moon);
        } else if (getDay2Icon2.equalsIgnoreCase("02d")) {
            remoteViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_sun_cloud);
        } else if (getDay2Icon2.equalsIgnoreCase("02n")) {
            remoteViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_moon_cloud);
        } else if (getDay1Icon.equalsIgnoreCase("scattered clouds")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (getDay2Icon2.equalsIgnoreCase("03d")|| getDay2Icon2.equalsIgnoreCase("03n")||getDay2Icon2.equalsIgnoreCase("04d") || getDay2Icon2.equalsIgnoreCase("04n")) {
            remoteViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_clouds);
        } else if (getDay2Icon2.equalsIgnoreCase("09d") || getDay2Icon2.equalsIgnoreCase("09n")) {
            remoteViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_shower_rain);
        } else if (getDay2Icon2.equalsIgnoreCase("10d")) {
            remoteViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_rain_d);
        } else if (getDay2Icon2.equalsIgnoreCase("10n")) {
            remoteViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_rain_n);
        } else if (getDay2Icon2.equalsIgnoreCase("11d")) {
            remoteViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_thunderstorm_cloud_d);
        } else if (getDay2Icon2.equalsIgnoreCase("11n")) {
            remoteViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_thunderstorm_cloud_n);
        } else if (getDay2Icon2.equalsIgnoreCase("13d") || getDay2Icon2.equalsIgnoreCase("13n")) {
            remoteViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_snow);
        } else if (getDay2Icon2.equalsIgnoreCase("50d") || getDay2Icon2.equalsIgnoreCase("50n")) {
            remoteViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_mist);
        }
        String getDay3Icon2 = ((ForecastItem) arrayList.get(2)).icon;
        if (getDay3Icon2.equalsIgnoreCase("01d")) {
            remoteViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_sun);
        } else if (getDay3Icon2.equalsIgnoreCase("01n")) {
            remoteViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_moon);
        } else if (getDay3Icon2.equalsIgnoreCase("02d")) {
            remoteViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_sun_cloud);
        } else if (getDay1Icon.equalsIgnoreCase("scattered clouds")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (getDay3Icon2.equalsIgnoreCase("02n")) {
            remoteViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_moon_cloud);
        } else if (getDay3Icon2.equalsIgnoreCase("03d")|| getDay3Icon2.equalsIgnoreCase("03n")||getDay3Icon2.equalsIgnoreCase("04d") || getDay3Icon2.equalsIgnoreCase("04n")) {
            remoteViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_clouds);
        } else if (getDay3Icon2.equalsIgnoreCase("09d") || getDay3Icon2.equalsIgnoreCase("09n")) {
            remoteViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_shower_rain);
        } else if (getDay3Icon2.equalsIgnoreCase("10d")) {
            remoteViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_rain_d);
        } else if (getDay3Icon2.equalsIgnoreCase("10n")) {
            remoteViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_rain_n);
        } else if (getDay3Icon2.equalsIgnoreCase("11d")) {
            remoteViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_thunderstorm_cloud_d);
        } else if (getDay3Icon2.equalsIgnoreCase("11n")) {
            remoteViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_thunderstorm_cloud_n);
        } else if (getDay3Icon2.equalsIgnoreCase("13d") || getDay3Icon2.equalsIgnoreCase("13n")) {
            remoteViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_snow);
        } else if (getDay3Icon2.equalsIgnoreCase("50d") || getDay3Icon2.equalsIgnoreCase("50n")) {
            remoteViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_mist);
        }
        String getDay4Icon2 = ((ForecastItem) arrayList.get(3)).icon;
        if (getDay4Icon2.equalsIgnoreCase("01d")) {
            remoteViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_sun);
        } else if (getDay4Icon2.equalsIgnoreCase("01n")) {
            remoteViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_moon);
        } else if (getDay1Icon.equalsIgnoreCase("scattered clouds")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (getDay4Icon2.equalsIgnoreCase("02d")) {
            remoteViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_sun_cloud);
        } else if (getDay4Icon2.equalsIgnoreCase("02n")) {
            remoteViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_moon_cloud);
        } else if (getDay4Icon2.equalsIgnoreCase("03d")|| getDay4Icon2.equalsIgnoreCase("03n")||getDay4Icon2.equalsIgnoreCase("04d") || getDay4Icon2.equalsIgnoreCase("04n")) {
            remoteViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_clouds);
        } else if (getDay4Icon2.equalsIgnoreCase("09d") || getDay4Icon2.equalsIgnoreCase("09n")) {
            remoteViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_shower_rain);
        } else if (getDay4Icon2.equalsIgnoreCase("10d")) {
            remoteViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_rain_d);
        } else if (getDay4Icon2.equalsIgnoreCase("10n")) {
            remoteViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_rain_n);
        } else if (getDay4Icon2.equalsIgnoreCase("11d")) {
            remoteViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_thunderstorm_cloud_d);
        } else if (getDay4Icon2.equalsIgnoreCase("11n")) {
            remoteViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_thunderstorm_cloud_n);
        } else if (getDay4Icon2.equalsIgnoreCase("13d") || getDay4Icon2.equalsIgnoreCase("13n")) {
            remoteViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_snow);
        } else if (getDay4Icon2.equalsIgnoreCase("50d") || getDay4Icon2.equalsIgnoreCase("50n")) {
            remoteViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_mist);
        }
        // Same mapping again, this time applied to remoteViews3.
        String getDay1Icon3 = ((ForecastItem) arrayList.get(0)).icon;
        if (getDay1Icon3.equalsIgnoreCase("01d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day1, R.drawable.icon_sun);
        } else if (getDay1Icon3.equalsIgnoreCase("01n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day1, R.drawable.icon_moon);
        } else if (getDay1Icon3.equalsIgnoreCase("02d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day1, R.drawable.icon_sun_cloud);
        } else if (getDay1Icon.equalsIgnoreCase("scattered clouds")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (getDay1Icon3.equalsIgnoreCase("02n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day1, R.drawable.icon_moon_cloud);
        } else if (getDay1Icon3.equalsIgnoreCase("03d")|| getDay1Icon3.equalsIgnoreCase("03n")||getDay1Icon3.equalsIgnoreCase("04d") || getDay1Icon3.equalsIgnoreCase("04n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (getDay1Icon3.equalsIgnoreCase("09d") || getDay1Icon3.equalsIgnoreCase("09n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day1, R.drawable.icon_shower_rain);
        } else if (getDay1Icon3.equalsIgnoreCase("10d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day1, R.drawable.icon_rain_d);
        } else if (getDay1Icon3.equalsIgnoreCase("10n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day1, R.drawable.icon_rain_n);
        } else if (getDay1Icon3.equalsIgnoreCase("11d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day1, R.drawable.icon_thunderstorm_cloud_d);
        } else if (getDay1Icon3.equalsIgnoreCase("11n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day1, R.drawable.icon_thunderstorm_cloud_n);
        } else if (getDay1Icon3.equalsIgnoreCase("13d") || getDay1Icon3.equalsIgnoreCase("13n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day1, R.drawable.icon_snow);
        } else if (getDay1Icon3.equalsIgnoreCase("50d") || getDay1Icon3.equalsIgnoreCase("50n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day1, R.drawable.icon_mist);
        }
        String getDay2Icon3 = ((ForecastItem) arrayList.get(1)).icon;
        if (getDay2Icon3.equalsIgnoreCase("01d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day2, R.drawable.icon_sun);
        } else if (getDay2Icon3.equalsIgnoreCase("01n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day2, R.drawable.icon_moon);
        } else if (getDay1Icon.equalsIgnoreCase("scattered clouds")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (getDay2Icon3.equalsIgnoreCase("02d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day2, R.drawable.icon_sun_cloud);
        } else if (getDay2Icon3.equalsIgnoreCase("02n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day2, R.drawable.icon_moon_cloud);
        } else if (getDay2Icon3.equalsIgnoreCase("03d")|| getDay2Icon3.equalsIgnoreCase("03n")||getDay2Icon3.equalsIgnoreCase("04d") || getDay2Icon3.equalsIgnoreCase("04n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day2, R.drawable.icon_clouds);
        } else if (getDay2Icon3.equalsIgnoreCase("09d") || getDay2Icon3.equalsIgnoreCase("09n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day2, R.drawable.icon_shower_rain);
        } else if (getDay2Icon3.equalsIgnoreCase("10d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day2, R.drawable.icon_rain_d);
        } else if (getDay2Icon3.equalsIgnoreCase("10n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day2, R.drawable.icon_rain_n);
        } else if (getDay2Icon3.equalsIgnoreCase("11d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day2, R.drawable.icon_thunderstorm_cloud_d);
        } else if (getDay2Icon3.equalsIgnoreCase("11n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day2, R.drawable.icon_thunderstorm_cloud_n);
        } else if (getDay2Icon3.equalsIgnoreCase("13d") || getDay2Icon3.equalsIgnoreCase("13n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day2, R.drawable.icon_snow);
        } else if (getDay2Icon3.equalsIgnoreCase("50d") || getDay2Icon3.equalsIgnoreCase("50n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day2, R.drawable.icon_mist);
        }
        String getDay3Icon3 = ((ForecastItem) arrayList.get(2)).icon;
        if (getDay3Icon3.equalsIgnoreCase("01d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day3, R.drawable.icon_sun);
        } else if (getDay3Icon3.equalsIgnoreCase("01n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day3, R.drawable.icon_moon);
        } else if (getDay3Icon3.equalsIgnoreCase("02d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day3, R.drawable.icon_sun_cloud);
        } else if (getDay1Icon.equalsIgnoreCase("scattered clouds")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (getDay3Icon3.equalsIgnoreCase("02n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day3, R.drawable.icon_moon_cloud);
        } else if (getDay3Icon3.equalsIgnoreCase("03d")|| getDay3Icon3.equalsIgnoreCase("03n")||getDay3Icon3.equalsIgnoreCase("04d") || getDay3Icon3.equalsIgnoreCase("04n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day3, R.drawable.icon_clouds);
        } else if (getDay3Icon3.equalsIgnoreCase("09d") || getDay3Icon3.equalsIgnoreCase("09n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day3, R.drawable.icon_shower_rain);
        } else if (getDay3Icon3.equalsIgnoreCase("10d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day3, R.drawable.icon_rain_d);
        } else if (getDay3Icon3.equalsIgnoreCase("10n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day3, R.drawable.icon_rain_n);
        } else if (getDay3Icon3.equalsIgnoreCase("11d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day3, R.drawable.icon_thunderstorm_cloud_d);
        } else if (getDay3Icon3.equalsIgnoreCase("11n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day3, R.drawable.icon_thunderstorm_cloud_n);
        } else if (getDay3Icon3.equalsIgnoreCase("13d") || getDay3Icon3.equalsIgnoreCase("13n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day3, R.drawable.icon_snow);
        } else if (getDay3Icon3.equalsIgnoreCase("50d") || getDay3Icon3.equalsIgnoreCase("50n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day3, R.drawable.icon_mist);
        }
        String getDay4Icon3= ((ForecastItem) arrayList.get(3)).icon;
        if (getDay4Icon3.equalsIgnoreCase("01d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day4, R.drawable.icon_sun);
        } else if (getDay4Icon3.equalsIgnoreCase("01n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day4, R.drawable.icon_moon);
        } else if (getDay1Icon.equalsIgnoreCase("scattered clouds")) {
            remoteViews4.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (getDay4Icon3.equalsIgnoreCase("02d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day4, R.drawable.icon_sun_cloud);
        } else if (getDay4Icon3.equalsIgnoreCase("02n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day4, R.drawable.icon_moon_cloud);
        } else if (getDay4Icon3.equalsIgnoreCase("03d")|| getDay4Icon3.equalsIgnoreCase("03n")||getDay4Icon3.equalsIgnoreCase("04d") || getDay4Icon3.equalsIgnoreCase("04n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day4, R.drawable.icon_clouds);
        } else if (getDay4Icon3.equalsIgnoreCase("09d") || getDay4Icon3.equalsIgnoreCase("09n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day4, R.drawable.icon_shower_rain);
        } else if (getDay4Icon3.equalsIgnoreCase("10d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day4, R.drawable.icon_rain_d);
        } else if (getDay4Icon3.equalsIgnoreCase("10n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day4, R.drawable.icon_rain_n);
        } else if (getDay4Icon3.equalsIgnoreCase("11d")) {
            remoteViews3.setImageViewResource(R.id.animationView_day4, R.drawable.icon_thunderstorm_cloud_d);
        } else if (getDay4Icon3.equalsIgnoreCase("11n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day4, R.drawable.icon_thunderstorm_cloud_n);
        } else if (getDay4Icon3.equalsIgnoreCase("13d") || getDay4Icon3.equalsIgnoreCase("13n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day4, R.drawable.icon_snow);
        } else if (getDay4Icon3.equalsIgnoreCase("50d") || getDay4Icon3.equalsIgnoreCase("50n")) {
            remoteViews3.setImageViewResource(R.id.animationView_day4, R.drawable.icon_mist);
        }


        // This channel id must equal the id of the channel created below. On API 26 and later,
        // startForeground rejects a notification whose channel does not exist.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "app_channel_01");
        // The system refuses a foreground notification that has no valid small icon.
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        // The argument selects the layout: 1 posts custom_notification2, 2 posts
        // custom_notification1, 3 posts custom_notification3 and 4 posts custom_notification. Any
        // other value sets no custom content view at all.
        if (i2 == 1) {
            builder.setCustomContentView(remoteViews2);
        } else if (i2 != 2) {
            if (i2 == 3) {
                builder.setCustomContentView(remoteViews3);
            } else if (i2 == 4) {
                builder.setCustomContentView(remoteViews4);
            }
        } else {
            builder.setCustomContentView(remoteViews);
        }
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setOngoing(true);
        builder.setContentIntent(activity);
        // The NotificationManager is fetched on every call and stored in the public field before
        // the channel is registered.
        this.notificationManager = (NotificationManager) getSystemService("notification");
        // NotificationChannel exists only from API 26, and older versions ignore the channel id.
        // Creating a channel whose id already exists does not reset settings the user has changed,
        // so running this on every call keeps those choices.
        if (Build.VERSION.SDK_INT >= 26) {
            // The id and the user-visible name are both "app_channel_01". The third argument is
            // the channel importance, and it only applies the first time the channel is created.
            NotificationChannel channel = new NotificationChannel("app_channel_01", "app_channel_01", 2);
            channel.setSound(null, null);
            NotificationManager notificationManager = this.notificationManager;
            notificationManager.createNotificationChannel(channel);
        }

        // The id is fixed at 1, so each call replaces the same ongoing notification instead of
        // adding another.
        startForeground(1, builder.build());

    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onDestroy() {
        // Nothing is released here. The system removes the foreground notification when the
        // service stops.
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int i2, int i3) {
        // A sticky restart delivers a null intent
        String action = intent != null ? intent.getAction() : null;
        // The hash comparison is only a quick filter ahead of the string test on the next line,
        // and the string test is what decides. Both must describe the same action string. If the
        // action name changes, this constant must change with it, or the branch never runs.
        if (action != null && action.hashCode() == -1964342113) {
            if (action.equals("ACTION_START_FOREGROUND_SERVICE")) {
                // Only this action posts the notification, and it always uses layout 1
                // (remoteViews2). A null intent from a sticky restart, or any other action, leaves
                // the service running without reaching startForeground here.
                showForegroundNotification(1);
            }
        }
        // 1 is START_STICKY. The system recreates the service after killing it and calls this
        // method again with a null intent, which the check above ignores.
        return 1;
    }
}
