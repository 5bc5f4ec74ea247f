/*
 * Runs an Android service that builds an ongoing, low-priority weather notification from static
 * fields held by MainActivity and puts itself in the foreground with that notification. The entry
 * point is onStartCommand. A start intent with the action ACTION_START_FOREGROUND_SERVICE calls
 * showForegroundNotification. That method reads the current header values, five day labels and day
 * texts, and the icon codes of the first four forecast items, then maps each code or description
 * to a drawable. It fills four RemoteViews layouts, picks one by its int argument and posts it as
 * notification id 1 on channel app_channel_01. MainActivity's fields are read at call time, and
 * the NotificationManager is stored in a field on each call.
 */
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
 * A Service subclass that can be both started and bound. Binding returns the empty binder below.
 * Starting it with the matching action moves it into the foreground.
 */
public class Service extends android.app.Service {
    /**
     * Assigned from getSystemService on every showForegroundNotification call, so it is null until
     * the first notification is built. Within this class it is only used inside that method to
     * create the channel.
     */
    public NotificationManager notificationManager;

    /**
     * One Binder instance per service, created with the service and returned from onBind. Being
     * final, every client bound during the service's lifetime receives the same object.
     */
    public final LocalBinder binder = new LocalBinder();

    /**
     * Declares no members, so a bound client gets only a plain Binder and has no method through
     * which to reach this Service instance or its notification logic.
     */
    public final class LocalBinder extends Binder {

    }

    /**
     * Reads MainActivity's current weather values, fills all four layouts, then posts the one
     * chosen by layout as the foreground notification. Requires MainActivity.locationList to hold at
     * least four items and weatherDescription to be non-null.
     */
    public final void showForegroundNotification(int layout) {
        // An explicit intent aimed at MainActivity. Wrapped in contentIntent below, it is what a
        // tap on the notification launches.
        Intent intent = new Intent(this, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls match the same
        // PendingIntent for this intent and refresh it rather than piling up new ones. On Android
        // 12 and later a mutability flag is mandatory, and creating the PendingIntent without one
        // throws, so the FLAG_MUTABLE bit is required there.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // notification1Views, notification2Views, notification3Views and notificationViews inflate custom_notification1,
        // custom_notification2, custom_notification3 and the unnumbered custom_notification
        // respectively. All four are filled even though only one is posted.
        RemoteViews notification1Views = new RemoteViews(getPackageName(), R.layout.custom_notification1);
        // Every call creates fresh RemoteViews that only record view operations for the named
        // layout in this package. Nothing set by an earlier call carries over, so any view left
        // untouched here shows the layout's own default when the notification is rebuilt.
        RemoteViews notification2Views = new RemoteViews(getPackageName(), R.layout.custom_notification2);
        RemoteViews notification3Views = new RemoteViews(getPackageName(), R.layout.custom_notification3);
        RemoteViews notificationViews = new RemoteViews(getPackageName(), R.layout.custom_notification);
        // Header texts use the same four view ids in every layout. The values are MainActivity's
        // strings as they stand, with no formatting or unit conversion done here. Example: if
        // roundedTemp holds "21" and temperatureUnit holds "°C", they land in two separate
        // TextViews.
        notification1Views.setTextViewText(R.id.tv_temperature_on_going_notification, MainActivity.roundedTemp);
        notification1Views.setTextViewText(R.id.tv_status_notification, MainActivity.weatherDescription);
        notification1Views.setTextViewText(R.id.tv_address_on_going_notification, MainActivity.locationLabel);
        notification1Views.setTextViewText(R.id.tvDegree_1, MainActivity.temperatureUnit);
        // notification2Views receives only the temperature, status, address and degree texts plus
        // main_icon. This method gives it no forecast dates, texts or day icons.
        notification2Views.setTextViewText(R.id.tv_temperature_on_going_notification, MainActivity.roundedTemp);
        notification2Views.setTextViewText(R.id.tv_status_notification, MainActivity.weatherDescription);
        notification2Views.setTextViewText(R.id.tv_address_on_going_notification, MainActivity.locationLabel);
        notification2Views.setTextViewText(R.id.tvDegree_1, MainActivity.temperatureUnit);
        // notificationViews gets its header here, while notification3Views gets the same four
        // texts only further down. The order between layouts does not matter, because each
        // RemoteViews keeps its own independent list of actions.
        notificationViews.setTextViewText(R.id.tv_temperature_on_going_notification, MainActivity.roundedTemp);
        notificationViews.setTextViewText(R.id.tv_status_notification, MainActivity.weatherDescription);
        notificationViews.setTextViewText(R.id.tv_address_on_going_notification, MainActivity.locationLabel);
        notificationViews.setTextViewText(R.id.tvDegree_1, MainActivity.temperatureUnit);
        // forecastItems is MainActivity's own static list, not a copy. Whatever MainActivity holds at
        // this moment is what the notification shows.
        ArrayList forecastItems = MainActivity.locationList;
        // get(0) throws IndexOutOfBoundsException on an empty list, and the cast throws
        // ClassCastException if the element is not a ForecastItem. The icon field must be
        // non-null, because equalsIgnoreCase is called on it directly.
        String day1Icon = ((ForecastItem) forecastItems.get(0)).icon;
        // Codes are compared case-insensitively, so "01D" matches like "01d". The d/n suffix picks
        // separate day and night art only for 01, 02, 10 and 11, while 03, 04, 09, 13 and 50 map
        // both suffixes to one drawable. Example: "04n" fails the first five tests, stops at the
        // 03d/03n/04d/04n branch and sets icon_clouds. A code matching nothing sets no image, so
        // animationView_day1 keeps the layout's default.
        if (day1Icon.equalsIgnoreCase("01d")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_sun);
        } else if (day1Icon.equalsIgnoreCase("01n")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_moon);
        } else if (day1Icon.equalsIgnoreCase("02d")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_sun_cloud);
        } else if (day1Icon.equalsIgnoreCase("scattered clouds")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (day1Icon.equalsIgnoreCase("02n")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_moon_cloud);
        } else if (day1Icon.equalsIgnoreCase("03d")|| day1Icon.equalsIgnoreCase("03n")||day1Icon.equalsIgnoreCase("04d") || day1Icon.equalsIgnoreCase("04n")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (day1Icon.equalsIgnoreCase("09d") || day1Icon.equalsIgnoreCase("09n")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_shower_rain);
        } else if (day1Icon.equalsIgnoreCase("10d")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_rain_d);
        } else if (day1Icon.equalsIgnoreCase("10n")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_rain_n);
        } else if (day1Icon.equalsIgnoreCase("11d")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_thunderstorm_cloud_d);
        } else if (day1Icon.equalsIgnoreCase("11n")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_thunderstorm_cloud_n);
        } else if (day1Icon.equalsIgnoreCase("13d") || day1Icon.equalsIgnoreCase("13n")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_snow);
        } else if (day1Icon.equalsIgnoreCase("50d") || day1Icon.equalsIgnoreCase("50n")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_mist);
        }
        // Day two reads index 1, so the list must hold at least two entries by this point. Its
        // drawables are written to animationView_day2 in notificationViews.
        String day2Icon = ((ForecastItem) forecastItems.get(1)).icon;
        if (day2Icon.equalsIgnoreCase("01d")) {
            notificationViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_sun);
        }
        else if (day2Icon.equalsIgnoreCase("01n")) {
            notificationViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_moon);
        }
        else if (day2Icon.equalsIgnoreCase("02d")) {
            notificationViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_sun_cloud);
        }
        else if (day1Icon.equalsIgnoreCase("scattered clouds")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        }
        else if (day2Icon.equalsIgnoreCase("02n")) {
            notificationViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_moon_cloud);
        }
        else if (day2Icon.equalsIgnoreCase("03d")|| day2Icon.equalsIgnoreCase("03n")||day2Icon.equalsIgnoreCase("04d") || day2Icon.equalsIgnoreCase("04n")) {
            notificationViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_clouds);
        }
        else if (day2Icon.equalsIgnoreCase("09d") || day2Icon.equalsIgnoreCase("09n")) {
            notificationViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_shower_rain);
        }
        else if (day2Icon.equalsIgnoreCase("10d")) {
            notificationViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_rain_d);
        }
        else if (day2Icon.equalsIgnoreCase("10n")) {
            notificationViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_rain_n);
        }
        else if (day2Icon.equalsIgnoreCase("11d")) {
            notificationViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_thunderstorm_cloud_d);
        }
        else if (day2Icon.equalsIgnoreCase("11n")) {
            notificationViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_thunderstorm_cloud_n);
        }
        else if (day2Icon.equalsIgnoreCase("13d") || day2Icon.equalsIgnoreCase("13n")) {
            notificationViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_snow);
        }
        else if (day2Icon.equalsIgnoreCase("50d") || day2Icon.equalsIgnoreCase("50n")) {
            notificationViews.setImageViewResource(R.id.animationView_day2, R.drawable.icon_mist);
        }
        // Day three reads index 2 and targets animationView_day3. As with the other days, a code
        // outside the listed set leaves that view untouched.
        String day3Icon = ((ForecastItem) forecastItems.get(2)).icon;
        if (day3Icon.equalsIgnoreCase("01d")) {
            notificationViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_sun);
        } else if (day3Icon.equalsIgnoreCase("01n")) {
            notificationViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_moon);
        } else if (day3Icon.equalsIgnoreCase("02d")) {
            notificationViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_sun_cloud);
        } else if (day1Icon.equalsIgnoreCase("scattered clouds")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (day3Icon.equalsIgnoreCase("02n")) {
            notificationViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_moon_cloud);
        } else if (day3Icon.equalsIgnoreCase("03d")|| day3Icon.equalsIgnoreCase("03n")||day3Icon.equalsIgnoreCase("04d") || day3Icon.equalsIgnoreCase("04n")) {
            notificationViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_clouds);
        } else if (day3Icon.equalsIgnoreCase("09d") || day3Icon.equalsIgnoreCase("09n")) {
            notificationViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_shower_rain);
        } else if (day3Icon.equalsIgnoreCase("10d")) {
            notificationViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_rain_d);
        } else if (day3Icon.equalsIgnoreCase("10n")) {
            notificationViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_rain_n);
        } else if (day3Icon.equalsIgnoreCase("11d")) {
            notificationViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_thunderstorm_cloud_d);
        } else if (day3Icon.equalsIgnoreCase("11n")) {
            notificationViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_thunderstorm_cloud_n);
        } else if (day3Icon.equalsIgnoreCase("13d") || day3Icon.equalsIgnoreCase("13n")) {
            notificationViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_snow);
        } else if (day3Icon.equalsIgnoreCase("50d") || day3Icon.equalsIgnoreCase("50n")) {
            notificationViews.setImageViewResource(R.id.animationView_day3, R.drawable.icon_mist);
        }
        // Day four reads index 3, the highest index this method reads, which is what makes four
        // entries the minimum list size. No image is set for a fifth day anywhere in this method,
        // though five labels and texts are.
        String day4Icon = ((ForecastItem) forecastItems.get(3)).icon;
        if (day4Icon.equalsIgnoreCase("01d")) {
            notificationViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_sun);
        } else if (day4Icon.equalsIgnoreCase("01n")) {
            notificationViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_moon);
        } else if (day4Icon.equalsIgnoreCase("02d")) {
            notificationViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_sun_cloud);
        } else if (day1Icon.equalsIgnoreCase("scattered clouds")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (day4Icon.equalsIgnoreCase("02n")) {
            notificationViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_moon_cloud);
        } else if (day4Icon.equalsIgnoreCase("03d")|| day4Icon.equalsIgnoreCase("03n")||day4Icon.equalsIgnoreCase("04d") || day4Icon.equalsIgnoreCase("04n")) {
            notificationViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_clouds);
        } else if (day4Icon.equalsIgnoreCase("09d") || day4Icon.equalsIgnoreCase("09n")) {
            notificationViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_shower_rain);
        } else if (day4Icon.equalsIgnoreCase("10d")) {
            notificationViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_rain_d);
        } else if (day4Icon.equalsIgnoreCase("10n")) {
            notificationViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_rain_n);
        } else if (day4Icon.equalsIgnoreCase("11d")) {
            notificationViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_thunderstorm_cloud_d);
        } else if (day4Icon.equalsIgnoreCase("11n")) {
            notificationViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_thunderstorm_cloud_n);
        } else if (day4Icon.equalsIgnoreCase("13d") || day4Icon.equalsIgnoreCase("13n")) {
            notificationViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_snow);
        } else if (day4Icon.equalsIgnoreCase("50d") || day4Icon.equalsIgnoreCase("50n")) {
            notificationViews.setImageViewResource(R.id.animationView_day4, R.drawable.icon_mist);
        }
        // The main icon comes from weatherDescription, not from an icon code, and uses
        // case-sensitive equals. Each test is a separate if, but the strings are distinct, so one
        // description can only ever produce one drawable per layout. Example: "Rain" matches only
        // its own test and main_icon becomes ic___rain. "rain" or "light rain" matches nothing and
        // leaves the layout's default image.
        if (MainActivity.weatherDescription.equals("few clouds")) notification1Views.setImageViewResource(R.id.main_icon, R.drawable.icon_sun_cloud);
        if (MainActivity.weatherDescription.equals("clear sky")) notification1Views.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("scattered clouds")) notification1Views.setImageViewResource(R.id.main_icon, R.drawable.icon_clouds);
        if (MainActivity.weatherDescription.equals("Sunny")) notification1Views.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("Clouds")) notification1Views.setImageViewResource(R.id.main_icon, R.drawable.cloud_icon);
        if (MainActivity.weatherDescription.equals("Mist")) notification1Views.setImageViewResource(R.id.main_icon, R.drawable.icon_mist);
        if (MainActivity.weatherDescription.equals("Snow")) notification1Views.setImageViewResource(R.id.main_icon, R.drawable.icon_snow);
        if (MainActivity.weatherDescription.equals("Thunderstorm")) notification1Views.setImageViewResource(R.id.main_icon, R.drawable.icon_thunderstorm_cloud_d);
        if (MainActivity.weatherDescription.equals("Drizzle")) notification1Views.setImageViewResource(R.id.main_icon, R.drawable.icon_rain_d);
        if (MainActivity.weatherDescription.equals("Rain")) notification1Views.setImageViewResource(R.id.main_icon, R.drawable.ic___rain);
        if (MainActivity.weatherDescription.equals("few clouds")) notification1Views.setImageViewResource(R.id.main_icon, R.drawable.icon_sun_cloud);
        if (MainActivity.weatherDescription.equals("clear sky")) notification1Views.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("scattered clouds")) notification1Views.setImageViewResource(R.id.main_icon, R.drawable.icon_clouds);
        // notificationViews only reacts to the capitalized descriptions. "few clouds", "clear sky" and
        // "scattered clouds" set main_icon on notification1Views, notification2Views and notification3Views.
        if (MainActivity.weatherDescription.equals("Sunny")) notification2Views.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("Clouds")) notification2Views.setImageViewResource(R.id.main_icon, R.drawable.cloud_icon);
        if (MainActivity.weatherDescription.equals("Mist")) notification2Views.setImageViewResource(R.id.main_icon, R.drawable.icon_mist);
        if (MainActivity.weatherDescription.equals("Snow")) notification2Views.setImageViewResource(R.id.main_icon, R.drawable.icon_snow);
        if (MainActivity.weatherDescription.equals("Thunderstorm")) notification2Views.setImageViewResource(R.id.main_icon, R.drawable.icon_thunderstorm_cloud_d);
        if (MainActivity.weatherDescription.equals("Drizzle")) notification2Views.setImageViewResource(R.id.main_icon, R.drawable.icon_rain_d);
        if (MainActivity.weatherDescription.equals("Rain")) notification2Views.setImageViewResource(R.id.main_icon, R.drawable.ic___rain);
        if (MainActivity.weatherDescription.equals("few clouds")) notification2Views.setImageViewResource(R.id.main_icon, R.drawable.icon_sun_cloud);
        if (MainActivity.weatherDescription.equals("clear sky")) notification2Views.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("scattered clouds")) notification2Views.setImageViewResource(R.id.main_icon, R.drawable.icon_clouds);
        // notification3Views receives the same ten description tests as notification2Views, with
        // identical drawables, so for any description these two layouts show the same main_icon.
        if (MainActivity.weatherDescription.equals("Sunny")) notification3Views.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("Clouds")) notification3Views.setImageViewResource(R.id.main_icon, R.drawable.cloud_icon);
        if (MainActivity.weatherDescription.equals("Mist")) notification3Views.setImageViewResource(R.id.main_icon, R.drawable.icon_mist);
        if (MainActivity.weatherDescription.equals("Snow")) notification3Views.setImageViewResource(R.id.main_icon, R.drawable.icon_snow);
        if (MainActivity.weatherDescription.equals("Thunderstorm")) notification3Views.setImageViewResource(R.id.main_icon, R.drawable.icon_thunderstorm_cloud_d);
        if (MainActivity.weatherDescription.equals("Drizzle")) notification3Views.setImageViewResource(R.id.main_icon, R.drawable.icon_rain_d);
        if (MainActivity.weatherDescription.equals("Rain")) notification3Views.setImageViewResource(R.id.main_icon, R.drawable.ic___rain);
        if (MainActivity.weatherDescription.equals("few clouds")) notification3Views.setImageViewResource(R.id.main_icon, R.drawable.icon_sun_cloud);
        if (MainActivity.weatherDescription.equals("clear sky")) notification3Views.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("scattered clouds")) notification3Views.setImageViewResource(R.id.main_icon, R.drawable.icon_clouds);

        if (MainActivity.weatherDescription.equals("Sunny")) notificationViews.setImageViewResource(R.id.main_icon, R.drawable.icon_sun);
        if (MainActivity.weatherDescription.equals("Clouds")) notificationViews.setImageViewResource(R.id.main_icon, R.drawable.cloud_icon);
        if (MainActivity.weatherDescription.equals("Mist")) notificationViews.setImageViewResource(R.id.main_icon, R.drawable.icon_mist);
        if (MainActivity.weatherDescription.equals("Snow")) notificationViews.setImageViewResource(R.id.main_icon, R.drawable.icon_snow);
        if (MainActivity.weatherDescription.equals("Thunderstorm")) notificationViews.setImageViewResource(R.id.main_icon, R.drawable.icon_thunderstorm_cloud_d);
        if (MainActivity.weatherDescription.equals("Drizzle")) notificationViews.setImageViewResource(R.id.main_icon, R.drawable.icon_rain_d);
        if (MainActivity.weatherDescription.equals("Rain")) notificationViews.setImageViewResource(R.id.main_icon, R.drawable.ic___rain);
        // The same ten text values go to notification1Views and notificationViews. Of these, notification3Views
        // below receives only the five date fields.
        notification1Views.setTextViewText(R.id.textview_weather_date_day_1, MainActivity.day1Label);
        notification1Views.setTextViewText(R.id.textview_weather_date_day_2, MainActivity.day2Label);
        notification1Views.setTextViewText(R.id.textview_weather_date_day_3, MainActivity.day3Label);
        notification1Views.setTextViewText(R.id.textview_weather_date_day_4, MainActivity.day4Label);
        notification1Views.setTextViewText(R.id.textview_weather_date_day_5, MainActivity.day5Label);
        // day1Temp through day5Temp fill the textview_weather_text_day_n slots. Like the labels,
        // they are copied from MainActivity's static strings as they stand when this method runs.
        notification1Views.setTextViewText(R.id.textview_weather_text_day_1, MainActivity.day1Temp);
        notification1Views.setTextViewText(R.id.textview_weather_text_day_2, MainActivity.day2Temp);
        notification1Views.setTextViewText(R.id.textview_weather_text_day_3, MainActivity.day3Temp);
        notification1Views.setTextViewText(R.id.textview_weather_text_day_4, MainActivity.day4Temp);
        notification1Views.setTextViewText(R.id.textview_weather_text_day_5, MainActivity.day5Temp);
        notificationViews.setTextViewText(R.id.textview_weather_date_day_1, MainActivity.day1Label);
        notificationViews.setTextViewText(R.id.textview_weather_date_day_2, MainActivity.day2Label);
        notificationViews.setTextViewText(R.id.textview_weather_date_day_3, MainActivity.day3Label);
        notificationViews.setTextViewText(R.id.textview_weather_date_day_4, MainActivity.day4Label);
        notificationViews.setTextViewText(R.id.textview_weather_date_day_5, MainActivity.day5Label);
        notificationViews.setTextViewText(R.id.textview_weather_text_day_1, MainActivity.day1Temp);
        notificationViews.setTextViewText(R.id.textview_weather_text_day_2, MainActivity.day2Temp);
        notificationViews.setTextViewText(R.id.textview_weather_text_day_3, MainActivity.day3Temp);
        notificationViews.setTextViewText(R.id.textview_weather_text_day_4, MainActivity.day4Temp);
        notificationViews.setTextViewText(R.id.textview_weather_text_day_5, MainActivity.day5Temp);
        // notification3Views gets its four header texts only here, after the main-icon step, and
        // then the five date labels. No textview_weather_text_day_n value is set on it.
        notification3Views.setTextViewText(R.id.tv_temperature_on_going_notification, MainActivity.roundedTemp);
        notification3Views.setTextViewText(R.id.tv_status_notification, MainActivity.weatherDescription);
        notification3Views.setTextViewText(R.id.tv_address_on_going_notification, MainActivity.locationLabel);
        notification3Views.setTextViewText(R.id.tvDegree_1, MainActivity.temperatureUnit);
        notification3Views.setTextViewText(R.id.textview_weather_date_day_1, MainActivity.day1Label);
        notification3Views.setTextViewText(R.id.textview_weather_date_day_2, MainActivity.day2Label);
        notification3Views.setTextViewText(R.id.textview_weather_date_day_3, MainActivity.day3Label);
        notification3Views.setTextViewText(R.id.textview_weather_date_day_4, MainActivity.day4Label);
        notification3Views.setTextViewText(R.id.textview_weather_date_day_5, MainActivity.day5Label);
        // Same code-to-drawable mapping as for notificationViews, now applied to notification1Views. The list
        // is read again at the same indices, so it still needs four entries.
        String day1Icon2 = ((ForecastItem) forecastItems.get(0)).icon;
        // Matching is identical to the notificationViews pass: case-insensitive, with unmatched
        // codes leaving the view at its default. Example: "10n" sets icon_rain_n on
        // notification1Views' animationView_day1.
        if (day1Icon2.equalsIgnoreCase("01d")) {
            notification1Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_sun);
        } else if (day1Icon2.equalsIgnoreCase("01n")) {
            notification1Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_moon);
        } else if (day1Icon2.equalsIgnoreCase("02d")) {
            notification1Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_sun_cloud);
        } else if (day1Icon.equalsIgnoreCase("scattered clouds")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (day1Icon2.equalsIgnoreCase("02n")) {
            notification1Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_moon_cloud);
        } else if (day1Icon2.equalsIgnoreCase("03d")|| day1Icon2.equalsIgnoreCase("03n")||day1Icon2.equalsIgnoreCase("04d") || day1Icon2.equalsIgnoreCase("04n")) {
            notification1Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (day1Icon2.equalsIgnoreCase("09d") || day1Icon2.equalsIgnoreCase("09n")) {
            notification1Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_shower_rain);
        } else if (day1Icon2.equalsIgnoreCase("10d")) {
            notification1Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_rain_d);
        } else if (day1Icon2.equalsIgnoreCase("10n")) {
            notification1Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_rain_n);
        } else if (day1Icon2.equalsIgnoreCase("11d")) {
            notification1Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_thunderstorm_cloud_d);
        } else if (day1Icon2.equalsIgnoreCase("11n")) {
            notification1Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_thunderstorm_cloud_n);
        } else if (day1Icon2.equalsIgnoreCase("13d") || day1Icon2.equalsIgnoreCase("13n")) {
            notification1Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_snow);
        } else if (day1Icon2.equalsIgnoreCase("50d") || day1Icon2.equalsIgnoreCase("50n")) {
            notification1Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_mist);
        }
        // Index 1 again, now feeding animationView_day2 of notification1Views. Because the list is
        // re-read, a change made to it between reads would show up here.
        String day2Icon2 = ((ForecastItem) forecastItems.get(1)).icon;
        if (day2Icon2.equalsIgnoreCase("01d")) {
            notification1Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_sun);
        } else if (day2Icon2.equalsIgnoreCase("01n")) {
            notification1Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_moon);
        } else if (day2Icon2.equalsIgnoreCase("02d")) {
            notification1Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_sun_cloud);
        } else if (day2Icon2.equalsIgnoreCase("02n")) {
            notification1Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_moon_cloud);
        } else if (day1Icon.equalsIgnoreCase("scattered clouds")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (day2Icon2.equalsIgnoreCase("03d")|| day2Icon2.equalsIgnoreCase("03n")||day2Icon2.equalsIgnoreCase("04d") || day2Icon2.equalsIgnoreCase("04n")) {
            notification1Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_clouds);
        } else if (day2Icon2.equalsIgnoreCase("09d") || day2Icon2.equalsIgnoreCase("09n")) {
            notification1Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_shower_rain);
        } else if (day2Icon2.equalsIgnoreCase("10d")) {
            notification1Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_rain_d);
        } else if (day2Icon2.equalsIgnoreCase("10n")) {
            notification1Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_rain_n);
        } else if (day2Icon2.equalsIgnoreCase("11d")) {
            notification1Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_thunderstorm_cloud_d);
        } else if (day2Icon2.equalsIgnoreCase("11n")) {
            notification1Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_thunderstorm_cloud_n);
        } else if (day2Icon2.equalsIgnoreCase("13d") || day2Icon2.equalsIgnoreCase("13n")) {
            notification1Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_snow);
        } else if (day2Icon2.equalsIgnoreCase("50d") || day2Icon2.equalsIgnoreCase("50n")) {
            notification1Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_mist);
        }
        // Index 2 for notification1Views' third icon slot. It uses the same drawables per code as
        // the earlier pass.
        String day3Icon2 = ((ForecastItem) forecastItems.get(2)).icon;
        if (day3Icon2.equalsIgnoreCase("01d")) {
            notification1Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_sun);
        } else if (day3Icon2.equalsIgnoreCase("01n")) {
            notification1Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_moon);
        } else if (day3Icon2.equalsIgnoreCase("02d")) {
            notification1Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_sun_cloud);
        } else if (day1Icon.equalsIgnoreCase("scattered clouds")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (day3Icon2.equalsIgnoreCase("02n")) {
            notification1Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_moon_cloud);
        } else if (day3Icon2.equalsIgnoreCase("03d")|| day3Icon2.equalsIgnoreCase("03n")||day3Icon2.equalsIgnoreCase("04d") || day3Icon2.equalsIgnoreCase("04n")) {
            notification1Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_clouds);
        } else if (day3Icon2.equalsIgnoreCase("09d") || day3Icon2.equalsIgnoreCase("09n")) {
            notification1Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_shower_rain);
        } else if (day3Icon2.equalsIgnoreCase("10d")) {
            notification1Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_rain_d);
        } else if (day3Icon2.equalsIgnoreCase("10n")) {
            notification1Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_rain_n);
        } else if (day3Icon2.equalsIgnoreCase("11d")) {
            notification1Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_thunderstorm_cloud_d);
        } else if (day3Icon2.equalsIgnoreCase("11n")) {
            notification1Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_thunderstorm_cloud_n);
        } else if (day3Icon2.equalsIgnoreCase("13d") || day3Icon2.equalsIgnoreCase("13n")) {
            notification1Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_snow);
        } else if (day3Icon2.equalsIgnoreCase("50d") || day3Icon2.equalsIgnoreCase("50n")) {
            notification1Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_mist);
        }
        // Index 3 for notification1Views' fourth icon slot. It is read a second time, so the
        // four-entry requirement still applies at this point.
        String day4Icon2 = ((ForecastItem) forecastItems.get(3)).icon;
        if (day4Icon2.equalsIgnoreCase("01d")) {
            notification1Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_sun);
        } else if (day4Icon2.equalsIgnoreCase("01n")) {
            notification1Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_moon);
        } else if (day1Icon.equalsIgnoreCase("scattered clouds")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (day4Icon2.equalsIgnoreCase("02d")) {
            notification1Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_sun_cloud);
        } else if (day4Icon2.equalsIgnoreCase("02n")) {
            notification1Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_moon_cloud);
        } else if (day4Icon2.equalsIgnoreCase("03d")|| day4Icon2.equalsIgnoreCase("03n")||day4Icon2.equalsIgnoreCase("04d") || day4Icon2.equalsIgnoreCase("04n")) {
            notification1Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_clouds);
        } else if (day4Icon2.equalsIgnoreCase("09d") || day4Icon2.equalsIgnoreCase("09n")) {
            notification1Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_shower_rain);
        } else if (day4Icon2.equalsIgnoreCase("10d")) {
            notification1Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_rain_d);
        } else if (day4Icon2.equalsIgnoreCase("10n")) {
            notification1Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_rain_n);
        } else if (day4Icon2.equalsIgnoreCase("11d")) {
            notification1Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_thunderstorm_cloud_d);
        } else if (day4Icon2.equalsIgnoreCase("11n")) {
            notification1Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_thunderstorm_cloud_n);
        } else if (day4Icon2.equalsIgnoreCase("13d") || day4Icon2.equalsIgnoreCase("13n")) {
            notification1Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_snow);
        } else if (day4Icon2.equalsIgnoreCase("50d") || day4Icon2.equalsIgnoreCase("50n")) {
            notification1Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_mist);
        }
        // Same mapping again, this time applied to notification3Views.
        String day1Icon3 = ((ForecastItem) forecastItems.get(0)).icon;
        if (day1Icon3.equalsIgnoreCase("01d")) {
            notification3Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_sun);
        } else if (day1Icon3.equalsIgnoreCase("01n")) {
            notification3Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_moon);
        } else if (day1Icon3.equalsIgnoreCase("02d")) {
            notification3Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_sun_cloud);
        } else if (day1Icon.equalsIgnoreCase("scattered clouds")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (day1Icon3.equalsIgnoreCase("02n")) {
            notification3Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_moon_cloud);
        } else if (day1Icon3.equalsIgnoreCase("03d")|| day1Icon3.equalsIgnoreCase("03n")||day1Icon3.equalsIgnoreCase("04d") || day1Icon3.equalsIgnoreCase("04n")) {
            notification3Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (day1Icon3.equalsIgnoreCase("09d") || day1Icon3.equalsIgnoreCase("09n")) {
            notification3Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_shower_rain);
        } else if (day1Icon3.equalsIgnoreCase("10d")) {
            notification3Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_rain_d);
        } else if (day1Icon3.equalsIgnoreCase("10n")) {
            notification3Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_rain_n);
        } else if (day1Icon3.equalsIgnoreCase("11d")) {
            notification3Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_thunderstorm_cloud_d);
        } else if (day1Icon3.equalsIgnoreCase("11n")) {
            notification3Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_thunderstorm_cloud_n);
        } else if (day1Icon3.equalsIgnoreCase("13d") || day1Icon3.equalsIgnoreCase("13n")) {
            notification3Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_snow);
        } else if (day1Icon3.equalsIgnoreCase("50d") || day1Icon3.equalsIgnoreCase("50n")) {
            notification3Views.setImageViewResource(R.id.animationView_day1, R.drawable.icon_mist);
        }
        // Index 1 for notification3Views' second icon slot.
        String day2Icon3 = ((ForecastItem) forecastItems.get(1)).icon;
        if (day2Icon3.equalsIgnoreCase("01d")) {
            notification3Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_sun);
        } else if (day2Icon3.equalsIgnoreCase("01n")) {
            notification3Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_moon);
        } else if (day1Icon.equalsIgnoreCase("scattered clouds")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (day2Icon3.equalsIgnoreCase("02d")) {
            notification3Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_sun_cloud);
        } else if (day2Icon3.equalsIgnoreCase("02n")) {
            notification3Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_moon_cloud);
        } else if (day2Icon3.equalsIgnoreCase("03d")|| day2Icon3.equalsIgnoreCase("03n")||day2Icon3.equalsIgnoreCase("04d") || day2Icon3.equalsIgnoreCase("04n")) {
            notification3Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_clouds);
        } else if (day2Icon3.equalsIgnoreCase("09d") || day2Icon3.equalsIgnoreCase("09n")) {
            notification3Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_shower_rain);
        } else if (day2Icon3.equalsIgnoreCase("10d")) {
            notification3Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_rain_d);
        } else if (day2Icon3.equalsIgnoreCase("10n")) {
            notification3Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_rain_n);
        } else if (day2Icon3.equalsIgnoreCase("11d")) {
            notification3Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_thunderstorm_cloud_d);
        } else if (day2Icon3.equalsIgnoreCase("11n")) {
            notification3Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_thunderstorm_cloud_n);
        } else if (day2Icon3.equalsIgnoreCase("13d") || day2Icon3.equalsIgnoreCase("13n")) {
            notification3Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_snow);
        } else if (day2Icon3.equalsIgnoreCase("50d") || day2Icon3.equalsIgnoreCase("50n")) {
            notification3Views.setImageViewResource(R.id.animationView_day2, R.drawable.icon_mist);
        }
        // Index 2 for notification3Views' third icon slot.
        String day3Icon3 = ((ForecastItem) forecastItems.get(2)).icon;
        if (day3Icon3.equalsIgnoreCase("01d")) {
            notification3Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_sun);
        } else if (day3Icon3.equalsIgnoreCase("01n")) {
            notification3Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_moon);
        } else if (day3Icon3.equalsIgnoreCase("02d")) {
            notification3Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_sun_cloud);
        } else if (day1Icon.equalsIgnoreCase("scattered clouds")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (day3Icon3.equalsIgnoreCase("02n")) {
            notification3Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_moon_cloud);
        } else if (day3Icon3.equalsIgnoreCase("03d")|| day3Icon3.equalsIgnoreCase("03n")||day3Icon3.equalsIgnoreCase("04d") || day3Icon3.equalsIgnoreCase("04n")) {
            notification3Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_clouds);
        } else if (day3Icon3.equalsIgnoreCase("09d") || day3Icon3.equalsIgnoreCase("09n")) {
            notification3Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_shower_rain);
        } else if (day3Icon3.equalsIgnoreCase("10d")) {
            notification3Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_rain_d);
        } else if (day3Icon3.equalsIgnoreCase("10n")) {
            notification3Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_rain_n);
        } else if (day3Icon3.equalsIgnoreCase("11d")) {
            notification3Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_thunderstorm_cloud_d);
        } else if (day3Icon3.equalsIgnoreCase("11n")) {
            notification3Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_thunderstorm_cloud_n);
        } else if (day3Icon3.equalsIgnoreCase("13d") || day3Icon3.equalsIgnoreCase("13n")) {
            notification3Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_snow);
        } else if (day3Icon3.equalsIgnoreCase("50d") || day3Icon3.equalsIgnoreCase("50n")) {
            notification3Views.setImageViewResource(R.id.animationView_day3, R.drawable.icon_mist);
        }
        // Index 3 for notification3Views' fourth icon slot. This is the last list read in the
        // method, and after it only the builder and channel setup remain.
        String day4Icon3= ((ForecastItem) forecastItems.get(3)).icon;
        if (day4Icon3.equalsIgnoreCase("01d")) {
            notification3Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_sun);
        } else if (day4Icon3.equalsIgnoreCase("01n")) {
            notification3Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_moon);
        } else if (day1Icon.equalsIgnoreCase("scattered clouds")) {
            notificationViews.setImageViewResource(R.id.animationView_day1, R.drawable.icon_clouds);
        } else if (day4Icon3.equalsIgnoreCase("02d")) {
            notification3Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_sun_cloud);
        } else if (day4Icon3.equalsIgnoreCase("02n")) {
            notification3Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_moon_cloud);
        } else if (day4Icon3.equalsIgnoreCase("03d")|| day4Icon3.equalsIgnoreCase("03n")||day4Icon3.equalsIgnoreCase("04d") || day4Icon3.equalsIgnoreCase("04n")) {
            notification3Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_clouds);
        } else if (day4Icon3.equalsIgnoreCase("09d") || day4Icon3.equalsIgnoreCase("09n")) {
            notification3Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_shower_rain);
        } else if (day4Icon3.equalsIgnoreCase("10d")) {
            notification3Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_rain_d);
        } else if (day4Icon3.equalsIgnoreCase("10n")) {
            notification3Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_rain_n);
        } else if (day4Icon3.equalsIgnoreCase("11d")) {
            notification3Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_thunderstorm_cloud_d);
        } else if (day4Icon3.equalsIgnoreCase("11n")) {
            notification3Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_thunderstorm_cloud_n);
        } else if (day4Icon3.equalsIgnoreCase("13d") || day4Icon3.equalsIgnoreCase("13n")) {
            notification3Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_snow);
        } else if (day4Icon3.equalsIgnoreCase("50d") || day4Icon3.equalsIgnoreCase("50n")) {
            notification3Views.setImageViewResource(R.id.animationView_day4, R.drawable.icon_mist);
        }


        // The channel id given here must equal the one created below on Android 8 and later. On
        // older versions the id is ignored and setPriority decides how the notification is ranked.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "app_channel_01");
        // The system refuses a foreground notification that has no valid small icon.
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // DecoratedCustomViewStyle has the system draw its standard header and frame around the
        // custom view, so the chosen layout supplies only the body content.
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        // The argument picks the posted view: 1 gives notification2Views, 2 gives
        // notification1Views, 3 gives notification3Views and 4 gives notificationViews. Any other
        // value, such as 0 or 5, sets no custom content view. The notification is then built with
        // only the style, small icon, priority and content intent.
        if (layout == 1) {
            builder.setCustomContentView(notification2Views);
        } else if (layout != 2) {
            if (layout == 3) {
                builder.setCustomContentView(notification3Views);
            } else if (layout == 4) {
                builder.setCustomContentView(notificationViews);
            }
        } else {
            builder.setCustomContentView(notification1Views);
        }
        // Before Android 8 this priority governs ranking; from Android 8 on, the channel's
        // IMPORTANCE_LOW takes over, so both are set to the same low level.
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        // An ongoing notification cannot be swiped away by the user, and it stays shown while the
        // service remains in the foreground.
        builder.setOngoing(true);
        builder.setContentIntent(contentIntent);
        // Fetched before the channel block because creating the channel needs the manager.
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not change its importance or sound. The settings here therefore take effect only
        // the first time the channel is created on a device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel's id and its user-visible name are the same string, and the id matches
            // the one passed to the builder above.
            NotificationChannel channel = new NotificationChannel("app_channel_01", "app_channel_01", NotificationManager.IMPORTANCE_LOW);
            // Passing null for both sound and audio attributes makes the channel silent.
            channel.setSound(null, null);
            this.notificationManager.createNotificationChannel(channel);
        }

        // Runs after the channel is created, so on Android 8 and later the notification is never
        // posted to a channel that does not exist yet. The id must be non-zero. Reusing 1 on every
        // call means a later call replaces the shown notification instead of adding a second one.
        startForeground(1, builder.build());

    }

    /**
     * Binding returns the member-less binder and does not call showForegroundNotification, so a
     * client that only binds causes no notification to be posted.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onDestroy() {
        // Only the superclass runs here. The foreground notification is tied to the service
        // through startForeground, so it is removed when the service is destroyed.
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        String action = intent != null ? intent.getAction() : null;
        // The action has to pass both the hash comparison and the equals test below. equals is
        // what makes the match exact, since different strings can share a hash code.
        if (action != null && action.hashCode() == -1964342113) {
            if (action.equals("ACTION_START_FOREGROUND_SERVICE")) {
                // Only this action posts the notification, and it always uses layout 1
                // (notification2Views). A null intent from a sticky restart, or any other action, leaves
                // the service running without reaching startForeground here.
                showForegroundNotification(1);
            }
        }
        // The system recreates the service after killing it and calls this
        // method again with a null intent, which the check above ignores.
        return START_STICKY;
    }
}
